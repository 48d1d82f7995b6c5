package org.ixrotor.swipe.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The helper activity that gives the ironsource SDK the activity it starts with.
 */
public class ToLoadIronSourceActivity extends SwipeHelperActivity {
    public static Activity current;

    public static void launch(Context context) {
        launch(context, ToLoadIronSourceActivity.class);
    }

    @Override
    protected void setCurrent(Activity activity) {
        if (activity != null || current == this) {
            current = activity;
        }
    }
}
