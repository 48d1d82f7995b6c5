/*
 * Holds ad unit and placement ids as mutable static fields and keeps remotely set ad settings as
 * strings in the ad_config SharedPreferences file. Setters store raw strings. Getters either
 * return them with a default or parse them to int, falling back when a value is not a number.
 * isBackAdAllowed turns back_percent into a random yes or no. getBackAdCount and updateBackAdCount
 * keep a count of back ads that starts again from 0 on each new calendar day.
 */
package com.elmevia.collagemaker.snapgrid.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Ad unit ids (placeholders, no real keys) and the ad settings that RemoteConfigManager writes,
 * kept in SharedPreferences.
 */
public class AdConfig2 {
    /**
     * These fields are public and not final, so any code can overwrite the ids at runtime.
     */
    public static String admobAppId = "ca-app-pub-0000000000000000~0000000000";
    public static String admobUnitC = "ca-app-pub-0000000000000000/0000000010";
    public static String admobMediaV = "ca-app-pub-0000000000000000/0000000011";
    public static String shareInterstitialId = "ca-app-pub-0000000000000000/0000000012";
    public static String admobUnitF = "ca-app-pub-0000000000000000/0000000013";
    public static String admobBackUnitId = "ca-app-pub-0000000000000000/0000000014";
    public static String adxBackUnitId = "ca-app-pub-0000000000000000/0000000015";
    public static String bannerUnitId = "ca-app-pub-0000000000000000/0000000016";
    public static String launchInterstitialId = "ca-app-pub-0000000000000000/0000000017";
    public static String admobUnitL = "ca-app-pub-0000000000000000/0000000021";
    public static String admobUnitM = "ca-app-pub-0000000000000000/0000000022";
    public static String admobUnitN = "ca-app-pub-0000000000000000/0000000023";
    public static String admobUnitO = "ca-app-pub-0000000000000000/0000000024";
    public static String admobUnitP = "ca-app-pub-0000000000000000/0000000025";
    public static String launchFacebookPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";
    public static String slotIdSecondary = "1000000000001";
    public static String slotIdTertiary = "YOUR_ADTIMING_PLACEMENT_ID";
    public static String slotIdQuaternary = "YOUR_FRECORP_PLACEMENT_ID";
    public static String appSecret = "YOUR_APP_SECRET";
    public static String mopubIdS = "YOUR_MOPUB_AD_UNIT_ID";
    public static String[] mopubIds = {"YOUR_MOPUB_AD_UNIT_ID_1", "YOUR_MOPUB_AD_UNIT_ID_2", "YOUR_MOPUB_AD_UNIT_ID_3"};
    public static String[] uuidGroupOne = {"YOUR_PRESAGE_AD_UNIT_ID_4", "YOUR_PRESAGE_AD_UNIT_ID_5", "YOUR_PRESAGE_AD_UNIT_ID_6"};

    private static final String PREFS = "ad_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // apply writes to disk asynchronously, but later reads through the same preferences see
        // the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String pickRandomMopubId() {
        // Draws uniformly from mopubIds; nextInt throws IllegalArgumentException if the array is
        // empty.
        return mopubIds[new Random().nextInt(mopubIds.length)];
    }

    /** Percent of back-ad loads that may go ahead, "0" to "100". */
    public static void setBackPercent(Context context, String value) {
        put(context, "back_percent", value);
    }

    /** "1" tries the admob back unit first, anything else the adx one. */
    public static void setBackPriority(Context context, String value) {
        put(context, "back_priority", value);
    }

    public static String getBackPriority(Context context) {
        // Until a priority is stored, "1" is returned, so the admob unit comes first.
        return prefs(context).getString("back_priority", "1");
    }

    /** Most back ads shown a day. */
    public static void setBackMaxCount(Context context, String value) {
        put(context, "back_maxcount", value);
    }

    public static String getBackMaxCount(Context context) {
        // Until a value is stored, the daily limit reads as "3".
        return prefs(context).getString("back_maxcount", "3");
    }

    public static void setRateInterval(Context context, String value) {
        put(context, "rate_interval", value);
    }

    /** Percent chance of the picsjoin button. */
    public static void setRate(Context context, String value) {
        put(context, "rate_picsjoin", value);
    }

    public static int getRatePicsJoinButton(Context context) {
        // A missing or non-numeric value gives 0, meaning the button never shows.
        return parse(prefs(context).getString("rate_picsjoin", "0"), 0);
    }

    public static boolean isBackAdAllowed(Context context) {
        // A missing key means 100, so every load passes. A stored value that fails to parse means
        // 0, so none pass.
        int percent = parse(prefs(context).getString("back_percent", "100"), 0);
        // nextInt(100) gives 0 to 99, so a percent of 30 lets draws 0 to 29 through, about 30
        // percent; 100 or more always passes, 0 or less never does.
        return new Random().nextInt(100) < percent;
    }

    /** Back ads shown today. */
    public static int getBackAdCount(Context context) {
        SharedPreferences sp = prefs(context);
        // A count saved on an earlier day reads as 0 without being erased.
        if (!today().equals(sp.getString("back_ad_day", ""))) {
            return 0;
        }
        return sp.getInt("back_ad_count", 0);
    }

    /** Counts one more back ad shown today, or sets the count back to 0 when reset is true. */
    public static void updateBackAdCount(Context context, boolean reset) {
        // Reading through getBackAdCount makes the first increment on a new day give 1 rather than
        // the old count plus one.
        int count = reset ? 0 : getBackAdCount(context) + 1;
        // Stamping today's date with the count ties the count to that day for getBackAdCount.
        prefs(context).edit().putString("back_ad_day", today()).putInt("back_ad_count", count).apply();
    }

    private static String today() {
        // Locale.US keeps the digits ASCII, so stored and current day strings compare equal in any
        // device locale; the date follows the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static int parse(String value, int fallback) {
        try {
            // trim allows surrounding spaces; a null value throws NullPointerException, which is
            // caught like a parse error.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
