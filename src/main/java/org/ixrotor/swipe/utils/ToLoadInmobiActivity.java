package org.ixrotor.swipe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * An empty activity that keeps the app in front while an inmobi or ironsource interstitial loads.
 * It is the current one while alive and finishes by itself after a while.
 */
public class ToLoadInmobiActivity extends Activity {
    public static Activity current;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ToLoadInmobiActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Ends the current one, before the ad shows. */
    public static void close(Context context) {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
