package org.win.lib.log;

import android.content.Context;

import org.win.lib.util.LogUtil;

/**
 * Writes an event with one key/value pair to the log.
 */
public class EventLogger {

	public static void logEvent(Context context, String event, String key, String value) {
		LogUtil.log("EventLogger", event + " " + key + "=" + value);
	}
}
