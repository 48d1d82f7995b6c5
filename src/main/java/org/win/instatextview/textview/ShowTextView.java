package org.win.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.win.lib.sticker.view.StickerCanvasView;

/**
 * The text layer: each text is drawn into a bitmap (white with a dark outline) and added to the
 * sticker canvas of the picture, where it can be moved and scaled like a sticker.
 */
public class ShowTextView extends View {
	private StickerCanvasView stickerCanvasView;

	public ShowTextView(Context context) {
		super(context);
	}

	public ShowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
		this.stickerCanvasView = stickerCanvasView;
	}

	/**
	 * Returns false when there is no text or no canvas to put it on.
	 */
	public boolean addText(String text, Typeface typeface) {
		if (stickerCanvasView == null || text == null || text.trim().length() == 0) {
			return false;
		}
		stickerCanvasView.addSticker(createTextBitmap(text.trim(), typeface));
		return true;
	}

	private Bitmap createTextBitmap(String text, Typeface typeface) {
		float density = getResources().getDisplayMetrics().density;
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
		fill.setTextSize(40 * density);
		fill.setColor(Color.WHITE);
		Paint stroke = new Paint(fill);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(3 * density);
		stroke.setColor(Color.BLACK);

		String[] lines = text.split("\n");
		Paint.FontMetrics metrics = fill.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		float margin = 4 * density;
		float width = 1;
		for (String line : lines) {
			width = Math.max(width, fill.measureText(line));
		}
		Bitmap bitmap = Bitmap.createBitmap((int) (width + 2 * margin), (int) (lineHeight * lines.length + 2 * margin),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < lines.length; i++) {
			float y = margin + i * lineHeight - metrics.ascent;
			canvas.drawText(lines[i], margin, y, stroke);
			canvas.drawText(lines[i], margin, y, fill);
		}
		return bitmap;
	}
}
