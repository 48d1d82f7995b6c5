package org.win.lib.log;

public class LogUtil {

	public static void log(String tag, String msg) {
		org.win.lib.util.LogUtil.log(tag, msg);
	}
}
