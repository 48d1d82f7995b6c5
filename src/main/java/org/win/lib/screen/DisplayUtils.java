package org.win.lib.screen;

import android.content.Context;

import org.win.lib.util.ScreenUtil;

public class DisplayUtils {

	public static int getScreenWidth(Context context) {
		return ScreenUtil.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return ScreenUtil.getScreenHeight(context);
	}

	public static int dip2px(Context context, float dp) {
		return ScreenUtil.dip2px(context, dp);
	}
}
