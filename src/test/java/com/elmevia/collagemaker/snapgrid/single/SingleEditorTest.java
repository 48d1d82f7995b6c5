/*
 * Robolectric tests of the single-photo editor SquareActivityNew, opened with a picture Uri in the
 * "SelectPicturePath2" extra. open builds the activity visible, then alternates short real sleeps
 * with main-looper time until the picture view holds a source bitmap or the activity finishes. The
 * tests check that a file uri is scaled to the memory tier's width, that compare swaps in the
 * original, and that Save hands a matching JPEG to the share screen. They also check that
 * FakeMediaProvider's content uri resolves to its file, that an unreadable file returns to the
 * picker, and how CommandManager counts steps. controller lets tearDown destroy the opened
 * activity.
 */
package com.elmevia.collagemaker.snapgrid.single;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.ShareActivityNew;
import com.elmevia.collagemaker.snapgrid.activity.common.MySinglePhotoSelectorActivity;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.SquareActivityNew;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.BitmapCommand;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.CommandGroup;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.CommandManager;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.FrameCommand;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.view.SquareImageView;
import com.elmevia.collagemaker.snapgrid.application.CollageMakerApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleEditorTest {

    /** The media store: one row, id 57, whose _data is the photo file, found by id or by path. */
    public static class FakeMediaProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] cols = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION,
                    MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
            MatrixCursor c = new MatrixCursor(cols);
            // A row comes back for any of three lookups: a uri ending in /57, a selection
            // mentioning 57, or a first argument equal to the photo's path. Anything else gets an
            // empty cursor with the same columns.
            boolean byId = uri.toString().endsWith("/57") || (selection != null && selection.contains("57"))
                    || (args != null && args.length > 0 && args[0].equals(path));
            if (byId) {
                // In column order: id 57, the file path, date added 1, orientation 0, bucket id
                // "1" and bucket name "Camera".
                c.addRow(new Object[]{57, path, 1L, 0, "1", "Camera"});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored; the caller gets the given uri with id 99 appended.
            return ContentUris.withAppendedId(uri, 99);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Stays null in historyRecordsStepsAndReportsWhenEmptied, which opens no activity, hence the
     * null check in tearDown.
     */
    private ActivityController<SquareActivityNew> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A 1500 x 1000 JPEG, red on the left half, blue on the right. */
    private static File writePhoto() throws Exception {
        Bitmap b = Bitmap.createBitmap(1500, 1000, Bitmap.Config.ARGB_8888);
        // The first canvas fills the whole bitmap red; the second is clipped to x 750 to 1500, so
        // only the right half turns blue.
        new Canvas(b).drawColor(Color.RED);
        Canvas c = new Canvas(b);
        c.clipRect(750, 0, 1500, 1000);
        c.drawColor(Color.BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.jpg");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return f;
    }

    /**
     * Runs ms / 20 rounds, each sleeping 10 ms of real time so other threads can progress, then
     * advancing the main looper by 20 ms. run(40) is two rounds, and integer division makes
     * run(10) do nothing.
     */
    private static void run(int ms) throws Exception {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private SquareActivityNew open(Uri uri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivityNew.class);
        intent.putExtra("SelectPicturePath2", uri);
        controller = Robolectric.buildActivity(SquareActivityNew.class, intent).setup().visible();
        SquareActivityNew activity = controller.get();
        // At most 500 calls of run(40), about 10 s of real sleep and 20 s of looper time. It stops
        // early once a source bitmap appears or a failed load is finishing the activity; run(200)
        // then lets posted work settle.
        for (int i = 0; i < 500 && picture(activity).getSrcBitmap() == null && !activity.isFinishing(); i++) {
            run(40);
        }
        run(200);
        return activity;
    }

    private static SquareImageView picture(Activity a) {
        return (SquareImageView) a.findViewById(R.id.squareImageView);
    }

    private static int tierWidth() {
        // Expected loaded width per tier: 1600 when highMemory, else 1280 when mediumMemory, else
        // 960.
        return CollageMakerApplication.highMemory ? 1600 : (CollageMakerApplication.mediumMemory ? 1280 : 960);
    }

    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(0, 0, action, 5, 5, 0);
    }

    @Test
    public void fileUriPhotoIsShownComparedAndSavedToTheShareScreen() throws Exception {
        File photo = writePhoto();
        SquareActivityNew activity = open(Uri.fromFile(photo));
        SquareImageView view = picture(activity);

        Bitmap shown = view.getSrcBitmap();
        assertEquals(tierWidth(), shown.getWidth());
        // The 3:2 photo keeps its shape, so the height is two thirds of the width, e.g. 960 gives
        // 640, with 1 px of slack for rounding.
        assertEquals(tierWidth() * 2 / 3, shown.getHeight(), 1);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        // The loaded picture seeds the edit history with one step.
        assertEquals(1, CommandManager.getInstance().getCount());

        // Holding compare shows the untouched original instead of the picture view.
        View compare = activity.findViewById(R.id.iv_compare);
        ImageView original = (ImageView) activity.findViewById(R.id.ivt_compare);
        // While compare is held the original image is shown and the edited view is hidden; the up
        // event reverses both.
        compare.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        Bitmap originalBitmap = ((BitmapDrawable) original.getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), originalBitmap.getWidth());
        compare.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals(View.GONE, original.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
        screenshot(activity, "target/screenshot-single-editor.png");

        float[] bounds = new float[4];
        // Filled as left, top, right, bottom; right minus left is the drawn picture's width used
        // below.
        view.getPictureBounds(bounds);
        activity.findViewById(R.id.main_save).performClick();
        Intent share = null;
        // The share screen is not started at once, so this polls up to 500 rounds of run(40) for
        // it.
        for (int i = 0; i < 500 && share == null; i++) {
            run(40);
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
        File saved = new File(Uri.parse(share.getStringExtra("uri")).getPath());
        FileInputStream in = new FileInputStream(saved);
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The saved width is the picture's drawn width, capped at the view's width.
        assertEquals(Math.min(view.getWidth(), (int) (bounds[2] - bounds[0])), jpeg.getWidth());
        // Sampling a quarter and three quarters across at mid-height checks that the left stays
        // red and the right blue, so the output is not mirrored. The 200 and 60 limits leave room
        // for JPEG loss.
        int left = jpeg.getPixel(jpeg.getWidth() / 4, jpeg.getHeight() / 2);
        int right = jpeg.getPixel(jpeg.getWidth() * 3 / 4, jpeg.getHeight() / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void contentUriFromTheMediaStoreIsResolvedToItsFile() throws Exception {
        File photo = writePhoto();
        FakeMediaProvider.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        SquareActivityNew activity = open(Uri.parse("content://media/external/images/media/57"));
        assertEquals(tierWidth(), picture(activity).getSrcBitmap().getWidth());
    }

    @Test
    public void unreadablePictureSendsTheUserBackToThePicker() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "broken.jpg");
        broken.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a picture".getBytes());
        out.close();
        SquareActivityNew activity = open(Uri.fromFile(broken));
        // A failed load finishes the editor, shows the loadPicFailure toast and starts the single
        // photo picker.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.loadPicFailure), ShadowToast.getTextOfLatestToast());
        assertEquals(MySinglePhotoSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyRecordsStepsAndReportsWhenEmptied() {
        final int[] empty = {0};
        CommandManager manager = CommandManager.getInstance();
        // CommandManager is one shared instance, so earlier steps are cleared before the listener
        // is set.
        manager.clear();
        manager.setListener(new CommandManager.Listener() {
            @Override
            public void onEmpty() {
                empty[0]++;
            }
        });
        BitmapCommand bitmapStep = new BitmapCommand(RuntimeEnvironment.getApplication());
        final Object[] got = new Object[1];
        Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmapStep.setNewBitmap(bmp);
        bitmapStep.setCallback(new com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command
                .CommandCallbacks.Callback<Object>() {
            @Override
            public void onExecute(Object newValue) {
                got[0] = newValue;
            }
        });
        CommandGroup group = new CommandGroup();
        group.add(bitmapStep);
        // FrameCommand(null) is the first step; executing the group then runs bitmapStep, whose
        // callback receives bmp.
        manager.execute(new FrameCommand(null));
        manager.execute(group);
        assertSame(bmp, got[0]);
        assertEquals(2, manager.getCount());
        // Cancelling the group takes it out of the history, leaving one step, and onEmpty does not
        // fire while a step remains.
        group.cancel();
        assertEquals(1, manager.getCount());
        assertEquals(0, empty[0]);
        // Clearing removes the last step and fires onEmpty exactly once.
        manager.clear();
        assertEquals(1, empty[0]);
    }

    private static void screenshot(Activity activity, String png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        FileOutputStream out = new FileOutputStream(png);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
