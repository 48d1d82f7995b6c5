/*
 * Keeps a crop rectangle in picture pixels and lets the user edit it on a view that shows the
 * picture through a display matrix. Touch points are mapped back into picture pixels with the
 * inverse matrix. hitTest picks a drag mode on touch down, and later moves either shift the
 * rectangle or pull the chosen edges, clamped to the picture. setPictureSize must come before
 * setRatio, which reads the picture size. A ratio of 0 means free mode, and any other value is
 * width divided by height.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the crop rectangle, in picture pixels, over a picture shown through a display matrix.
 * Corners (and in free mode the edges) are dragged to resize it, its inside to move it. A fixed
 * ratio keeps the rectangle at that width:height.
 */
public class CropController {
    /**
     * Drag modes are MOVE or the edge bits OR-ed together, so LEFT | TOP (6) is the top-left
     * corner.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT = 2;
    private static final int TOP = 4;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 16;

    private View host;
    private CropOverlayDrawable overlay;
    private Paint dimPaint = new Paint();
    private RectF crop = new RectF();
    private float pictureWidth;
    private float pictureHeight;
    private float ratio = 0;
    private Matrix matrix = new Matrix();
    private Matrix inverse = new Matrix();
    private int dragMode = NONE;
    private float lastX;
    private float lastY;
    /**
     * Touch tolerance is 24 dp in screen pixels, for example 48 px at density 2; hitTest turns it
     * into picture pixels.
     */
    private float touchSlop;

    public CropController(Context context, View host) {
        this.host = host;
        overlay = new CropOverlayDrawable(context);
        overlay.setHandlesVisible(true);
        dimPaint.setColor(0x99000000);
        touchSlop = 24 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A new picture: the crop covers all of it, in free mode.
     */
    public void setPictureSize(int width, int height) {
        pictureWidth = width;
        pictureHeight = height;
        // Resets to free mode and a full crop with the handles shown, whatever ratio was chosen
        // before.
        ratio = 0;
        overlay.setHandlesVisible(true);
        crop.set(0, 0, width, height);
        host.invalidate();
    }

    public void setDisplayMatrix(Matrix displayMatrix) {
        matrix.set(displayMatrix);
        // The inverse is kept for onTouchEvent, which maps screen points back into picture pixels.
        matrix.invert(inverse);
        host.invalidate();
    }

    /**
     * "free" frees the ratio, "ori" keeps the picture's own, "a:b" fixes a/b. The crop becomes the
     * largest centred rectangle of that ratio.
     */
    public void setRatio(String name) {
        if (name == null || "free".equals(name)) {
            ratio = 0;
        } else if ("ori".equals(name)) {
            ratio = pictureWidth / pictureHeight;
        } else {
            String[] parts = name.split(":");
            ratio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        }
        overlay.setHandlesVisible(ratio == 0);
        // Example for a 4000 x 3000 picture: 16:9 gives w 4000, h 2250 and top 375. With 9:16, h
        // would be 7111, so h becomes 3000, w becomes 1687.5 and left becomes 1156.25.
        if (ratio > 0) {
            float w = pictureWidth;
            float h = w / ratio;
            if (h > pictureHeight) {
                h = pictureHeight;
                w = h * ratio;
            }
            float l = (pictureWidth - w) / 2;
            float t = (pictureHeight - h) / 2;
            crop.set(l, t, l + w, t + h);
        } else {
            crop.set(0, 0, pictureWidth, pictureHeight);
        }
        host.invalidate();
    }

    /**
     * The crop in whole picture pixels, inside the picture.
     */
    public Rect getCropRect() {
        Rect r = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
        r.intersect(0, 0, (int) pictureWidth, (int) pictureHeight);
        return r;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float[] pt = new float[]{event.getX(), event.getY()};
        // From here on, x and y are in picture pixels, the space that crop is kept in.
        inverse.mapPoints(pt);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(pt[0], pt[1]);
                lastX = pt[0];
                lastY = pt[1];
                // Returning false for a down that misses both the edges and the inside tells the
                // caller that this gesture does not belong to the crop.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // UP applies its last position like a MOVE before the mode is cleared, so the
                // final finger position counts.
                if (dragMode == MOVE) {
                    move(pt[0] - lastX, pt[1] - lastY);
                } else if (dragMode != NONE) {
                    resize(pt[0], pt[1]);
                }
                lastX = pt[0];
                lastY = pt[1];
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dragMode = NONE;
                }
                host.invalidate();
                return true;
            default:
                // Any other action, such as a cancel, ends the drag without changing the
                // rectangle.
                dragMode = NONE;
                return false;
        }
    }

    private int hitTest(float x, float y) {
        // mapRadius(1) is the display scale, so dividing by it turns the screen tolerance into
        // picture pixels: 48 px shown at scale 0.5 gives a 96-pixel slop.
        float slop = touchSlop / matrix.mapRadius(1.0F);
        int mode = NONE;
        // Left and right only count within the rectangle's height widened by the slop; when both
        // are near, as on a narrow crop, left wins.
        if (y > crop.top - slop && y < crop.bottom + slop) {
            if (Math.abs(x - crop.left) < slop) {
                mode |= LEFT;
            } else if (Math.abs(x - crop.right) < slop) {
                mode |= RIGHT;
            }
        }
        if (x > crop.left - slop && x < crop.right + slop) {
            if (Math.abs(y - crop.top) < slop) {
                mode |= TOP;
            } else if (Math.abs(y - crop.bottom) < slop) {
                mode |= BOTTOM;
            }
        }
        boolean corner = (mode & (LEFT | RIGHT)) != 0 && (mode & (TOP | BOTTOM)) != 0;
        // With a fixed ratio only corners resize. A lone edge hit falls through and becomes MOVE
        // inside the rectangle, or NONE outside it.
        if (mode != NONE && (ratio == 0 || corner)) {
            return mode;
        }
        return crop.contains(x, y) ? MOVE : NONE;
    }

    private void move(float dx, float dy) {
        // dx and dy are clamped so the rectangle stops at the picture's edges and keeps its size.
        dx = Math.max(-crop.left, Math.min(pictureWidth - crop.right, dx));
        dy = Math.max(-crop.top, Math.min(pictureHeight - crop.bottom, dy));
        crop.offset(dx, dy);
    }

    private void resize(float x, float y) {
        // The smallest side allowed is a tenth of the picture's longer side, for example 400 for a
        // 4000 x 3000 picture.
        float min = Math.max(pictureWidth, pictureHeight) / 10;
        x = Math.max(0, Math.min(pictureWidth, x));
        y = Math.max(0, Math.min(pictureHeight, y));
        if (ratio > 0) {
            // The opposite corner stays; the height follows the width.
            float ax = (dragMode & LEFT) != 0 ? crop.right : crop.left;
            float ay = (dragMode & TOP) != 0 ? crop.bottom : crop.top;
            // Example with 4:3 on a 4000 x 3000 picture, dragging the bottom-right corner with the
            // anchor at 0,0 to x 2000: w is 2000, capped by maxW 4000 and maxH * ratio 4000, so h
            // is 1500. If min exceeds these caps, the caps win.
            float w = Math.max(min, Math.abs(x - ax));
            float maxW = (dragMode & LEFT) != 0 ? ax : pictureWidth - ax;
            float maxH = (dragMode & TOP) != 0 ? ay : pictureHeight - ay;
            w = Math.min(w, Math.min(maxW, maxH * ratio));
            float h = w / ratio;
            float l = (dragMode & LEFT) != 0 ? ax - w : ax;
            float t = (dragMode & TOP) != 0 ? ay - h : ay;
            crop.set(l, t, l + w, t + h);
            return;
        }
        if ((dragMode & LEFT) != 0) {
            // Each free edge stops min short of the opposite one, so the rectangle never turns
            // inside out.
            crop.left = Math.min(x, crop.right - min);
        }
        if ((dragMode & RIGHT) != 0) {
            crop.right = Math.max(x, crop.left + min);
        }
        if ((dragMode & TOP) != 0) {
            crop.top = Math.min(y, crop.bottom - min);
        }
        if ((dragMode & BOTTOM) != 0) {
            crop.bottom = Math.max(y, crop.top + min);
        }
    }

    /**
     * Dims the picture outside the crop and draws the frame with its grid and handles.
     */
    public void draw(Canvas canvas) {
        if (overlay == null) {
            return;
        }
        RectF pic = new RectF(0, 0, pictureWidth, pictureHeight);
        RectF shown = new RectF();
        // pic and shown are the picture and the crop in screen pixels; the four bands above,
        // below, left and right of shown dim the rest.
        matrix.mapRect(pic);
        matrix.mapRect(shown, crop);
        canvas.drawRect(pic.left, pic.top, pic.right, shown.top, dimPaint);
        canvas.drawRect(pic.left, shown.bottom, pic.right, pic.bottom, dimPaint);
        canvas.drawRect(pic.left, shown.top, shown.left, shown.bottom, dimPaint);
        canvas.drawRect(shown.right, shown.top, pic.right, shown.bottom, dimPaint);
        Rect bounds = new Rect();
        shown.round(bounds);
        overlay.setBounds(bounds);
        overlay.draw(canvas);
    }

    /**
     * Back first undoes a crop in progress (true); with the crop already covering the whole
     * picture there is nothing to undo (false).
     */
    public boolean handleBack() {
        if (crop.left > 0 || crop.top > 0 || crop.right < pictureWidth || crop.bottom < pictureHeight) {
            setPictureSize((int) pictureWidth, (int) pictureHeight);
            return true;
        }
        return false;
    }

    public void release() {
        overlay = null;
        host = null;
    }
}
