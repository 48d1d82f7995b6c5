package org.win.instatextview.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A font of the text tool: a name and one of the typefaces the system has.
 */
public class FontItem {
	private String name;
	private Typeface typeface;

	public FontItem(String name, Typeface typeface) {
		this.name = name;
		this.typeface = typeface;
	}

	public String getName() {
		return name;
	}

	public Typeface getTypeface(Context context) {
		return typeface;
	}
}
