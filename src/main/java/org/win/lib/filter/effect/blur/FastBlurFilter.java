package org.win.lib.filter.effect.blur;

import android.graphics.Bitmap;

/**
 * Box blur, run twice across and twice down, which comes close to a gaussian blur.
 */
public class FastBlurFilter {

	/**
	 * Blurs with the given radius. With canReuse and a mutable source the pixels are written back
	 * into the source, which is returned; otherwise a blurred copy is returned. Null for a null or
	 * recycled source.
	 */
	public static Bitmap blur(Bitmap src, int radius, boolean canReuse) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		Bitmap out = (canReuse && src.isMutable() && src.getConfig() == Bitmap.Config.ARGB_8888)
				? src : src.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return out;
		}
		int w = out.getWidth();
		int h = out.getHeight();
		int[] pixels = new int[w * h];
		int[] tmp = new int[w * h];
		out.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, tmp, w, h, radius);
			boxBlur(tmp, pixels, h, w, radius);
		}
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Blurs each row of in (w x h) and writes it transposed into out (h x w).
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[row + clamp(i, w)];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int pin = in[row + clamp(x + r + 1, w)];
				int pout = in[row + clamp(x - r, w)];
				sa += (pin >>> 24) - (pout >>> 24);
				sr += ((pin >> 16) & 0xff) - ((pout >> 16) & 0xff);
				sg += ((pin >> 8) & 0xff) - ((pout >> 8) & 0xff);
				sb += (pin & 0xff) - (pout & 0xff);
			}
		}
	}

	private static int clamp(int i, int size) {
		return i < 0 ? 0 : (i >= size ? size - 1 : i);
	}
}
