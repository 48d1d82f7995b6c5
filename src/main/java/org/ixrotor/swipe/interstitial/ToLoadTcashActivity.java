package org.ixrotor.swipe.interstitial;

import android.content.Context;
import android.content.Intent;

import org.ixrotor.swipe.utils.ToShowTcashActivity;

/**
 * The helper activity a tcash load starts; while alive it is ToShowTcashActivity.current.
 */
public class ToLoadTcashActivity extends ToShowTcashActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ToLoadTcashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
