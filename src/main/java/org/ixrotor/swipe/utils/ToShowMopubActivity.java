package org.ixrotor.swipe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * An empty activity that gives the mopub interstitial the activity it loads and shows over. It is
 * the current one while alive and finishes by itself after a while.
 */
public class ToShowMopubActivity extends Activity {
    public static Activity current;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ToShowMopubActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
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
