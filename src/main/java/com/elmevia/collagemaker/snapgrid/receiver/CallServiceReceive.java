/*
 * Listens for one broadcast action and ignores all others. A second after that action arrives, on
 * the main looper, it sets the ad unit id to one from AdConfig2.pickRandomMopubId and starts the
 * remote config manager. Errors in both stages are caught and dropped.
 */
package com.elmevia.collagemaker.snapgrid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import com.elmevia.collagemaker.snapgrid.application.RemoteConfigManager;

import org.ixrotor.swipe.AppConfig;

public class CallServiceReceive extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            String fireAction = "com.firebasecallservicereceive";
            // compareTo is called on the constant, so a null action throws a NullPointerException,
            // which the outer catch absorbs.
            if (fireAction.compareTo(intent.getAction()) == 0) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                // The received context is captured for the delayed task, which runs after
                // onReceive has returned.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String useMid = AdConfig2.pickRandomMopubId();
                            AppConfig.getInstance().setAdUnitId(useMid);
                            RemoteConfigManager.getInstance(context).start();
                        } catch (Throwable e) {
                        }
                    }
                },1000);
            }
        } catch (Throwable e) {

        }
    }
}
