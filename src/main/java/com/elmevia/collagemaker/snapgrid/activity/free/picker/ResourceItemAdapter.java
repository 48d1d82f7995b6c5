/*
 * An ArrayAdapter that draws a row of resource thumbnails. Each row shows an icon, an optional
 * label, and a download overlay for online resources not yet downloaded. Icons come from a plain
 * colour, a synchronous bitmap or an asynchronously loaded bitmap, and may be cropped to a circle.
 * The selected position gets a highlighted copy instead. getView works in two steps: it first
 * reuses or inflates a view with its ViewHolder, then binds the item's image and overlay. Bitmaps
 * are released by hand: a rebound row recycles its previous bitmaps, and recycleAll releases
 * everything held through the holders list. Sizes and styling take effect only when a view is
 * inflated, so setItemSize must run before the rows are first built.
 */
package com.elmevia.collagemaker.snapgrid.activity.free.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.util.BitmapTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.win.lib.bitmap.BitmapCrop;
import org.win.lib.resource.ColorResource;
import org.win.lib.resource.OnIconLoadListener;
import org.win.lib.resource.OnlineResource;
import org.win.lib.resource.SquareResource;
import org.win.lib.util.ScreenUtil;
import org.win.lib.view.image.BorderImageView;

public class ResourceItemAdapter extends ArrayAdapter<SquareResource> {

	/**
	 * 上下文资源
	 */
	private Context context;

	/**
	 * 布局线装器
	 */
	private LayoutInflater inflater;

	/**
	 * 数量
	 */
	int count = 0;

	/**
	 * 缓存
	 */
	private Bitmap cachedBitmap;

	/**
	 * 应用包名
	 */
	private String packageName;

	/**
	 * 选择位置
	 */
	public int selectedPosition = -1;

	/**
	 * 是否显示边框
	 */
	private boolean showBorder = false;

	/**
	 * 默认位图
	 */
	private Bitmap defaultBitmap = null;

	/**
	 * 高亮颜色
	 */
	private int highlightColor = Color.rgb(0, 235, 232);

	/**
	 * 构造方法（ResourceItemAdapter）
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            资源
	 */
	public ResourceItemAdapter(Context context, SquareResource[] items) {
		super(context, R.layout.res_view_widget_selectitem_new, items);

		if (items != null) {
			// count stays 0 when items is null.
			count = items.length;
		}
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;

		packageName = context.getApplicationInfo().packageName;
	}

	/**
	 * Maps a position to the view last returned for it; downloadHandler finds rows through this
	 * map. Because views are reused, an entry is overwritten whenever a row is rebound.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	/**
	 * All three sizes are in dp and are converted with ScreenUtil.dpToPx only when a row is
	 * inflated.
	 */
	private int itemWidth = 52;// 缩略图宽(dp)
	private int itemHeight = 52;// 缩略图高(dp)
	private int rowHeight = 60;// 项高(dp)
	private int labelBottomMargin = 0;
	/**
	 * Each newly created holder is added and never removed, so recycleAll can reach every row
	 * built so far.
	 */
	private List<ViewHolder> holders = new ArrayList<ResourceItemAdapter.ViewHolder>();
	private int labelTextColor = Color.BLACK;
	/**
	 * A value of 0 keeps the layout's own label background.
	 */
	private int labelBackgroundColor = 0;
	private int labelWidth = 52;
	/**
	 * Applied only when greater than 0; the default -1 leaves the label height as inflated.
	 */
	private int labelHeight = -1;
	private int labelTextSize = 11;
	private boolean autoAdjustWidth = false;
	/**
	 * When greater than 0, this replaces the computed row width, even if it is smaller.
	 */
	private int minItemWidth = 0;
	private ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_CENTER;
	private ImageView.ScaleType altImageScaleType = ImageView.ScaleType.FIT_CENTER;
	private boolean useImageScaleType = false;
	private boolean filletEnabled = false;
	private boolean disabledFlag = false;
	/**
	 * When greater than 0, sets the width in dp of the selection overlay image.
	 */
	private int overlayWidth = -1;
	private boolean ignoredFlag = false;
	private float filletRadius = 500.0f;
	float strokeWidth = 5.0f;
	private boolean useAltScaleType = false;
	private int bottomMarginDp = 6;

	/**
	 * 设置项目大小
	 * 
	 * @param rowHeight
	 *            行高(dp)
	 * @param itemWidth
	 *            项目宽度(dp)
	 * @param itemHeight
	 *            项目高度(dp)
	 */
	public void setItemSize(int rowHeight, int itemWidth, int itemHeight) {
		// Rows that are already inflated keep their old sizes; only views inflated later use these
		// values.
		this.rowHeight = rowHeight;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	/**
	 * 设置边框选项
	 * 
	 * @param show
	 *            是否显示边框
	 * @param defaultBmp
	 *            默认显示的位图
	 */
	public void setBorderOptions(boolean show, Bitmap defaultBmp) {
		showBorder = show;
		// The adapter then owns defaultBmp, and recycleAll recycles it.
		defaultBitmap = defaultBmp;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final SquareResource item;
		boolean downloaded;
		ViewHolder holder;

		// If the first step throws, the view is returned as it stands and no image is bound.
		try {
			item = getItem(position);
			item.setContext(context);

			// 未下载的在线资源显示下载图标
			downloaded = true;
			// Every item counts as downloaded except an OnlineResource whose isDownloaded returns
			// false; only that case shows the download icon and its background.
			if (item instanceof OnlineResource) {
				OnlineResource onlineItem = (OnlineResource) item;

				if (onlineItem.isDownloaded(getContext())) {
					downloaded = true;
				} else {
					downloaded = false;
				}
			}

			// A reused row drops its image and recycles its highlighted copy and its previous
			// bitmap. It keeps cachedBitmap, which other rows may still be showing.
			if (convertView != null) {
				holder = (ViewHolder) v.getTag();
				holder.icon.setTag(item);

				holder.icon.setImageBitmap(null);
				if (holder.selectedBitmap != null && !holder.selectedBitmap.isRecycled()) {
					holder.selectedBitmap.recycle();
				}
				holder.selectedBitmap = null;
				if (holder.bitmap != cachedBitmap) {
					if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
						holder.bitmap.recycle();
						holder.bitmap = null;
					}
				}

				// Cleared on every path, so the bind step starts from an empty holder.
				holder.bitmap = null;
				ImageView downloadIcon = holder.downloadIcon;
				ProgressBar progressBar = holder.progressBar;

				if (downloadIcon != null) {
					if (downloaded) {
						downloadIcon.setVisibility(View.INVISIBLE);
						holder.backgroundView.setVisibility(View.INVISIBLE);
						// The progress bar is hidden only for downloaded items; otherwise it keeps
						// its current state.
						progressBar.setVisibility(View.INVISIBLE);
					} else {
						downloadIcon.setVisibility(View.VISIBLE);
						holder.backgroundView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				v = inflater.inflate(R.layout.res_view_widget_selectitem_new, parent, false);

				BorderImageView icon = v.findViewById(R.id.item_icon);
				if (filletEnabled) {
					icon.setFilletState(filletEnabled);
				}

				if (useImageScaleType) {
					icon.setScaleType(imageScaleType);
				}
				if (v.getLayoutParams() != null) {
					v.getLayoutParams().height = ScreenUtil.dpToPx(getContext(), rowHeight);
					// The row is at least 8 dp wider than the icon; for example, itemWidth 52
					// gives a 60 dp minimum.
					if (ScreenUtil.dpToPx(getContext(), itemWidth + 8) > v.getLayoutParams().width) {
						v.getLayoutParams().width = ScreenUtil.dpToPx(getContext(), itemWidth + 8);
					}
					if (minItemWidth > 0) {
						v.getLayoutParams().width = ScreenUtil.dpToPx(getContext(), minItemWidth);
					}
					if (autoAdjustWidth) {
						// 调整宽度，使屏幕宽度除以项宽的小数部分落在0.4到0.6之间
						float screenWidth = ScreenUtil.getScreenWidth(context);
						int width = v.getLayoutParams().width;
						float result = screenWidth / width;
						float fraction = result - (int) result;
						// The width only grows. For example, a 180 px row on a 1080 px screen
						// gives exactly 6.0, so the loop steps up to 193 px, where 1080/193 ≈
						// 5.596 falls inside the range. The loop ends because the fraction passes
						// through that band before the width exceeds the screen.
						while (fraction <= 0.4 || fraction >= 0.6) {
							width++;
							result = screenWidth / width;
							fraction = result - (int) result;
						}
						v.getLayoutParams().width = width;
					}
				}

				// The cast requires the icon's parent to be a FrameLayout.
				FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
				if (iconLayoutParams != null) {
					iconLayoutParams.width = ScreenUtil.dpToPx(getContext(), itemWidth);
					iconLayoutParams.height = ScreenUtil.dpToPx(getContext(), itemHeight);
				}

				if (useAltScaleType) {
					icon.setScaleType(altImageScaleType);
				}

				FrameLayout layout = v.findViewById(R.id.item_layout);
				FrameLayout.LayoutParams layoutLayoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
				if (layoutLayoutParams != null) {
					layoutLayoutParams.width = ScreenUtil.dpToPx(getContext(), itemWidth);
					layoutLayoutParams.height = ScreenUtil.dpToPx(getContext(), itemHeight);
				}

				if (item.isShowText()) {
					// Both the icon and its frame are lifted by bottomMarginDp, 6 dp by default,
					// whenever the item shows text.
					iconLayoutParams.bottomMargin = ScreenUtil.dpToPx(getContext(), bottomMarginDp);
					layoutLayoutParams.bottomMargin = ScreenUtil.dpToPx(getContext(), bottomMarginDp);
				}

				ProgressBar progressBar = v.findViewById(R.id.progressBar);
				ImageView downloadIcon = v.findViewById(R.id.imageDownload);
				ImageView backgroundView = v.findViewById(R.id.imageBackGround);

				ImageView selectIcon = v.findViewById(R.id.imgItemSelect);

				TextView label = v.findViewById(R.id.textView1);
				label.setTextColor(labelTextColor);
				if (labelBackgroundColor != 0) {
					label.setBackgroundColor(labelBackgroundColor);
				}
				label.setWidth(ScreenUtil.dpToPx(getContext(), labelWidth));

				label.setTextSize(labelTextSize);

				if (labelHeight > 0) {
					label.setHeight(ScreenUtil.dpToPx(getContext(), labelHeight));
				}

				if (item.isShowText()) {
					label.setVisibility(View.VISIBLE);
				} else {
					label.setVisibility(View.INVISIBLE);
				}

				if (labelBottomMargin != 0) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) label.getLayoutParams();
					lp.bottomMargin = ScreenUtil.dpToPx(getContext(), labelBottomMargin);
					label.setLayoutParams(lp);
				}

				if (overlayWidth > 0) {
					FrameLayout.LayoutParams selectIconLP = (FrameLayout.LayoutParams) selectIcon.getLayoutParams();
					selectIconLP.width = ScreenUtil.dpToPx(getContext(), overlayWidth);
					selectIcon.setLayoutParams(selectIconLP);
				}

				// The tag is the item this row currently shows; the async listener compares it to
				// detect that the row has since been rebound.
				icon.setTag(item);

				holder = new ViewHolder();
				holder.icon = icon;
				holder.progressBar = progressBar;
				holder.downloadIcon = downloadIcon;
				holder.backgroundView = backgroundView;
				holder.selectIcon = selectIcon;
				holder.label = label;

				if (downloaded) {
					downloadIcon.setVisibility(View.INVISIBLE);
					holder.backgroundView.setVisibility(View.INVISIBLE);

					// Visibility alone is not enough: alpha is set through a held animation, and
					// the bind step sets it again for reused rows.
					this.animateAlpha(downloadIcon, 0.0f);
					this.animateAlpha(backgroundView, 0.0f);

				} else {
					downloadIcon.setVisibility(View.VISIBLE);
					holder.backgroundView.setVisibility(View.VISIBLE);

					this.animateAlpha(downloadIcon, 0.5f);
					this.animateAlpha(backgroundView, 0.2f);

				}

				v.setTag(holder);

				holders.add(holder);
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return v;
		}

		try {
			if (item instanceof ColorResource) {
				ColorResource color = (ColorResource) item;
				// A colour item is drawn as the icon's background colour and holds no bitmap.
				holder.icon.setBackgroundColor(color.getColor());
				holder.bitmap = null;
			} else {
				holder.icon.setBackgroundColor(Color.TRANSPARENT);
				Bitmap currentBmp = holder.bitmap;
				Bitmap bmp = item.getIconBitmap();
				if (currentBmp != cachedBitmap) {
					if (currentBmp != null && !currentBmp.isRecycled()) {
						holder.icon.setImageBitmap(null);
						currentBmp.recycle();
					}
				}

				if (item.isShowText()) {
					// A text colour of 0 keeps whatever colour the label already has.
					if (item.getTextColor() != 0) {
						holder.label.setTextColor(item.getTextColor());
					}
					holder.label.setText(item.getText());
				} else {
					holder.label.setText("");
				}

				// The synchronous icon of an async item becomes cachedBitmap, which the recycling
				// checks in getView skip; only recycleAll releases it. The loaded image replaces
				// it in the holder when the listener fires, unless the row now shows another item;
				// the selected row keeps showing its highlighted icon.
				if (item.isAsyncIcon()) {
					cachedBitmap = bmp;

					final ViewHolder holderRef = holder;
					item.loadIconAsync(new OnIconLoadListener() {

						@Override
						public void onIconLoaded(Bitmap image) {
							// The row was rebound to another item before loading finished, so the
							// loaded image is recycled and discarded.
							if (holderRef.icon.getTag() != item) {
								if (image != null && !image.isRecycled()) {
									image.recycle();
								}
								return;
							}

							if (image != null) {
								if (item.isCircleIcon()) {
									Bitmap roundedBmp = roundBitmap(image);
									if (roundedBmp != null && !roundedBmp.isRecycled()) {
										// The isRecycled check is needed because roundBitmap may
										// already have recycled the image after cropping it.
										if (image != null && !image.isRecycled()) {
											image.recycle();
											image = null;
										}
										image = roundedBmp;
									}
								}

								if (selectedPosition != position) {
									holderRef.icon.setImageBitmap(image);
								}
								holderRef.bitmap = image;
							}
						}

					});

				} else {
					Bitmap roundResult;
					// If rounding fails and returns null, the uncropped bitmap is shown instead.
					if (item.isCircleIcon()) {
						Bitmap roundedBmp = roundBitmap(bmp);
						if (roundedBmp != null && !roundedBmp.isRecycled()) {
							if (bmp != null && !bmp.isRecycled()) {
								bmp.recycle();
								bmp = null;
							}
							roundResult = roundedBmp;
						} else {
							roundResult = bmp;
						}
					} else {
						roundResult = bmp;
					}

					holder.icon.setImageBitmap(roundResult);
					holder.bitmap = roundResult;
				}
			}

			// Repeated here so that reused rows, which skip the inflation branch, also get the
			// right overlay alpha.
			if (downloaded) {
				this.animateAlpha(holder.downloadIcon, 0.0f);
				this.animateAlpha(holder.backgroundView, 0.0f);
			} else {
				this.animateAlpha(holder.downloadIcon, 0.5f);
				this.animateAlpha(holder.backgroundView, 0.2f);
			}

			// The selected look replaces only the displayed image; holder.bitmap still refers to
			// the unselected bitmap. The highlighted copy is kept in holder.selectedBitmap and
			// recycled when the row is bound again or by recycleAll.
			if (selectedPosition == position) {
				// A second icon bitmap is fetched, converted into the highlighted version, and
				// then recycled.
				Bitmap iconBitmap = item.getIconBitmap();
				holder.selectedBitmap = BitmapTools.toSelectedBitmap(iconBitmap, context);
				if (iconBitmap != null && !iconBitmap.isRecycled()) {
					iconBitmap.recycle();
				}
				holder.icon.setImageBitmap(holder.selectedBitmap);
			}

			// Recorded after a successful bind, so downloadHandler can reach this row by position.
			viewCache.put(position, v);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return v;
	}

	/**
	 * 裁剪为圆形位图
	 * 
	 * @param image
	 *            图片
	 * @return 位图
	 */
	private Bitmap roundBitmap(Bitmap image) {
		// Crops the centre to a square whose side is the shorter edge, capped at 90 px; for
		// example, 200×120 becomes 90×90. When the crop succeeds, the input bitmap is recycled, so
		// callers must not use it afterwards. Returns null for a null or recycled input, or on any
		// exception.
		Bitmap bitmap = null;
		if (image != null && !image.isRecycled()) {
			int w, h;
			if (image.getWidth() > image.getHeight()) {
				w = h = image.getHeight();
			} else {
				w = h = image.getWidth();
			}
			if (w > 90) {
				w = h = 90;
			}

			Bitmap bmp = BitmapCrop.cropCenter(image, w, h);
			if (bmp != null) {
				if (image != null && !image.isRecycled()) {
					image.recycle();
					image = null;
				}
				image = bmp;
			}

			try {
				bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = null;
				try {
					canvas = new Canvas(bitmap);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					// Fallback: if a Canvas cannot be made on the new bitmap, a mutable copy of
					// the image is drawn on instead.
					bitmap = image.copy(Bitmap.Config.ARGB_8888, true);
					canvas = new Canvas(bitmap);
				}

				Rect rect = new Rect(0, 0, w, h);
				Paint paint = new Paint();
				/**
				 * 去锯齿
				 */
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 255, 255, 255);
				paint.setColor(0xff424242);

				// The clip disc is inset 10 px on every side; for a 90 px image it spans 10 to 80.
				// SRC_IN then keeps image pixels only inside that disc.
				RectF rect2 = new RectF(10, 10, (float) image.getWidth() - 10, (float) image.getHeight() - 10);
				canvas.drawArc(rect2, 0, 360, true, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(image, rect, rect, paint);

				Paint strokePaint = new Paint();
				strokePaint.setAntiAlias(true);
				strokePaint.setStrokeWidth(3);
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setColor(Color.WHITE);

				float centerX, centerY, radius;
				centerX = centerY = image.getWidth() / 2f;
				// For a 90 px image, the 3 px white ring is centred at 45 with radius 40, which is
				// 5 px outside the clipped disc's 35 px radius.
				radius = centerX - 5;
				canvas.drawCircle(centerX, centerY, radius, strokePaint);

			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				bitmap = null;
			}

		}
		return bitmap;
	}

	/**
	 * 设置选择位置
	 * 
	 * @param position
	 *            选择位置标识
	 */
	public void setSelectedPosition(int position) {
		// notifyDataSetChanged rebinds the visible rows, so the old selection loses its highlight
		// and the new one gains it. A position of -1 selects nothing.
		selectedPosition = position;

		notifyDataSetChanged();
	}

	/**
	 * 视图持有类
	 * 
	 */
	private class ViewHolder {

		/**
		 * 资源页中资源图标
		 */
		public BorderImageView icon;

		/**
		 * 资源图片
		 */
		public Bitmap bitmap;
		/**
		 * The highlighted copy shown for the selected position; it is separate from bitmap, and
		 * getView and recycleAll recycle it.
		 */
		public Bitmap selectedBitmap;

		/**
		 * 进度条
		 */
		public ProgressBar progressBar;

		/**
		 * 下载图标
		 */
		public ImageView downloadIcon;
		public ImageView backgroundView;
		public TextView label;
		public ImageView selectIcon;
	}

	/**
	 * 回收所有资源
	 * 
	 */
	public void recycleAll() {
		// Releases cachedBitmap, every holder's bitmaps and defaultBitmap; holders are cleared so
		// nothing draws a recycled bitmap.
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}

		for (int i = 0; i < holders.size(); i++) {
			ViewHolder holder = holders.get(i);
			holder.icon.setImageBitmap(null);
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
			if (holder.selectedBitmap != null && !holder.selectedBitmap.isRecycled()) {
				holder.selectedBitmap.recycle();
			}
			holder.selectedBitmap = null;
		}

		if (defaultBitmap != null) {
			if (!defaultBitmap.isRecycled()) {
				defaultBitmap.recycle();
			}
			defaultBitmap = null;
		}
	}

	/**
	 * 设置视图的固定透明度
	 * 
	 * @param view
	 *            视图
	 * @param toAlpha
	 *            目标透明度
	 */
	private void animateAlpha(View view, float toAlpha) {
		// Using the same start and end alpha, zero duration and fillAfter holds a fixed alpha. It
		// changes only how the view is drawn, not its alpha property.
		AlphaAnimation animation = new AlphaAnimation(toAlpha, toAlpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * 下载处理器
	 */
	private Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 is ignored. what 1 marks a failed download for the position carried in
			// msg.obj.
			switch (msg.what) {
			case 0:
				break;
			case 1:
				// msg.obj is parsed through toString, so a non-numeric value throws
				// NumberFormatException.
				int position = Integer.parseInt(msg.obj.toString());
				View view = ResourceItemAdapter.this.viewCache.get(position);
				// If no view is cached for the position, no overlay is reset and no toast is
				// shown.
				if (view != null) {
					ViewHolder holder = (ViewHolder) view.getTag();

					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.backgroundView.setVisibility(View.VISIBLE);
					holder.downloadIcon.setVisibility(View.VISIBLE);

					Toast.makeText(context, "Download failed!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};
}
