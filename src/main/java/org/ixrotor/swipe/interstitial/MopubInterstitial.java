package org.ixrotor.swipe.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.report.AdUnitIds;
import org.ixrotor.swipe.utils.AdEventReporter;
import org.ixrotor.swipe.utils.DeviceInfo;
import org.ixrotor.swipe.utils.LogUtil;
import org.ixrotor.swipe.utils.ToShowMopubActivity;

public class MopubInterstitial extends AdUnit {
    private Context context;
    private String adUnitId;
    private MoPubInterstitial mopubInterstitial;

    public MopubInterstitial(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;

        setAvailable(isConfigured());
    }

    @Override
    public void load() {
        if (!canLoad()) {
            return;
        }

        ToShowMopubActivity.launch(context);

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                Activity activity = ToShowMopubActivity.current;
                if (activity == null) {
                    LogUtil.debug("RileyTest", "intad_part_mopub: loadError:_error1");
                    AdEventReporter.countEvent(context, AdUnitIds.MOPUB + "_error1");

                    setLoadFailed(true);
                    if (loadListener != null) {
                        loadListener.onLoadFailed(getName());
                    }

                    return;
                }

                mopubInterstitial = new MoPubInterstitial(activity, adUnitId);
                mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        LogUtil.debug("RileyTest", "intad_part_mopub: loaded");
                        AdEventReporter.countEvent(context, AdUnitIds.MOPUB + AdUnitIds.LOADED);
                        AdEventReporter.countEvent(context, AdUnitIds.ALL_LOADED);
                        setLoaded(true);
                        if (loadListener != null) {
                            loadListener.onLoaded(getName());
                        }
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode code) {
                        LogUtil.debug("RileyTest", "intad_part_mopub: loadError:" + code.toString());
                        AdEventReporter.countEvent(context, AdUnitIds.MOPUB + AdUnitIds.LOAD_ERROR);

                        setLoadFailed(true);
                        if (loadListener != null) {
                            loadListener.onLoadFailed(getName());
                        }
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        AdEventReporter.countEvent(context, AdUnitIds.MOPUB + AdUnitIds.IMPRESSION);
                        AdEventReporter.countEvent(context, AdUnitIds.ALL_IMPRESSION + AdUnitIds.IMPRESSION_MOPUB);
                        AdEventReporter.countEvent(context, AdUnitIds.ALL_IMPRESSION);
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        AdEventReporter.countEvent(context, AdUnitIds.MOPUB + AdUnitIds.CLICK);
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    }
                });

                LogUtil.debug("RileyTest", "intad_part_mopub: request");
                mopubInterstitial.load();

                AdEventReporter.countEvent(context, AdUnitIds.MOPUB + AdUnitIds.REQUEST);
                AdEventReporter.countEvent(context, AdUnitIds.ALL_REQUEST);
            }
        }, 300);
    }

    @Override
    public void show(AdShowListener listener) {
        if (mopubInterstitial != null) {
            mopubInterstitial.show();
            listener.onShown(getName());
            LogUtil.debug("RileyTest", "intad_part_mopub: show");
        }
    }

    @Override
    public void destroy() {
        if (this.mopubInterstitial != null) {
            this.mopubInterstitial.destroy();
            this.mopubInterstitial = null;
        }
    }

    public boolean isConfigured() {
        if (adUnitId == null || adUnitId.length() < 3) {
            return false;
        } else {
            int config = AppConfig.getInstance().getMopubSwitch(context);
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
        int priority = getConfigPriority("mopub", context);

        if (priority >= 0) {
            return priority;
        } else {
            return 11;
        }
    }

    @Override
    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public boolean isShowable() {
        return isLoaded() && !isExpired() && !isShown() && !isLoadFailed() && this.mopubInterstitial != null;
    }

    @Override
    public String getName() {
        return "MopubInt";
    }

    @Override
    public String getKey() {
        return "mopub";
    }
}
