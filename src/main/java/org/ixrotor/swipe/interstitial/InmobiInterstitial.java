package org.ixrotor.swipe.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.report.AdUnitIds;
import org.ixrotor.swipe.utils.AdEventReporter;
import org.ixrotor.swipe.utils.DeviceInfo;
import org.ixrotor.swipe.utils.LogUtil;
import org.ixrotor.swipe.utils.ToLoadInmobiActivity;

public class InmobiInterstitial extends AdUnit {
    private Context context;
    private long appId = 0;
    private InMobiInterstitial inMobiInterstitial;

    public InmobiInterstitial(Context context, String appIdText) {
        this.context = context;

        if (appIdText == null) {
            return;
        }

        try {
            appId = Long.parseLong(appIdText);
        } catch (Exception e) {
            appId = 0;
        }

        setAvailable(isConfigured());
    }

    public boolean isConfigured() {
        if (appId <= 0) {
            return false;
        } else {
            int config = AppConfig.getInstance().getInmobiSwitch(context);
            if (DeviceInfo.isEnabled("" + config) == false) {
                return false;
            }

            int priority = getConfigPriority(getKey(), context);
            if (priority < 0) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int getPriority() {
        int priority = getConfigPriority("inmobi", context);

        if (priority >= 0) {
            return priority;
        } else {
            return 12;
        }
    }

    @Override
    public void load() {
        if (!canLoad()) {
            return;
        }

        inMobiInterstitial = new InMobiInterstitial(
                context,
                appId,
                new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial ad) {
                        setLoaded(true);
                        if (loadListener != null) {
                            loadListener.onLoaded(getName());
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial ad) {
                        setLoadFailed(true);
                        if (loadListener != null) {
                            loadListener.onLoadFailed(getName());
                        }
                    }
                });

        LogUtil.debug("RileyTest", "intad_part_inmobi: request");
        AdEventReporter.sendEvent(context, AdUnitIds.INMOBI, AdUnitIds.REQUEST);
        AdEventReporter.countEvent(context, AdUnitIds.INMOBI + AdUnitIds.REQUEST);
        AdEventReporter.countEvent(context, AdUnitIds.ALL_REQUEST);

        ToLoadInmobiActivity.launch(context);
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            public void run() {
                if (inMobiInterstitial != null) {
                    inMobiInterstitial.load();
                }
            }
        }, 3000);
    }

    @Override
    public void show(AdShowListener listener) {
        if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
            AdEventReporter.countEvent(context, AdUnitIds.INMOBI + AdUnitIds.SHOW);
            AdEventReporter.countEvent(context, AdUnitIds.ALL_SHOW);

            ToLoadInmobiActivity.close(context);
            inMobiInterstitial.show();

            LogUtil.debug("RileyTest", "intad_part_inmobi: show");
            listener.onShown(getName());
        }
    }

    @Override
    public void destroy() {
        if (this.inMobiInterstitial != null) {
            this.inMobiInterstitial = null;
        }
    }

    @Override
    public boolean isShowable() {
        return isLoaded() && !isExpired() && !isShown() && !isLoadFailed() && this.inMobiInterstitial != null;
    }

    @Override
    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public String getKey() {
        return "inmobi";
    }
}
