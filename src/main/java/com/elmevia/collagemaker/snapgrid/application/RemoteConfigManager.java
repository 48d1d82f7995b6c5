/*
 * Loads server-driven settings through Firebase Remote Config and copies them into the app's ad
 * and feature settings stores. start() first builds the Firebase client with developer-mode
 * settings and XML defaults, then requests a fetch. When the fetch finishes, whether it succeeded
 * or not, the listener activates any fetched values and passes every key through applyAdSettings
 * and then applyFskSettings. Both apply methods write string values into AdConfig2 and the
 * AppConfig singleton, using the Context captured by getInstance. Calls must go getInstance, then
 * start, because the fetch and apply steps read the remoteConfig field that only initRemoteConfig
 * assigns.
 */
package com.elmevia.collagemaker.snapgrid.application;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.utils.LogUtil;
import org.win.lib.util.StatusUtil;

public class RemoteConfigManager {
    /**
     * Shared instance created lazily. getInstance assigns it once, so the Context from the first
     * call is the one every later apply step uses, and contexts passed on later calls are ignored.
     */
    static RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;
    private Context context;

    /**
     * Leaves context null, so an instance built here passes null to every AdConfig2 and AppConfig
     * setter once its values are applied.
     */
    public RemoteConfigManager() {
    }

    private RemoteConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers get the same
     * object; once the instance exists, the argument is no longer read.
     */
    public static RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Embedded JSON with a group_count and that many groups. Each group has a group_rate (40, 40
     * and 20 here, summing to 100), a bottom_fill flag, a level_count and that many level entries.
     */
    private static String defaultConfig = "{\n  \"admob\": {\n    \"group_count\": \"3\",\n    \"group1\": {\n      \"group_rate\": \"40\",\n      \"bottom_fill\": \"1\",\n      \"level_count\": \"3\",\n      \"level1\": \"ca-app-pub-0000000000000000/0000000001\",\n      \"level2\": \"ca-app-pub-0000000000000000/0000000002\",\n      \"level3\": \"ca-app-pub-0000000000000000/0000000003\"\n    },\n    \"group2\": {\n      \"group_rate\": \"40\",\n      \"bottom_fill\": \"0\",\n      \"level_count\": \"3\",\n      \"level1\": \"ca-app-pub-0000000000000000/0000000004\",\n      \"level2\": \"ca-app-pub-0000000000000000/0000000005\",\n      \"level3\": \"ca-app-pub-0000000000000000/0000000006\"\n    },\n    \"group3\": {\n      \"group_rate\": \"20\",\n      \"bottom_fill\": \"1\",\n      \"level_count\": \"1\",\n      \"level1\": \"ca-app-pub-0000000000000000/0000000001\"\n    }\n  }\n}";

    /**
     * Requests fresh values with a cache expiration of 7200 seconds (7200 / 3600 = 2 hours), so
     * values fetched within the last two hours are reused instead of going to the network. The
     * completion listener runs asynchronously, and the catch block only covers errors thrown while
     * issuing the request, such as remoteConfig still being null because initRemoteConfig has not
     * run.
     */
    private void fetchRemoteConfig() {
        try {
            long cacheExpiration = 7200;
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Fetched values stay pending until activateFetched, and only a successful
                    // fetch promotes them. After a failure, the getString calls below still see
                    // the values activated earlier or the XML defaults.
                    if (task.isSuccessful()) {
                        remoteConfig.activateFetched();

                    }
                    // Runs on both success and failure, so the settings stores are refreshed from
                    // whatever values are active even when the device is offline.
                    applyAdSettings();
                    applyFskSettings();
                }
            });
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Must run before fetchRemoteConfig: it binds the shared Firebase instance, enables developer
     * mode and registers the XML defaults.
     */
    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        // Values in remote_config_defaults answer getString for any key that has no activated
        // server value.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

    }
    /**
     * Copies four ad values and two rating values into AdConfig2. Each setter receives the string
     * as stored, which is empty when neither the server nor the defaults define the key.
     */
    private void applyAdSettings() {
        String backPercent = remoteConfig.getString("back_percent");
        if (backPercent != null) {
            AdConfig2.setBackPercent(context, backPercent);
        }
        String backPriority = remoteConfig.getString("back_priority");
        if (backPriority != null) {
            AdConfig2.setBackPriority(context, backPriority);
        }
        String backMaxCount = remoteConfig.getString("back_maxcount");
        if (backMaxCount != null) {
            AdConfig2.setBackMaxCount(context, backMaxCount);
        }
        String rateInterval = remoteConfig.getString("rate_interval");
        if (rateInterval != null) {
            AdConfig2.setRateInterval(context, rateInterval);
        }
        // Writes fixed strings on every apply, independent of any remote value.
        StatusUtil.save(context, "af", "af_status");
        String ratePicsjoinGallery = remoteConfig.getString("rate_picsjoin_gallery");
        remoteConfig.getString("or_rate_picsjoin_gallery");
        if (ratePicsjoinGallery != null) {
            AdConfig2.setRate(context, ratePicsjoinGallery);
        }
        // Goes to the same AdConfig2.setRate call as the gallery value above, and runs after it.
        String ratePicsjoinButton = remoteConfig.getString("rate_picsjoin_button");
        remoteConfig.getString("or_rate_picsjoin_button");
        if (ratePicsjoinButton != null) {
            AdConfig2.setRate(context, ratePicsjoinButton);
        }
    }


    /**
     * Passes each fsk_ key into the AppConfig singleton and logs the value under one debug tag.
     * Each key is read, checked and forwarded on its own, so adding a key means adding one more
     * read-check-set block of the same shape.
     */
    private void applyFskSettings() {

        String freeStyle = remoteConfig.getString("fsk_free_style");
        remoteConfig.getString("or_fsk_free_style");
        if (freeStyle != null) {
            AppConfig.getInstance().setFreeStyle(context, freeStyle);
            LogUtil.log("JordanTest", "initFBConfig===>freestyle =:" + freeStyle);
        }

        String sleepTime = remoteConfig.getString("fsk_sleep_time");
        remoteConfig.getString("or_fsk_sleep_time");
        // The length check keeps an empty string away from Float.valueOf, which rejects it with
        // NumberFormatException. A non-empty value must still parse as a float, e.g. "1.5" becomes
        // 1.5f. Unlike the other keys, this setter takes no Context.
        if (sleepTime != null && sleepTime.length() > 0) {
            AppConfig.getInstance().setSleepTime(Float.valueOf(sleepTime).floatValue());
            LogUtil.log("JordanTest", "initFBConfig===>sleep_time =:" + sleepTime);
        }

        String fbRate = remoteConfig.getString("fsk_fb_rate");
        remoteConfig.getString("or_fsk_fb_rate");
        if (fbRate != null) {
            AppConfig.getInstance().setFbRate(context, fbRate);
            LogUtil.log("JordanTest", "initFBConfig===>fbrate =:" + fbRate);
        }

        String admobNativeRate = remoteConfig.getString("fsk_admob_native_rate");
        remoteConfig.getString("or_fsk_admob_native_rate");
        if (admobNativeRate != null) {
            AppConfig.getInstance().setAdmobNativeRate(context, admobNativeRate);
            LogUtil.log("JordanTest", "initFBConfig===>admobnativerate =:" + admobNativeRate);
        }

        String moRate = remoteConfig.getString("fsk_mo_rate");
        remoteConfig.getString("or_fsk_mo_rate");
        if (moRate != null) {
            AppConfig.getInstance().setMoRate(context, moRate);
            LogUtil.log("JordanTest", "initFBConfig===>mopubnativerate =:" + moRate);
        }

        String admobRate = remoteConfig.getString("fsk_admob_rate");
        remoteConfig.getString("or_fsk_admob_rate");
        if (admobRate != null) {
            AppConfig.getInstance().setAdmobRate(context, admobRate);
            LogUtil.log("JordanTest", "initFBConfig===>admob插屏rate =:" + admobRate);
        }

        String showPriority = remoteConfig.getString("fsk_show_priority");
        remoteConfig.getString("or_fsk_show_priority");
        if (showPriority != null) {
            AppConfig.getInstance().setShowPriority(context, showPriority);
            LogUtil.log("JordanTest", "initFBConfig===>显示admob插屏的百分比 =:" + showPriority);
        }

        String fbInRate = remoteConfig.getString("fsk_fb_in_rate");
        remoteConfig.getString("or_fsk_fb_in_rate");
        if (fbInRate != null) {
            AppConfig.getInstance().setFbInRate(context, fbInRate);
            LogUtil.log("JordanTest", "initFBConfig===>fbinrate =:" + fbInRate);
        }

        String adxInRate = remoteConfig.getString("fsk_adx_in_rate");
        remoteConfig.getString("or_fsk_adx_in_rate");
        if (adxInRate != null) {
            AppConfig.getInstance().setAdxInRate(context, adxInRate);
            LogUtil.log("JordanTest", "initFBConfig===>adxinrate =:" + adxInRate);
        }

        String tcashInRate = remoteConfig.getString("fsk_tcash_in_rate");
        remoteConfig.getString("or_fsk_tcash_in_rate");
        if (tcashInRate != null) {
            AppConfig.getInstance().setTcashInRate(context, tcashInRate);
            LogUtil.log("JordanTest", "initFBConfig===>tcashinrate =:" + tcashInRate);
        }

        String fbNtfRate = remoteConfig.getString("fsk_fbntf_rate");
        remoteConfig.getString("or_fsk_fbntf_rate");
        if (fbNtfRate != null) {
            AppConfig.getInstance().setFbNtfRate(context, fbNtfRate);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_fbntf_rate =:" + fbNtfRate);
        }

        String ntfStyle = remoteConfig.getString("fsk_ntf_style");
        remoteConfig.getString("or_fsk_ntf_style");
        if (ntfStyle != null) {
            AppConfig.getInstance().setNtfStyle(context, ntfStyle);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_ntf_style =:" + ntfStyle);
        }

        String ntfMaxCount = remoteConfig.getString("fsk_ntf_maxcount");
        remoteConfig.getString("or_fsk_ntf_maxcount");
        if (ntfMaxCount != null) {
            AppConfig.getInstance().setNtfMaxCount(context, ntfMaxCount);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_ntf_maxcount =:" + ntfMaxCount);
        }

        String ntfFreeTime = remoteConfig.getString("fsk_ntf_freetime");
        remoteConfig.getString("or_fsk_ntf_freetime");
        if (ntfFreeTime != null) {
            AppConfig.getInstance().setNtfFreeTime(context, ntfFreeTime);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_nty_freetime =:" + ntfFreeTime);
        }

        String ntfFreeTime2 = remoteConfig.getString("fsk_ntf_freetime2");
        remoteConfig.getString("or_fsk_ntf_freetime2");
        if (ntfFreeTime2 != null) {
            AppConfig.getInstance().setNtfFreeTime2(context, ntfFreeTime2);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_nty_freetime2 =:" + ntfFreeTime2);
        }

        String adxNativeRate = remoteConfig.getString("fsk_adx_native_rate");
        remoteConfig.getString("or_fsk_adx_native_rate");
        if (adxNativeRate != null) {
            AppConfig.getInstance().setAdxNativeRate(context, adxNativeRate);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_adx_native_rate =:" + adxNativeRate);
        }

        String inpartPriority = remoteConfig.getString("fsk_inpart_priority");
        remoteConfig.getString("or_fsk_inpart_priority");
        if (inpartPriority != null) {
            AppConfig.getInstance().setInpartPriority(context, inpartPriority);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_inpart_priority =:" + inpartPriority);
        }

        String adtimingRate = remoteConfig.getString("fsk_adtiming_rate");
        remoteConfig.getString("or_fsk_adtiming_rate");
        if (adtimingRate != null) {
            AppConfig.getInstance().setAdtimingRate(context, adtimingRate);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_adtiming_rate =:" + adtimingRate);
        }

        String frecorpRate = remoteConfig.getString("fsk_frecorp_rate");
        remoteConfig.getString("or_fsk_frecorp_rate");
        if (frecorpRate != null) {
            AppConfig.getInstance().setFrecorpRate(context, frecorpRate);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_frecorp_rate =:" + frecorpRate);
        }

        String adtimingIsRate = remoteConfig.getString("fsk_adtimingis_rate");
        remoteConfig.getString("fsk_adtimingis_rate_oriuser");

        if (adtimingIsRate != null) {
            AppConfig.getInstance().setAdtimingIsRate(context, adtimingIsRate);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_adtimingis_rate =:" + adtimingIsRate);
        }

        String inpartDayMaxInfo = remoteConfig.getString("fsk_inpart_daymaxinfo");
        remoteConfig.getString("or_fsk_inpart_daymaxinfo");
        if (inpartDayMaxInfo != null) {
            AppConfig.getInstance().setInpartDayMaxInfo(context, inpartDayMaxInfo);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_inpart_daymaxinfo =:" + inpartDayMaxInfo);
        }

        String mopubRate = remoteConfig.getString("fsk_mopub_rate");
        remoteConfig.getString("or_fsk_mopub_rate");
        if (mopubRate != null) {
            AppConfig.getInstance().setMopubRate(context, mopubRate);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_mopub_rate =:" + mopubRate);
        }

        String startActionInfo = remoteConfig.getString("fsk_startactioninfo");
        remoteConfig.getString("or_fsk_startactioninfo");
        if (startActionInfo != null) {
            AppConfig.getInstance().setStartActionInfo(context, startActionInfo);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_startaction_info =:" + startActionInfo);
        }

        String levelTestGroupInfo = remoteConfig.getString("fsk_leveltestgroupinfo");
        remoteConfig.getString("or_fsk_leveltestgroupinfo");
        if (levelTestGroupInfo != null) {
            AppConfig.getInstance().setLevelTestGroupInfo(context, levelTestGroupInfo);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_leveltestgroup_info =:" + levelTestGroupInfo);
        }

    }

    /**
     * Entry point: initialisation runs first, then the fetch. The apply methods run later from the
     * fetch listener, once the task completes.
     */
    public void start() {
        initRemoteConfig();
        fetchRemoteConfig();
    }

}
