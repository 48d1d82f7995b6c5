/*
 * Runs a five-point kernel over every pixel on the CPU: the centre weighs 1 + 4s and each of the
 * four neighbours −s. The weights sum to 1, so flat areas stay unchanged. Alpha is copied from the
 * centre pixel, and at the border the nearest edge pixel stands in for a missing neighbour.
 */
package org.win.lib.filter.gpu.adjust;

import android.graphics.Bitmap;

import org.win.lib.filter.gpu.father.GPUImageFilter;

/**
 * Sharpness: -1 (soft, an even mean of each pixel and its four neighbours) to 4 (sharp), 0
 * leaves the picture as it is. Each pixel is weighed against its four neighbours.
 */
public class SharpenAdjustFilter extends GPUImageFilter {

	private float sharpness;

	public SharpenAdjustFilter(float sharpness) {
		// A negative value is clamped at -1 and scaled by 0.2; e.g. -1 becomes -0.2, which gives
		// the centre and each neighbour 0.2, the even mean. Positive values pass unchanged.
		this.sharpness = sharpness < 0 ? Math.max(sharpness, -1f) * 0.2f : sharpness;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		float center = 1f + 4f * sharpness;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				int l = in[y * w + Math.max(x - 1, 0)];
				int r = in[y * w + Math.min(x + 1, w - 1)];
				int t = in[Math.max(y - 1, 0) * w + x];
				int b = in[Math.min(y + 1, h - 1) * w + x];
				int red = channel(c, l, r, t, b, 16, center);
				int green = channel(c, l, r, t, b, 8, center);
				int blue = channel(c, l, r, t, b, 0, center);
				out[y * w + x] = (c & 0xFF000000) | (red << 16) | (green << 8) | blue;
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	private int channel(int c, int l, int r, int t, int b, int shift, float center) {
		float v = ((c >> shift) & 0xFF) * center - sharpness * (((l >> shift) & 0xFF) + ((r >> shift) & 0xFF)
				+ ((t >> shift) & 0xFF) + ((b >> shift) & 0xFF));
		// Rounded, then clamped to 0–255, because sharpening overshoots near edges.
		return Math.max(0, Math.min(255, Math.round(v)));
	}
}
