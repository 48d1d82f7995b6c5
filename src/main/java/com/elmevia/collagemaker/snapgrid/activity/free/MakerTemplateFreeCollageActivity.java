/*
 * Builds the free collage screen: a square board view showing a background image with the picked
 * photos scattered over it, a horizontal list of free backgrounds, and back and save buttons.
 * onCreate adds the board, then sets the background art and its list, then decodes the photos from
 * the "uris" extra into the board. Save renders the board at 1080 square and hands the bitmap to
 * the subclass's onBitmapReady. The board keeps photos and their matrices in parallel lists whose
 * order is the draw order, and touch handling reorders both together; onDestroy recycles the
 * bitmaps of the list and the board.
 */
package com.elmevia.collagemaker.snapgrid.activity.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.free.picker.ResourceItemAdapter;
import com.mirino.libfreecollage.Application.FreeCollageSettings;
import com.mirino.libfreecollage.Application.StyleHolder;
import com.mirino.libfreecollage.manager.res.bg.FreeBgResManager;
import com.mirino.libfreecollage.model.FreeBgRes;

import org.win.lib.activity.FragmentActivityTemplate;
import org.win.lib.bitmap.BitmapDecoder;
import org.win.lib.bitmap.BitmapUtil;
import org.win.lib.resource.widget.WBHorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The free collage editor: the picked photos ("uris") lie freely over the current free style or
 * the chosen free background; each is moved with one finger and scaled and rotated with two.
 */
public abstract class MakerTemplateFreeCollageActivity extends FragmentActivityTemplate {

	/**
	 * Side in pixels of the saved square image.
	 */
	private static final int OUTPUT_SIZE = 1080;
	/**
	 * Size bound passed to the decoder for each photo.
	 */
	private static final int PHOTO_MAX_SIZE = 1024;

	protected ViewGroup bannerContainer;
	protected FreeBoardView boardView;
	private List<FreeBgRes> backgrounds;
	private ResourceItemAdapter bgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_collage);
		bannerContainer = findViewById(R.id.free_banner);

		// Created in code and added to fill its container, centred; the board measures itself to a
		// square of the smaller side.
		boardView = new FreeBoardView(this);
		((FrameLayout) findViewById(R.id.free_board_container)).addView(boardView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		findViewById(R.id.free_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAd();
			}
		});
		findViewById(R.id.free_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Renders on the click itself, producing a new bitmap on each save.
				onBitmapReady(boardView.render(OUTPUT_SIZE));
			}
		});

		// Both steps need the board created above.
		initBackgrounds();
		loadPhotos();
	}

	/**
	 * The style picked last wins over a background picked before it, and the other way round;
	 * with neither, the first free background is used.
	 */
	private void initBackgrounds() {
		backgrounds = new FreeBgResManager(this, 27).getResList();
		String art = StyleHolder.getCurrentStyle();
		if (art == null) {
			art = FreeCollageSettings.getBackground();
		}
		// If the list is empty too, art stays null and is passed as it is to the asset loader.
		if (art == null && !backgrounds.isEmpty()) {
			art = backgrounds.get(0).getBackground();
		}
		boardView.setBackgroundArt(BitmapUtil.getImageFromAsset(getResources(), art));

		// The highlight goes to the last item whose background equals the art; if the art is a
		// style that is not in the list, no index is set here.
		FreeBgRes[] items = backgrounds.toArray(new FreeBgRes[backgrounds.size()]);
		bgAdapter = new ResourceItemAdapter(this, items);
		for (int i = 0; i < items.length; i++) {
			if (items[i].getBackground().equals(art)) {
				bgAdapter.selectedPosition = i;
			}
		}
		WBHorizontalListView bgList = findViewById(R.id.free_bg_list);
		bgList.setAdapter(bgAdapter);
		bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectBackground(position);
			}
		});
	}

	/**
	 * Stores the choice in the settings, so a later session starts with it when no style is
	 * current, then swaps the board's art; the board recycles the previous art.
	 */
	protected void selectBackground(int position) {
		FreeBgRes res = backgrounds.get(position);
		FreeCollageSettings.setBackground(res.getBackground());
		boardView.setBackgroundArt(BitmapUtil.getImageFromAsset(getResources(), res.getBackground()));
		bgAdapter.setSelectedPosition(position);
	}

	private void loadPhotos() {
		// Without the extra the board stays empty.
		ArrayList<String> uris = getIntent().getStringArrayListExtra("uris");
		if (uris == null) {
			return;
		}
		List<Bitmap> photos = new ArrayList<Bitmap>();
		for (String uri : uris) {
			// Photos that fail to decode are dropped, so board indices need not match uri indices.
			Bitmap bitmap = BitmapDecoder.decodeWithin(this, Uri.parse(uri), PHOTO_MAX_SIZE);
			if (bitmap != null) {
				photos.add(bitmap);
			}
		}
		// The board keeps these bitmaps and recycles them in release.
		boardView.setPhotos(photos);
	}

	@Override
	public void onBackPressed() {
		finishWithAd();
	}

	/**
	 * Both the back button and system back finish through here, so a subclass can override this
	 * one method.
	 */
	protected void finishWithAd() {
		finish();
	}

	/**
	 * Gets the rendered collage when the user saves.
	 */
	public abstract void onBitmapReady(Bitmap bitmap);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bgAdapter != null) {
			// The adapter's bitmaps are recycled first, then the board's.
			bgAdapter.recycleAll();
		}
		boardView.release();
	}

	/**
	 * A square board: the background art stretched over it, the photos drawn on top in order,
	 * each with a white frame and its own matrix.
	 */
	protected static class FreeBoardView extends View {

		/**
		 * Held by the board: when replaced by a different bitmap, it is recycled.
		 */
		private Bitmap background;
		/**
		 * photos and matrices are parallel, index i of one belonging to index i of the other;
		 * later entries are drawn on top.
		 */
		private List<Bitmap> photos = new ArrayList<Bitmap>();
		private List<Matrix> matrices = new ArrayList<Matrix>();
		/**
		 * Whether the automatic layout has run for the current photos; once set, size changes keep
		 * the user's moves.
		 */
		private boolean placed = false;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		/**
		 * Index of the photo being moved, or -1 when the gesture began on empty board.
		 */
		private int touched = -1;
		private float lastX, lastY;
		/**
		 * Pinch reference taken when the second finger goes down: finger distance, angle in
		 * degrees and midpoint, with startMatrix holding the photo's matrix at that moment; a
		 * startDistance of 0 means no pinch is active.
		 */
		private float startDistance, startAngle, startMidX, startMidY;
		private Matrix startMatrix = new Matrix();

		public FreeBoardView(Context context) {
			super(context);
			framePaint.setColor(Color.WHITE);
		}

		public void setBackgroundArt(Bitmap bitmap) {
			// Setting the same bitmap again does not recycle it.
			if (background != null && background != bitmap) {
				background.recycle();
			}
			background = bitmap;
			invalidate();
		}

		public void setPhotos(List<Bitmap> list) {
			photos.clear();
			matrices.clear();
			for (Bitmap b : list) {
				photos.add(b);
				matrices.add(new Matrix());
			}
			placed = false;
			// Before the first layout the width is 0, so placement waits for onSizeChanged.
			if (getWidth() > 0) {
				place(getWidth());
			}
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A square of the smaller of the offered width and height.
			int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(size, size);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Only the first nonzero size places the photos; later sizes leave the matrices as the
			// user left them.
			if (!placed && w > 0) {
				place(w);
			}
		}

		/**
		 * Spreads the photos over a grid of cells, each scaled to fit its cell and tilted a little,
		 * alternately left and right.
		 */
		private void place(int size) {
			int n = photos.size();
			if (n == 0) {
				return;
			}
			// E.g. 5 photos: cols = ceil(sqrt 5) = 3, rows = ceil(5/3) = 2, cell = size/3; photo 4
			// is in column 1, row 1, centred at (size/2, 0.75 size).
			int cols = (int) Math.ceil(Math.sqrt(n));
			int rows = (int) Math.ceil(n / (float) cols);
			float cell = size / (float) Math.max(cols, rows);
			for (int i = 0; i < n; i++) {
				Bitmap b = photos.get(i);
				// The longer side becomes 80% of a cell, leaving a gap between photos.
				float scale = cell * 0.8f / Math.max(b.getWidth(), b.getHeight());
				float cx = (i % cols + 0.5f) * size / cols;
				float cy = (i / cols + 0.5f) * size / rows;
				Matrix m = matrices.get(i);
				m.reset();
				// Applied in order: scale, move the scaled centre to the origin, rotate about it
				// by -6 degrees for even indices and 6 for odd ones, then move to the cell centre.
				m.postScale(scale, scale);
				m.postTranslate(-b.getWidth() * scale / 2f, -b.getHeight() * scale / 2f);
				m.postRotate(i % 2 == 0 ? -6 : 6);
				m.postTranslate(cx, cy);
			}
			placed = true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			drawBoard(canvas, getWidth());
		}

		private void drawBoard(Canvas canvas, int size) {
			canvas.drawColor(Color.WHITE);
			// A recycled background is skipped instead of drawn.
			if (background != null && !background.isRecycled()) {
				canvas.drawBitmap(background, null, new Rect(0, 0, size, size), paint);
			}
			for (int i = 0; i < photos.size(); i++) {
				Bitmap b = photos.get(i);
				if (b.isRecycled()) {
					continue;
				}
				canvas.save();
				canvas.concat(matrices.get(i));
				// The frame is 3% of the photo's longer side in bitmap pixels, e.g. about 31 for
				// 1024, and is drawn under the photo with the same matrix so it scales and rotates
				// with it.
				float frame = Math.max(b.getWidth(), b.getHeight()) * 0.03f;
				canvas.drawRect(-frame, -frame, b.getWidth() + frame, b.getHeight() + frame, framePaint);
				canvas.drawBitmap(b, 0, 0, paint);
				canvas.restore();
			}
		}

		/**
		 * The board as a square bitmap of the given size.
		 */
		public Bitmap render(int outSize) {
			Bitmap out = Bitmap.createBitmap(outSize, outSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			// The matrices are in view pixels, so the canvas is scaled from the view width to
			// outSize; e.g. a 720 px board saved at 1080 is scaled by 1.5, and without a laid-out
			// view the scale is 1.
			int size = getWidth() > 0 ? getWidth() : outSize;
			canvas.scale(outSize / (float) size, outSize / (float) size);
			drawBoard(canvas, size);
			return out;
		}

		/**
		 * The topmost photo under the point, or -1.
		 */
		private int photoAt(float x, float y) {
			float[] pt = new float[2];
			Matrix inverse = new Matrix();
			// Searches from the last, topmost photo; a matrix that cannot be inverted is skipped.
			for (int i = photos.size() - 1; i >= 0; i--) {
				if (!matrices.get(i).invert(inverse)) {
					continue;
				}
				pt[0] = x;
				pt[1] = y;
				// Mapping the touch into bitmap coordinates turns the rotated hit test into a
				// plain rectangle check; the white frame lies outside that rectangle.
				inverse.mapPoints(pt);
				Bitmap b = photos.get(i);
				if (pt[0] >= 0 && pt[1] >= 0 && pt[0] <= b.getWidth() && pt[1] <= b.getHeight()) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					touched = photoAt(event.getX(), event.getY());
					if (touched >= 0) {
						// the touched photo comes to the front
						photos.add(photos.remove(touched));
						matrices.add(matrices.remove(touched));
						// The index now points at the last entry, where the photo was moved.
						touched = photos.size() - 1;
					}
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Only the second finger starts a pinch; a third finger leaves the reference
					// as it was.
					if (touched >= 0 && event.getPointerCount() == 2) {
						startDistance = distance(event);
						startAngle = angle(event);
						startMidX = (event.getX(0) + event.getX(1)) / 2f;
						startMidY = (event.getY(0) + event.getY(1)) / 2f;
						startMatrix.set(matrices.get(touched));
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (touched < 0) {
						break;
					}
					// The transform is rebuilt from startMatrix on each move, so errors do not
					// pile up: scale by the distance ratio and rotate by the change of angle about
					// the starting midpoint, then follow the midpoint's shift; e.g. fingers going
					// from 100 to 150 px apart scale by 1.5.
					if (event.getPointerCount() >= 2 && startDistance > 0) {
						float midX = (event.getX(0) + event.getX(1)) / 2f;
						float midY = (event.getY(0) + event.getY(1)) / 2f;
						float scale = distance(event) / startDistance;
						Matrix m = matrices.get(touched);
						m.set(startMatrix);
						m.postScale(scale, scale, startMidX, startMidY);
						m.postRotate(angle(event) - startAngle, startMidX, startMidY);
						m.postTranslate(midX - startMidX, midY - startMidY);
					} else {
						// With one finger, the photo moves by the change since the last event.
						matrices.get(touched).postTranslate(event.getX() - lastX, event.getY() - lastY);
						lastX = event.getX();
						lastY = event.getY();
					}
					invalidate();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// the finger left on the screen goes on dragging from where it is
					int remaining = event.getActionIndex() == 0 ? 1 : 0;
					lastX = event.getX(remaining);
					lastY = event.getY(remaining);
					// Ends the pinch so further moves drag with one finger.
					startDistance = 0;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The photo stays on top after the gesture ends.
					touched = -1;
					startDistance = 0;
					break;
			}
			// Every touch is consumed, including those on empty board.
			return true;
		}

		private static float distance(MotionEvent event) {
			float dx = event.getX(0) - event.getX(1);
			float dy = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(dx * dx + dy * dy);
		}

		/**
		 * Angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180.
		 */
		private static float angle(MotionEvent event) {
			return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
		}

		/**
		 * Recycles every photo and the art; afterwards the board has nothing to draw.
		 */
		public void release() {
			for (Bitmap b : photos) {
				b.recycle();
			}
			photos.clear();
			matrices.clear();
			if (background != null) {
				background.recycle();
				background = null;
			}
		}
	}
}
