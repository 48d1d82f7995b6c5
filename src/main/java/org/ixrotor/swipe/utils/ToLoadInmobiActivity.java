package org.ixrotor.swipe.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The helper activity that keeps the app in front while an inmobi or ironsource interstitial loads.
 */
public class ToLoadInmobiActivity extends SwipeHelperActivity {
    public static Activity current;

    public static void launch(Context context) {
        launch(context, ToLoadInmobiActivity.class);
    }

    /** Ends the current one, before the ad shows. */
    public static void close(Context context) {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void setCurrent(Activity activity) {
        if (activity != null || current == this) {
            current = activity;
        }
    }
}
