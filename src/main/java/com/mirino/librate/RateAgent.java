/*
 * Keeps rate-prompt bookkeeping in PreferenceStore under the "snapgrid_rate" group: an app-enter
 * counter, a show counter, and two "true" flags for rated and feedback. recordEnter bumps the
 * enter count. showRateIfNeeded then reads that count together with isRated to decide whether
 * showRateDialog opens a RateDialog. RateDialog writes the rated and feedback flags using these
 * same key strings as literals, so renaming a constant here without changing those literals would
 * stop isRated from seeing them.
 */
package com.mirino.librate;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.win.lib.util.LogUtil;

public class RateAgent {

    private static final String PRE_RATE = "snapgrid_rate";
    private static final String KEY_RATE_FEEDBACK = "snapgrid_rate_feedback";
    private static final String KEY_RATE_RATE = "snapgrid_rate_rate";
    private static final String KEY_RATE_SHOW = "snapgrid_rate_show";

    /**
     * The show count is incremented whether or not the activity check let the dialog show. A
     * stored null counts as 0, so the first call writes "1".
     */
    public static void showRateDialog(Activity activity) {

        // only show while the activity is still alive
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() == false && activity.isDestroyed() == false) {
                new RateDialog(activity).show();
            }
        } else {
            if (activity.isFinishing() == false) {
                new RateDialog(activity).show();
            }
        }

        // after show, increase the show count
        String showCount = PreferenceStore.getString(activity.getApplicationContext(), PRE_RATE, KEY_RATE_SHOW);
        if (showCount == null) {
            showCount = "0";
        }
        int showCountInt = Integer.valueOf(showCount);
        showCountInt++;
        PreferenceStore.putString(activity.getApplicationContext(), PRE_RATE, KEY_RATE_SHOW, String.valueOf(showCountInt));
    }

    public static void recordEnter(Context context) {
        int count = 0;

        String countStr = PreferenceStore.getString(context, PRE_RATE, "snapgrid_enter_count");
        if (!TextUtils.isEmpty(countStr)) {
            try {
            	count = Integer.valueOf(countStr);
            } catch (NumberFormatException e) {
            	
            	// log it
            	e.printStackTrace();
            	
            }
        }
        // A missing, empty or unparsable value leaves count at 0, so the stored counter restarts
        // at 1.
        count++;
        LogUtil.log("RateAgent", "current is " + count + "st enter app");

        PreferenceStore.putString(context, PRE_RATE, "snapgrid_enter_count", String.valueOf(count));
    }

    public static int getEnterCount(Context context) {
        String countStr = PreferenceStore.getString(context, PRE_RATE, "snapgrid_enter_count");
        if (!TextUtils.isEmpty(countStr)) {
            try {
            	return Integer.valueOf(countStr);
            } catch (NumberFormatException e) {
            	// log it
            	e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean isRated(Context context) {
        String feedback = PreferenceStore.getString(context, PRE_RATE, KEY_RATE_FEEDBACK);
        String rate = PreferenceStore.getString(context, PRE_RATE, KEY_RATE_RATE);
        return TextUtils.equals("true", feedback) || TextUtils.equals("true", rate);
    }

    /**
     * The dialog opens only when neither flag is set and the enter count is even. Counts 0, 2 and
     * 4 show it, while 1 and 3 do not, so recordEnter must run first for the alternation to
     * advance.
     */
    public static void showRateIfNeeded(Activity activity) {
        int count = getEnterCount(activity);
        boolean rated = isRated(activity);
        if (!rated && count % 2 == 0) {
            RateAgent.showRateDialog(activity);
        }
    }
}
