/*
 * Robolectric tests with native graphics that drive the collage editor through its real views and
 * judge each change by decoding the JPEG that Save passes to the share screen. start writes two
 * 240x160 two-colour photos, opens MainActivity with them and waits until both are placed; finish
 * tears it down. click, tap and tapItem each end with settle, so posted and delayed work runs
 * before the next check. Pixel checks sample fractional positions and allow 40 per channel for
 * JPEG loss.
 */
package com.elmevia.collagemaker.snapgrid.collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.MainActivity;
import com.elmevia.collagemaker.snapgrid.activity.collage.BestViewTemplateBottomBar;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.frame.FrameTemplateAdapter;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;
import com.mirino.libbecommoncollage.widget.sticker.BestStickerBarView;
import com.mirino.libsticker.sticker.StickerNewBarView;

import org.cyvirix.libcommoncollage.manager.FilterManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.resource.SquareResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: in a collage of two photos each tool tab, and the edit bar of a selected photo, change
 * the JPEG that Save writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageToolsTest {
    /**
     * Holds the generated photos; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start and used by finish to drive the lifecycle down.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Found by start once the collage view exists in the layout.
     */
    private CommonCollageView collage;

    @Test
    public void everyTabChangesTheSavedCollage() throws Exception {
        start();
        Bitmap before = save();
        // The point 6% across and 25% down lies inside the photo before any tool is used; the
        // adjust, blur and background steps sample the same point.
        assertFalse(near(Color.WHITE, px(before, 0.06f, 0.25f)));

        click(R.id.ly_adjust);
        ((SeekBar) find(R.id.ly_sub_function, R.id.adjust_outer)).setProgress(40);
        Bitmap adjusted = save();
        assertTrue("outer gap widened", near(Color.WHITE, px(adjusted, 0.06f, 0.25f)));

        click(R.id.ly_blur);
        ((SeekBar) find(R.id.ly_sub_function, R.id.blur_level)).setProgress(20);
        Bitmap blurred = save();
        assertFalse("blurred photo behind", near(Color.WHITE, px(blurred, 0.06f, 0.25f)));

        click(R.id.ly_bg);
        // Background item 2 is the black one; tapItem taps the centre of that child of the
        // horizontal list.
        tapItem(find(R.id.ly_sub_function, R.id.hrzTemplate), 2);
        Bitmap black = save();
        assertTrue("black background", near(Color.BLACK, px(black, 0.06f, 0.25f)));

        click(R.id.ly_frame);
        // Frame item 1 draws a border, which is checked by comparing the whole bitmap with the
        // black-background save.
        tapItem(find(R.id.ly_sub_function, R.id.hrzTemplate), 1);
        Bitmap framed = save();
        assertTrue("border drawn", differs(black, framed));

        click(R.id.ly_filter);
        // the fifth filter, Winter, pales the colours
        tapItem(find(R.id.ly_sub_function, R.id.hrzTemplate), 4);
        // Compares a single pixel inside the first photo before and after the filter, not the
        // whole images.
        Bitmap filtered = save();
        assertFalse("photo filtered", near(px(framed, 0.3f, 0.25f), px(filtered, 0.3f, 0.25f)));

        click(R.id.ly_sticker);
        // The first page of the sticker pager is a grid, and its item 0 is tapped.
        ViewPager pager = (ViewPager) find(R.id.ly_sticker_function, R.id.pager);
        ViewGroup grid = (ViewGroup) pager.getChildAt(0);
        tapItem(grid, 0);
        // The sticker is added asynchronously, so the loop settles up to 100 times, 10 s of looper
        // time, until the count reaches 1.
        for (int i = 0; i < 100 && collage.getStickerCount() == 0; i++) {
            settle();
        }
        assertEquals(1, collage.getStickerCount());
        assertNull("sticker bar hidden", activity.findViewById(R.id.pager));
        Bitmap sticker = save();
        // Expects the chosen sticker's colour at the centre of the saved image.
        assertTrue("sticker in the middle", near(0xFFFFD54F, px(sticker, 0.5f, 0.5f)));

        click(R.id.ly_text);
        ((EditText) activity.findViewById(R.id.insta_text_edit)).setText("Hello");
        // The text is added as a second sticker, so the count becomes 2.
        activity.findViewById(R.id.insta_text_ok).performClick();
        settle();
        assertEquals(2, collage.getStickerCount());
        assertTrue("text drawn", differs(sticker, save()));

        click(R.id.ly_snap);
        // Opening the snap tab must show the tag text field.
        EditText tagText = (EditText) activity.findViewById(R.id.edit_tag_text);
        assertEquals(View.VISIBLE, tagText.getVisibility());
        tagText.setText("Tag");
        // Item 1 of the tag list picks the tag image whose colour contains() then looks for in the
        // save.
        tapItem(find(R.id.ly_tag_function, R.id.snap_tag_list), 1);
        find(R.id.ly_tag_function, R.id.snap_tag_done).performClick();
        settle();
        assertEquals(1, collage.getDragSnapView().getChildCount());
        assertTrue("tag image drawn", contains(save(), 0xFF26A69A));
        // reopening the tag bar must not cost the snap its image when it is edited again
        click(R.id.ly_snap);
        click(R.id.ly_snap);
        // The point 5,5 is in the snap's own coordinates, near its top-left corner.
        tap(collage.getDragSnapView().getChildAt(0), 5, 5);
        find(R.id.ly_tag_function, R.id.snap_tag_done).performClick();
        settle();
        assertTrue("tag image kept", contains(save(), 0xFF26A69A));

        click(R.id.ly_scale);
        // Scale item 3 gives a 3:4 output, so width divided by height must be 0.75 within 0.01.
        tapItem(find(R.id.ly_sub_function, R.id.hrzTemplate), 3);
        Bitmap scaled = save();
        assertEquals(0.75f, scaled.getWidth() / (float) scaled.getHeight(), 0.01f);
    }

    @Test
    public void editBarMirrorsRotatesAndFiltersTheSelectedPhoto() throws Exception {
        start();
        Bitmap before = save();
        // The first photo's red left half shows at 30% across and 25% down before any edit.
        assertTrue(near(Color.RED, px(before, 0.3f, 0.25f)));
        // Tapping the collage at half its width and a quarter of its height selects the top photo
        // and opens its edit bar.
        tap(collage, collage.getWidth() / 2f, collage.getHeight() / 4f);

        // A horizontal mirror moves the green right half to the sampled point.
        click(R.id.edit_mirror_h);
        Bitmap mirrored = save();
        assertTrue("left half shows the right half", near(Color.GREEN, px(mirrored, 0.3f, 0.25f)));

        click(R.id.edit_turn_right);
        Bitmap rotated = save();
        // Only checks that rotation changed the image at all.
        assertTrue(differs(mirrored, rotated));

        click(R.id.edit_filter);
        // Filter item 4 in the photo editor's own list applies to the selected photo only.
        tapItem(find(R.id.ly_photoeditor, R.id.hrzTemplate), 4);
        Bitmap filtered = save();
        // The top photo's pixel must change, while the lower photo's pixel below must not.
        assertFalse("selected photo filtered", near(px(rotated, 0.5f, 0.1f), px(filtered, 0.5f, 0.1f)));
        assertTrue("other photo kept", near(px(rotated, 0.3f, 0.75f), px(filtered, 0.3f, 0.75f)));

        // The selected filter row keeps its highlight when the filter icon comes in late.
        InstaFilterResource winter = (InstaFilterResource) new FilterManager(activity).getRes(4);
        winter.setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        FrameTemplateAdapter adapter = new FrameTemplateAdapter(activity, new SquareResource[]{winter});
        ImageView main = (ImageView) adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.img_main);
        // The drawable set by getView must still be the same object after 30 settles, 3 s of
        // looper time.
        Drawable highlight = main.getDrawable();
        for (int i = 0; i < 30; i++) {
            settle();
        }
        assertSame(highlight, main.getDrawable());
    }

    @Test
    public void textTagAndStickerRules() throws Exception {
        start();
        // Back closes the text input without adding; an empty text adds nothing.
        BestViewTemplateBottomBar bottomBar = (BestViewTemplateBottomBar) activity.findViewById(R.id.viewTemplateBottomBar1);
        click(R.id.ly_text);
        ((EditText) activity.findViewById(R.id.insta_text_edit)).setText("Lost");
        // handleBackPress returns true when it consumes Back by closing the text panel.
        assertTrue(bottomBar.handleBackPress());
        assertEquals(View.GONE, activity.findViewById(R.id.insta_text_panel).getVisibility());
        click(R.id.ly_text);
        // OK is pressed with no text entered this time, so the sticker count must stay 0.
        activity.findViewById(R.id.insta_text_ok).performClick();
        assertEquals(0, collage.getStickerCount());

        // A tapped tag goes back into the editor with its text and comes back on Done.
        click(R.id.ly_snap);
        EditText tagText = (EditText) activity.findViewById(R.id.edit_tag_text);
        tagText.setText("First");
        find(R.id.ly_tag_function, R.id.snap_tag_done).performClick();
        settle();
        BestDragSnapView snaps = collage.getDragSnapView();
        assertEquals(1, snaps.getChildCount());
        // Tapping the tag removes it from the snap view and puts its text back in the editor
        // field.
        tap(snaps.getChildAt(0), 5, 5);
        assertEquals(0, snaps.getChildCount());
        assertEquals("First", tagText.getText().toString());
        find(R.id.ly_tag_function, R.id.snap_tag_done).performClick();
        settle();
        assertEquals(1, snaps.getChildCount());
        // also while the tag bar is open
        click(R.id.ly_snap);
        // The same tap, this time with the tag bar already open.
        tap(snaps.getChildAt(0), 5, 5);
        assertEquals("First", tagText.getText().toString());
        find(R.id.ly_tag_function, R.id.snap_tag_done).performClick();
        settle();
        assertEquals(1, snaps.getChildCount());

        // A full picture takes no more stickers.
        final List<SquareResource> chosen = new ArrayList<>();
        // A standalone sticker bar is told it already holds MAX_STICKER_COUNT stickers.
        BestStickerBarView stickerBar = new BestStickerBarView(activity);
        stickerBar.setCurStickerCount(BestStickerBarView.MAX_STICKER_COUNT);
        stickerBar.setOnStickerNewChooseListener(new StickerNewBarView.ChooseListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onStickersChosen(List<SquareResource> stickers) {
                chosen.addAll(stickers);
            }
        });
        // Shown inside the sticker function layout at the collage's width.
        stickerBar.show((ViewGroup) activity.findViewById(R.id.ly_sticker_function), collage.getWidth());
        settle();
        tapItem((ViewGroup) ((ViewPager) stickerBar.findViewById(R.id.pager)).getChildAt(0), 0);
        settle();
        // The tap chooses nothing and shows a toast instead.
        assertTrue(chosen.isEmpty());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Leaving the editor resets the shared collage settings for the next test.
     */
    @After
    public void finish() {
        // Moves the activity through pause, stop and destroy in lifecycle order.
        controller.pause().stop().destroy();
    }

    /**
     * Starts the editor as the picker does, with a red|green and a blue|yellow photo.
     */
    private void start() throws Exception {
        int[][] halves = {{Color.RED, Color.GREEN}, {Color.BLUE, Color.YELLOW}};
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Fills the whole 240x160 bitmap with the left colour, then overwrites columns 120 to
            // 239 with the right one.
            Bitmap photo = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
            new Canvas(photo).drawColor(halves[i][0]);
            for (int y = 0; y < 160; y++) {
                for (int x = 120; x < 240; x++) {
                    photo.setPixel(x, y, halves[i][1]);
                }
            }
            File file = folder.newFile("photo" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 95 keeps the flat colours within the 40-per-channel tolerance used by
            // near.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            uris.add(Uri.fromFile(file).toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        intent.putExtra("collage_style", "Collage");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        activity = controller.get();
        // Waits up to 200 settles, 20 s of looper time, until the collage view exists, holds both
        // photos and the template list is present; one more settle follows.
        for (int i = 0; i < 200; i++) {
            settle();
            collage = (CommonCollageView) activity.findViewById(R.id.templateView);
            if (collage != null && collage.imageCount == 2 && activity.findViewById(R.id.hrzTemplate) != null) {
                break;
            }
        }
        settle();
    }

    private Bitmap save() throws Exception {
        // Save starts the share screen, whose intent carries the written file's URI in the "uri"
        // extra.
        activity.findViewById(R.id.main_save).performClick();
        Intent share = null;
        // Saving finishes later, so the loop polls for the started activity up to 300 settles.
        for (int i = 0; i < 300 && share == null; i++) {
            settle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("share screen opened", share);
        // Turns the file URI into a path and decodes the file so its pixels can be checked.
        FileInputStream in = new FileInputStream(Uri.parse(share.getStringExtra("uri")).getPath());
        Bitmap saved = BitmapFactory.decodeStream(in);
        in.close();
        return saved;
    }

    private void settle() throws InterruptedException {
        // A real 10 ms sleep lets background threads post their results, then 100 ms of looper
        // time runs whatever is due.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Looks the id up inside its container because ids such as hrzTemplate occur in more than one
     * bar; a missing view fails the test.
     */
    private View find(int containerId, int id) {
        View view = activity.findViewById(containerId).findViewById(id);
        assertNotNull(view);
        return view;
    }

    /**
     * Taps the centre of the indexed child in the list's coordinates; for example, a child
     * spanning 100 to 200 across is tapped at 150.
     */
    private void tapItem(View list, int index) throws Exception {
        View child = ((ViewGroup) list).getChildAt(index);
        tap(list, (child.getLeft() + child.getRight()) / 2f, (child.getTop() + child.getBottom()) / 2f);
    }

    /**
     * Sends a down event at now and an up event 50 ms later at the same point, so the view's own
     * touch handling sees a tap.
     */
    private void tap(View view, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static int px(Bitmap bitmap, float x, float y) {
        // x and y are fractions of the width and height, truncated to a pixel, and must stay below
        // 1; for example, 0.3 of a 1000 px width is column 300.
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }

    private static boolean differs(Bitmap a, Bitmap b) {
        // sameAs compares size, config and every pixel.
        return !a.sameAs(b);
    }

    private static boolean contains(Bitmap bitmap, int color) {
        // Samples every 8th pixel in each direction, so a mark narrower than 8 px can be missed.
        for (int y = 0; y < bitmap.getHeight(); y += 8) {
            for (int x = 0; x < bitmap.getWidth(); x += 8) {
                if (near(color, bitmap.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean near(int expected, int actual) {
        // Each RGB channel must differ by less than 40, and alpha is ignored; for example, red
        // values 200 and 239 match, but 200 and 240 do not.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }
}
