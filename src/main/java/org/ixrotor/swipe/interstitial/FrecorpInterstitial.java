package org.ixrotor.swipe.interstitial;

import android.content.Context;

import com.frecorp.l;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.report.AdUnitIds;
import org.ixrotor.swipe.utils.AdEventReporter;
import org.ixrotor.swipe.utils.DeviceInfo;
import org.ixrotor.swipe.utils.LogUtil;

public class FrecorpInterstitial extends AdUnit {
    private Context context;
    private com.frecorp.j frecorpInterstitial;
    private String placementId;

    public FrecorpInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;

        setAvailable(isConfigured());
    }

    public boolean isConfigured() {
        if (placementId == null) {
            return false;
        } else {
            int config = AppConfig.getInstance().getFrecorpSwitch(context);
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
        int priority = getConfigPriority("frecorp", context);

        if (priority >= 0) {
            return priority;
        } else {
            return 3;
        }
    }

    @Override
    public void load() {
        if (!canLoad()) {
            return;
        }

        this.frecorpInterstitial = new com.frecorp.j(this.context, placementId);
        this.frecorpInterstitial.a(new l() {
            @Override
            public void a(com.frecorp.a_2 ad, com.frecorp.e_2 error) {
                LogUtil.debug("RileyTest", "intad_part_frecorp loadError:" + error.b() + " code:" + error.a());

                if (frecorpInterstitial != null) {
                    AdEventReporter.sendEvent(context, AdUnitIds.FRECORP, AdUnitIds.LOAD_ERROR);
                    AdEventReporter.countEvent(context, AdUnitIds.FRECORP + AdUnitIds.LOAD_ERROR);
                    AdEventReporter.countEvent(context, AdUnitIds.FRECORP + AdUnitIds.LOAD_ERROR + "_" + error.a());
                    AdEventReporter.countEvent(context, AdUnitIds.ALL_LOAD_ERROR);

                    FrecorpInterstitial.this.setLoadFailed(true);
                    if (FrecorpInterstitial.this.loadListener != null) {
                        FrecorpInterstitial.this.loadListener.onLoadFailed(getName());
                    }
                }
                else {
                    AdEventReporter.sendEvent(context, AdUnitIds.FRECORP, AdUnitIds.LOAD_ERROR + "_disposed");
                }
            }

            @Override
            public void b(com.frecorp.a_2 ad) {

            }

            @Override
            public void a(com.frecorp.a_2 ad) {
                LogUtil.debug("RileyTest", "intad_part_frecorp: loaded");

                if (frecorpInterstitial != null) {
                    AdEventReporter.sendEvent(context, AdUnitIds.FRECORP, AdUnitIds.LOADED);
                    AdEventReporter.countEvent(context, AdUnitIds.FRECORP + AdUnitIds.LOADED);
                    AdEventReporter.countEvent(context, AdUnitIds.ALL_LOADED);

                    FrecorpInterstitial.this.setLoaded(true);
                    if (FrecorpInterstitial.this.loadListener != null) {
                        FrecorpInterstitial.this.loadListener.onLoaded(getName());
                    }
                }
                else {
                    AdEventReporter.sendEvent(context, AdUnitIds.FRECORP, AdUnitIds.LOADED + "_disposed");
                }
            }

            @Override
            public void c(com.frecorp.a_2 ad) {
                AdEventReporter.sendEvent(context, AdUnitIds.FRECORP, AdUnitIds.IMPRESSION);
                AdEventReporter.countEvent(context, AdUnitIds.FRECORP + AdUnitIds.IMPRESSION);

                AdEventReporter.sendEvent(context, AdUnitIds.ALL_IMPRESSION, AdUnitIds.IMPRESSION_FRECORP);
                AdEventReporter.countEvent(context, AdUnitIds.ALL_IMPRESSION);
            }

            @Override
            public void d(com.frecorp.a_2 ad) {

            }
        });

        LogUtil.debug("RileyTest", "intad_part_frecorp: request");
        AdEventReporter.sendEvent(context, AdUnitIds.FRECORP, AdUnitIds.REQUEST);
        AdEventReporter.countEvent(context, AdUnitIds.FRECORP + AdUnitIds.REQUEST);
        AdEventReporter.countEvent(context, AdUnitIds.ALL_REQUEST);
        this.frecorpInterstitial.a();
    }

    @Override
    public void show(AdShowListener listener) {
        if (frecorpInterstitial != null) {
            AdEventReporter.countEvent(context, AdUnitIds.FRECORP + AdUnitIds.SHOW);
            AdEventReporter.countEvent(context, AdUnitIds.ALL_SHOW);

            this.frecorpInterstitial.b();
            LogUtil.debug("RileyTest", "intad_part_frecorp: show");

            listener.onShown(getName());
        }
    }

    @Override
    public void destroy() {
        if (this.frecorpInterstitial != null) {
            this.frecorpInterstitial = null;
        }
    }

    @Override
    public boolean isShowable() {
        return isLoaded() && !isExpired() && !isShown() && !isLoadFailed() && this.frecorpInterstitial != null;
    }

    @Override
    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public String getName() {
        return "Frecorp";
    }

    @Override
    public String getKey() {
        return "frecorp";
    }
}
