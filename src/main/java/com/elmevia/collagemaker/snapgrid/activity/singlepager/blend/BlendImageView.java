/*
 * Composites a photo over a picture and lets a drag either move that photo or mask parts of it.
 * All state is kept in picture pixels: overlayMatrix places the photo, the mask is a picture-sized
 * bitmap, and displayMatrix with its inverse maps those pixels to the view and touches back.
 * render draws the shared composite; onDraw applies displayMatrix first, while getCanvasBitmap
 * draws it unscaled. Setting a new picture or photo drops the mask and refits the photo.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picture with a second photo blended over it by a blend mode and an alpha. In mode 2 a drag
 * moves the photo; in mode 1 (eraser) a drag erases the photo, or in state 1 brings it back.
 * getCanvasBitmap renders the result at the picture's own size.
 */
public class BlendImageView extends View {
    public static final int MODE_ERASER = 1;
    public static final int MODE_BLEND = 2;
    public static final int STATE_ERASE = 0;
    public static final int STATE_RESTORE = 1;

    private Bitmap picture;
    private Bitmap overlay;
    private Matrix overlayMatrix = new Matrix();
    /**
     * Picture-sized alpha mask over the photo; null until the first eraser stroke, which means
     * nothing is masked.
     */
    private Bitmap mask;
    private Canvas maskCanvas;
    private boolean erased = false;
    private BlendModes.BlendMode blendMode = BlendModes.BlendMode.NORMAL;
    private int paintAlpha = 128;
    private int currentMode = MODE_BLEND;
    private int state = STATE_ERASE;
    private int strokeWidth;
    private Matrix firstMatrix;
    /**
     * Maps picture pixels to view pixels, and inverse maps touches back; both stay identity until
     * the view has a size and a picture.
     */
    private Matrix displayMatrix = new Matrix();
    private Matrix inverse = new Matrix();
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private float lastX;
    private float lastY;

    public BlendImageView(Context context) {
        super(context);
        // 30 dp in screen pixels, e.g. 90 at density 3; paintMask converts it to picture pixels.
        strokeWidth = (int) (30 * context.getResources().getDisplayMetrics().density);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The picture to blend onto; the view only reads it.
     */
    public void setPictureBitmap(Bitmap picture) {
        this.picture = picture;
        resetMask();
        fitOverlay();
        updateDisplayMatrix();
    }

    public void setFirstMatrix(Matrix matrix) {
        firstMatrix = matrix == null ? null : new Matrix(matrix);
        updateDisplayMatrix();
    }

    public void setBlendBitmaps(Bitmap bitmap) {
        // The old photo is recycled unless the same bitmap is passed again, so callers must not
        // use a replaced bitmap afterwards.
        if (overlay != null && overlay != bitmap && !overlay.isRecycled()) {
            overlay.recycle();
        }
        overlay = bitmap;
        // Erasing done for the old photo no longer applies, so the mask goes.
        resetMask();
        fitOverlay();
        invalidate();
    }

    public void setBlendMode(BlendModes.BlendMode blendMode) {
        this.blendMode = blendMode;
        invalidate();
    }

    public void setPaintAlpha(int alpha) {
        paintAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    public void setCurrentMode(int mode) {
        currentMode = mode;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPaintStrokeWidth(int width) {
        strokeWidth = width;
    }

    /**
     * Ends the eraser stroke in progress; what was erased stays erased.
     */
    public void finishErase() {
        path.reset();
    }

    /**
     * Drops the photo and the erasing and goes back to mode 2, normal blending at half alpha.
     */
    public void reset() {
        if (overlay != null && !overlay.isRecycled()) {
            overlay.recycle();
        }
        overlay = null;
        resetMask();
        blendMode = BlendModes.BlendMode.NORMAL;
        paintAlpha = 128;
        currentMode = MODE_BLEND;
        state = STATE_ERASE;
        invalidate();
    }

    /**
     * The picture with the photo blended over it, as a new bitmap of the picture's size.
     */
    public Bitmap getCanvasBitmap() {
        if (picture == null || picture.isRecycled()) {
            return null;
        }
        // Rendered without displayMatrix, so the result keeps the picture's full resolution
        // whatever the view size.
        Bitmap out = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        render(new Canvas(out));
        return out;
    }

    /**
     * Like getCanvasBitmap, but only once something was erased; null before.
     */
    public Bitmap getRubberCanvasBitmap() {
        return erased ? getCanvasBitmap() : null;
    }

    private void resetMask() {
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
        }
        mask = null;
        maskCanvas = null;
        erased = false;
    }

    // The photo covers the picture, centred, keeping its shape
    private void fitOverlay() {
        overlayMatrix.reset();
        if (picture == null || overlay == null) {
            return;
        }
        // The larger ratio makes both sides cover the picture, cropping the rest: a 500x500 photo
        // on a 1000x800 picture gets scale max(2, 1.6) = 2, becomes 1000x1000 and is shifted by
        // (0, -100).
        float scale = Math.max((float) picture.getWidth() / overlay.getWidth(), (float) picture.getHeight() / overlay.getHeight());
        overlayMatrix.postScale(scale, scale);
        overlayMatrix.postTranslate((picture.getWidth() - overlay.getWidth() * scale) / 2,
                (picture.getHeight() - overlay.getHeight() * scale) / 2);
    }

    private void updateDisplayMatrix() {
        // Without a layout size the matrix is left as it was; onSizeChanged calls this again once
        // the view is measured.
        if (picture != null && getWidth() > 0 && getHeight() > 0) {
            displayMatrix.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            // The picture keeps the scale it had on the picture view, centred here, as far as
            // it fits
            if (firstMatrix != null && !firstMatrix.isIdentity()) {
                // mapRadius(1) reads the scale of these uniformly scaled matrices. With a
                // 2000x1000 picture in a 1000x1000 view the fit scale is 0.5; a first scale of 0.4
                // wins, giving an 800x400 picture shifted by (100, 300).
                float scale = Math.min(firstMatrix.mapRadius(1.0F), displayMatrix.mapRadius(1.0F));
                displayMatrix.setScale(scale, scale);
                displayMatrix.postTranslate((getWidth() - picture.getWidth() * scale) / 2,
                        (getHeight() - picture.getHeight() * scale) / 2);
            }
            // Kept in step with displayMatrix so onTouchEvent maps touches into the same space the
            // picture is drawn in.
            displayMatrix.invert(inverse);
        }
        invalidate();
    }

    // canvas is in picture pixels
    private void render(Canvas canvas) {
        canvas.drawBitmap(picture, 0, 0, bitmapPaint);
        if (overlay == null || overlay.isRecycled()) {
            return;
        }
        // The layer paint's alpha and mode apply when the layer is restored, blending the masked
        // photo onto the picture in one step.
        Paint layerPaint = new Paint();
        layerPaint.setAlpha(paintAlpha);
        // NORMAL keeps the default source-over drawing, so no xfermode is set.
        if (blendMode != BlendModes.BlendMode.NORMAL) {
            layerPaint.setXfermode(new PorterDuffXfermode(blendMode.getPorterDuffMode()));
        }
        int count = canvas.saveLayer(0, 0, picture.getWidth(), picture.getHeight(), layerPaint);
        canvas.drawBitmap(overlay, overlayMatrix, bitmapPaint);
        if (mask != null) {
            Paint maskPaint = new Paint();
            // DST_IN keeps the photo only where the mask is opaque, so cleared mask pixels let the
            // picture show through.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, maskPaint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDisplayMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null || picture.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(displayMatrix);
        render(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picture == null || overlay == null) {
            return false;
        }
        float[] pt = new float[]{event.getX(), event.getY()};
        // Touch points become picture pixels, so moves and strokes match render's space at any
        // display scale.
        inverse.mapPoints(pt);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = pt[0];
            lastY = pt[1];
            path.reset();
            path.moveTo(lastX, lastY);
            // Claims the gesture so the following moves reach this view.
            return true;
        }
        // Any other action value, such as a cancel, is not handled.
        if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        if (currentMode == MODE_ERASER) {
            paintMask(pt[0], pt[1]);
        } else {
            // overlayMatrix is in picture pixels, so the finger's picture-space delta keeps the
            // photo under it.
            overlayMatrix.postTranslate(pt[0] - lastX, pt[1] - lastY);
        }
        lastX = pt[0];
        lastY = pt[1];
        invalidate();
        return true;
    }

    // Erasing clears the mask along the finger, restoring fills it again
    private void paintMask(float x, float y) {
        if (mask == null) {
            mask = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            // Fully opaque at first, so DST_IN keeps the whole photo until strokes clear parts of
            // it.
            mask.eraseColor(Color.BLACK);
            maskCanvas = new Canvas(mask);
        }
        // Divided by the display scale so the brush keeps its width on screen: 90 screen pixels at
        // scale 0.5 become 180 picture pixels.
        brushPaint.setStrokeWidth(strokeWidth / displayMatrix.mapRadius(1.0F));
        if (state == STATE_RESTORE) {
            // Opaque black drawn normally makes the mask opaque again, bringing the photo back
            // under the brush.
            brushPaint.setXfermode(null);
            brushPaint.setColor(Color.BLACK);
        } else {
            // CLEAR makes the stroked mask pixels transparent whatever the paint colour.
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        path.lineTo(x, y);
        maskCanvas.drawPath(path, brushPaint);
        // Each segment is drawn once and the path restarts at the current point, so earlier
        // segments aren't drawn again.
        path.reset();
        path.moveTo(x, y);
        erased = true;
    }
}
