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
    static RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;
    private Context context;

    public RemoteConfigManager() {
    }

    private RemoteConfigManager(Context context) {
        this.context = context;
    }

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

    private static String defaultConfig = "{\n  \"admob\": {\n    \"group_count\": \"3\",\n    \"group1\": {\n      \"group_rate\": \"40\",\n      \"bottom_fill\": \"1\",\n      \"level_count\": \"3\",\n      \"level1\": \"ca-app-pub-0000000000000000/0000000001\",\n      \"level2\": \"ca-app-pub-0000000000000000/0000000002\",\n      \"level3\": \"ca-app-pub-0000000000000000/0000000003\"\n    },\n    \"group2\": {\n      \"group_rate\": \"40\",\n      \"bottom_fill\": \"0\",\n      \"level_count\": \"3\",\n      \"level1\": \"ca-app-pub-0000000000000000/0000000004\",\n      \"level2\": \"ca-app-pub-0000000000000000/0000000005\",\n      \"level3\": \"ca-app-pub-0000000000000000/0000000006\"\n    },\n    \"group3\": {\n      \"group_rate\": \"20\",\n      \"bottom_fill\": \"1\",\n      \"level_count\": \"1\",\n      \"level1\": \"ca-app-pub-0000000000000000/0000000001\"\n    }\n  }\n}";

    private void fetchRemoteConfig() {
        try {
            long cacheExpiration = 7200;
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        remoteConfig.activateFetched();

                    }
                    applyAdSettings();
                    applyFskSettings();
                }
            });
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        remoteConfig.setDefaults(R.xml.remote_config_defaults);

    }
    private void applyAdSettings() {
        String str2 = remoteConfig.getString("back_percent");
        if (str2 != null) {
            AdConfig2.setBackPercent(context, str2);
        }
        String str4 = remoteConfig.getString("back_priority");
        if (str4 != null) {
            AdConfig2.setBackPriority(context, str4);
        }
        String str6 = remoteConfig.getString("back_maxcount");
        if (str6 != null) {
            AdConfig2.setBackMaxCount(context, str6);
        }
        String str8 = remoteConfig.getString("rate_interval");
        if (str8 != null) {
            AdConfig2.setRateInterval(context, str8);
        }
        StatusUtil.save(context, "af", "af_status");
        String str12 = remoteConfig.getString("rate_picsjoin_gallery");
        remoteConfig.getString("or_rate_picsjoin_gallery");
        if (str12 != null) {
            AdConfig2.setRate(context, str12);
        }
        String str14 = remoteConfig.getString("rate_picsjoin_button");
        remoteConfig.getString("or_rate_picsjoin_button");
        if (str14 != null) {
            AdConfig2.setRate(context, str14);
        }
    }


    private void applyFskSettings() {

        String str16 = remoteConfig.getString("fsk_free_style");
        remoteConfig.getString("or_fsk_free_style");
        if (str16 != null) {
            AppConfig.getInstance().setFreeStyle(context, str16);
            LogUtil.log("JordanTest", "initFBConfig===>freestyle =:" + str16);
        }

        String str18 = remoteConfig.getString("fsk_sleep_time");
        remoteConfig.getString("or_fsk_sleep_time");
        if (str18 != null && str18.length() > 0) {
            AppConfig.getInstance().setSleepTime(Float.valueOf(str18).floatValue());
            LogUtil.log("JordanTest", "initFBConfig===>sleep_time =:" + str18);
        }

        String str20 = remoteConfig.getString("fsk_fb_rate");
        remoteConfig.getString("or_fsk_fb_rate");
        if (str20 != null) {
            AppConfig.getInstance().setFbRate(context, str20);
            LogUtil.log("JordanTest", "initFBConfig===>fbrate =:" + str20);
        }

        String str22 = remoteConfig.getString("fsk_admob_native_rate");
        remoteConfig.getString("or_fsk_admob_native_rate");
        if (str22 != null) {
            AppConfig.getInstance().setAdmobNativeRate(context, str22);
            LogUtil.log("JordanTest", "initFBConfig===>admobnativerate =:" + str22);
        }

        String str24 = remoteConfig.getString("fsk_mo_rate");
        remoteConfig.getString("or_fsk_mo_rate");
        if (str24 != null) {
            AppConfig.getInstance().setMoRate(context, str24);
            LogUtil.log("JordanTest", "initFBConfig===>mopubnativerate =:" + str24);
        }

        String str26 = remoteConfig.getString("fsk_admob_rate");
        remoteConfig.getString("or_fsk_admob_rate");
        if (str26 != null) {
            AppConfig.getInstance().setAdmobRate(context, str26);
            LogUtil.log("JordanTest", "initFBConfig===>admob插屏rate =:" + str26);
        }

        String str28 = remoteConfig.getString("fsk_show_priority");
        remoteConfig.getString("or_fsk_show_priority");
        if (str28 != null) {
            AppConfig.getInstance().setShowPriority(context, str28);
            LogUtil.log("JordanTest", "initFBConfig===>显示admob插屏的百分比 =:" + str28);
        }

        String str30 = remoteConfig.getString("fsk_fb_in_rate");
        remoteConfig.getString("or_fsk_fb_in_rate");
        if (str30 != null) {
            AppConfig.getInstance().setFbInRate(context, str30);
            LogUtil.log("JordanTest", "initFBConfig===>fbinrate =:" + str30);
        }

        String str32 = remoteConfig.getString("fsk_adx_in_rate");
        remoteConfig.getString("or_fsk_adx_in_rate");
        if (str32 != null) {
            AppConfig.getInstance().setAdxInRate(context, str32);
            LogUtil.log("JordanTest", "initFBConfig===>adxinrate =:" + str32);
        }

        String str34 = remoteConfig.getString("fsk_tcash_in_rate");
        remoteConfig.getString("or_fsk_tcash_in_rate");
        if (str34 != null) {
            AppConfig.getInstance().setTcashInRate(context, str34);
            LogUtil.log("JordanTest", "initFBConfig===>tcashinrate =:" + str34);
        }

        String str36 = remoteConfig.getString("fsk_fbntf_rate");
        remoteConfig.getString("or_fsk_fbntf_rate");
        if (str36 != null) {
            AppConfig.getInstance().setFbNtfRate(context, str36);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_fbntf_rate =:" + str36);
        }

        String str38 = remoteConfig.getString("fsk_ntf_style");
        remoteConfig.getString("or_fsk_ntf_style");
        if (str38 != null) {
            AppConfig.getInstance().setNtfStyle(context, str38);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_ntf_style =:" + str38);
        }

        String str40 = remoteConfig.getString("fsk_ntf_maxcount");
        remoteConfig.getString("or_fsk_ntf_maxcount");
        if (str40 != null) {
            AppConfig.getInstance().setNtfMaxCount(context, str40);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_ntf_maxcount =:" + str40);
        }

        String str42 = remoteConfig.getString("fsk_ntf_freetime");
        remoteConfig.getString("or_fsk_ntf_freetime");
        if (str42 != null) {
            AppConfig.getInstance().setNtfFreeTime(context, str42);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_nty_freetime =:" + str42);
        }

        String str44 = remoteConfig.getString("fsk_ntf_freetime2");
        remoteConfig.getString("or_fsk_ntf_freetime2");
        if (str44 != null) {
            AppConfig.getInstance().setNtfFreeTime2(context, str44);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_nty_freetime2 =:" + str44);
        }

        String str46 = remoteConfig.getString("fsk_adx_native_rate");
        remoteConfig.getString("or_fsk_adx_native_rate");
        if (str46 != null) {
            AppConfig.getInstance().setAdxNativeRate(context, str46);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_adx_native_rate =:" + str46);
        }

        String str48 = remoteConfig.getString("fsk_inpart_priority");
        remoteConfig.getString("or_fsk_inpart_priority");
        if (str48 != null) {
            AppConfig.getInstance().setInpartPriority(context, str48);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_inpart_priority =:" + str48);
        }

        String str50 = remoteConfig.getString("fsk_adtiming_rate");
        remoteConfig.getString("or_fsk_adtiming_rate");
        if (str50 != null) {
            AppConfig.getInstance().setAdtimingRate(context, str50);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_adtiming_rate =:" + str50);
        }

        String str52 = remoteConfig.getString("fsk_frecorp_rate");
        remoteConfig.getString("or_fsk_frecorp_rate");
        if (str52 != null) {
            AppConfig.getInstance().setFrecorpRate(context, str52);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_frecorp_rate =:" + str52);
        }

        String str54 = remoteConfig.getString("fsk_adtimingis_rate");
        remoteConfig.getString("fsk_adtimingis_rate_oriuser");

        if (str54 != null) {
            AppConfig.getInstance().setAdtimingIsRate(context, str54);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_adtimingis_rate =:" + str54);
        }

        String str56 = remoteConfig.getString("fsk_inpart_daymaxinfo");
        remoteConfig.getString("or_fsk_inpart_daymaxinfo");
        if (str56 != null) {
            AppConfig.getInstance().setInpartDayMaxInfo(context, str56);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_inpart_daymaxinfo =:" + str56);
        }

        String str58 = remoteConfig.getString("fsk_mopub_rate");
        remoteConfig.getString("or_fsk_mopub_rate");
        if (str58 != null) {
            AppConfig.getInstance().setMopubRate(context, str58);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_mopub_rate =:" + str58);
        }

        String str60 = remoteConfig.getString("fsk_startactioninfo");
        remoteConfig.getString("or_fsk_startactioninfo");
        if (str60 != null) {
            AppConfig.getInstance().setStartActionInfo(context, str60);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_startaction_info =:" + str60);
        }

        String str62 = remoteConfig.getString("fsk_leveltestgroupinfo");
        remoteConfig.getString("or_fsk_leveltestgroupinfo");
        if (str62 != null) {
            AppConfig.getInstance().setLevelTestGroupInfo(context, str62);
            LogUtil.log("JordanTest", "initFBConfig===>fsk_leveltestgroup_info =:" + str62);
        }

    }

    public void start() {
        initRemoteConfig();
        fetchRemoteConfig();
    }

}
