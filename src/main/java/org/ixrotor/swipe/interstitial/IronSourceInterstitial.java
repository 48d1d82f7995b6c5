package org.ixrotor.swipe.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.report.AdUnitIds;
import org.ixrotor.swipe.utils.AdEventReporter;
import org.ixrotor.swipe.utils.DeviceInfo;
import org.ixrotor.swipe.utils.LogUtil;
import org.ixrotor.swipe.utils.ToLoadInmobiActivity;
import org.ixrotor.swipe.utils.ToLoadIronSourceActivity;

public class IronSourceInterstitial extends AdUnit {
    private Context context;
    private AdShowListener showCallback;

    public IronSourceInterstitial(Context context) {
        this.context = context;

        setAvailable(isConfigured());
    }

    public boolean isConfigured() {
        int config = AppConfig.getInstance().getIronSourceSwitch(context);
        if (DeviceInfo.isEnabled("" + config) == false) {
            return false;
        }

        int priority = getConfigPriority(getKey(), context);
        if (priority < 0) {
            return false;
        }

        String interAppId = AppConfig.getInstance().getIronSourceAppKey();
        if (interAppId == null) {
            return false;
        }

        return true;
    }

    @Override
    public int getPriority() {
        int priority = getConfigPriority("ironsource", context);

        if (priority >= 0) {
            return priority;
        } else {
            return 13;
        }
    }

    @Override
    public void load() {
        if (!canLoad()) {
            return;
        }

        ToLoadIronSourceActivity.launch(context);

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                Activity activity = ToLoadIronSourceActivity.current;
                if (activity == null) {
                    LogUtil.debug("RileyTest", "toLoadIronSourceActivity == null");
                    AdEventReporter.sendEvent(context, AdUnitIds.IRONSOURCE, AdUnitIds.IRONSOURCE + AdUnitIds.NO_ACTIVITY);
                    AdEventReporter.sendEvent(context, AdUnitIds.IRONSOURCE, AdUnitIds.LOAD_ERROR);
                    AdEventReporter.countEvent(context, AdUnitIds.IRONSOURCE + AdUnitIds.NO_ACTIVITY);
                    AdEventReporter.countEvent(context, AdUnitIds.IRONSOURCE + AdUnitIds.LOAD_ERROR);
                    AdEventReporter.countEvent(context, AdUnitIds.ALL_LOAD_ERROR);

                    setLoadFailed(true);
                    if (loadListener != null) {
                        IronSourceInterstitial.this.loadListener.onLoadFailed(getName());
                    }
                }
                else {
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {
                            LogUtil.debug("RileyTest", "intad_part_ironsource: loaded");
                            setLoaded(true);
                            if (loadListener != null) {
                                loadListener.onLoaded(getName());
                            }
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError error) {
                            LogUtil.debug("RileyTest", "intad_part_ironsource: loadError:" + error.getErrorMessage());
                            setLoadFailed(true);
                            if (loadListener != null) {
                                loadListener.onLoadFailed(getName());
                            }
                        }


                        @Override
                        public void onInterstitialAdOpened() {
                            AdEventReporter.sendEvent(context, AdUnitIds.IRONSOURCE, AdUnitIds.IMPRESSION);
                        }

                        @Override
                        public void onInterstitialAdClosed() {
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {
                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError error) {
                        }

                        @Override
                        public void onInterstitialAdClicked() {
                            AdEventReporter.sendEvent(context, AdUnitIds.IRONSOURCE, AdUnitIds.CLICK);
                        }
                    });

                    String appId = AppConfig.getInstance().getIronSourceAppKey();
                    if (appId == null) {
                        return;
                    }
                    IronSource.init(activity, appId, IronSource.AD_UNIT.INTERSTITIAL);

                    ToLoadInmobiActivity.launch(context);
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        public void run() {
                            IronSource.loadInterstitial();
                            LogUtil.debug("RileyTest", "intad_part_ironsource: request");
                            AdEventReporter.countEvent(context, AdUnitIds.IRONSOURCE + AdUnitIds.REQUEST);
                            AdEventReporter.countEvent(context, AdUnitIds.ALL_REQUEST);
                        }
                    }, 3000);
                }
            }
        }, 300);
    }

    @Override
    public void show(AdShowListener listener) {
        if (IronSource.isInterstitialReady() == false) {
            return;
        }

        showCallback = listener;
        showInterstitial();
    }

    public void showInterstitial() {
        AdEventReporter.countEvent(context, AdUnitIds.IRONSOURCE + AdUnitIds.IMPRESSION);
        AdEventReporter.countEvent(context, AdUnitIds.ALL_IMPRESSION + AdUnitIds.IMPRESSION_IRONSOURCE);
        AdEventReporter.countEvent(context, AdUnitIds.ALL_IMPRESSION);

        if (IronSource.isInterstitialReady()) {
            ToLoadInmobiActivity.close(context);
            IronSource.showInterstitial();
            LogUtil.debug("RileyTest", "intad_part_ironsource: show");

            if (showCallback != null) {
                showCallback.onShown(getName());
            }
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isShowable() {
        return isLoaded() && !isExpired() && !isShown() && !isLoadFailed();
    }

    @Override
    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public String getName() {
        return "ironsource";
    }

    @Override
    public String getKey() {
        return "ironsource";
    }
}
