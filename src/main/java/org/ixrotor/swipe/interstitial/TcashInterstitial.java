package org.ixrotor.swipe.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.report.AdUnitIds;
import org.ixrotor.swipe.utils.AdEventReporter;
import org.ixrotor.swipe.utils.DeviceInfo;
import org.ixrotor.swipe.utils.FrequencyLimiter;
import org.ixrotor.swipe.utils.LogUtil;
import org.ixrotor.swipe.utils.ToShowTcashActivity;

public class TcashInterstitial extends AdUnit {
    private Context context;
    private String adId;
    private PresageInterstitial presageInterstitial;

    public TcashInterstitial(Context context, String adId) {
        this.context = context;
        this.adId = adId;

        setAvailable(isConfigured());
    }

    public boolean isConfigured() {
        if (adId == null) {
            return false;
        } else {
            int config = AppConfig.getInstance().getTcashSwitch(context);
            if (DeviceInfo.isEnabled("" + config) == false) {
                return false;
            }

            int priority = getConfigPriority(getKey(), context);
            if (priority < 0) {
                return false;
            }

            if (FrequencyLimiter.isLimitReached(context, "config_info_tcashint_show")) {
                return false;
            }

            if (FrequencyLimiter.isLimitReached(context, "config_info_tcashint_load")) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int getPriority() {
        int priority = getConfigPriority("tcash", context);

        if (priority >= 0) {
            return priority;
        } else {
            return 8;
        }
    }

    @Override
    public void load() {
        if (!canLoad()) {
            return;
        }

        ToLoadTcashActivity.launch(context);

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                Activity activity = ToShowTcashActivity.current;
                if (activity == null) {
                    ToLoadTcashActivity.launch(context);

                    setLoadFailed(true);
                    if (loadListener != null) {
                        loadListener.onLoadFailed(getName());
                    }

                    return;
                }

                AdConfig config = new AdConfig(adId);
                presageInterstitial = new PresageInterstitial(activity, config);
                presageInterstitial.setInterstitialCallback(new PresageInterstitialCallback() {
                    @Override
                    public void onAdAvailable() {
                        LogUtil.debug("RileyTest", "intad_part_tcash: onAdAvailable");
                    }

                    @Override
                    public void onAdNotAvailable() {
                        LogUtil.debug("RileyTest", "intad_part_tcash: loadError:not available");
                        AdEventReporter.countEvent(context, AdUnitIds.TCASH + AdUnitIds.LOAD_ERROR);
                        AdEventReporter.countEvent(context, AdUnitIds.TCASH_NOT_AVAILABLE);

                        setLoadFailed(true);
                        if (loadListener != null) {
                            loadListener.onLoadFailed(getName());
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        LogUtil.debug("RileyTest", "intad_part_tcash: loaded");
                        AdEventReporter.countEvent(context, AdUnitIds.TCASH + AdUnitIds.LOADED);
                        AdEventReporter.countEvent(context, AdUnitIds.ALL_LOADED);
                        setLoaded(true);
                        if (loadListener != null) {
                            loadListener.onLoaded(getName());
                        }
                    }

                    @Override
                    public void onAdNotLoaded() {
                        LogUtil.debug("RileyTest", "intad_part_tcash: loadError:onAdNotLoaded");
                        AdEventReporter.countEvent(context, AdUnitIds.TCASH + AdUnitIds.LOAD_ERROR);

                        setLoadFailed(true);
                        if (loadListener != null) {
                            loadListener.onLoadFailed(getName());
                        }
                    }

                    @Override
                    public void onAdDisplayed() {
                        LogUtil.debug("RileyTest", "intad_part_tcash: displayed");
                        AdEventReporter.countEvent(context, AdUnitIds.TCASH + AdUnitIds.IMPRESSION);
                        AdEventReporter.countEvent(context, AdUnitIds.ALL_IMPRESSION + AdUnitIds.IMPRESSION_TCASH);
                        AdEventReporter.countEvent(context, AdUnitIds.ALL_IMPRESSION);
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtil.debug("RileyTest", "intad_part_tcash: closed");
                    }

                    @Override
                    public void onAdError(int code) {
                        LogUtil.debug("RileyTest", "intad_part_tcash: loadError:" + code);
                        AdEventReporter.countEvent(context, AdUnitIds.TCASH + AdUnitIds.LOAD_ERROR);

                        setLoadFailed(true);
                        if (loadListener != null) {
                            loadListener.onLoadFailed(getName());
                        }
                    }
                });

                LogUtil.debug("RileyTest", "intad_part_tcash: request");
                AdEventReporter.countEvent(context, AdUnitIds.TCASH + AdUnitIds.REQUEST);
                AdEventReporter.countEvent(context, AdUnitIds.ALL_REQUEST);
                FrequencyLimiter.recordShow(context, "config_info_tcashint_load");
                presageInterstitial.load();
            }
        }, 150);
    }

    @Override
    public void show(AdShowListener listener) {
        if (presageInterstitial != null && presageInterstitial.isLoaded()) {
            LogUtil.debug("RileyTest", "intad_part_tcash: show");
            AdEventReporter.countEvent(context, AdUnitIds.TCASH + AdUnitIds.SHOW);
            presageInterstitial.show();
            FrequencyLimiter.recordShow(context, "config_info_tcashint_show");
            listener.onShown(getName());
        }
    }

    @Override
    public void destroy() {
        if (presageInterstitial != null) {
            presageInterstitial = null;
        }
    }

    @Override
    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public boolean isShowable() {
        return isLoaded() && !isExpired() && !isShown() && !isLoadFailed() && this.presageInterstitial != null;
    }

    @Override
    public String getName() {
        return "tcash";
    }

    @Override
    public String getKey() {
        return "tcash";
    }
}
