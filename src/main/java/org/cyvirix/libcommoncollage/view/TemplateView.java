package org.cyvirix.libcommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirino.libbecommoncollage.CollageConfig;

import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;
import org.win.instafilter.FilterBitmapUtil;
import org.win.instatextview.textview.ShowTextView;
import org.win.lib.collagelib.model.CollageLayout;
import org.win.lib.collagelib.resource.TemplateRes;
import org.win.lib.collagelib.resource.layout.LayoutPiece;
import org.win.lib.collagelib.resource.layout.LayoutPoint;
import org.win.lib.filter.effect.blur.FastBlurFilter;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.lib.sticker.view.StickerCanvasView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays photos into the pieces of a template: each piece is scaled from the template grid to the
 * view, shrunk by the outer gap at the collage's edge and half the inner gap between pieces,
 * rounded by the corner radius, and filled with its photo cropped to the piece's middle. Over the
 * photos it draws the border, and over that its child views (stickers first). A tap selects the
 * piece under it; mirror, rotate and the filters act on the selected photo.
 */
public class TemplateView extends FrameLayout {

	public interface OnBitmapOutListener {
		void onBitmapOut(Bitmap bitmap);
	}

	public interface OnItemSelectListener {
		void onItemSelected();

		void onItemUnselected();
	}

	private static final int SELECT_COLOR = 0xFFFF5A79;

	public OnItemSelectListener itemSelectListener;
	public int imageCount;
	public TemplateRes currentTemplate;
	public List<Bitmap> collageBitmaps;

	private List<Bitmap> images = new ArrayList<Bitmap>();
	private List<PhotoState> states = new ArrayList<PhotoState>();
	private List<LayoutPiece> pieces;
	private int outerPadding;
	private int innerPadding;
	private int cornerRadius;
	private int rotationDegree;
	private boolean shadow;
	private int selectedIndex = -1;

	private int backgroundColor = Color.WHITE;
	private Bitmap backgroundBitmap;
	private Bitmap blurBitmap;
	private Bitmap borderBitmap;

	private StickerCanvasView stickerView;
	private ShowTextView showTextView;

	private float downX;
	private float downY;
	private Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static class PhotoState {
		Bitmap filtered;
		float rotation;
		boolean flipH;
		boolean flipV;
	}

	public TemplateView(Context context) {
		super(context);
		init();
	}

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		shadowPaint.setColor(Color.WHITE);
		selectPaint.setStyle(Paint.Style.STROKE);
		selectPaint.setColor(SELECT_COLOR);
		selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		stickerView = new StickerCanvasView(getContext());
		addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTemplate(TemplateRes template, int outerPadding, int innerPadding) {
		if (template == null) {
			return;
		}
		currentTemplate = template;
		pieces = template.getPieces();
		this.outerPadding = outerPadding;
		this.innerPadding = innerPadding;
		CollageConfig.setCurrentTemplate(template);
		CollageConfig.setOuterPadding(outerPadding);
		CollageConfig.setInnerPadding(innerPadding);
		invalidate();
	}

	/**
	 * Lays the template out again with the gaps in CollageConfig; null keeps the current one.
	 */
	public void applyTemplate(TemplateRes template) {
		setTemplate(template != null ? template : currentTemplate, CollageConfig.getOuterPadding(), CollageConfig.getInnerPadding());
	}

	/**
	 * Gives the view a new size, height first; a non-null layout replaces the template's pieces.
	 */
	public void updateLayout(CollageLayout layout, int height, int width) {
		if (layout != null) {
			pieces = layout.getPieces();
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		params.width = width;
		setLayoutParams(params);
		invalidate();
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		CollageConfig.setCornerRadius(cornerRadius);
		invalidate();
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
		CollageConfig.setShadow(shadow);
		invalidate();
	}

	/**
	 * Turns every photo within its piece by the given degrees.
	 */
	public void setRotationDegree(int degree) {
		rotationDegree = degree;
		invalidate();
	}

	public void setBitmapList(List<Bitmap> bitmaps) {
		collageBitmaps = bitmaps;
	}

	/**
	 * The photos for the pieces, in piece order; reset drops the mirror, rotation and filter of
	 * each photo.
	 */
	public void setImages(List<Bitmap> bitmaps, boolean reset) {
		images = new ArrayList<Bitmap>(bitmaps);
		imageCount = images.size();
		if (reset || states.size() != images.size()) {
			releaseFiltered();
			states.clear();
			for (int i = 0; i < images.size(); i++) {
				states.add(new PhotoState());
			}
		}
		invalidate();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index >= 0 && index < images.size() ? index : -1;
		invalidate();
	}

	public void clearSelectState() {
		setSelectedIndex(-1);
	}

	/**
	 * Mirrors the selected photo: -180 left to right, 0 top to bottom.
	 */
	public void mirror(float degree) {
		PhotoState state = selectedState();
		if (state == null) {
			return;
		}
		if (degree == 0) {
			state.flipV = !state.flipV;
		} else {
			state.flipH = !state.flipH;
		}
		invalidate();
	}

	public void rotate(float degree) {
		PhotoState state = selectedState();
		if (state == null) {
			return;
		}
		state.rotation = (state.rotation + degree) % 360;
		invalidate();
	}

	public void setFilterAll(GPUFilterType type) {
		for (int i = 0; i < states.size(); i++) {
			applyFilter(i, type);
		}
		invalidate();
	}

	public void setSelectedFilter(GPUFilterType type) {
		if (selectedState() == null) {
			return;
		}
		applyFilter(selectedIndex, type);
		invalidate();
	}

	private void applyFilter(int index, GPUFilterType type) {
		PhotoState state = states.get(index);
		recycle(state.filtered);
		state.filtered = null;
		if (type != null && type != GPUFilterType.NOFILTER) {
			state.filtered = FilterBitmapUtil.applyFilter(getContext(), images.get(index), type);
		}
	}

	private PhotoState selectedState() {
		if (selectedIndex < 0 || selectedIndex >= states.size()) {
			return null;
		}
		return states.get(selectedIndex);
	}

	public void setCollageBackgroundColor(int color) {
		backgroundColor = color;
		backgroundBitmap = null;
		setBlurBackground(0);
	}

	/**
	 * An image stretched over the whole collage; the caller keeps it.
	 */
	public void setCollageBackgroundBitmap(Bitmap bitmap) {
		backgroundBitmap = bitmap;
		setBlurBackground(0);
	}

	/**
	 * Fills the background with the first photo blurred by level; 0 turns it off.
	 */
	public void setBlurBackground(int level) {
		recycle(blurBitmap);
		blurBitmap = null;
		if (level > 0 && !images.isEmpty()) {
			Bitmap source = images.get(0);
			float scale = 160f / Math.max(source.getWidth(), source.getHeight());
			Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)),
					Math.max(1, (int) (source.getHeight() * scale)), true);
			if (small == source) {
				small = source.copy(Bitmap.Config.ARGB_8888, true);
			}
			blurBitmap = FastBlurFilter.blur(small, level, true);
			if (blurBitmap != small) {
				recycle(small);
			}
		}
		invalidate();
	}

	/**
	 * The border drawn over the whole collage; null draws none.
	 */
	public void setBorderResource(FrameBorderRes border) {
		recycle(borderBitmap);
		borderBitmap = null;
		if (border != null) {
			borderBitmap = border.loadBitmap();
		}
		invalidate();
	}

	public StickerCanvasView getStickerView() {
		return stickerView;
	}

	public void addSticker(Bitmap bitmap, boolean isMulti) {
		stickerView.addSticker(bitmap);
	}

	public int getStickerCount() {
		return stickerView.getStickerCount();
	}

	/**
	 * The text layer; its texts are drawn as stickers of this view's sticker layer.
	 */
	public void setShowTextView(ShowTextView textView) {
		showTextView = textView;
	}

	/**
	 * Renders the collage with its longest side at size: background, photos, border, then the
	 * child views scaled up from the screen.
	 */
	public void getOutputBitmap(int size, OnBitmapOutListener listener) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			width = size;
			height = size;
		}
		float scale = size / (float) Math.max(width, height);
		int outWidth = Math.round(width * scale);
		int outHeight = Math.round(height * scale);
		Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		drawCollage(canvas, outWidth, outHeight, scale);
		canvas.scale(scale, scale);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != VISIBLE) {
				continue;
			}
			canvas.save();
			canvas.translate(child.getLeft(), child.getTop());
			child.draw(canvas);
			canvas.restore();
		}
		listener.onBitmapOut(output);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawCollage(canvas, getWidth(), getHeight(), 1f);
		if (selectedIndex >= 0 && pieces != null && selectedIndex < pieces.size()) {
			float[] polygon = piecePolygon(pieces.get(selectedIndex), getWidth(), getHeight(), 1f);
			if (polygon != null) {
				canvas.drawPath(piecePath(polygon, cornerRadius), selectPaint);
			}
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
					onTap(event.getX(), event.getY());
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A tap on an unselected photo selects it; a tap on the selected one or beside every photo
	 * unselects.
	 */
	private void onTap(float x, float y) {
		int hit = pieceAt(x, y);
		if (hit >= 0 && hit != selectedIndex) {
			selectedIndex = hit;
			invalidate();
			if (itemSelectListener != null) {
				itemSelectListener.onItemSelected();
			}
		} else if (selectedIndex >= 0) {
			selectedIndex = -1;
			invalidate();
			if (itemSelectListener != null) {
				itemSelectListener.onItemUnselected();
			}
		}
	}

	private int pieceAt(float x, float y) {
		if (pieces == null) {
			return -1;
		}
		for (int i = 0; i < pieces.size() && i < images.size(); i++) {
			float[] polygon = piecePolygon(pieces.get(i), getWidth(), getHeight(), 1f);
			if (polygon != null && contains(polygon, x, y)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean contains(float[] polygon, float x, float y) {
		boolean inside = false;
		int n = polygon.length / 2;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			float xi = polygon[2 * i], yi = polygon[2 * i + 1];
			float xj = polygon[2 * j], yj = polygon[2 * j + 1];
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}

	private void drawCollage(Canvas canvas, int width, int height, float scale) {
		Rect whole = new Rect(0, 0, width, height);
		canvas.drawColor(backgroundColor);
		if (blurBitmap != null) {
			canvas.drawBitmap(blurBitmap, centreCrop(blurBitmap, width, height), whole, photoPaint);
		} else if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			canvas.drawBitmap(backgroundBitmap, null, whole, photoPaint);
		}
		if (pieces != null) {
			for (int i = 0; i < pieces.size() && i < images.size(); i++) {
				float[] polygon = piecePolygon(pieces.get(i), width, height, scale);
				if (polygon != null) {
					drawPhoto(canvas, i, polygon, scale);
				}
			}
		}
		if (borderBitmap != null) {
			canvas.drawBitmap(borderBitmap, null, whole, photoPaint);
		}
	}

	private void drawPhoto(Canvas canvas, int index, float[] polygon, float scale) {
		PhotoState state = states.get(index);
		Bitmap bitmap = state.filtered != null ? state.filtered : images.get(index);
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		Path path = piecePath(polygon, cornerRadius * scale);
		if (shadow) {
			shadowPaint.setShadowLayer(8 * scale, 0, 2 * scale, 0x80000000);
			canvas.drawPath(path, shadowPaint);
		}
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		float degree = state.rotation + rotationDegree;
		double radians = Math.toRadians(degree);
		float cos = (float) Math.abs(Math.cos(radians));
		float sin = (float) Math.abs(Math.sin(radians));
		float fit = Math.max((bounds.width() * cos + bounds.height() * sin) / bitmap.getWidth(),
				(bounds.width() * sin + bounds.height() * cos) / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		matrix.postRotate(degree);
		matrix.postScale(state.flipH ? -fit : fit, state.flipV ? -fit : fit);
		matrix.postTranslate(bounds.centerX(), bounds.centerY());
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		photoPaint.setShader(shader);
		canvas.drawPath(path, photoPaint);
		photoPaint.setShader(null);
	}

	/**
	 * The middle part of bitmap with the shape of width x height.
	 */
	private static Rect centreCrop(Bitmap bitmap, int width, int height) {
		float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		int w = Math.round(width / scale);
		int h = Math.round(height / scale);
		int left = (bitmap.getWidth() - w) / 2;
		int top = (bitmap.getHeight() - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	/**
	 * The piece's polygon in a width x height collage as x,y pairs, each edge moved inwards by the
	 * outer gap where it lies on the collage's edge and by half the inner gap elsewhere; null for a
	 * piece of fewer than three points.
	 */
	private float[] piecePolygon(LayoutPiece piece, int width, int height, float scale) {
		List<LayoutPoint> points = piece.getPoints();
		int grid = piece.getGridSize() > 0 ? piece.getGridSize() : TemplateRes.GRID_SIZE;
		List<Point> grids = new ArrayList<Point>();
		for (LayoutPoint point : points) {
			Point p = point.getPoint();
			if (grids.isEmpty() || !grids.get(grids.size() - 1).equals(p)) {
				grids.add(p);
			}
		}
		if (grids.size() > 1 && grids.get(0).equals(grids.get(grids.size() - 1))) {
			grids.remove(grids.size() - 1);
		}
		int n = grids.size();
		if (n < 3) {
			return null;
		}
		float[] xs = new float[n];
		float[] ys = new float[n];
		float area = 0;
		for (int i = 0; i < n; i++) {
			xs[i] = grids.get(i).x * (float) width / grid;
			ys[i] = grids.get(i).y * (float) height / grid;
		}
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			area += xs[i] * ys[j] - xs[j] * ys[i];
		}
		// each edge i runs from point i to point i+1: a point on it after the move, and its direction
		float[] ex = new float[n];
		float[] ey = new float[n];
		float[] dx = new float[n];
		float[] dy = new float[n];
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			Point a = grids.get(i);
			Point b = grids.get(j);
			boolean outer = (a.x <= 1 && b.x <= 1) || (a.x >= grid - 1 && b.x >= grid - 1)
					|| (a.y <= 1 && b.y <= 1) || (a.y >= grid - 1 && b.y >= grid - 1);
			float gap = (outer ? outerPadding : innerPadding / 2f) * scale;
			dx[i] = xs[j] - xs[i];
			dy[i] = ys[j] - ys[i];
			float length = (float) Math.hypot(dx[i], dy[i]);
			float nx = area > 0 ? -dy[i] / length : dy[i] / length;
			float ny = area > 0 ? dx[i] / length : -dx[i] / length;
			ex[i] = xs[i] + nx * gap;
			ey[i] = ys[i] + ny * gap;
		}
		float[] polygon = new float[2 * n];
		for (int i = 0; i < n; i++) {
			int p = (i + n - 1) % n;
			float cross = dx[p] * dy[i] - dy[p] * dx[i];
			if (Math.abs(cross) < 1e-6f) {
				polygon[2 * i] = ex[i];
				polygon[2 * i + 1] = ey[i];
			} else {
				float t = ((ex[i] - ex[p]) * dy[i] - (ey[i] - ey[p]) * dx[i]) / cross;
				polygon[2 * i] = ex[p] + dx[p] * t;
				polygon[2 * i + 1] = ey[p] + dy[p] * t;
			}
		}
		return polygon;
	}

	/**
	 * The polygon as a path, each corner rounded by radius (at most half its shorter edge).
	 */
	private static Path piecePath(float[] polygon, float radius) {
		Path path = new Path();
		int n = polygon.length / 2;
		for (int i = 0; i < n; i++) {
			float x = polygon[2 * i];
			float y = polygon[2 * i + 1];
			if (radius <= 0) {
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				continue;
			}
			int p = (i + n - 1) % n;
			int q = (i + 1) % n;
			float px = polygon[2 * p] - x, py = polygon[2 * p + 1] - y;
			float qx = polygon[2 * q] - x, qy = polygon[2 * q + 1] - y;
			float pl = (float) Math.hypot(px, py);
			float ql = (float) Math.hypot(qx, qy);
			float r = Math.min(radius, Math.min(pl, ql) / 2);
			if (i == 0) {
				path.moveTo(x + px / pl * r, y + py / pl * r);
			} else {
				path.lineTo(x + px / pl * r, y + py / pl * r);
			}
			path.quadTo(x, y, x + qx / ql * r, y + qy / ql * r);
		}
		path.close();
		return path;
	}

	private void releaseFiltered() {
		for (PhotoState state : states) {
			recycle(state.filtered);
			state.filtered = null;
		}
	}

	/**
	 * Frees the bitmaps the view made itself: filtered photos, the blurred background, the border.
	 */
	public void releaseBitmaps() {
		releaseFiltered();
		recycle(blurBitmap);
		blurBitmap = null;
		recycle(borderBitmap);
		borderBitmap = null;
		images.clear();
		states.clear();
		invalidate();
	}

	/**
	 * Drops the view's links to listeners and to what others own.
	 */
	public void release() {
		itemSelectListener = null;
		showTextView = null;
		backgroundBitmap = null;
	}

	private static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
