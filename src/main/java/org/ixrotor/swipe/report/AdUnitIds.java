package org.ixrotor.swipe.report;

/**
 * Names of the ad events; a unit name plus an event suffix names one counter.
 */
public class AdUnitIds {
    public static final String FRECORP = "frecorp";
    public static final String IRONSOURCE = "ironsource";
    public static final String TCASH = "tcash";
    public static final String INMOBI = "inmobi";
    public static final String MOPUB = "mopub";

    public static final String REQUEST = "_request";
    public static final String LOADED = "_loaded";
    public static final String LOAD_ERROR = "_load_error";
    public static final String IMPRESSION = "_impression";
    public static final String SHOW = "_show";
    public static final String CLICK = "_click";
    public static final String NO_ACTIVITY = "_no_activity";

    public static final String ALL_REQUEST = "all_request";
    public static final String ALL_LOADED = "all_loaded";
    public static final String ALL_LOAD_ERROR = "all_load_error";
    public static final String ALL_IMPRESSION = "all_impression";
    public static final String ALL_SHOW = "all_show";

    public static final String IMPRESSION_FRECORP = "_frecorp";
    public static final String IMPRESSION_IRONSOURCE = "_ironsource";
    public static final String IMPRESSION_TCASH = "_tcash";
    public static final String IMPRESSION_MOPUB = "_mopub";
    public static final String TCASH_NOT_AVAILABLE = "tcash_not_available";
}
