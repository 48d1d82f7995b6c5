/*
 * Saves a bitmap in the background. save finds the Pictures subfolder named by the app label on
 * the calling thread, a worker thread runs write, and a main-looper handler delivers onSaveDone or
 * onSaveFailed. write creates the folder, encodes at quality 95 into a file named by the current
 * milliseconds, and then asks the media scanner to index it.
 */
package org.win.lib.bitmap.io.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a picture file and adds it to the media store.
 */
public class BitmapSaver {

	/**
	 * Writes off the main thread into Pictures/&lt;app label&gt;/ (for PICTURESAPPDIR) and reports
	 * the path and its file uri, or the exception, on the main thread. The bitmap must stay
	 * unrecycled until then.
	 */
	public static void save(Context context, final Bitmap bitmap, SaveDir dir,
			final Bitmap.CompressFormat format, final OnSaveListener listener) {
		// The worker thread keeps the application context, not the caller's.
		final Context appContext = context.getApplicationContext();
		final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString());
		// Posting through the main looper runs the listener on the UI thread, whichever thread
		// called save.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					final File file = write(appContext, bitmap, folder, format);
					handler.post(new Runnable() {
						public void run() {
							listener.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							listener.onSaveFailed(e);
						}
					});
				}
			}
		}).start();
	}

	private static File write(Context context, Bitmap bitmap, File folder, Bitmap.CompressFormat format)
			throws IOException {
		if (bitmap == null || bitmap.isRecycled()) {
			throw new IOException("no bitmap to save");
		}
		// Creates the folder only when it is missing; a failure reaches the listener as
		// onSaveFailed.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}
		// PNG gives png, JPEG gives jpg, and any other format gives webp; the mime type below
		// follows the same choice.
		String ext = format == Bitmap.CompressFormat.PNG ? "png" : (format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp");
		String mime = format == Bitmap.CompressFormat.PNG ? "image/png" : (format == Bitmap.CompressFormat.JPEG ? "image/jpeg" : "image/webp");
		long now = System.currentTimeMillis();
		File file = new File(folder, "IMG_" + now + "." + ext);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// A false result from compress becomes an IOException, so the listener hears
			// onSaveFailed rather than getting a broken file.
			if (!bitmap.compress(format, 95, out)) {
				throw new IOException("cannot encode the bitmap");
			}
		} finally {
			// Closed in finally, also when encoding fails, and always before the scan.
			out.close();
		}
		// Runs after the stream is closed, so the scanner reads the complete file; no callback is
		// passed, so onSaveDone does not wait for indexing.
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mime}, null);
		return file;
	}
}
