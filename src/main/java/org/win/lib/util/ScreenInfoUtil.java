/*
 * Forwards screen width, height, width in dp and dp-to-px conversion to ScreenUtil, which reads
 * them from the context's current display metrics.
 */
package org.win.lib.util;

import android.content.Context;

public class ScreenInfoUtil {

	public static int screenWidth(Context context) {
		return ScreenUtil.getScreenWidth(context);
	}

	public static int screenHeight(Context context) {
		return ScreenUtil.getScreenHeight(context);
	}

	public static int screenWidthDp(Context context) {
		return ScreenUtil.getScreenWidthDp(context);
	}

	public static int dip2px(Context context, float dp) {
		return ScreenUtil.dip2px(context, dp);
	}
}
