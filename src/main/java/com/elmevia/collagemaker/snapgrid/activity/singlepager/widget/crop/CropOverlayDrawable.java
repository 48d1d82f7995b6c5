/*
 * Draws a crop frame made of a rectangle with a rule-of-thirds grid and a marker image at each
 * corner, plus four mid-edge handles when they are switched on. setBounds widens the caller's
 * rectangle by half a corner marker on every side, and draw insets by that same half again. As a
 * result, the grid lines land exactly on the caller's rectangle while each corner image straddles
 * a frame corner. The getters report the intrinsic pixel sizes of the loaded images.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.elmevia.collagemaker.snapgrid.R;

/**
 *
 * 画图框
 */
public class CropOverlayDrawable extends Drawable {
  /**
   * One corner image is reused for all four corners: draw re-bounds it and paints it four times.
   */
  private Drawable cornerPoint;
  private Drawable horizontalHandle;
  private Drawable verticalHandle;
  /**
   * Off by default. This flag only decides whether draw paints the four mid-edge handles.
   */
  private boolean handlesVisible = false;
  private Paint linePaint = new Paint();
  private Context context;

  public CropOverlayDrawable(Context context) {
    // The ARGB value set here is replaced by the later setColor, so lines are drawn in opaque
    // white.
    linePaint.setARGB(200, 50, 50, 50);
    linePaint.setStrokeWidth(1);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setAntiAlias(true);
    linePaint.setColor(Color.WHITE);
    this.context = context;
    // Must run after context is assigned, because loadDrawables reads resources through it.
    loadDrawables();
  }

  /**
   * Loads the images once. The getters, draw and setBounds all dereference them, so they assume
   * construction has finished.
   */
  private void loadDrawables() {
    cornerPoint = context.getResources().getDrawable(R.drawable.ui_crop_clip_point);
    horizontalHandle = context.getResources().getDrawable(R.drawable.ui_crop_clip_hpoint);
    verticalHandle = context.getResources().getDrawable(R.drawable.ui_crop_clip_vpoint);
  }

  /**
   * Intrinsic sizes come straight from the drawables. Drawable reports -1 when an image has no
   * intrinsic size.
   */
  public int getHorizontalHandleWidth() {
    return horizontalHandle.getIntrinsicWidth();
  }

  public int getHorizontalHandleHeight() {
    return horizontalHandle.getIntrinsicHeight();
  }

  public int getCornerPointWidth() {
    return cornerPoint.getIntrinsicWidth();
  }

  public int getCornerPointHeight() {
    return cornerPoint.getIntrinsicHeight();
  }

  /**
   * Takes effect on the next draw. Nothing here calls invalidateSelf.
   */
  public void setHandlesVisible(boolean b) {
    handlesVisible = b;
  }

  public boolean isHandlesVisible() {
    return handlesVisible;
  }

  @Override
  public int getOpacity() {
    // 0 is PixelFormat.UNKNOWN.
    return 0;
  }

  /**
   * Alpha and colour filter requests are ignored, so linePaint keeps its own colour.
   */
  @Override public void setAlpha(int alpha) {
  }

  @Override public void setColorFilter(ColorFilter cf) {}

  @Override
  public void draw(Canvas canvas) {
    int left = getBounds().left;
    int top = getBounds().top;
    int right = getBounds().right;
    int bottom = getBounds().bottom;
    // Removes the padding that setBounds added. With the example under setBounds, stored bounds
    // 80,80,420,320 give l=100, t=100, r=400, b=300, w=300 and h=200.
    int l = left + cornerPoint.getIntrinsicWidth() / 2;
    int t = top + cornerPoint.getIntrinsicHeight() / 2;
    int r = right - cornerPoint.getIntrinsicWidth() / 2;
    int b = bottom - cornerPoint.getIntrinsicHeight() / 2;
    int w = r - l;
    int h = b - t;

    canvas.drawRect(new Rect(l, t, r, b), linePaint);
    // Thirds use integer division, and the multiplication comes first. With w=300 the verticals
    // fall at x=200 and x=300. With h=200 the horizontals fall at y=166 and y=233.
    canvas.drawLine(l + w / 3, t, l + w / 3, b, linePaint);
    canvas.drawLine(l + w * 2 / 3, t, l + w * 2 / 3, b, linePaint);
    canvas.drawLine(l, t + h / 3, r, t + h / 3, linePaint);
    canvas.drawLine(l, t + h * 2 / 3, r, t + h * 2 / 3, linePaint);

    // Each corner image fills a full-size square flush with a corner of the padded bounds, so its
    // centre sits on a frame corner.
    cornerPoint.setBounds(left, top, left + cornerPoint.getIntrinsicWidth(),
        top + cornerPoint.getIntrinsicHeight());
    cornerPoint.draw(canvas);
    cornerPoint.setBounds(right - cornerPoint.getIntrinsicWidth(), top,
        right, top + cornerPoint.getIntrinsicHeight());
    cornerPoint.draw(canvas);
    cornerPoint.setBounds(left, bottom - cornerPoint.getIntrinsicHeight(),
        left + cornerPoint.getIntrinsicWidth(), bottom);
    cornerPoint.draw(canvas);
    cornerPoint.setBounds(right - cornerPoint.getIntrinsicWidth(),
        bottom - cornerPoint.getIntrinsicHeight(), right, bottom);
    cornerPoint.draw(canvas);

    if (handlesVisible) {
      int centerX = (l + r) / 2;
      int centerY = (t + b) / 2;
      // Each half-extent is a third of the image size, so handles are drawn at two-thirds scale. A
      // 60x30 handle gets half-sizes 20 and 10, so a 40x20 box is centred on the edge midpoint.
      int handleWidth = getHorizontalHandleWidth() / 3;
      int handleHeight = getHorizontalHandleHeight() / 3;
      horizontalHandle.setBounds(centerX - handleWidth, t - handleHeight, centerX + handleWidth,
          t + handleHeight);
      horizontalHandle.draw(canvas);
      horizontalHandle.setBounds(centerX - handleWidth, b - handleHeight, centerX + handleWidth,
          b + handleHeight);
      horizontalHandle.draw(canvas);
      // Vertical handles reuse the horizontal handle's sizes with the axes swapped.
      // verticalHandle's own intrinsic size is never consulted.
      verticalHandle.setBounds(l - handleHeight, centerY - handleWidth, l + handleHeight,
          centerY + handleWidth);
      verticalHandle.draw(canvas);
      verticalHandle.setBounds(r - handleHeight, centerY - handleWidth, r + handleHeight,
          centerY + handleWidth);
      verticalHandle.draw(canvas);
    }
  }

  /**
   * The padding applies only through this Rect overload. Drawable's four-int setBounds stores its
   * values unchanged. Example: with 40x40 corners, the rect 100,100,400,300 is stored as
   * 80,80,420,320.
   */
  @Override
  public void setBounds(Rect bounds) {
    super.setBounds(new Rect(bounds.left - getCornerPointWidth() / 2,
        bounds.top - getCornerPointHeight() / 2, bounds.right + getCornerPointWidth() / 2,
        bounds.bottom + getCornerPointHeight() / 2));
  }
}
