/*
 * Robolectric tests of the photo pickers, backed by a content provider on the "media" authority
 * that lists two generated JPEGs, red then blue. The static photo helper writes a solid-colour
 * JPEG into the app files directory and is reused by FreeCollageTest. setUp writes both files and
 * points the provider at them before each test. The tests tap grid positions and check which
 * editor is started, with which URIs and style.
 */
package com.elmevia.collagemaker.snapgrid.home;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.MainActivity;
import com.elmevia.collagemaker.snapgrid.activity.common.MyPhotoSelectActivity;
import com.elmevia.collagemaker.snapgrid.activity.common.MySinglePhotoSelectorActivity;
import com.elmevia.collagemaker.snapgrid.activity.free.FreeCollageActivity;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.SquareActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

	/** The media store: row i has _id i + 1 and the file i as _data. */
	public static class FakeMediaProvider extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates sees the files set in setUp;
		 * rows follow this list's order.
		 */
		static List<File> files = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A null projection falls back to _id and _data, and any other requested column is
			// filled with null. Selection, arguments and sort are ignored, so every query returns
			// a row per file.
			String[] columns = projection != null ? projection : new String[]{"_id", "_data"};
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < files.size(); i++) {
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					// For example, the projection [_data, _id] gives the second file the row [its
					// path, 2].
					row[c] = "_id".equals(columns[c]) ? Long.valueOf(i + 1) : "_data".equals(columns[c]) ? files.get(i).getPath() : null;
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		public String getType(Uri uri) { return "image/jpeg"; }

		public Uri insert(Uri uri, ContentValues values) { return null; }

		public int delete(Uri uri, String selection, String[] args) { return 0; }

		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private File red, blue;

	@Before
	public void setUp() throws Exception {
		red = photo("red.jpg", Color.RED, 300, 200);
		blue = photo("blue.jpg", Color.BLUE, 200, 300);
		FakeMediaProvider.files = Arrays.asList(red, blue);
		// Registers the provider under the MediaStore authority "media", so media queries made by
		// the pickers reach it.
		Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
	}

	/**
	 * Writes a solid-colour JPEG at quality 95, replacing any earlier file of that name. Callers
	 * use 300x200 red and 200x300 blue, giving one landscape and one portrait shape.
	 */
	public static File photo(String name, int color, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	private static Intent picker(Class<?> cls, int max, String style) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("maxPhotoCount", max).putExtra("collage_style", style);
	}

	private static void tap(GridView grid, int position) {
		// The position also serves as the id, and the grid must already have a laid-out child at
		// that position.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void scrapbookPickerListsPhotosOnlyWithStorageAndOpensTheFreeEditor() {
		MyPhotoSelectActivity picker = Robolectric.buildActivity(MyPhotoSelectActivity.class,
				picker(MyPhotoSelectActivity.class, 9, "Scrapbook")).setup().get();
		ShadowActivity shadow = shadowOf(picker);
		GridView grid = (GridView) picker.findViewById(R.id.picker_grid);
		// Without storage permission the grid is empty. Granting it, answering the pending request
		// and running the looper must fill it with both provider rows.
		assertEquals(0, grid.getAdapter().getCount());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HomeFlowTest.STORAGE);
		HomeFlowTest.answerPermissionRequest(shadow, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getAdapter().getCount());

		tap(grid, 0);
		tap(grid, 1);
		// Two picks out of nine show as "2 / 9". Next starts the free editor for Scrapbook with
		// the URIs in tap order.
		assertEquals("2 / 9", ((TextView) picker.findViewById(R.id.picker_title)).getText().toString());
		picker.findViewById(R.id.picker_next).performClick();
		Intent editor = shadow.getNextStartedActivity();
		assertEquals(FreeCollageActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(Arrays.asList(Uri.fromFile(red).toString(), Uri.fromFile(blue).toString()), editor.getStringArrayListExtra("uris"));
		assertEquals("Scrapbook", editor.getStringExtra("collage_style"));
	}

	@Test
	public void collagePickerKeepsToItsMaximumAndSinglePickerOpensTheTappedPhoto() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HomeFlowTest.STORAGE);
		MyPhotoSelectActivity picker = Robolectric.buildActivity(MyPhotoSelectActivity.class,
				picker(MyPhotoSelectActivity.class, 1, "Collage")).setup().get();
		// With a maximum of one, the blue tap at position 1 is kept and the later red tap is
		// refused, so only blue reaches MainActivity.
		tap((GridView) picker.findViewById(R.id.picker_grid), 1);
		tap((GridView) picker.findViewById(R.id.picker_grid), 0);
		picker.findViewById(R.id.picker_next).performClick();
		Intent editor = shadowOf(picker).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(Arrays.asList(Uri.fromFile(blue).toString()), editor.getStringArrayListExtra("uris"));
		assertEquals("Collage", editor.getStringExtra("collage_style"));

		// The single picker starts the square editor on the first tap with no next button, passing
		// a Uri parcelable and finishing itself.
		picker = Robolectric.buildActivity(MySinglePhotoSelectorActivity.class,
				picker(MySinglePhotoSelectorActivity.class, 9, "Single")).setup().get();
		tap((GridView) picker.findViewById(R.id.picker_grid), 1);
		editor = shadowOf(picker).getNextStartedActivity();
		assertEquals(SquareActivityNew.class.getName(), editor.getComponent().getClassName());
		assertEquals(Uri.fromFile(blue), editor.getParcelableExtra("SelectPicturePath2"));
		assertTrue(picker.isFinishing());
	}
}
