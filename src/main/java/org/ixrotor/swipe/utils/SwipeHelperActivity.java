package org.ixrotor.swipe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * An empty activity that a swipe unit starts to give its SDK an activity to load and show over. It
 * finishes by itself after a while; while alive it is the current one of its class.
 */
public abstract class SwipeHelperActivity extends Activity {

    protected static void launch(Context context, Class<? extends Activity> type) {
        Intent intent = new Intent(context, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Sets the current one; null drops it only where this one is current. */
    protected abstract void setCurrent(Activity activity);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrent(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        setCurrent(null);
        super.onDestroy();
    }
}
