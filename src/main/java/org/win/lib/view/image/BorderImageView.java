/*
 * Image view that draws as a plain ImageView until setFilletState(true) is called. After that it
 * clips its normal drawing to a rounded rectangle whose corner radius is a tenth of the shorter
 * side. The path and rect are reused on every draw.
 */
package org.win.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that can round its corners (the fillet state).
 */
public class BorderImageView extends ImageView {

	private boolean fillet;
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public BorderImageView(Context context) {
		super(context);
	}

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFilletState(boolean fillet) {
		this.fillet = fillet;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!fillet) {
			super.onDraw(canvas);
			return;
		}
		// Example: a 200x100 view gets a 10 px corner radius.
		float radius = Math.min(getWidth(), getHeight()) / 10f;
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// Saving and restoring around the clip keeps later drawing on the shared canvas from being
		// clipped too.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
