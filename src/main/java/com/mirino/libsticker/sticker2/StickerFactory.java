/*
 * Lists the sticker groups, each with its asset folder and sticker count. It hands out one
 * StickerManager per group, built on the first request and reused afterwards.
 */
package com.mirino.libsticker.sticker2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The sticker groups and one StickerManager per group.
 */
public class StickerFactory {

	public enum StickerTag {
		FACE("face", 4), HEART("heart", 4), STAR("star", 4);

		private final String folder;
		private final int count;

		StickerTag(String folder, int count) {
			this.folder = folder;
			this.count = count;
		}

		public String getFolder() {
			return folder;
		}

		public int getCount() {
			return count;
		}
	}

	private static Map<StickerTag, StickerManager> managers = new HashMap<>();

	public static StickerManager getManager(Context context, StickerTag tag) {
		StickerManager manager = managers.get(tag);
		if (manager == null) {
			// The application context is used because the manager stays in the static map and must
			// not hold the caller's context.
			manager = new StickerManager(context.getApplicationContext(), tag);
			managers.put(tag, manager);
		}
		return manager;
	}
}
