package org.win.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.InputStream;

public class BitmapUtil {

	/** Decodes an asset file; null when it is missing or not an image. */
	public static Bitmap getImageFromAsset(Resources res, String path) {
		try {
			InputStream in = res.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap loadAssetBitmap(Resources res, String path) {
		return getImageFromAsset(res, path);
	}

	public static Bitmap loadFromAssets(Resources res, String path) {
		return getImageFromAsset(res, path);
	}

	/** A new bitmap of exactly width x height holding the whole source; null for no source. */
	public static Bitmap resize(Bitmap src, int width, int height) {
		if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
