package org.win.instatextview.textview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Typeface;

import org.win.instatextview.font.manager.FontManager;

/**
 * Makes sure the text tool has its font list, in case the application did not set it.
 */
public class TextViewConfig {

	public static void init(Context context) {
		if (InstaTextView3.getTfList() != null && !InstaTextView3.getTfList().isEmpty()) {
			return;
		}
		FontManager fontManager = new FontManager(context);
		List<Typeface> typefaces = new ArrayList<>();
		for (int i = 0; i < fontManager.getCount(); i++) {
			typefaces.add(fontManager.getItem(i).getTypeface(context));
		}
		InstaTextView3.setTfList(typefaces);
	}
}
