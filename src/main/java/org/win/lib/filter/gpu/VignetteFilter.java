package org.win.lib.filter.gpu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import org.win.lib.filter.gpu.father.GPUImageFilter;

/**
 * A colour matrix, then the edges shaded towards one colour: black gives the dark corners of a
 * lomo shot, white the light glow of a halo. The centre keeps the matrix result.
 */
public class VignetteFilter extends GPUImageFilter {

	private ColorMatrix matrix;
	private int edgeColor;
	private float strength;

	public VignetteFilter(ColorMatrix matrix, int edgeColor, float strength) {
		this.matrix = matrix;
		this.edgeColor = edgeColor;
		this.strength = strength;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		if (src == null) {
			return null;
		}
		Bitmap out = applyColorMatrix(src, matrix);
		int w = out.getWidth();
		int h = out.getHeight();
		float radius = (float) Math.sqrt(w * w + h * h) / 2f;
		int alpha = Math.round(255 * strength);
		int rgb = edgeColor & 0x00FFFFFF;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new RadialGradient(w / 2f, h / 2f, radius,
				new int[]{rgb, rgb, (alpha << 24) | rgb}, new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
		new Canvas(out).drawRect(0, 0, w, h, paint);
		return out;
	}
}
