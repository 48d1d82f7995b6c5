package org.ixrotor.swipe.interstitial;

import android.content.Context;

import org.ixrotor.swipe.AppConfig;

/**
 * One interstitial source of the swipe library and the state of its current ad.
 */
public abstract class AdUnit {
    /** A loaded ad older than this is not shown. */
    private static final long EXPIRE_TIME = 60L * 60 * 1000;

    protected AdLoadListener loadListener;
    private boolean available;
    private boolean loaded;
    private boolean loadFailed;
    private boolean shown;
    private long loadedTime;

    public abstract int getPriority();

    public abstract void load();

    public abstract void show(AdShowListener listener);

    public abstract void destroy();

    public abstract boolean isShowable();

    public abstract void setLoadListener(AdLoadListener listener);

    public abstract String getName();

    public abstract String getKey();

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        this.loadedTime = loaded ? System.currentTimeMillis() : 0;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isExpired() {
        return loaded && System.currentTimeMillis() - loadedTime > EXPIRE_TIME;
    }

    /**
     * A new load may start when the unit is available and holds no fresh ad that is still to be
     * shown; the state of the last ad is cleared for it.
     */
    public boolean canLoad() {
        if (!available) {
            return false;
        }
        if (loaded && !shown && !isExpired()) {
            return false;
        }
        setLoaded(false);
        loadFailed = false;
        shown = false;
        return true;
    }

    /** The unit's priority from AppConfig's priority setting, -1 when it is left out. */
    public int getConfigPriority(String key, Context context) {
        return AppConfig.getInstance().getPriority(context, key);
    }
}
