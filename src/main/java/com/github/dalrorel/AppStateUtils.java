/*
 * Tracks whether the app is in the foreground by counting started activities through Application
 * activity lifecycle callbacks, and tells registered listeners when that state flips. The single
 * process-wide instance builds one callback object, and register attaches it to the Application.
 * After that, onActivityStarted and onActivityStopped move the count, compare it with
 * currentStateIsFront and notify on each change. onActivityResumed records the top activity, which
 * also decides the hot-launch flag passed to listeners. Listeners live in a sparse array keyed by
 * the hashCode of an owner object.
 */
package com.github.dalrorel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 监听应用程序切换前后台
 * 1：调用register(application)
 * 2：如果需要取消监听，请调用unRegister(application)
 *
 *
 */
public class AppStateUtils {


    /**
     * app状态变化监听器
      */
    public interface AppStateChangeListener
    {
        /**
         * 当app进行前后台切换时回调
         * @param intoFront     true : 进入前台   false：进入后台
         * @param intoForegroundIsHot
         *          true:该Activity有缓存的Activity
         *          false:该Activity为全新实例对象
         */
        void onStateChange(boolean intoFront, boolean intoForegroundIsHot);
    }




    private static volatile AppStateUtils singleObj;


    private AppStateUtils()
    {
        // Builds the lifecycle callback once, so register and unRegister always pass the same
        // object to the Application.
        initCallback();
    }

    /**
     * Double-checked locking; the field is volatile, so no thread sees a half-built instance, and
     * the second null check inside the lock guards against two instances.
     */
    public static AppStateUtils get()
    {
        if(singleObj == null)
            synchronized (AppStateUtils.class){
                if(singleObj == null)
                    singleObj = new AppStateUtils();
            }

        return singleObj;
    }



    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero or below means
     * none is visible.
     */
    private AtomicInteger startedActivityCount = new AtomicInteger();
    /**
     * True until the first activity starts or the count drops to zero. While it is true, isFront
     * reports foreground even with a count of zero, so before any activity starts the app counts
     * as in front.
     */
    private boolean firstIntoApp = true;
    private boolean currentStateIsFront = true;     //当前状态是否前台
    /**
     * Last activity to reach onResume, cleared when that same activity is destroyed. It is a
     * strong reference, so it holds the activity until then.
     */
    private Activity topActivity;

    private SparseArrayCompat<AppStateChangeListener> stateChangeListenerMap = new SparseArrayCompat<AppStateChangeListener>();

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;




    /*----------------------------------------------init--------------------------------------------------------------------*/


    private void initCallback()
    {
        if(activityLifecycleCallbacks != null)
            return;

        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

        @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount.incrementAndGet();
                // Both flags begin true, so the first onActivityStarted notifies foreground once
                // and clears firstIntoApp. topActivity is still null here because
                // onActivityResumed runs after onActivityStarted, so intoForegroundIsHot is false.
                if(currentStateIsFront && firstIntoApp)
                {
                    firstIntoApp = false;
                    notifyStateChangeListener(true);
                    currentStateIsFront = true;
                }
                else if(isFront() && !currentStateIsFront){
                    notifyStateChangeListener(true);
                    currentStateIsFront = true;
                }

            }

        @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

        @Override
            public void onActivityPaused(Activity activity) {

            }

        @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount.decrementAndGet();
                // Once the count reaches zero, firstIntoApp is cleared, so isFront falls back to
                // the count alone and the check below reports background.
                if(startedActivityCount.get() <= 0)
                    firstIntoApp = false;
                if(isBackground() && currentStateIsFront){
                    notifyStateChangeListener(false);
                    currentStateIsFront = false;
                }
            }

        @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

        @Override
            public void onActivityDestroyed(Activity activity) {
                if(topActivity == null || activity == null)
                    return;

                // Clears topActivity only when the destroyed activity is the instance last
                // resumed, so destroying an activity behind it keeps the current top.
                if(topActivity == activity && topActivity.getClass().getName().equals( activity.getClass().getName()))
                    topActivity = null;

            }
        };
    }

    /**
     * 注册到Application中
     * @param application
     */
    public static void register(Application application)
    {
        // Call once per Application; each call adds the same callback object again.
        AppStateUtils.get().registerActivityLifecycleCallback(application);
    }

    /**
     * 从application中取消注册
     * @param application
     */
    public static void unRegister(Application application)
    {
        AppStateUtils.get().unRegisterActivityLifecycleCallback(application);
    }

    private void registerActivityLifecycleCallback(Application application)
    {
        if(application == null)
            throw new IllegalStateException("AppStateUtils.init(Application application),application can not null");
        initCallback();
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private void unRegisterActivityLifecycleCallback(Application application)
    {
        if(application == null)
            throw new IllegalStateException("AppStateUtils.init(Application application),application can not null");
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }





    /*-----------------------------------------------public method-------------------------------------------------------------------*/

    public static boolean isFront()
    {
        int count = AppStateUtils.get().startedActivityCount.get();
        // Example: a count of 2 gives true. A count of 0 gives firstIntoApp, which is true only
        // before the first activity has started.
        return count > 0 ? true : AppStateUtils.get().firstIntoApp;
    }

    public static boolean isBackground(){
        return !isFront();
    }

    /**
     * 获取当前正在使用的Activity
     * @return
     */
    public static Activity getTopActivity()
    {
        return AppStateUtils.get().topActivity;
    }




    /**
     * 添加app状态变化监听,以外部提供的对象的hashCode作为key
     *
     * @param object
     *                  如果当前生命周期内，需要添加多个AppStateChangeListener，请传入一个对象，作为于AppStateChangeListener一一对应
     *                  如果需要移除监听，请调用removeAppStateChangeListener(object);请用同一个object，进行移除
     *                  请注意生命周期内的对象，不然会产生内存泄露
     *
     * @param appStateChangeListener
     */
    public void addAppStateChangeListener(Object object, AppStateChangeListener appStateChangeListener)
    {
        if(appStateChangeListener == null)
            return;
        if(object == null)
            throw new IllegalStateException("addAppStateChangeListener(Object object,AppStateChangeListener appStateChangeListener)object must be not null");

        // Keyed by hashCode, so adding again with the same object replaces its listener, and two
        // objects with equal hash codes share one slot.
        stateChangeListenerMap.put(object.hashCode(),appStateChangeListener);
    }

    public boolean isAddAppStateChangeListener(Object object)
    {
        if(stateChangeListenerMap == null || object == null)
            return false;
        return stateChangeListenerMap.get(object.hashCode()) != null;
    }

    /**
     * 移除动作状态监听
     * @param object
     */
    public void removeAppStateChangeListener(Object object)
    {
        if(object == null)
            return;
        if(stateChangeListenerMap == null)
            return;
        stateChangeListenerMap.remove(object.hashCode());
    }


    /*-------------------------------------------------notify method------------------------------------------------------------*/

    /**
     * 变更app状态
     * @param intoFront
     */
    private void notifyStateChangeListener(boolean intoFront)
    {
        if(stateChangeListenerMap == null)
            return;

        // Hot means some activity is still held as topActivity, that is, one was resumed and has
        // not been destroyed.
        boolean isHotLaunch = topActivity != null;

        // Listeners are called in ascending key order.
        for(int i = 0; i < stateChangeListenerMap.size(); i++) {
            AppStateChangeListener  appStateChangeListener = stateChangeListenerMap.valueAt(i);
            if(appStateChangeListener != null)
                appStateChangeListener.onStateChange(intoFront, isHotLaunch);
        }
    }



}
