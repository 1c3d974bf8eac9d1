/*
 * Walks a Context down through nested ContextWrapper base contexts until it reaches an Activity,
 * and returns null when the chain ends without one.
 */
package com.github.dalrorel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {

    public static Activity findActivity(Context context)
    {
        if(context instanceof Activity)
            return (Activity) context;
        else if(context instanceof ContextWrapper)
            return findActivity(((ContextWrapper) context).getBaseContext());
        else
            return null;

    }
}
