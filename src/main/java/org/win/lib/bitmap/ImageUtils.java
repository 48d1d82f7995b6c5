package org.win.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

	/** Degrees of an EXIF orientation tag: 90, 180, 270, else 0. */
	public static float exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * The orientation column of the media store row behind a content uri. Throws when the
	 * provider has no such row.
	 */
	public static int getOrientation(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
		if (cursor == null) {
			throw new IllegalArgumentException("no row for " + uri);
		}
		try {
			if (!cursor.moveToFirst()) {
				throw new IllegalArgumentException("no row for " + uri);
			}
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/** The file path behind a file or media store uri, or null. */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Degrees the picture behind uri must turn to stand upright: the media store's orientation
	 * for a content uri, else the EXIF tag of its file; 0 when neither can be read.
	 */
	public static int getRotation(Context context, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			try {
				return getOrientation(context, uri);
			} catch (Exception e) {
			}
		}
		try {
			String path = getPath(context, uri);
			if (path == null) {
				return 0;
			}
			ExifInterface exif = new ExifInterface(path);
			return (int) exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL));
		} catch (Exception e) {
			return 0;
		}
	}
}
