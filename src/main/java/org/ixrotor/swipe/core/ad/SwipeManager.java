package org.ixrotor.swipe.core.ad;

import android.app.Activity;
import android.content.Context;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.interstitial.AdLoadListener;
import org.ixrotor.swipe.interstitial.AdUnit;
import org.ixrotor.swipe.interstitial.FrecorpInterstitial;
import org.ixrotor.swipe.interstitial.InmobiInterstitial;
import org.ixrotor.swipe.interstitial.IronSourceInterstitial;
import org.ixrotor.swipe.interstitial.MopubInterstitial;
import org.ixrotor.swipe.interstitial.TcashInterstitial;
import org.ixrotor.swipe.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the swipe interstitial units that are switched on, lowest priority number first, and
 * loads them.
 */
public class SwipeManager {
    private static final String TAG = "SwipeManager";
    private static List<AdUnit> units;
    private static Context unitContext;

    private static final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onLoaded(String name) {
            LogUtil.debug(TAG, name + " loaded");
        }

        @Override
        public void onLoadFailed(String name) {
            LogUtil.debug(TAG, name + " load failed");
        }
    };

    /** Creates the units once for the app's context, from AppConfig's ids and settings. */
    public static synchronized void init() {
        Context context = AppConfig.getInstance().getContext();
        if (context == null || (units != null && context == unitContext)) {
            return;
        }
        if (units != null) {
            for (AdUnit unit : units) {
                unit.destroy();
            }
        }
        AppConfig config = AppConfig.getInstance();
        AdUnit[] all = new AdUnit[]{
                new FrecorpInterstitial(context, config.getQuaternarySlotId()),
                new TcashInterstitial(context, config.getUuid()),
                new MopubInterstitial(context, config.getMopubId()),
                new InmobiInterstitial(context, config.getSecondarySlotId()),
                new IronSourceInterstitial(context)};
        List<AdUnit> available = new ArrayList<AdUnit>();
        for (AdUnit unit : all) {
            if (unit.isAvailable()) {
                unit.setLoadListener(loadListener);
                available.add(unit);
            }
        }
        Collections.sort(available, new Comparator<AdUnit>() {
            @Override
            public int compare(AdUnit a, AdUnit b) {
                return a.getPriority() - b.getPriority();
            }
        });
        units = available;
        unitContext = context;
    }

    public static void load(Activity activity) {
        attach(activity);
    }

    /** Loads every unit that may load now. */
    public static synchronized void attach(Context context) {
        if (AppConfig.getInstance().getContext() == null) {
            AppConfig.getInstance().init(context);
        }
        init();
        if (units == null) {
            return;
        }
        for (AdUnit unit : units) {
            unit.load();
        }
    }
}
