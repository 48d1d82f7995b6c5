/*
 * At construction, builds one ImageResource per sticker of a group, numbered 1 up to the tag's
 * count. The icon and the full image use the same png, so index 0 of getResource is file 1.png.
 */
package com.mirino.libsticker.sticker2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.win.lib.resource.ImageResource;
import org.win.lib.resource.SquareResource;

/**
 * The stickers of one group, read from assets sticker/<group>/1.png, 2.png, ...
 */
public class StickerManager {
	private List<ImageResource> stickers = new ArrayList<>();

	public StickerManager(Context context, StickerFactory.StickerTag tag) {
		for (int i = 1; i <= tag.getCount(); i++) {
			ImageResource resource = new ImageResource();
			resource.setContext(context);
			// The name is the folder plus the number, for example "face1" for FACE's first
			// sticker.
			resource.setName(tag.getFolder() + i);
			resource.setIconFileName("sticker/" + tag.getFolder() + "/" + i + ".png");
			resource.setImageFileName("sticker/" + tag.getFolder() + "/" + i + ".png");
			stickers.add(resource);
		}
	}

	public int getCount() {
		return stickers.size();
	}

	public SquareResource getResource(int index) {
		// An index outside 0 to getCount()-1 throws from List.get.
		return stickers.get(index);
	}
}
