package org.ixrotor.swipe;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Settings of the swipe ad library. The remote settings are kept in SharedPreferences; the ids the
 * app hands over at start are kept for the process.
 */
public class AppConfig {
    private static final String PREFS = "swipe_config";
    private static AppConfig instance;

    private Context context;
    private float sleepTime;
    private String mopubId;
    private String appSecret;
    private String secondarySlotId;
    private String admobUnitId;
    private String quaternarySlotId;
    private String uuid;
    private String appKey;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public void setFreeStyle(Context context, String value) {
        put(context, "free_style", value);
    }

    public void setFbRate(Context context, String value) {
        put(context, "fb_rate", value);
    }

    public void setAdmobNativeRate(Context context, String value) {
        put(context, "admob_native_rate", value);
    }

    public void setMoRate(Context context, String value) {
        put(context, "mo_rate", value);
    }

    public void setAdmobRate(Context context, String value) {
        put(context, "admob_rate", value);
    }

    public void setShowPriority(Context context, String value) {
        put(context, "show_priority", value);
    }

    public void setFbInRate(Context context, String value) {
        put(context, "fb_in_rate", value);
    }

    public void setAdxInRate(Context context, String value) {
        put(context, "adx_in_rate", value);
    }

    public void setTcashInRate(Context context, String value) {
        put(context, "tcash_in_rate", value);
    }

    public void setFbNtfRate(Context context, String value) {
        put(context, "fbntf_rate", value);
    }

    public void setNtfStyle(Context context, String value) {
        put(context, "ntf_style", value);
    }

    public void setNtfMaxCount(Context context, String value) {
        put(context, "ntf_maxcount", value);
    }

    public void setNtfFreeTime(Context context, String value) {
        put(context, "ntf_freetime", value);
    }

    public void setNtfFreeTime2(Context context, String value) {
        put(context, "ntf_freetime2", value);
    }

    public void setAdxNativeRate(Context context, String value) {
        put(context, "adx_native_rate", value);
    }

    /** JSON object of unit key to priority, e.g. {"frecorp":3,"tcash":8}; a unit left out is off. */
    public void setInpartPriority(Context context, String value) {
        put(context, "inpart_priority", value);
    }

    public void setAdtimingRate(Context context, String value) {
        put(context, "adtiming_rate", value);
    }

    public void setFrecorpRate(Context context, String value) {
        put(context, "frecorp_rate", value);
    }

    public void setAdtimingIsRate(Context context, String value) {
        put(context, "adtimingis_rate", value);
    }

    /** JSON object of limit key to the most a day, e.g. {"config_info_tcashint_show":5}. */
    public void setInpartDayMaxInfo(Context context, String value) {
        put(context, "inpart_daymaxinfo", value);
    }

    public void setMopubRate(Context context, String value) {
        put(context, "mopub_rate", value);
    }

    public void setStartActionInfo(Context context, String value) {
        put(context, "startactioninfo", value);
    }

    public void setLevelTestGroupInfo(Context context, String value) {
        put(context, "leveltestgroupinfo", value);
    }

    public void setSleepTime(float seconds) {
        this.sleepTime = seconds;
    }

    public void setMopubId(String mopubId) {
        this.mopubId = mopubId;
    }

    /** The mopub unit id, drawn again when remote settings restart. */
    public void setAdUnitId(String adUnitId) {
        this.mopubId = adUnitId;
    }

    public String getMopubId() {
        return mopubId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setSecondarySlotId(String secondarySlotId) {
        this.secondarySlotId = secondarySlotId;
    }

    /** The inmobi placement id. */
    public String getSecondarySlotId() {
        return secondarySlotId;
    }

    public void setAdmobUnitId(String admobUnitId) {
        this.admobUnitId = admobUnitId;
    }

    public void setQuaternarySlotId(String quaternarySlotId) {
        this.quaternarySlotId = quaternarySlotId;
    }

    /** The frecorp placement id. */
    public String getQuaternarySlotId() {
        return quaternarySlotId;
    }

    /** The tcash (presage) ad unit id. */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    /** The ironsource app key. */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getIronSourceAppKey() {
        return appKey;
    }

    public int getFrecorpSwitch(Context context) {
        return getRate(context, "frecorp_rate");
    }

    public int getMopubSwitch(Context context) {
        return getRate(context, "mopub_rate");
    }

    public int getTcashSwitch(Context context) {
        return getRate(context, "tcash_in_rate");
    }

    /** No remote rate: on, unless the priority setting leaves inmobi out. */
    public int getInmobiSwitch(Context context) {
        return getRate(context, "inmobi_rate");
    }

    /** No remote rate: on, unless the priority setting leaves ironsource out. */
    public int getIronSourceSwitch(Context context) {
        return getRate(context, "ironsource_rate");
    }

    /** The unit's priority from the priority setting (lower shows first), or -1 when it is left out. */
    public int getPriority(Context context, String unitKey) {
        return getJsonInt(context, "inpart_priority", unitKey);
    }

    /** The most a day for a limit key, or -1 for no limit. */
    public int getDayMax(Context context, String limitKey) {
        return getJsonInt(context, "inpart_daymaxinfo", limitKey);
    }

    /** A percent, 0 to 100. */
    private int getRate(Context context, String key) {
        try {
            return Integer.parseInt(prefs(context).getString(key, "100").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int getJsonInt(Context context, String key, String name) {
        try {
            return new JSONObject(prefs(context).getString(key, "{}")).optInt(name, -1);
        } catch (Exception e) {
            return -1;
        }
    }
}
