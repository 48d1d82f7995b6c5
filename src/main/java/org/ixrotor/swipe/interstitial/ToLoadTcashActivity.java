package org.ixrotor.swipe.interstitial;

import android.content.Context;

import org.ixrotor.swipe.utils.ToShowTcashActivity;

/**
 * The helper activity a tcash load starts; while alive it is ToShowTcashActivity.current.
 */
public class ToLoadTcashActivity extends ToShowTcashActivity {

    public static void launch(Context context) {
        launch(context, ToLoadTcashActivity.class);
    }
}
