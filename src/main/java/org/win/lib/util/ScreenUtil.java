/*
 * Reads screen size from the context's display metrics and converts dp to px, rounding half up by
 * adding 0.5 before the int cast truncates.
 */
package org.win.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in px and dp, and dp to px conversion.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidthDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: 1080 px at density 3.0 gives 360.0 + 0.5, truncated to 360; without the 0.5 a
		// value like 359.9 would drop to 359.
		return (int) (dm.widthPixels / dm.density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Int overload of dip2px with the same rounding.
	 */
	public static int dpToPx(Context context, int dp) {
		return dip2px(context, dp);
	}
}
