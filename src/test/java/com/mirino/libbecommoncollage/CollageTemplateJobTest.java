/*
 * Robolectric tests that start MainActivity with solid-colour JPEGs written to a temporary folder
 * and check what the collage shows. start writes the photos and builds the intent, then pumps the
 * main looper until the collage view holds every photo and the template strip exists. The tests
 * draw the collage offscreen with render, send touches with tap, and compare sampled pixels with
 * assertNear, which allows for JPEG colour error. A second test checks that an empty photo list
 * shows a toast and leaves no "process" fragment behind.
 */
package com.mirino.libbecommoncollage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.MainActivity;
import com.elmevia.collagemaker.snapgrid.activity.ShareActivityNew;
import com.mirino.libbecommoncollage.view.CommonCollageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.win.lib.resource.widget.WBHorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Job 5: MainActivity started as the photo picker starts it lays the photos into the first
 * template, the template strip applies another, Save writes a JPEG and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTemplateJobTest {
    /**
     * One colour per photo, picked by photo index in start, so start only supports counts up to
     * the length of this array.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE};

    /**
     * Gives each test a fresh directory for the photo files, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void twoPhotosLaidOutSwitchedAndSaved() throws Exception {
        MainActivity activity = start(2);
        CommonCollageView collage = (CommonCollageView) activity.findViewById(R.id.templateView);
        // With two photos the collage opens on g2_1.
        assertEquals("g2_1", collage.currentTemplate.getName());
        // Drawn at the view's laid-out size, so the quarter and three-quarter points fall in
        // different cells: for a 400 px high view, y = 100 and y = 300.
        Bitmap shot = render(collage);
        // g2_1: first photo above, second below
        assertNear(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 4));
        assertNear(Color.BLUE, shot.getPixel(shot.getWidth() / 2, shot.getHeight() * 3 / 4));

        WBHorizontalListView strip = (WBHorizontalListView) activity.findViewById(R.id.hrzTemplate);
        // Two photos give two templates, and both are laid out as children of the strip.
        assertEquals(2, strip.getChildCount());
        View item = strip.getChildAt(1);
        // getLeft and getRight are relative to the strip, so this is the centre of the second item
        // in the strip's own coordinates, the same frame dispatchTouchEvent on the strip expects.
        tap(strip, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
        assertEquals("g2_2", collage.currentTemplate.getName());
        // The chosen template index is also kept in CollageConfig, 1 for the second item.
        assertEquals(1, CollageConfig.getTemplateIndex());
        shot = render(collage);
        // g2_2: side by side
        assertNear(Color.RED, shot.getPixel(shot.getWidth() / 4, shot.getHeight() / 2));
        assertNear(Color.BLUE, shot.getPixel(shot.getWidth() * 3 / 4, shot.getHeight() / 2));

        // a tap on a photo through the whole screen selects it and opens the photo edit bar;
        // Back first closes that bar and keeps the screen
        int[] at = new int[2];
        collage.getLocationInWindow(at);
        // getLocationInWindow gives the collage's offset inside the window, so adding it turns a
        // collage-local point into decor-view coordinates; a quarter of the width lands on the
        // left (red) photo of g2_2.
        tap(activity.getWindow().getDecorView(), at[0] + collage.getWidth() / 4f, at[1] + collage.getHeight() / 2f);
        ViewGroup editArea = (ViewGroup) activity.findViewById(R.id.ly_photoeditor);
        // A single child means the photo edit bar was put into the edit area.
        assertEquals(1, editArea.getChildCount());
        // onKeyDown is called directly, not dispatched through the window, so only the activity's
        // own key handling is exercised.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, editArea.getChildCount());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.main_save).performClick();
        // The share screen is started after work that ends later, so this loop waits up to 200
        // rounds of 20 ms (about 4 s), idling the main looper each round so posted results run.
        Intent share = null;
        for (int i = 0; i < 200 && share == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("share screen opened", share);
        assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
        // The "uri" extra is a file URI, and its path is the saved collage.
        File saved = new File(Uri.parse(share.getStringExtra("uri")).getPath());
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap out = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The longest side of the saved image equals the output size for "middle", whichever way
        // it is oriented.
        assertEquals(CollageSizeUtil.getOutputSize("middle"), Math.max(out.getWidth(), out.getHeight()));
        assertNear(Color.RED, out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
        assertNear(Color.BLUE, out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2));
    }

    @Test
    public void noPhotosTakesTheProgressDialogDown() throws Exception {
        // With no photos, start's wait loop ends once the collage reports zero images, or after
        // 200 rounds if it never does.
        MainActivity activity = start(0);
        assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
        // The test name says the progress dialog is a fragment tagged "process"; it must be gone.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
    }

    private MainActivity start(int count) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Widths grow by 40 per photo (120 by 160, then 160 by 160), so the two photos differ
            // in shape.
            Bitmap photo = Bitmap.createBitmap(120 + 40 * i, 160, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = folder.newFile("photo" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            uris.add(Uri.fromFile(file).toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        intent.putExtra("collage_style", "Collage");
        // setup runs create, start and resume, and visible attaches the window, so views get laid
        // out and can take touches.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        // Polls up to 200 times with 20 ms sleeps; if the condition is never met it returns anyway
        // and the caller's asserts fail.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CommonCollageView collage = (CommonCollageView) activity.findViewById(R.id.templateView);
            if (collage != null && collage.imageCount == count && activity.findViewById(R.id.hrzTemplate) != null) {
                break;
            }
            Thread.sleep(20);
        }
        // One more idle runs anything that was posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap render(View view) {
        // The view must already be laid out: Bitmap.createBitmap throws IllegalArgumentException
        // for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tap(View parent, float x, float y) {
        // DOWN and UP at one point 50 ms apart read as a click, not a long press or drag; the idle
        // then runs any click handling that was posted.
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each of red, green and blue must be within 39 of the expected value, and alpha is ignored:
     * against red (255, 0, 0), (230, 20, 10) passes but (200, 0, 0) fails.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static void assertNear(int expected, int actual) {
        // The failure message prints both colours as eight-digit ARGB hex.
        assertTrue(String.format("expected #%08X, got #%08X", expected, actual), near(expected, actual));
    }
}
