/*
 * Decodes a picture from a uri in two passes. A bounds-only pass gives the raw size, and
 * ImageUtils.getRotation gives the turn. A power-of-two sample size then shrinks the second
 * decode, and a matrix rotates and scales the result to the exact width. decodeWithin works out a
 * width from a longest-side cap and hands over to decode, and read failures come back as null.
 */
package org.win.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

public class BitmapDecoder {

	/**
	 * Decodes the picture behind uri turned upright by its EXIF / media store orientation and
	 * scaled to the given width. Null when it cannot be read.
	 */
	public static Bitmap decode(Context context, Uri uri, int width) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			decodeStream(context, uri, opt);
			if (opt.outWidth <= 0 || opt.outHeight <= 0 || width <= 0) {
				return null;
			}
			int rotation = ImageUtils.getRotation(context, uri);
			boolean turned = rotation == 90 || rotation == 270;
			int uprightWidth = turned ? opt.outHeight : opt.outWidth;
			int sample = 1;
			// Doubles the sample while the halved width still reaches the target, so the decode is
			// never narrower than width; e.g. upright width 4000 with target 1000 gives 2000 ≥
			// 1000 → 2, then 1000 ≥ 1000 → 4, then 500 stops, so it decodes at 1000.
			while (uprightWidth / (sample * 2) >= width) {
				sample *= 2;
			}
			opt = new BitmapFactory.Options();
			opt.inSampleSize = sample;
			Bitmap decoded = decodeStream(context, uri, opt);
			if (decoded == null) {
				return null;
			}
			// Measured on the side that becomes the width after turning: the decoded height for 90
			// or 270 degrees.
			float scale = (float) width / (turned ? decoded.getHeight() : decoded.getWidth());
			if (rotation == 0 && scale == 1f) {
				return decoded;
			}
			Matrix m = new Matrix();
			m.postRotate(rotation);
			m.postScale(scale, scale);
			Bitmap out = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
			// createBitmap may return its source, so the decoded bitmap is recycled only when a
			// new one came back.
			if (out != decoded) {
				decoded.recycle();
			}
			return out;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * As decode, with the longest side at most maxSize; a smaller picture keeps its size.
	 */
	public static Bitmap decodeWithin(Context context, Uri uri, int maxSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		try {
			decodeStream(context, uri, opt);
		} catch (Exception e) {
			return null;
		}
		int rotation = ImageUtils.getRotation(context, uri);
		int uprightWidth = rotation == 90 || rotation == 270 ? opt.outHeight : opt.outWidth;
		// The cap applies to the longer raw side, e.g. 4000x3000 with maxSize 2000 gives scale 0.5
		// and width 2000; the min with 1 keeps a smaller picture at its size.
		float scale = Math.min(1f, maxSize / (float) Math.max(opt.outWidth, opt.outHeight));
		return decode(context, uri, Math.round(uprightWidth * scale));
	}

	public static Bitmap resize(Bitmap src, int width, int height) {
		return BitmapUtil.resize(src, width, height);
	}

	private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options opt) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			in.close();
		}
	}
}
