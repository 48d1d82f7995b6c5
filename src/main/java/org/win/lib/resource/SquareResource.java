package org.win.lib.resource;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.win.lib.bitmap.BitmapUtil;

/**
 * A list item with an icon and an image, each read from assets where its LocationType is ASSERT.
 */
public class SquareResource extends BaseResource {

	public enum FitType {
		TITLE, SCALE
	}

	public enum Source {
		ASSERT, RES
	}

	private String iconFileName;
	private LocationType iconType = LocationType.ASSERT;
	private String imageFileName;
	private LocationType imageType = LocationType.ASSERT;
	private FitType fitType;
	private String showText;
	private boolean isShowText;
	private int textColor;

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public void setIconType(LocationType iconType) {
		this.iconType = iconType;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageType(LocationType imageType) {
		this.imageType = imageType;
	}

	public void setFitType(FitType fitType) {
		this.fitType = fitType;
	}

	public FitType getFitType() {
		return fitType;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public CharSequence getShowText() {
		return showText;
	}

	public CharSequence getText() {
		return showText;
	}

	public void setIsShowText(boolean isShowText) {
		this.isShowText = isShowText;
	}

	public boolean isShowText() {
		return isShowText;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}

	/** No item here decodes its icon off the list's thread or draws it round. */
	public boolean isAsyncIcon() {
		return false;
	}

	public boolean isCircleIcon() {
		return false;
	}

	public Bitmap getIconBitmap() {
		return load(iconType, iconFileName);
	}

	/** The icon, handed over on the main thread after a decode off it. */
	public void getAsyncIconBitmap(final BitmapLoadListener listener) {
		async(new Runnable() {
			public void run() {
				final Bitmap bmp = getIconBitmap();
				post(new Runnable() {
					public void run() {
						listener.onBitmapLoaded(bmp);
					}
				});
			}
		});
	}

	public void loadIconAsync(final OnIconLoadListener listener) {
		getAsyncIconBitmap(new BitmapLoadListener() {
			public void onBitmapLoaded(Bitmap bitmap) {
				listener.onIconLoaded(bitmap);
			}
		});
	}

	/** The image, or the icon where no image is named. */
	public Bitmap loadBitmap() {
		if (imageFileName == null) {
			return getIconBitmap();
		}
		return load(imageType, imageFileName);
	}

	public void loadBitmapAsync(final OnBitmapLoadListener listener) {
		async(new Runnable() {
			public void run() {
				final Bitmap bmp = loadBitmap();
				post(new Runnable() {
					public void run() {
						listener.onBitmapLoaded(bmp);
					}
				});
			}
		});
	}

	protected Bitmap load(LocationType type, String fileName) {
		if (context == null || fileName == null || type != LocationType.ASSERT) {
			return null;
		}
		return BitmapUtil.getImageFromAsset(context.getResources(), fileName);
	}

	protected static void async(Runnable job) {
		new Thread(job).start();
	}

	protected static void post(Runnable job) {
		new Handler(Looper.getMainLooper()).post(job);
	}
}
