/*
 * Reports the screen size in pixels, resolving a Context to its Activity where one exists. With an
 * Activity on API 17 and later it reads the display's real size; otherwise it reads the resource
 * display metrics, which can differ from the real size.
 */
package com.github.dalrorel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.os.Build;

public class ScreenUtils {

    public static int getScreenWidth(Activity activity)
    {
        checkNull(activity,"activity must not null");
        // getRealSize exists from API 17 on. The fallback metrics can leave out areas taken by
        // system decorations.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
            return point.x;
        }
        else{
            return activity.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static int getScreenHeight(Activity activity)
    {
        checkNull(activity,"activity must not null");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
            return point.y;
        }
        else{
            return activity.getResources().getDisplayMetrics().heightPixels;
        }
    }

    public static int getScreenWidth(Context context)
    {
        checkNull(context, "context must not null");
        // A context with no Activity underneath, such as the Application, falls back to its own
        // resource metrics.
        Activity activity = ActivityUtils.findActivity(context);
        if(null == activity)
            return context.getResources().getDisplayMetrics().widthPixels;
        else
            return getScreenWidth(activity);
    }


    public static int getScreenHeight(Context context)
    {
        checkNull(context, "context must not null");
        Activity activity =
                ActivityUtils.findActivity(context);
        if(null == activity)
            return context.getResources().getDisplayMetrics().heightPixels;
        else
            return getScreenHeight(activity);
    }


    public static Activity findActivity(Context context)
    {
        // Recurses through base contexts; a wrapper whose base is neither an Activity nor a
        // wrapper ends with null.
        if(context instanceof Activity)
            return (Activity) context;
        else if(context instanceof ContextWrapper)
            return findActivity(((ContextWrapper)context).getBaseContext());
        else
            return null;

    }



    private static void checkNull(Object object, String msg)
    {
        // Throws IllegalStateException, not NullPointerException; a null message becomes empty.
        if(object == null)
            throw new IllegalStateException(msg == null ? "" : msg);
    }

}
