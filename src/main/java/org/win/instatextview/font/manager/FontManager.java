package org.win.instatextview.font.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import org.win.instatextview.font.FontItem;

/**
 * The fonts the text tool offers: the system's own typefaces.
 */
public class FontManager {
	private List<FontItem> fonts = new ArrayList<>();

	public FontManager(Context context) {
		fonts.add(new FontItem("Default", Typeface.DEFAULT));
		fonts.add(new FontItem("Bold", Typeface.DEFAULT_BOLD));
		fonts.add(new FontItem("Serif", Typeface.SERIF));
		fonts.add(new FontItem("Mono", Typeface.MONOSPACE));
		fonts.add(new FontItem("Italic", Typeface.create(Typeface.SERIF, Typeface.ITALIC)));
	}

	public int getCount() {
		return fonts.size();
	}

	public FontItem getItem(int index) {
		return fonts.get(index);
	}
}
