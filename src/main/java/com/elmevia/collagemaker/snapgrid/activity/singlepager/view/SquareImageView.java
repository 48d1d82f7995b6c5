/*
 * Shows one caller-owned picture with a filter, an adjust filter, a border, a background and a
 * shadow, under a sticker layer. refreshPicture derives the shown bitmap from the source. The
 * placement is held as scale, offset and rotation relative to the fitted picture.
 * getImageViewTouchMatrix turns that placement into the matrix used for drawing, colour picking,
 * alignment and bounds. drawContent paints background, shadow, picture and border in that order,
 * both for onDraw and for the two export methods. Bitmaps the view derives or loads are recycled
 * when replaced or on release; the source is recycled only through changePicture when asked.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elmevia.collagemaker.snapgrid.activity.singlepager.blend.BlendImageView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.square.border.BorderItem;

import org.win.instafilter.FilterBitmapUtil;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.instatextview.textview.ShowTextView;
import org.win.lib.bitmap.BitmapUtil;
import org.win.lib.filter.effect.blur.FastBlurFilter;
import org.win.lib.filter.gpu.father.GPUImageFilter;
import org.win.lib.resource.ColorResource;
import org.win.lib.resource.SquareResource;
import org.win.lib.sticker.view.StickerCanvasView;
import org.win.lib.widget.color.ColorListener;


/**
 * The picture of the single-photo editor, fitted into the view and scaled, moved or rotated on top
 * of it; behind it a background (blurred or mosaic copy, colour, drawable or image) with a shadow,
 * over it a border, the filter and adjust filter applied, and the sticker and text layer above.
 */
public class SquareImageView extends FrameLayout {

    /**
     * BLUR and MOSAIC draw a reduced copy of the picture built by getBgCache, COLOR draws
     * bgDrawable, and IMAGE draws bgImage tiled or covering the view.
     */
    public enum BgType {
        BLUR, MOSAIC, COLOR, IMAGE
    }

    /**
     * Receives the rendering from createResultBitmap, or null when nothing could be rendered.
     */
    public interface BitmapCallback {
        void onBitmapCreated(Bitmap bitmap);
    }

    /**
     * The caller's picture; its size also sets the base scale and the placement matrix.
     */
    private Bitmap srcBitmap;
    /**
     * The source after the filter. It is the very source object when no filter applies.
     */
    private Bitmap filteredBitmap;
    /**
     * The filtered bitmap after the adjust filter, possibly the same object as filteredBitmap or
     * srcBitmap. releasePicture compares by identity so a shared object is not recycled twice.
     */
    private Bitmap shownBitmap;
    private SquareResource curFilterRes;
    /**
     * Below 1 the filtered result is drawn over a copy of the source at alpha 255 * mix. For
     * example, 0.5 gives alpha 127.
     */
    private float filterMix = 1.0F;
    private GPUImageFilter curAdjustFilter;

    private SquareResource curBorderRes;
    /** Left, top, right, bottom, left-top, right-top, left-bottom, right-bottom. */
    private Bitmap[] borderImages;
    /**
     * Left, top, right and bottom margins, counted in 1/600 of the picture's short side. Set
     * together with borderImages.
     */
    private float[] borderMargins;
    /**
     * Border image of a resource that is not a BorderItem, stretched over the whole picture.
     */
    private Bitmap borderImage;

    private BgType bgType = BgType.BLUR;
    /**
     * Multiplied by 25 to give the blur radius: 0.2 gives 5.
     */
    private float blurLevel = 0.2F;
    /**
     * The mosaic copy's long side becomes max(2, 80 / level) pixels, using integer division, so a
     * higher level gives fewer and larger cells. Level 4 gives 20 cells.
     */
    private int mosaicLevel = 4;
    private Drawable bgDrawable;
    private SquareResource curBgRes;
    private Bitmap bgImage;
    /**
     * The reduced background copy, valid only for the bitmap held in bgCacheSource, which is
     * compared by identity.
     */
    private Bitmap bgCache;
    private Bitmap bgCacheSource;
    /**
     * When false, only the picture is drawn and the saved region is the picture's rectangle, not
     * the whole view.
     */
    private boolean backgroundVisible = false;
    /**
     * Shadow level. Its offset and blur grow with the picture's short side divided by 150.
     */
    private int shadow = 0;
    private boolean shadowMode = false;

    /**
     * Multiplies the fitted base scale. transX and transY move the picture centre away from the
     * view centre in view pixels, and rotation turns it in degrees about its centre.
     */
    private float sizeScale = 1.0F;
    private float transX;
    private float transY;
    private float rotation;
    private boolean mDragEnabled = false;
    private boolean sizeRotationEnable = false;
    /**
     * On by default, so gestures snap back to fitted when the finger lifts unless the host turns
     * this off.
     */
    private boolean resetMode = true;
    private boolean strawable = false;

    private StickerCanvasView stickerView;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Pointer position, two-finger distance and angle from the previous event; each move is
     * measured against them.
     */
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this line the picture would not be painted.
        setWillNotDraw(false);
        // The sticker layer is a full-size child, so it is drawn after onDraw, above the picture.
        stickerView = new StickerCanvasView(context);
        addView(stickerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Back to the starting state: fitted, no gestures, blurred background hidden, no shadow.
     */
    public void init() {
        // Only placement, gesture and background-shadow state is reset. The filter, border,
        // background resources, mosaicLevel and all bitmaps stay as they are.
        sizeScale = 1.0F;
        transX = 0;
        transY = 0;
        rotation = 0;
        mDragEnabled = false;
        sizeRotationEnable = false;
        resetMode = true;
        strawable = false;
        backgroundVisible = false;
        shadow = 0;
        shadowMode = false;
        bgType = BgType.BLUR;
        blurLevel = 0.2F;
        invalidate();
    }


    /** The first picture: shown fitted. */
    public void setPictureImageBitmap(Bitmap bitmap) {
        // Frees bitmaps derived from the old source before replacing it; the old source itself is
        // left alone.
        releasePicture();
        srcBitmap = bitmap;
        refreshPicture();
        resetPosition();
    }

    /**
     * A picture that already holds background and shadow: shown fitted with no shadow of its own.
     * Filter, adjust filter and border stay applied.
     */
    public void setPictureBitmap(Bitmap bitmap) {
        // shadowMode is not touched, so setShadow with a positive level is needed to show a shadow
        // again.
        shadow = 0;
        setPictureImageBitmap(bitmap);
    }

    /** An edited picture in place of the old one, keeping filter, adjust filter, border and position. */
    public void setPictureBitmapWithRes(Bitmap bitmap) {
        // No resetPosition here, so scale, offset and rotation carry over to the new picture.
        releasePicture();
        srcBitmap = bitmap;
        refreshPicture();
        invalidate();
    }

    /** Another picture, shown fitted with the same resources; the old one is recycled if asked. */
    public void changePicture(Bitmap bitmap, boolean recycleOld) {
        // The old source is taken before setPictureImageBitmap overwrites the field. It is not
        // recycled when the caller passes the same object back.
        Bitmap old = srcBitmap;
        setPictureImageBitmap(bitmap);
        if (recycleOld && old != null && old != bitmap && !old.isRecycled()) {
            old.recycle();
        }
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }


    /**
     * If refreshPicture throws, the view is not invalidated and the listener gets onError instead
     * of onSuccess.
     */
    public void setFilter(SquareResource res, float mix, ResultListener listener) {
        curFilterRes = res;
        filterMix = mix;
        try {
            refreshPicture();
            invalidate();
            if (listener != null) {
                // The bitmap handed over is the view's own shownBitmap. The next refreshPicture
                // recycles it unless it is the source.
                listener.onSuccess(shownBitmap);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError("filter failed: " + e.getMessage());
            }
        }
    }

    public SquareResource getCurFilterRes() {
        return curFilterRes;
    }

    public void setAdjustFilter(GPUImageFilter filter) {
        curAdjustFilter = filter;
        refreshPicture();
        invalidate();
    }

    public GPUImageFilter getCurAdjustFilter() {
        return curAdjustFilter;
    }

    /** Recomputes the shown picture: the source with the filter, then the adjust filter. */
    private void refreshPicture() {
        // Runs first, so a missing or recycled source leaves shownBitmap null and onDraw draws
        // nothing.
        releasePicture();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return;
        }
        filteredBitmap = srcBitmap;
        // Only an InstaFilterResource with a filter type changes the picture. Any other resource,
        // or null, leaves filteredBitmap equal to the source.
        if (curFilterRes instanceof InstaFilterResource
                && ((InstaFilterResource) curFilterRes).getFilterType() != null) {
            Bitmap filtered = FilterBitmapUtil.applyFilter(getContext(), srcBitmap,
                    ((InstaFilterResource) curFilterRes).getFilterType());
            if (filtered != null) {
                // At a mix of 1 or more, the filter output is used as it is.
                filteredBitmap = filterMix < 1.0F ? mix(srcBitmap, filtered, filterMix) : filtered;
            }
        }
        shownBitmap = filteredBitmap;
        if (curAdjustFilter != null) {
            // A null result from the adjust filter leaves the filtered picture shown.
            Bitmap adjusted = curAdjustFilter.apply(filteredBitmap);
            if (adjusted != null) {
                shownBitmap = adjusted;
            }
        }
    }

    private Bitmap mix(Bitmap src, Bitmap filtered, float mix) {
        // A mutable copy of the source is the base. For a mix of 0.3 the filtered picture is drawn
        // over it at alpha 76, and a negative mix clamps to 0.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAlpha((int) (255 * Math.max(0, mix)));
        new Canvas(out).drawBitmap(filtered, 0, 0, p);
        // Only the blended copy is kept, so the separate filter output is freed here.
        if (filtered != src) {
            filtered.recycle();
        }
        return out;
    }

    /** Recycles the filtered and shown bitmaps this view made, never the source. */
    private void releasePicture() {
        // Derived bitmaps are recycled only when they are not the same object as the source or as
        // each other.
        if (shownBitmap != null && shownBitmap != filteredBitmap && shownBitmap != srcBitmap
                && !shownBitmap.isRecycled()) {
            shownBitmap.recycle();
        }
        if (filteredBitmap != null && filteredBitmap != srcBitmap && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        shownBitmap = null;
        filteredBitmap = null;
    }


    public void setBorderRes(SquareResource res, ResultListener listener) {
        curBorderRes = res;
        recycleBorder();
        try {
            if (res instanceof BorderItem) {
                BorderItem item = (BorderItem) res;
                // This order matches borderImages and the places array in drawBorder index by
                // index.
                String[] paths = {item.getLeftPath(), item.getTopPath(), item.getRightPath(),
                        item.getBottomPath(), item.getLeftTopPath(), item.getRightTopPath(),
                        item.getLeftBottomPath(), item.getRightBottomPath()};
                borderMargins = new float[]{item.getMarginLeft(), item.getMarginTop(),
                        item.getMarginRight(), item.getMarginBottom()};
                borderImages = new Bitmap[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    borderImages[i] = BitmapUtil.getImageFromAsset(getResources(), paths[i]);
                }
            } else if (res != null) {
                // Any non-BorderItem resource supplies one image that drawBorder stretches over
                // the picture.
                borderImage = res.loadBitmap();
            }
            invalidate();
            if (listener != null) {
                // The border is drawn at draw time, not baked into the picture, so the listener
                // gets the unchanged shownBitmap.
                listener.onSuccess(shownBitmap);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError("border failed: " + e.getMessage());
            }
        }
    }

    public SquareResource getCurBorderRes() {
        return curBorderRes;
    }

    private void recycleBorder() {
        if (borderImages != null) {
            for (Bitmap b : borderImages) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
        borderImages = null;
        borderMargins = null;
        if (borderImage != null && !borderImage.isRecycled()) {
            borderImage.recycle();
        }
        borderImage = null;
    }


    public void setBlurBackground(float level) {
        bgType = BgType.BLUR;
        blurLevel = level;
        curBgRes = null;
        // Dropping the cache makes the next draw rebuild the copy at the new level.
        dropBgCache();
        invalidate();
    }

    public void setMosaicBackground(int level) {
        bgType = BgType.MOSAIC;
        mosaicLevel = level;
        curBgRes = null;
        dropBgCache();
        invalidate();
    }

    /**
     * Only COLOR uses the drawable. BLUR and MOSAIC draw from the picture, and IMAGE draws
     * bgImage.
     */
    public void setBgDrawable(Drawable drawable, BgType type) {
        bgType = type;
        bgDrawable = drawable;
        curBgRes = null;
        invalidate();
    }

    /** A colour resource as a colour, any other resource as its image. */
    public void setSquareBackGround(SquareResource res) {
        curBgRes = res;
        // A null resource clears the image but keeps bgType and bgDrawable as they were.
        if (bgImage != null && !bgImage.isRecycled()) {
            bgImage.recycle();
        }
        bgImage = null;
        if (res instanceof ColorResource) {
            bgType = BgType.COLOR;
            bgDrawable = new ColorDrawable(((ColorResource) res).getColor());
        } else if (res != null) {
            bgType = BgType.IMAGE;
            bgImage = res.loadBitmap();
        }
        invalidate();
    }

    public SquareResource getCurBgRes() {
        return curBgRes;
    }

    public void setBackGroundVisibility(boolean visible) {
        backgroundVisible = visible;
        invalidate();
    }

    /** Shadow strength; 0 takes it away. */
    public void setShadow(int level) {
        shadow = level;
        // Any positive level also turns shadowMode on. setShadowMode can turn drawing off later
        // while the level is kept.
        shadowMode = level > 0;
        invalidate();
    }

    /** Whether the shadow is drawn under the picture on screen. */
    public void setShadowMode(boolean shadowMode) {
        this.shadowMode = shadowMode;
        invalidate();
    }

    private void dropBgCache() {
        if (bgCache != null && !bgCache.isRecycled()) {
            bgCache.recycle();
        }
        bgCache = null;
        bgCacheSource = null;
    }

    /** The blurred or mosaic copy of the picture, made small; kept until the picture changes. */
    private Bitmap getBgCache(Bitmap picture) {
        // A cache hit needs the same picture object. Type or level changes empty the cache through
        // their setters.
        if (bgCache != null && bgCacheSource == picture && !bgCache.isRecycled()) {
            return bgCache;
        }
        dropBgCache();
        int max = Math.max(picture.getWidth(), picture.getHeight());
        float s;
        if (bgType == BgType.MOSAIC) {
            // Mosaic example: a 1000x800 picture at level 4 gives s = 20 / 1000, so the copy is
            // 20x16. It is later drawn unfiltered, so each pixel becomes a block.
            s = Math.max(2, 80 / Math.max(1, mosaicLevel)) / (float) max;
        } else {
            // Blur copies have a long side of at most 200: 1000x800 becomes 200x160. Smaller
            // pictures keep their size.
            s = Math.min(1.0F, 200.0F / max);
        }
        int w = Math.max(1, Math.round(picture.getWidth() * s));
        int h = Math.max(1, Math.round(picture.getHeight() * s));
        Bitmap small = Bitmap.createScaledBitmap(picture, w, h, true);
        // createScaledBitmap can return its input when the size is unchanged. Copying keeps the
        // cache separate from the picture, which dropBgCache would otherwise recycle.
        if (small == picture) {
            small = picture.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (bgType == BgType.BLUR) {
            // A blurLevel below 0.04 would give radius 0, so it is clamped to 1.
            int radius = Math.max(1, (int) (blurLevel * 25));
            Bitmap blurred = FastBlurFilter.blur(small, radius, true);
            // The unblurred copy is freed only when the blur returned a different object.
            if (blurred != null && blurred != small) {
                small.recycle();
                small = blurred;
            }
        }
        bgCache = small;
        bgCacheSource = picture;
        return bgCache;
    }

    private void drawBackground(Canvas canvas, Bitmap picture, float w, float h) {
        if (bgType == BgType.COLOR) {
            if (bgDrawable != null) {
                // Rounding up keeps fractional view sizes fully covered.
                bgDrawable.setBounds(0, 0, (int) Math.ceil(w), (int) Math.ceil(h));
                bgDrawable.draw(canvas);
            }
        } else if (bgType == BgType.IMAGE) {
            if (bgImage != null && !bgImage.isRecycled()) {
                // FitType.TITLE repeats bgImage at its own size across the area. Any other fit
                // scales it to cover.
                if (curBgRes != null && curBgRes.getFitType() == SquareResource.FitType.TITLE) {
                    Paint p = new Paint();
                    p.setShader(new BitmapShader(bgImage, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                    canvas.drawRect(0, 0, w, h, p);
                } else {
                    drawCovering(canvas, bgImage, w, h, paint);
                }
            }
        } else if (picture != null) {
            Paint p = paint;
            // Turning off bitmap filtering keeps the mosaic cells' edges hard instead of smoothing
            // them.
            if (bgType == BgType.MOSAIC) {
                p = new Paint();
                p.setFilterBitmap(false);
            }
            // The cache is keyed on the picture passed in: shownBitmap on screen and srcBitmap in
            // createOutputBitmap. Switching between them rebuilds it.
            drawCovering(canvas, getBgCache(picture), w, h, p);
        }
    }

    /** Draws the bitmap scaled to cover w x h, centred. */
    private void drawCovering(Canvas canvas, Bitmap bitmap, float w, float h, Paint p) {
        // The larger ratio wins. A 200x160 copy in a 1080x1080 view scales by 6.75 to 1350x1080
        // and is moved by -135 on x to centre it.
        float s = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        Matrix m = new Matrix();
        m.postScale(s, s);
        m.postTranslate((w - bitmap.getWidth() * s) / 2, (h - bitmap.getHeight() * s) / 2);
        canvas.drawBitmap(bitmap, m, p);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow shows on screen only while the background does.
        drawContent(canvas, shownBitmap, getWidth(), getHeight(), backgroundVisible,
                backgroundVisible && shadowMode, true);
    }

    private void drawContent(Canvas canvas, Bitmap picture, float w, float h, boolean background,
                             boolean withShadow, boolean withBorder) {
        if (picture == null || picture.isRecycled()) {
            return;
        }
        // The matrix is built from srcBitmap's size and is used for whatever picture is passed in.
        Matrix m = getImageViewTouchMatrix();
        if (background) {
            drawBackground(canvas, picture, w, h);
        }
        if (withShadow && shadow > 0) {
            // Shadow 10 on a 1500x1200 picture: unit is 8, so the offset is 80 and the blur radius
            // is 160, in picture pixels before the view scale.
            float unit = Math.min(picture.getWidth(), picture.getHeight()) / 150.0F;
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(0x99000000);
            p.setMaskFilter(new BlurMaskFilter(shadow * unit * 2, BlurMaskFilter.Blur.NORMAL));
            canvas.save();
            canvas.concat(m);
            // Drawn in picture coordinates, so the shadow moves, scales and rotates with the
            // picture, offset toward the lower right.
            canvas.drawRect(shadow * unit, shadow * unit, picture.getWidth() + shadow * unit,
                    picture.getHeight() + shadow * unit, p);
            canvas.restore();
        }
        canvas.drawBitmap(picture, m, paint);
        if (withBorder) {
            canvas.save();
            // The border is also drawn in picture coordinates, so it follows every gesture.
            canvas.concat(m);
            drawBorder(canvas, picture.getWidth(), picture.getHeight());
            canvas.restore();
        }
    }

    /** The border inside the picture's edges, in picture pixels; margins are per 600 px of its short side. */
    private void drawBorder(Canvas canvas, float w, float h) {
        if (borderImage != null && !borderImage.isRecycled()) {
            // A single border image is stretched over the picture first; eight-piece borders are
            // drawn after it.
            canvas.drawBitmap(borderImage, null, new RectF(0, 0, w, h), paint);
        }
        if (borderImages == null) {
            return;
        }
        // A 1200x900 picture gives unit 1.5, so a margin of 40 becomes 60 pixels.
        float unit = Math.min(w, h) / 600.0F;
        float l = borderMargins[0] * unit;
        float t = borderMargins[1] * unit;
        float r = borderMargins[2] * unit;
        float b = borderMargins[3] * unit;
        // Four side strips between the corners, then four corners, in the same order as
        // borderImages. For example, the left strip runs from the top margin down to the bottom
        // margin.
        RectF[] places = {new RectF(0, t, l, h - b), new RectF(l, 0, w - r, t),
                new RectF(w - r, t, w, h - b), new RectF(l, h - b, w - r, h),
                new RectF(0, 0, l, t), new RectF(w - r, 0, w, t),
                new RectF(0, h - b, l, h), new RectF(w - r, h - b, w, h)};
        for (int i = 0; i < places.length; i++) {
            // A zero margin gives an empty place, and that piece is skipped.
            if (borderImages[i] != null && !borderImages[i].isRecycled() && places[i].width() > 0
                    && places[i].height() > 0) {
                canvas.drawBitmap(borderImages[i], null, places[i], paint);
            }
        }
    }

    /**
     * Renders what is shown inside the picture bounds (the whole view while the background shows),
     * stickers and text included, into a w x h bitmap handed to the callback before returning.
     */
    public void createResultBitmap(int w, int h, BitmapCallback callback) {
        Bitmap result = null;
        if (shownBitmap != null && !shownBitmap.isRecycled() && w > 0 && h > 0) {
            float[] bounds = new float[4];
            getPictureBounds(bounds);
            // The region is clipped to the view, so parts of the picture pushed off screen are not
            // saved.
            RectF region = new RectF(Math.max(0, bounds[0]), Math.max(0, bounds[1]),
                    Math.min(getWidth(), bounds[2]), Math.min(getHeight(), bounds[3]));
            if (region.width() > 0 && region.height() > 0) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // Maps the region onto the w x h output, stretching if the aspect ratios differ.
                // An 800x600 region into 1600x1200 scales by 2.
                canvas.scale(w / region.width(), h / region.height());
                canvas.translate(-region.left, -region.top);
                drawContent(canvas, shownBitmap, getWidth(), getHeight(), backgroundVisible,
                        backgroundVisible && shadowMode, true);
                // Stickers are drawn under the same transform, so they keep their place over the
                // picture.
                stickerView.draw(canvas);
            }
        }
        if (callback != null) {
            // Called in every case, with null when there is no picture, the size is not positive,
            // or the region lies outside the view.
            callback.onBitmapCreated(result);
        }
    }

    /**
     * The picture on its background and shadow as the view frames them, the longer side at size
     * pixels; border, stickers, text, filter and adjust filter are left out, they stay on top of or
     * are applied again to the new picture.
     */
    public Bitmap createOutputBitmap(int size) {
        if (srcBitmap == null || srcBitmap.isRecycled() || size <= 0) {
            return null;
        }
        // Before layout, the source's own size stands in for the view, so the fitted picture fills
        // the output.
        float w = getWidth() > 0 ? getWidth() : srcBitmap.getWidth();
        float h = getHeight() > 0 ? getHeight() : srcBitmap.getHeight();
        // The longer side becomes size. A 1080x1920 view at size 1000 gives s of about 0.52 and a
        // 563x1000 output.
        float s = size / Math.max(w, h);
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(s, s);
        // The source, not the shown picture, is drawn with background and shadow forced on and the
        // border off. A shadow appears only if its level is above 0.
        drawContent(canvas, srcBitmap, w, h, true, true, false);
        return out;
    }


    /** Scale from picture pixels to view pixels when the picture is fitted. */
    public float getBaseScale() {
        if (srcBitmap == null || srcBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return 1.0F;
        }
        // A 4000x3000 picture in a 1080x1080 view gives min(0.27, 0.36) = 0.27.
        return Math.min(getWidth() / (float) srcBitmap.getWidth(), getHeight() / (float) srcBitmap.getHeight());
    }

    /** The picture's scale relative to fitted (1.0 = fitted). */
    public float getSizeScale() {
        return sizeScale;
    }

    /** The scale relative to fitted at which the picture fills a square: long side over short side. */
    public float getFullScale() {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return 1.0F;
        }
        float w = srcBitmap.getWidth();
        float h = srcBitmap.getHeight();
        // 4000x3000 gives 1.333, turning a fitted 1080x810 into 1080x1080 in a square view.
        return Math.max(w, h) / Math.min(w, h);
    }

    /** Scales the picture by the factor about the view centre. */
    public void zoom(float factor) {
        // The offsets are scaled too, so a point at the view centre stays put while the picture
        // grows.
        sizeScale *= factor;
        transX *= factor;
        transY *= factor;
        invalidate();
    }

    /** Scales the picture by the factor, relative to its current scale (as zoom does). */
    public void setScale(float scale) {
        zoom(scale);
    }

    public void resetToFit() {
        resetPosition();
        invalidate();
    }

    private void resetPosition() {
        sizeScale = 1.0F;
        transX = 0;
        transY = 0;
        rotation = 0;
    }

    /** Scales the picture, centred, so that it covers the whole view. */
    public void fillFull() {
        if (srcBitmap == null || srcBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        resetPosition();
        // Example: 4000x3000 in 1080x1920 gives cover 0.64 over base 0.27, so sizeScale is about
        // 2.37.
        float cover = Math.max(getWidth() / (float) srcBitmap.getWidth(),
                getHeight() / (float) srcBitmap.getHeight());
        sizeScale = cover / getBaseScale();
        invalidate();
    }

    public void alignLeft() {
        // Uses the bounding box of the possibly rotated picture, so the box's edge meets the view
        // edge.
        transX -= mappedPictureRect().left;
        invalidate();
    }

    public void alignRight() {
        transX += getWidth() - mappedPictureRect().right;
        invalidate();
    }

    public void alignTop() {
        transY -= mappedPictureRect().top;
        invalidate();
    }

    public void alignBottom() {
        transY += getHeight() - mappedPictureRect().bottom;
        invalidate();
    }

    /** Maps picture pixels to view pixels as the picture is shown now. */
    public Matrix getImageViewTouchMatrix() {
        Matrix m = new Matrix();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return m;
        }
        // The picture centre is put on the origin, scaled, rotated about that centre, then moved
        // to the view centre plus the offset.
        float s = getBaseScale() * sizeScale;
        m.postTranslate(-srcBitmap.getWidth() / 2.0F, -srcBitmap.getHeight() / 2.0F);
        m.postScale(s, s);
        m.postRotate(rotation);
        m.postTranslate(getWidth() / 2.0F + transX, getHeight() / 2.0F + transY);
        return m;
    }

    private RectF mappedPictureRect() {
        RectF rect = new RectF();
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            rect.set(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            getImageViewTouchMatrix().mapRect(rect);
        }
        return rect;
    }

    /**
     * Left, top, right and bottom of what is saved, in view pixels: the shown picture, or the whole
     * view while the background shows.
     */
    public void getPictureBounds(float[] bounds) {
        // The whole view is used while the background shows, since the background fills it.
        RectF rect = backgroundVisible ? new RectF(0, 0, getWidth(), getHeight()) : mappedPictureRect();
        bounds[0] = rect.left;
        bounds[1] = rect.top;
        bounds[2] = rect.right;
        bounds[3] = rect.bottom;
    }


    public void setmDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setSizeRotationEnable(boolean enable) {
        sizeRotationEnable = enable;
    }

    /** With reset mode on, the picture goes back to fitted when a gesture ends. */
    public void setResetMode(boolean resetMode) {
        this.resetMode = resetMode;
    }

    /** In straw mode a touch picks the picture's colour there for the host's ColorListener. */
    public void setStrawable(boolean strawable) {
        this.strawable = strawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Straw mode takes every touch and allows no gestures.
        if (strawable) {
            pickColor(event.getX(), event.getY());
            return true;
        }
        // With both gestures off, the touch gets default handling and is not tracked.
        if (!mDragEnabled && !sizeRotationEnable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baselines are set only when the second finger lands; a third finger does not
                // reset them.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && sizeRotationEnable) {
                    float d = distance(event);
                    float a = angle(event);
                    // The guard avoids dividing by a zero distance.
                    if (lastDistance > 0 && d > 0) {
                        zoom(d / lastDistance);
                    }
                    rotation += a - lastAngle;
                    lastDistance = d;
                    lastAngle = a;
                    invalidate();
                } else if (event.getPointerCount() == 1 && mDragEnabled) {
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Takes the other of the first two pointers, so the remaining finger's drag starts
                // from its own position without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling snaps back to fitted only when reset mode is on.
                if (resetMode) {
                    resetToFit();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private void pickColor(float x, float y) {
        if (shownBitmap == null || shownBitmap.isRecycled() || !(getContext() instanceof ColorListener)) {
            return;
        }
        Matrix inverse = new Matrix();
        // Inverting fails when the scale is 0, and no colour is picked then.
        if (!getImageViewTouchMatrix().invert(inverse)) {
            return;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The point is cut down to whole picture pixels; touches outside the picture are ignored.
        int px = (int) p[0];
        int py = (int) p[1];
        if (px >= 0 && py >= 0 && px < shownBitmap.getWidth() && py < shownBitmap.getHeight()) {
            ((ColorListener) getContext()).onColorChanged(shownBitmap.getPixel(px, py));
        }
    }


    public StickerCanvasView getStickerView() {
        return stickerView;
    }

    public void addSticker(Bitmap bitmap, boolean show) {
        if (bitmap != null) {
            stickerView.addSticker(bitmap);
            if (show) {
                stickerView.setVisibility(VISIBLE);
            }
        }
    }

    public int getStickerCount() {
        return stickerView.getStickerCount();
    }

    /** The text layer's texts reach this view's sticker layer through the canvas its caller hands it. */
    public void attachTextView(ShowTextView textView) {
    }

    public void setBlendImageView(BlendImageView view) {
        if (view != null) {
            // The blend view receives the unfiltered source.
            view.setPictureBitmap(srcBitmap);
        }
    }


    /** Lets go of what can be made again: the background copy. */
    public void pause() {
        // Only the background copy is freed; the next draw rebuilds it.
        dropBgCache();
    }

    /** Frees the bitmaps this view made; the source picture belongs to the caller. */
    public void release() {
        dropBgCache();
        recycleBorder();
        releasePicture();
        if (bgImage != null && !bgImage.isRecycled()) {
            bgImage.recycle();
        }
        bgImage = null;
        // The source is dropped but not recycled.
        srcBitmap = null;
    }
}
