package org.win.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.win.lib.bitmap.BitmapUtil;

/**
 * A list item with an icon and an image, each read from assets or drawables as its
 * LocationType says.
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
	private int iconID;
	private String imageFileName;
	private LocationType imageType = LocationType.ASSERT;
	private int imageID;
	private FitType fitType;
	private String showText;
	private boolean isShowText;
	private int textColor;
	private boolean asyncIcon;
	private boolean circleIcon;

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconType(LocationType iconType) {
		this.iconType = iconType;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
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

	public void setImageID(int imageID) {
		this.imageID = imageID;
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

	public void setAsyncIcon(boolean asyncIcon) {
		this.asyncIcon = asyncIcon;
	}

	public boolean isAsyncIcon() {
		return asyncIcon;
	}

	public void setCircleIcon(boolean circleIcon) {
		this.circleIcon = circleIcon;
	}

	public boolean isCircleIcon() {
		return circleIcon;
	}

	public Bitmap getIconBitmap() {
		return load(iconType, iconFileName, iconID);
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
		if (imageFileName == null && imageID == 0) {
			return getIconBitmap();
		}
		return load(imageType, imageFileName, imageID);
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

	protected Bitmap load(LocationType type, String fileName, int resId) {
		if (context == null) {
			return null;
		}
		if (type == LocationType.RES) {
			return resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
		}
		if (fileName == null) {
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
