/*
 * Robolectric tests that drive the single-photo editor's tool bars and check the picture each one
 * leaves. photo writes a 600 x 400 PNG with a red left half, a blue right half and a green ramp,
 * and open loads it into SquareActivityNew and waits for the picture view to hold it. tap and tool
 * click a view and give the looper 200 ms. bar and overlay return the open tool's view from the
 * bottom bar or the overlay layout. render draws the picture 240 px wide, and save presses Save
 * and decodes the file handed to the share screen. diff and maxDiff measure colour change, and
 * Photos serves the blend bar's photo list.
 */
package com.elmevia.collagemaker.snapgrid.singletools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.graphics.Palette;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.SquareActivityNew;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.blend.BlendView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.filterbar.FilterDataProvider;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.square.background.SquareBgBar;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.view.SquareImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.lib.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-photo editor's tools, driven through their bars as SquareActivityNew wires them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleToolsTest {

    /** The media store the blend bar reads: one yellow photo. */
    public static class Photos extends ContentProvider {
        /**
         * Set by a test before it registers the provider and opens the editor, so the blend list
         * holds this one file.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Only a one-column query gets the row; any other query sees an empty cursor.
            if (projection != null && projection.length == 1) {
                c.addRow(new Object[]{path});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    private ActivityController<SquareActivityNew> controller;
    /**
     * Set by open and read by the helpers; view is the editor's picture view.
     */
    private SquareActivityNew activity;
    private SquareImageView view;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** 600 x 400: red left half, blue right half, green rising from 0 to 255 left to right. */
    private static File photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 600; x++) {
            Paint p = new Paint();
            // Per column x, red is 255 and blue 0 below x 300, and red is 0 and blue 255 from 300
            // on. Green is x * 255 / 599, so x = 0 gives 0, x = 300 gives 127 and x = 599 gives
            // 255.
            p.setColor(Color.rgb(x < 300 ? 255 : 0, x * 255 / 599, x < 300 ? 0 : 255));
            new Canvas(b).drawRect(x, 0, x + 1, 400, p);
        }
        return write(b, "photo.png");
    }

    private static File write(Bitmap b, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // PNG at quality 100 is lossless, so later pixel checks read back exactly what was drawn.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    private static void run(int ms) throws Exception {
        for (int i = 0; i < ms / 20; i++) {
            // Each round sleeps 5 ms of real time and advances the looper 20 ms.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivityNew.class);
        intent.putExtra("SelectPicturePath2", Uri.fromFile(photo()));
        controller = Robolectric.buildActivity(SquareActivityNew.class, intent).setup().visible();
        activity = controller.get();
        view = (SquareImageView) activity.findViewById(R.id.squareImageView);
        // Up to 100 rounds of run(40) wait for the source bitmap, then run(300) lets setup and
        // layout finish.
        for (int i = 0; i < 100 && view.getSrcBitmap() == null; i++) {
            run(40);
        }
        run(300);
    }

    private void tap(View v) throws Exception {
        v.performClick();
        run(200);
    }

    private void tool(int id) throws Exception {
        tap(activity.findViewById(id));
    }

    private View bar() {
        return ((ViewGroup) activity.findViewById(R.id.second_bar_bottom)).getChildAt(0);
    }

    private View overlay() {
        // The mosaic and edit tools put their views here instead of in the bottom bar.
        return ((ViewGroup) activity.findViewById(R.id.edit_masic_bar_layout)).getChildAt(0);
    }

    /** What Save renders: the picture bounds at 240 px wide. */
    private Bitmap render() {
        float[] b = new float[4];
        view.getPictureBounds(b);
        final Bitmap[] out = new Bitmap[1];
        // The height keeps the drawn picture's aspect: a 3:2 picture gives round(240 * 2 / 3) =
        // 160. The result is whatever the callback stored before createResultBitmap returned, and
        // null if it had not run.
        view.createResultBitmap(240, Math.round(240 * (b[3] - b[1]) / (b[2] - b[0])), new SquareImageView.BitmapCallback() {
            @Override
            public void onBitmapCreated(Bitmap bitmap) {
                out[0] = bitmap;
            }
        });
        return out[0];
    }

    private Bitmap save() throws Exception {
        tool(R.id.main_save);
        Intent share = null;
        // Polls up to 100 rounds of run(40) for the share screen, then decodes the file named by
        // its "uri" extra.
        for (int i = 0; i < 100 && share == null; i++) {
            run(40);
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        return BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("uri")).getPath());
    }

    private static int diff(int a, int b) {
        // Largest absolute difference among red, green and blue, alpha ignored; (255, 0, 0)
        // against (200, 10, 0) gives 55.
        return Math.max(Math.abs(Color.red(a) - Color.red(b)), Math.max(Math.abs(Color.green(a) - Color.green(b)),
                Math.abs(Color.blue(a) - Color.blue(b))));
    }

    private static int maxDiff(Bitmap a, Bitmap b) {
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        int max = 0;
        // Only every third pixel in each direction is compared; both bitmaps must have the same
        // size.
        for (int y = 0; y < a.getHeight(); y += 3) {
            for (int x = 0; x < a.getWidth(); x += 3) {
                max = Math.max(max, diff(a.getPixel(x, y), b.getPixel(x, y)));
            }
        }
        return max;
    }

    private static int assetColor(String path) throws Exception {
        // Pixel (1, 1) of an asset image, the colour a frame or background drawn from that asset
        // should show.
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path)).getPixel(1, 1);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // A down at the start and ten moves 10 ms apart, evenly spaced to the end point (the fifth
        // lands midway), then an up at the end 120 ms after the down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void pickFilter(View filterBar, int groupId, int listId) throws Exception {
        // Opens a filter group by clicking its first child, then selects the first item of that
        // group's list.
        tap(((ViewGroup) filterBar.findViewById(groupId)).getChildAt(0));
        AdapterView<?> list = (AdapterView<?>) filterBar.findViewById(listId);
        list.performItemClick(list.getChildAt(0), 0, 0);
        run(100);
    }

    private static void screenshot(SquareActivityNew a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        FileOutputStream out = new FileOutputStream("target/singletools-" + name + ".png");
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void adjustFrameAndALikedFilterChangeTheSavedJpeg() throws Exception {
        open();
        // The unedited save gives the size and reference pixels the later saves are compared with.
        Bitmap base = save();
        int w = base.getWidth();
        int h = base.getHeight();

        tool(R.id.square_adjust_container);
        ((SeekBar) bar().findViewById(R.id.adjust_seekbar)).setProgress(190);
        screenshot(activity, "adjust");
        tap(bar().findViewById(R.id.bar_confirm));
        Bitmap light = save();
        // At a quarter of the width the photo is red with no blue; after the slider moves to 190,
        // blue there must rise by more than 80.
        assertTrue(Color.blue(light.getPixel(w / 4, h / 2)) > Color.blue(base.getPixel(w / 4, h / 2)) + 80);

        tool(R.id.square_collage_adjust_container);
        // Picks the second frame; its top edge should take the border1 top asset's colour.
        tap(((ViewGroup) bar().findViewById(R.id.frame_list)).getChildAt(1));
        tap(bar().findViewById(R.id.bar_confirm));
        Bitmap framed = save();
        assertTrue(diff(assetColor("border/border1/t.png"), framed.getPixel(w * 3 / 4, 2)) < 40);
        // Mid-height the framed save stays within 20 of the adjusted one, so the frame keeps the
        // earlier adjustment.
        assertTrue(diff(light.getPixel(w * 3 / 4, h / 2), framed.getPixel(w * 3 / 4, h / 2)) < 20);

        tool(R.id.square_filter_container);
        View filterBar = bar();
        // First filter of the black-and-white group; liking it before confirming writes it to the
        // liked-filter preference.
        pickFilter(filterBar, R.id.filter_group_bw, R.id.hrzlvFilter7);
        screenshot(activity, "filter");
        tap(filterBar.findViewById(R.id.btn_filter_like));
        tap(filterBar.findViewById(R.id.fl_sure));
        int grey = save().getPixel(w / 4, h / 2);
        // Red and blue within 12 of each other on the formerly red, blueless side show the filter
        // made it grey.
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 12);

        String liked = PreferenceUtil.get(activity, "FilterLike", "IsFilterLike");
        // Read through PreferenceUtil with "FilterLike" and "IsFilterLike"; the stored string must
        // be exactly this value.
        assertEquals("B&W,BW,null", liked);
        FilterDataProvider favorites = new FilterDataProvider(activity, 0, liked);
        // Built from that string with index 0, the provider lists two filters, the second being
        // the liked BW one.
        assertEquals(2, favorites.getCount());
        InstaFilterResource fav = (InstaFilterResource) favorites.getItem(1);
        assertEquals(GPUFilterType.BW, fav.getFilterType());
        assertTrue(fav.isLike());
        // The favourites group of the reopened bar lists it after the original.
        tool(R.id.square_filter_container);
        tap(((ViewGroup) bar().findViewById(R.id.filter_group_favorite)).getChildAt(0));
        assertEquals(2, ((AdapterView<?>) bar().findViewById(R.id.hrzlvFilter0)).getAdapter().getCount());
    }

    @Test
    public void backgroundToolsShowAroundThePictureAndConfirmBakesThem() throws Exception {
        open();
        float[] b = new float[4];
        view.getPictureBounds(b);
        // Before the background tool, the 3:2 picture is shorter than the view.
        assertTrue(b[3] - b[1] < view.getHeight());
        tool(R.id.square_colorfulbg_container);
        run(300);
        // Opening the bar fits the picture in the frame of the whole view (scale mode FIT).
        view.getPictureBounds(b);
        assertEquals(view.getHeight(), b[3] - b[1], 1);
        View bgBar = bar();

        tap(bgBar.findViewById(R.id.bg_white));
        // Pixel (120, 1) is the top middle of the render, above the photo, so it shows the
        // background colour.
        assertEquals(Color.WHITE, render().getPixel(120, 1));
        tap(bgBar.findViewById(R.id.bg_blur));
        Bitmap blur = render();
        // With blur the background comes from the photo: red above its left part and blue above
        // its right.
        assertTrue(Color.red(blur.getPixel(60, 1)) > 100 && Color.blue(blur.getPixel(180, 1)) > 100);
        tap(bgBar.findViewById(R.id.bg_mosaic));
        Bitmap mosaic = render();
        // Mosaic and then shadow must each change the render by more than 20 somewhere.
        assertTrue(maxDiff(blur, mosaic) > 20);
        tap(bgBar.findViewById(R.id.bg_shadow));
        assertTrue(maxDiff(mosaic, render()) > 20);
        // The sixth item of the background list uses the bg1 asset, whose colour must show at the
        // top middle within 10.
        tap(((ViewGroup) bgBar.findViewById(R.id.bg_list)).getChildAt(5));
        int bg1 = assetColor("square/bg/bg1.png");
        assertTrue(diff(bg1, render().getPixel(120, 1)) < 10);
        screenshot(activity, "background");

        tap(bgBar.findViewById(R.id.bar_confirm));
        Bitmap baked = view.getSrcBitmap();
        // The picture now holds its background: the frame's shape, no longer the photo's 3:2.
        assertTrue(Math.abs((float) baked.getWidth() / baked.getHeight() - 1.5F) > 0.3F);
        Bitmap saved = save();
        // The saved file's top middle pixel keeps the bg1 colour within 20.
        assertTrue(diff(bg1, saved.getPixel(saved.getWidth() / 2, 2)) < 20);

        // A SquareBgBar given a Palette from the photo colours its root differently from the plain
        // singletools_bar_bg colour.
        Palette palette = Palette.from(BitmapFactory.decodeFile(photo().getPath())).generate();
        View root = new SquareBgBar(activity, palette).findViewById(R.id.bg_bar_root);
        assertTrue(((ColorDrawable) root.getBackground()).getColor() != activity.getResources().getColor(R.color.singletools_bar_bg));
    }

    @Test
    public void mosaicCropRotateAndBlendGiveTheNewPicture() throws Exception {
        // A 300 x 200 yellow PNG becomes the only photo the blend list shows.
        Bitmap yellow = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(Color.YELLOW);
        Photos.path = write(yellow, "yellow.png").getPath();
        Robolectric.setupContentProvider(Photos.class, "media");
        open();

        Bitmap before = view.getSrcBitmap();
        tool(R.id.square_collage_masic);
        // The mosaic surface is the first child of masic_canvas_container and must have some
        // height before the drag.
        View canvas = ((ViewGroup) overlay().findViewById(R.id.masic_canvas_container)).getChildAt(0);
        assertTrue(canvas.getHeight() > 100);
        // A horizontal stroke through the middle from 20% to 80% of the canvas width.
        drag(canvas, canvas.getWidth() * 0.2F, canvas.getHeight() / 2, canvas.getWidth() * 0.8F, canvas.getHeight() / 2);
        screenshot(activity, "mosaic");
        tap(overlay().findViewById(R.id.bar_confirm));
        Bitmap painted = view.getSrcBitmap();
        // Confirm gives the picture a new bitmap object instead of the old one.
        assertNotSame(before, painted);
        int changed = 0;
        // Along row 200, the middle of the 400 px picture, more than 100 pixels between x 150 and
        // 449 must change, while row 5 near the top stays identical.
        for (int x = 150; x < 450; x++) {
            changed += painted.getPixel(x, 200) != before.getPixel(x, 200) ? 1 : 0;
            assertEquals(before.getPixel(x, 5), painted.getPixel(x, 5));
        }
        assertTrue(changed > 100);

        tool(R.id.square_edit_container);
        ViewGroup ratios = (ViewGroup) ((ViewGroup) overlay().findViewById(R.id.bottomImageLayout)).getChildAt(0);
        // The third ratio button; confirming it leaves a 400 x 400 picture.
        tap(ratios.getChildAt(2));
        screenshot(activity, "crop");
        tap(overlay().findViewById(R.id.bar_confirm));
        Bitmap square = view.getSrcBitmap();
        assertEquals(400, square.getWidth());
        assertEquals(400, square.getHeight());

        tool(R.id.square_edit_container);
        tap(overlay().findViewById(R.id.edit_rotate_right));
        tap(overlay().findViewById(R.id.bar_confirm));
        Bitmap turned = view.getSrcBitmap();
        // Turned right: the red left side is now on top.
        assertEquals(255, Color.red(turned.getPixel(390, 10)));
        // The bottom left is blue, which came from the photo's right side.
        assertEquals(255, Color.blue(turned.getPixel(10, 390)));

        tool(R.id.blend_adjust_container);
        BlendView blendView = (BlendView) activity.findViewById(R.id.blend_iv);
        assertEquals(View.VISIBLE, blendView.getVisibility());
        // Picking the yellow photo hides the blend hint.
        tap(((ViewGroup) bar().findViewById(R.id.blend_photo_list)).getChildAt(0));
        assertEquals(View.GONE, blendView.getHintVisibility());
        // Eraser over the middle: there the picture stays as it was.
        tap(bar().findViewById(R.id.blend_tab_eraser));
        View blendImage = blendView.getBlendImageView();
        float cx = blendImage.getWidth() / 2;
        float cy = blendImage.getHeight() / 2;
        // A 10 px eraser stroke across the blend image's centre.
        drag(blendImage, cx - 5, cy, cx + 5, cy);
        screenshot(activity, "blend");
        tap(bar().findViewById(R.id.bar_confirm));
        Bitmap blended = view.getSrcBitmap();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(turned.getPixel(200, 200), blended.getPixel(200, 200));
        int o = turned.getPixel(20, 20);
        int m = blended.getPixel(20, 20);
        // At (20, 20) the result is a half mix with yellow (255, 255, 0): green halfway between
        // its old value and 255, blue halfway to 0, each within 6. For example, an old green of
        // 100 gives about 177.
        assertTrue(Math.abs(Color.green(m) - (Color.green(o) + 255) / 2) < 6);
        assertTrue(Math.abs(Color.blue(m) - Color.blue(o) / 2) < 6);
    }

    @Test
    public void everyCancelLeavesThePictureAsItWas() throws Exception {
        // Here the blend list offers the test photo itself.
        Photos.path = photo().getPath();
        Robolectric.setupContentProvider(Photos.class, "media");
        open();
        Bitmap base = render();
        Bitmap src = view.getSrcBitmap();

        tool(R.id.square_adjust_container);
        ((SeekBar) bar().findViewById(R.id.adjust_seekbar)).setProgress(20);
        // Each tool below is checked alike: its change moves the render by more than 30 somewhere,
        // and after cancel the render is back within 2 of base.
        assertTrue(maxDiff(base, render()) > 30);
        tap(bar().findViewById(R.id.bar_cancel));
        assertTrue(maxDiff(base, render()) <= 2);

        tool(R.id.square_collage_adjust_container);
        tap(((ViewGroup) bar().findViewById(R.id.frame_list)).getChildAt(3));
        assertTrue(maxDiff(base, render()) > 30);
        tap(bar().findViewById(R.id.bar_cancel));
        assertTrue(maxDiff(base, render()) <= 2);

        tool(R.id.square_filter_container);
        // First filter of the vintage group; this bar cancels with fl_cancel, not bar_cancel.
        pickFilter(bar(), R.id.filter_group_vintage, R.id.hrzlvFilter8);
        assertTrue(maxDiff(base, render()) > 30);
        tap(bar().findViewById(R.id.fl_cancel));
        assertTrue(maxDiff(base, render()) <= 2);

        tool(R.id.square_colorfulbg_container);
        tap(bar().findViewById(R.id.bg_white));
        tap(bar().findViewById(R.id.bar_cancel));
        // Extra looper time after the background cancel before the render is compared.
        run(300);
        assertTrue(maxDiff(base, render()) <= 2);

        tool(R.id.square_collage_masic);
        View canvas = ((ViewGroup) overlay().findViewById(R.id.masic_canvas_container)).getChildAt(0);
        drag(canvas, 10, canvas.getHeight() / 2, canvas.getWidth() - 10, canvas.getHeight() / 2);
        tap(overlay().findViewById(R.id.bar_cancel));
        // Cancelling mosaic, crop and blend must leave the very same source bitmap object.
        assertSame(src, view.getSrcBitmap());

        tool(R.id.square_edit_container);
        tap(overlay().findViewById(R.id.edit_flip_h));
        tap(overlay().findViewById(R.id.bar_cancel));
        assertSame(src, view.getSrcBitmap());

        tool(R.id.blend_adjust_container);
        tap(((ViewGroup) bar().findViewById(R.id.blend_photo_list)).getChildAt(0));
        tap(bar().findViewById(R.id.bar_cancel));
        assertSame(src, view.getSrcBitmap());
        // After the blend cancel the picture view is visible again and renders as before.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(maxDiff(base, render()) <= 2);
    }
}
