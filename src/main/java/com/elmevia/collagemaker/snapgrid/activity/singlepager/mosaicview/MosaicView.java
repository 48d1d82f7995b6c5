/*
 * Lets the user paint a blocky version of a picture onto an editable copy with a finger. The
 * constructor copies the source into workBitmap, builds a mosaic bitmap of the same size and makes
 * it the shader of a round stroke paint, so a stroke drawn on workCanvas shows the mosaic pixels
 * at that spot. The inner PaintView maps touches from view to bitmap coordinates, strokes
 * workCanvas and redraws. The seek bar sets the stroke width. Cancel and done free bitmaps before
 * calling the listener, and after either one PaintView ignores touches.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.mosaicview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.elmevia.collagemaker.snapgrid.R;

/**
 * Mosaic brush: where the user drags over the picture, the picture turns into coarse blocks.
 * Done hands over the painted copy; the source bitmap is never changed.
 */
public class MosaicView extends FrameLayout {
    /**
     * Set through setMosaicListener; both buttons check it for null, so with no listener they only
     * free bitmaps.
     */
    private MosaicListener listener;
    private Bitmap workBitmap;
    private Bitmap mosaicBitmap;
    private Canvas workCanvas;
    private Paint brushPaint;
    private PaintView paintView;
    private int brushProgress = 40;

    public MosaicView(Context context, Bitmap src) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_masic, this, true);
        // A mutable ARGB copy takes the strokes, so src itself is never painted on.
        workBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        workCanvas = new Canvas(workBitmap);
        mosaicBitmap = createMosaic(src);
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The mosaic has the same size as workBitmap, and strokes are drawn in bitmap coordinates
        // with no shader matrix, so each stroke point takes the mosaic pixel at the same
        // coordinates.
        brushPaint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        // Must run after workBitmap is set, since the width is a share of its longer side.
        updateBrushWidth();

        // PaintView reads workBitmap, workCanvas and brushPaint from this instance, so it is made
        // only after them.
        paintView = new PaintView(context);
        ((FrameLayout) findViewById(R.id.masic_canvas_container)).addView(paintView);

        ((SeekBar) findViewById(R.id.masic_size)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Kept so updateBrushWidth can recompute from it; the new width applies from the
                // next segment drawn.
                brushProgress = progress;
                updateBrushWidth();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.bar_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bitmaps are recycled before the listener hears of it, and PaintView then
                // stops drawing and accepting touches.
                recycle(workBitmap);
                recycle(mosaicBitmap);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        findViewById(R.id.bar_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The painted copy is handed over unrecycled while the mosaic is freed, so the
                // listener holds the only live bitmap.
                Bitmap result = workBitmap;
                recycle(mosaicBitmap);
                if (listener != null) {
                    listener.onDone(result);
                }
            }
        });
    }

    // Takes all the room the container offers, even from a wrap_content container
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    public void setMosaicListener(MosaicListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks of 1/40 of the longer side (at least 4 px): the picture scaled down, then back up
     * without smoothing.
     */
    private static Bitmap createMosaic(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Worked example: 1200x800 gives block max(4, 30) = 30, and 100x60 gives block max(4, 2) =
        // 4.
        int block = Math.max(4, Math.max(w, h) / 40);
        // 1200x800 with block 30 shrinks to 40x26; max(1, ...) keeps each side at least one pixel,
        // so a picture 3 px tall becomes 1 px tall instead of 0.
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, w / block), Math.max(1, h / block), false);
        Bitmap mosaic = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mosaic);
        Paint paint = new Paint();
        // Without this the upscale would be smoothed and the block edges would blur together.
        paint.setFilterBitmap(false);
        canvas.drawBitmap(small, null, new RectF(0, 0, w, h), paint);
        // Scaling can return src itself when the size does not change; the check keeps the
        // caller's bitmap from being recycled.
        if (small != src) {
            small.recycle();
        }
        return mosaic;
    }

    // Brush width runs from 2% to 22% of the picture's longer side
    private void updateBrushWidth() {
        float longer = Math.max(workBitmap.getWidth(), workBitmap.getHeight());
        // Example: a longer side of 1000 px at progress 40 gives 1000 * (0.02 + 0.08) = 100 px.
        // The width is in bitmap pixels, so on screen it shrinks or grows with the fit.
        brushPaint.setStrokeWidth(longer * (0.02F + brushProgress / 500.0F));
    }

    private static void recycle(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so calling this twice on the same bitmap
        // does nothing the second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Shows the work bitmap fitted in the view and paints the mosaic along the finger.
     */
    private class PaintView extends View {
        /**
         * matrix maps bitmap to view for drawing; inverse maps touches back to bitmap pixels.
         */
        private Matrix matrix = new Matrix();
        private Matrix inverse = new Matrix();
        private Path path = new Path();
        private float lastX;
        private float lastY;

        PaintView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // CENTER keeps the aspect ratio and centres the picture: 1200x800 in a 600x600 view
            // scales by 0.5 to 600x400, with 100 px left empty above and below.
            matrix.setRectToRect(new RectF(0, 0, workBitmap.getWidth(), workBitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            // If matrix cannot be inverted, for instance for a zero-size view, invert returns
            // false and inverse keeps its old value.
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // After cancel workBitmap is recycled, and drawing a recycled bitmap throws.
            if (!workBitmap.isRecycled()) {
                canvas.drawBitmap(workBitmap, matrix, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (workBitmap.isRecycled() || mosaicBitmap.isRecycled()) {
                return false;
            }
            float[] pt = new float[]{event.getX(), event.getY()};
            // Turns the touch into bitmap coordinates so the stroke lands under the finger in
            // workBitmap.
            inverse.mapPoints(pt);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = pt[0];
                    lastY = pt[1];
                    path.reset();
                    path.moveTo(lastX, lastY);
                    // A 0.1 px segment with round caps paints a dot of the full brush width, so a
                    // tap without any movement still leaves a mark.
                    path.lineTo(lastX + 0.1F, lastY);
                    workCanvas.drawPath(path, brushPaint);
                    break;
                case MotionEvent.ACTION_MOVE:
                // UP also draws a last segment so the stroke reaches the lift point. Each event
                // draws only the segment from the previous point, which is why the path is reset
                // every time.
                case MotionEvent.ACTION_UP:
                    path.reset();
                    path.moveTo(lastX, lastY);
                    path.lineTo(pt[0], pt[1]);
                    workCanvas.drawPath(path, brushPaint);
                    lastX = pt[0];
                    lastY = pt[1];
                    break;
                default:
                    break;
            }
            // Redraws from workBitmap after every event that got past the recycle check.
            invalidate();
            return true;
        }
    }

    public interface MosaicListener {
        void onCancel();

        void onDone(Bitmap bitmap);
    }
}
