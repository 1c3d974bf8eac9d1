/*
 * Runs a callback once a view has been laid out, using a one-shot global layout listener on the
 * view's tree observer. Each instance keeps its own state: after the first layout callback it
 * marks itself registered, and later calls on the same instance run the callback at once instead
 * of waiting.
 */
package com.github.dalrorel;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public class ViewTreeObserverUtils {



    public interface OnGlobalLayoutListener{
        void onGlobalLayout(View view);
    }


    private ViewTreeObserverUtils()
    {

    }

    public static ViewTreeObserverUtils get(){
        // Returns a new instance on every call, so the once-only state belongs to each instance
        // and is not shared.
        return new ViewTreeObserverUtils();
    }


    private AtomicBoolean registerSuccess = new AtomicBoolean();


    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private View listenerView;

    public void setOnGlobalLayoutListener(final View view, final ViewTreeObserverUtils.OnGlobalLayoutListener listener)
    {
        if(view == null || listener == null)
            return;

        if(registerSuccess.get())
        {
            // Called synchronously on the caller's thread, with the view and listener passed to
            // this call.
            listener.onGlobalLayout(view);
            return;
        }

        // Adding a listener to an observer that is no longer alive throws IllegalStateException,
        // so with a dead observer the call returns and the listener is never called.
        boolean alive = view.getViewTreeObserver().isAlive();
        if(!alive)
            return;

        // Removes a listener still pending from an earlier call, from the view it was added to, so
        // only the newest view and listener get called.
        if(onGlobalLayoutListener != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                listenerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            } else {
                listenerView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
            }
            onGlobalLayoutListener = null;
        }

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(view == null)
                    return;

                if(listener != null)
                    listener.onGlobalLayout(view);
                // The flag is set after the callback runs, and then the listener removes itself,
                // so it fires at most once. removeOnGlobalLayoutListener exists from API 16; older
                // versions use the deprecated name.
                registerSuccess.set(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        };

        listenerView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }


    public boolean isRegisterSuccess()
    {
        return registerSuccess.get();
    }



}
