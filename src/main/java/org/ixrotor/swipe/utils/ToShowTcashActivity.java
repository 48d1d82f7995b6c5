package org.ixrotor.swipe.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * An empty activity that gives the tcash (presage) interstitial the activity it loads and shows
 * over (started as ToLoadTcashActivity). It is the current one while alive and finishes by itself
 * after a while.
 */
public class ToShowTcashActivity extends Activity {
    public static Activity current;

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
