/*
 * Runs the single-picture square editor. It resolves the picture named by the launching intent,
 * decodes a bitmap of limited width and shows it in a SquareImageView over a blurred background.
 * Bottom-bar taps open the editing tools; the bar-based tools are added to the second-bar or
 * mosaic-bar container after resetBottomBars has removed whatever was there. Confirmed adjust,
 * frame, filter, background, blend, mosaic and edit changes are recorded on the shared
 * CommandManager singleton, and the bitmap-changing tools replace currentBitmap, the working
 * bitmap that the other tools read. Saving renders the view at the picture's on-screen bounds,
 * writes a JPEG and opens the share screen, and onDestroy recycles the held bitmaps and clears the
 * command history.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mirino.libbecommoncollage.widget.sticker.BestStickerBarView;
import com.mirino.libsticker.sticker.StickerNewBarView;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.HomeActivity;
import com.elmevia.collagemaker.snapgrid.activity.ShareActivityNew;
import com.elmevia.collagemaker.snapgrid.activity.common.MySinglePhotoSelectorActivity;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.blend.BlendBarView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.blend.BlendImageView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.blend.BlendModes;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.blend.BlendView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.collage.adjust.ViewTemplateAdjust;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.countdowntimer.view.ShowMessage;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.helper.ResourceHelper;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.AdjustCommand;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.BitmapCommand;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.CommandCallbacks;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.CommandGroup;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.CommandManager;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.CommandStep;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.FilterCommand;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command.FrameCommand;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.effect.EffectView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.filterbar.FilterDataProvider;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.filterbar.SquareUIFilterView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.mosaicview.MosaicView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.square.adjust.SquareAdjustBarView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.square.adjust.SquareAdjustParams;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.square.background.SquareBgBar;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.view.ResultListener;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.view.SquareImageView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.view.SquareBottomBar;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.view.edit.EditView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.SquareEditBarView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.SquareFrameBarView;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.crop.CropController;
import com.elmevia.collagemaker.snapgrid.application.CollageMakerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.win.instafilter.resource.InstaFilterResource;
import org.win.instatextview.textview.InstaTextView3;
import org.win.instatextview.textview.TextViewConfig;
import org.win.lib.activity.FragmentActivityTemplate;
import org.win.lib.bitmap.BitmapDecoder;
import org.win.lib.bitmap.BitmapLoader;
import org.win.lib.bitmap.ImageUtils;
import org.win.lib.bitmap.async.LoadCallback;
import org.win.lib.bitmap.io.save.ImageSaver;
import org.win.lib.bitmap.io.save.SaveCallback;
import org.win.lib.bitmap.io.save.SaveDir;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.lib.filter.gpu.adjust.BaseAdjustFilter;
import org.win.lib.filter.gpu.father.FilterGroup;
import org.win.lib.filter.gpu.father.GPUImageFilter;
import org.win.lib.resource.ColorResource;
import org.win.lib.resource.ResourceLoader;
import org.win.lib.resource.SquareResource;
import org.win.lib.screen.DisplayUtils;
import org.win.lib.service.ImageMediaItem;
import org.win.lib.widget.color.ColorListener;

/**
 * Bottom-bar clicks arrive through SquareBottomBar.ItemClickListener and colour picks through
 * ColorListener. Most state lives in the fields below and is shared between tool callbacks, so a
 * tool's confirm or cancel handler usually reads what its open handler stored (the previous frame,
 * filter or adjust filter) to build the undo command or to restore the view.
 */
public class SquareActivityNew extends FragmentActivityTemplate implements SquareBottomBar.ItemClickListener, ColorListener {

    /**
     * Static, so the rendered output stays reachable after this instance is gone; saveResult
     * points it at resultBitmap once pictureView has rendered the output.
     */
    public static Bitmap sharedBitmap;
    private ViewTemplateAdjust templateAdjust;
    private ShowMessage showMessage;
    private SquareEditBarView editBarView;
    private SquareBgBar bgBar;
    private Bitmap tempBitmap1;
    private Bitmap tempBitmap2;
    private Bitmap tempBitmap3;
    private Bitmap tempBitmap4;
    private AdjustCommand adjustAction;
    private FrameCommand frameAction;
    private BitmapCommand blendAction;
    private EffectView effectView;
    /**
     * Refreshed from pictureView.getFullScale() on every relayoutPicture call; fillScreen later
     * zooms by fullScale divided by the current size scale.
     */
    private float fullScale;
    private CommandGroup groupAction;
    private BitmapCommand bgAction;
    private FilterCommand filterAction;
    /**
     * Orientation-corrected size of the source picture as read by readImageSize, before any decode
     * clamping; replaced by the baked bitmap's size after a background confirm. relayoutPicture
     * and the align helpers compare the two to choose a portrait, landscape or square layout.
     */
    private int imageWidth;
    private int imageHeight;
    private SquareUIFilterView filterView;
    private BlendBarView blendBar;
    private BlendView blendView;
    private HorizontalScrollView bottomScrollView;
    private ViewGroup rootLayout;
    /**
     * Filter confirmed most recently; each new FilterCommand takes it as its old filter, and it is
     * then replaced by the newly confirmed one.
     */
    private InstaFilterResource lastFilter;
    private SquareResource borderRes;
    /**
     * Frame that was confirmed before the current one; each FrameCommand gets it as its old
     * resource, and it is then advanced to the new frame, so consecutive confirms chain old to
     * new.
     */
    private SquareResource previousBorderRes;
    private ImageView compareImage;
    private CurrencyTopBar topBar;
    private FrameLayout stickerContainer;
    private BestStickerBarView stickerBar;
    private SquareBottomBar bottomBar;
    private SquareFrameBarView frameBar;
    private MosaicView mosaicView;
    /**
     * Frame that was showing when the frame bar opened; the cancel handler puts it back, falling
     * back to the bar's first frame when it is null.
     */
    private SquareResource curBorderRes;
    /**
     * Adjust filter the picture view had before the adjust bar opened, restored on cancel.
     */
    private GPUImageFilter adjustFilter;
    /**
     * Output size set by computeCropSize; saveAndShare writes nothing unless both are positive.
     */
    private int cropWidth;
    private int cropHeight;
    private Uri savedUri;
    CropController cropController;
    FrameLayout adBannerLayout;
    FrameLayout redoUndoLayout;
    FrameLayout masicBarLayout;
    SquareResource filterRes;
    private SquareImageView pictureView;
    private Uri inputUri;
    /**
     * Working bitmap. Each bitmap-changing tool hands the previous value to a BitmapCommand as its
     * old bitmap, then points this field at the new bitmap and shows it.
     */
    private Bitmap currentBitmap;
    /**
     * Mutable ARGB_8888 copy of the first decoded picture, shown while the compare button is held
     * and recycled in onDestroy.
     */
    private Bitmap originalCopy;
    private ImageMediaItem mediaItem;
    /**
     * Set by the BitmapCallback when pictureView renders the output; saveAndShare saves it and
     * recycles it after a successful save.
     */
    private Bitmap resultBitmap;
    private InstaTextView3 textView;
    private FrameLayout topBarLayout;
    private FrameLayout secondBarLayout;
    private SquareAdjustBarView adjustBar;
    private FilterGroup filterGroup;
    private List<Uri> selectedUris;
    boolean dirty = false;
    /**
     * Shared with the adjust bar, which updates it while sliders move; showAdjust reads it once to
     * build the old-parameter map and again at confirm for the new map.
     */
    private SquareAdjustParams adjustParams = new SquareAdjustParams();
    private List<Uri> uriList = new ArrayList<>();
    /**
     * Holds the single bitmap that replaced the picture through loadImage or onActivityResult; it
     * is cleared before each replacement and its bitmaps are recycled in onDestroy.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    private View overlayView = null;
    private int currentMode = 0;
    private boolean frameChanged = false;
    private boolean bgChanged = false;
    private boolean effectApplied = false;
    private boolean blurApplied = false;
    private boolean shadowApplied = false;
    private boolean cropApplied = false;
    private boolean returnedFromShare = false;
    private boolean mosaicApplied = false;
    private boolean blurSelected = false;
    /**
     * Set once the picture has been zoomed to 0.98 for a blur, mosaic or default background, so
     * later background changes do not shrink it again.
     */
    private boolean blurBackgroundSet = false;
    private int pendingSize = 0;
    private float scale = 1.0F;
    private boolean imageSaved = false;
    private boolean pictureChanged = false;
    private boolean pendingRelease = false;
    private boolean compareShown = false;

    /**
     * Closes the progress dialog on both success and error; the frame bar shows the dialog before
     * handing this listener to setBorderRes.
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            dismissProgressDialog();
        }

        @Override
        public void onError(String message) {
            Log.e("SquareMaker", message);
            dismissProgressDialog();
        }
    };

    boolean bgChangedFlag = false;
    private boolean adjustShown = false;
    private CommandCallbacks.Callback<Object> adjustCallback = new CommandCallbacks.Callback<Object>() {};
    private boolean templateShown = false;
    /**
     * Filled asynchronously by extractPalette and passed to SquareBgBar; it stays null until
     * palette generation has finished.
     */
    Palette colorPalette = null;

    private CommandCallbacks.Callback<Object> frameCallback = new CommandCallbacks.Callback<Object>() {
        private ResultListener frameResultListener = new ResultListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                dismissProgressDialog();
            }

            @Override
            public void onError(String message) {
                Log.e("SquareMaker", message);
                dismissProgressDialog();
            }
        };
    };

    private boolean blendApplied = false;
    private boolean shareAfterSave = false;
    /**
     * appliedScaleMode is the mode kept by the last background confirm, while currentScaleMode is
     * the one previewed while the background bar is open; cancel copies the applied mode back into
     * the current one.
     */
    private EffectView.ScaleMode appliedScaleMode = EffectView.ScaleMode.ORIGINAL;
    private EffectView.ScaleMode currentScaleMode = EffectView.ScaleMode.ORIGINAL;
    private SquareResource bgRes = null;
    private CommandCallbacks.Callback<Object> bgCallback = new CommandCallbacks.Callback<Object>() {};
    /**
     * Last shadow level chosen; updateShadow divides it by 6, so the default 15 gives a shadow of
     * 2.
     */
    private int shadowLevel = 15;
    /**
     * Index of the filter tapped last, passed to a new SquareUIFilterView so that filter is
     * preselected the next time the bar opens.
     */
    int filterIndex = 0;
    private CommandCallbacks.Callback<Object> filterCallback = new CommandCallbacks.Callback<Object>() {};

    /**
     * Handles the top bar: back only goes to trackBack, and save closes the open tool bar, empties
     * the background container, renders the output and then saves and shares it.
     */
    CurrencyTopBar.OnItemClickListener topBarListener = new CurrencyTopBar.OnItemClickListener() {
        @Override
        public void onItemClick(int id) {
            switch (id) {
                case R.id.main_back:
                    trackBack();
                    break;
                case R.id.main_save: {
                    new HashMap<>().put("square_top_event", "share");
                    resetBottomBars(true);
                    findViewById(R.id.square_bg_container).setVisibility(View.INVISIBLE);
                    ((FrameLayout) findViewById(R.id.square_bg_container)).removeAllViews();
                    // saveResult must run before saveAndShare because it fills cropWidth,
                    // cropHeight and resultBitmap, which saveAndShare checks before saving.
                    saveResult();
                    saveAndShare();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private CommandCallbacks.Callback<Object> editCallback = new CommandCallbacks.Callback<Object>() {};
    private boolean backPressed = false;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; the window is also made
        // fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Translucent navigation is added only when SDK_INT is above KITKAT, that is API 20 and
        // later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_square_new);
        // initViews has to come before loadIntentImage, because the load path uses pictureView,
        // blendView, adBannerLayout and the bar layouts that initViews looks up.
        initViews();
        loadIntentImage();
    }

    /**
     * Takes the picture from the "SelectPicturePath2" extra, then the "uri" extra, then the intent
     * data; the first non-null one wins. If all three are null nothing is loaded and the editor
     * stays empty.
     */
    private void loadIntentImage() {
        rootLayout = findViewById(R.id.square_root_layout);
        Intent i = getIntent();
        inputUri = i.getParcelableExtra("SelectPicturePath2");
        if (inputUri == null) {
            inputUri = i.getParcelableExtra("uri");
        }
        if (inputUri == null) {
            inputUri = i.getData();
        }
        if (inputUri != null) {
            // The media item is looked up by the uri's path before resolveMediaUri runs, so the
            // query sees the uri as it was received.
            mediaItem = (ImageMediaItem) i.getSerializableExtra("mediaItem");
            if (mediaItem == null) {
                mediaItem = queryMediaItem(inputUri.getPath());
            }
            // The application-wide list is cleared and then holds exactly this one item, which is
            // null when neither the extra nor the query produced one.
            CollageMakerApplication.mediaItems.clear();
            CollageMakerApplication.mediaItems.add(mediaItem);
            // Resolution errors are swallowed; resolveMediaUri assigns inputUri only on its last
            // line, so an exception leaves the received uri in place and loading goes ahead with
            // it.
            try {
                resolveMediaUri();
            } catch (Exception e) {

            }
            loadImage(inputUri, true);
        }
    }

    // Turns a document or content uri into a file uri when the file exists
    private void resolveMediaUri() {
        // The uri is replaced only when the lookup yields a non-empty path to an existing file;
        // before KitKat, and for any other authority or scheme, inputUri stays as it is.
        Uri resolvedUri = inputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(this, resolvedUri)) {
                String documentId = DocumentsContract.getDocumentId(resolvedUri);
                if ("com.android.providers.media.documents".equals(resolvedUri.getAuthority())) {
                    // A media document id has the form type:number, so "image:42" becomes the
                    // selection "_id=42" against the external images table.
                    String sel = "_id=" + documentId.split(":")[1];
                    String path = queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sel);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        resolvedUri = Uri.fromFile(new File(path));
                    }
                } else if ("com.android.providers.downloads.documents".equals(resolvedUri.getAuthority())) {
                    // The downloads document id must parse as a long; it is appended to the public
                    // downloads content uri and that row's DATA column is read.
                    Uri uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(documentId));
                    String path = queryDataPath(uri, null);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        resolvedUri = Uri.fromFile(new File(path));
                    }
                }
            } else if ("content".equalsIgnoreCase(resolvedUri.getScheme())) {
                // A plain content uri is queried directly for its DATA column.
                String path = queryDataPath(resolvedUri, null);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    resolvedUri = Uri.fromFile(new File(path));
                }
            }
        }
        inputUri = resolvedUri;
    }

    /**
     * Returns the DATA column of the first matching row, or null when the provider returns no
     * cursor or no rows; the cursor is closed in finally whether or not reading succeeds.
     */
    public String queryDataPath(Uri uri, String sel) {
        Cursor cursor = getContentResolver().query(uri, null, sel, null, null);
        String path = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    private void loadImage(final Uri uri, final boolean keepOrientation) {
        // The size is read first so the decode width can be chosen; a width of -1 means the size
        // could not be read.
        ImageSize size = readImageSize(uri);
        int w = size.getWidth();
        // imageWidth and imageHeight keep the unclamped, orientation-corrected size; only the
        // decode width below is clamped.
        imageWidth=size.getWidth();
        imageHeight=size.getHeight();
        if (w != -1) {
            // Wide pictures are decoded at a width set by the memory tier and narrow ones are
            // raised to 200. For example, 4000 wide on a medium-memory device decodes at 1280, and
            // 150 wide decodes at 200.
            if (w > 1200) {
                if (CollageMakerApplication.highMemory) {
                    w = 1600;
                } else if (CollageMakerApplication.mediumMemory) {
                    w = 1280;
                } else {
                    w = 960;
                }
            } else if (w < 200) {
                w = 200;
            }
            BitmapLoader.loadBitmap(this, uri, w, new LoadCallback() {
                // Accepts the bitmap only if at least one side is positive; otherwise the callback
                // does nothing.
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (bitmap != null && (bitmap.getWidth() > 0 || bitmap.getHeight() > 0)) {
                        // keepOrientation true is the first-load path. It copies the original for
                        // compare, records the initial command, starts palette extraction, shows
                        // the bitmap, applies the default blur, lays out the view and hides the
                        // background; any exception shows a toast and finishes the activity.
                        if (keepOrientation) {
                            try {
                                originalCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                recordEdit(bitmap);
                                extractPalette(bitmap);
                                setSourceBitmap(bitmap);
                                applyBackgroundBlur();
                                relayoutPicture(true);
                                setBackgroundVisible(false);
                            } catch (Exception e) {
                                Toast.makeText(SquareActivityNew.this, "\u56fe\u7247\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else if (bitmap != currentBitmap) {
                            if (pictureView != null) {
                                pictureView.changePicture(bitmap, false);
                            }
                            if (bitmapList == null) {
                                bitmapList = new ArrayList<Bitmap>();
                            }
                            bitmapList.clear();
                            recycleBitmap(currentBitmap);
                            currentBitmap = bitmap;
                            bitmapList.add(currentBitmap);
                            pictureChanged = true;
                        }
                    }
                }
            });
        } else if (keepOrientation) {
            Toast.makeText(this, getResources().getString(R.string.loadPicFailure), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, MySinglePhotoSelectorActivity.class);
            intent.putExtra("isShowIndex", false);
            startActivity(intent);
            finish();
        }
    }

    private void recordEdit(Bitmap bitmap) {
        // Records the freshly loaded bitmap as a command group made of an empty step and a
        // BitmapCommand, run through the CommandManager singleton that the later tools also use.
        CommandGroup cg = new CommandGroup();
        CommandStep step = new CommandStep();
        step.setCallback(new CommandCallbacks.Callback<Object>() {});
        BitmapCommand bitmapCommand = new BitmapCommand(this);
        bitmapCommand.setNewBitmap(bitmap);
        bitmapCommand.setCallback(new CommandCallbacks.Callback<Object>() {});
        cg.add(step);
        cg.add(bitmapCommand);
        CommandManager.getInstance().execute(cg);
    }

    private ImageSize readImageSize(Uri uri) {
        // The path is found from the uri scheme; other schemes, or a content uri whose last
        // segment is not a number, leave it null, and the method then returns -1 by -1.
        String path = null;

        if (uri != null) {

            String scheme = uri.getScheme();

            if (scheme != null) {

                if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {

                    path = Uri.decode(uri.toString()).substring(7);

                } else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {

                    // 读取uri所在的图片在数据库中的绝对路径
                    String contentStr = uri.toString();

                    int slashIndex = -1;
                    int fromIndex = 0;

                    while (true) {

                        int index = contentStr.indexOf('/', fromIndex);

                        if (index >= 0) {

                            slashIndex = index;

                            fromIndex = slashIndex + 1;

                        } else {

                            break;
                        }
                    }

                    if (slashIndex != -1) {

                        String imageIdStr = contentStr.substring(slashIndex + 1);
                        int imageId = -1;
                        try {
                            imageId = Integer.parseInt(imageIdStr);
                            ImageMediaItem item = queryImageById(imageId);
                            if (item != null) {
                                path = item.getPath();
                            }
                        } catch (Exception e) {
                            // A trailing segment that is not a number throws in parseInt and lands
                            // here, leaving path null.
                            Log.e("SquareMaker", "parseInt failed" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        int width = -1, height = -1;

        if (path != null) {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds only the header is read and decodeFile returns null, so the
            // recycle call below has nothing to recycle; outWidth and outHeight are -1 if the
            // header cannot be decoded.
            opt.inJustDecodeBounds = true;

            Bitmap bmp = BitmapFactory.decodeFile(path, opt);
            opt.inJustDecodeBounds = false;
            width = opt.outWidth;
            height = opt.outHeight;
            recycleBitmap(bmp);

            // -1 means the orientation is unknown. File uris read EXIF directly, while content
            // uris ask ImageUtils first and fall back to EXIF on the path ImageUtils resolves;
            // every failure leaves -1.
            int orientation = -1;

            String scheme = uri.getScheme();

            if (scheme != null) {

                if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {

                    try {
                        String filePath = Uri.decode(uri.getPath());
                        ExifInterface exifReader = new ExifInterface(filePath);
                        orientation = (int) ImageUtils.exifToDegrees(exifReader.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

                    } catch (Exception e) {

                    }

                } else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {

                    try {
                        orientation = ImageUtils.getOrientation(SquareActivityNew.this, uri);

                    } catch (Exception e) {

                        try {
                            String filePath = ImageUtils.getPath(SquareActivityNew.this, uri);
                            ExifInterface exifReader = new ExifInterface(filePath);
                            orientation = (int) ImageUtils.exifToDegrees(exifReader.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

                        } catch (Exception e2) {

                        }

                    }
                }
            }

            // A rotated picture swaps its width and height
            if (orientation != -1 && orientation != 0 && orientation != 180) {

                // Any known orientation other than 0 or 180 counts as a quarter turn, so a 4000 by
                // 3000 file tagged 90 degrees reports 3000 by 4000.
                return new ImageSize(height, width);
            }
        }

        return new ImageSize(width, height);
    }

    @Override
    public void onBottomBarItemClicked(int itemId) {
        // Dispatches each bottom-bar item to its tool; ids that match no case are ignored.
        switch (itemId) {
            case R.id.square_adjust_container://adjust
                showAdjust();
                break;
            case R.id.square_collage_adjust_container:
                showFrame();
                break;
            case R.id.square_sticker_container://sticker
                showSticker();
                break;
            case R.id.square_edit_container://edit
                showEdit();
                break;
            case R.id.square_colorfulbg_container:
                // Sets the flag that showColorBackground checks before its tracking call, so that
                // call only happens when the background tool is opened from this item.
                setBgChangedFlag(true);
                showColorBackground();
                break;
            case R.id.square_text_container://add text
                showText();
                break;
            case R.id.square_filter_container://filter
                showFilter();
                break;
            case R.id.square_collage_masic:
                showMosaic();
                break;
            case R.id.blend_adjust_container:
                showBlend();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a live currentBitmap; when it is null or recycled, resetBottomBars still runs but no
     * mosaic view is added.
     */
    private void showMosaic() {
        trackEvent("masic");
        resetBottomBars(true);
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            mosaicView = new MosaicView(this, currentBitmap);
            mosaicView.setMosaicListener(new MosaicView.MosaicListener() {
                @Override
                public void onCancel() {
                    masicBarLayout.removeAllViews();
                }

                // A usable result is recorded as a BitmapCommand with the previous bitmap as old,
                // then becomes currentBitmap and is shown; in every case the mosaic container is
                // emptied, which closes the view.
                @Override
                public void onDone(Bitmap bitmap) {
                    if (bitmap!=null && !bitmap.isRecycled()){
                        BitmapCommand ba = new BitmapCommand(SquareActivityNew.this);
                        ba.setNewBitmap(bitmap);
                        ba.setOldBitmap(currentBitmap);
                        ba.setCallback(editCallback);
                        CommandManager.getInstance().execute(ba);
                        currentBitmap = bitmap;
                        pictureView.setPictureBitmapWithRes(currentBitmap);
                    }
                    masicBarLayout.removeAllViews();
                }
            });
            masicBarLayout.addView(mosaicView);
        }
    }

    private void showBlend() {
        // blendApplied is never cleared in this class, so the picture's touch matrix is handed to
        // the blend view only on the first blend open.
        if (!blendApplied) {
            blendApplied = true;
            if (blendView != null && pictureView != null) {
                blendView.setFirstMatrix(pictureView.getImageViewTouchMatrix());
            }
        }
        trackEvent("blend");
        // A tap while the blend bar is open closes it, because resetBottomBars releases and nulls
        // blendBar, and then returns without rebuilding it.
        if (blendBar != null) {
            resetBottomBars(true);
            return;
        } else {
            resetBottomBars(true);
            hideBottomBars();
            // The blend view takes over the display and the picture view is hidden; the blend
            // layer starts in blend mode at alpha 128.
            if (pictureView != null) {
                pictureView.setBlendImageView(blendView.getBlendImageView());
                blendView.getBlendImageView().setCurrentMode(BlendImageView.MODE_BLEND);
                blendView.getBlendImageView().setVisibility(View.VISIBLE);
                blendView.getBlendImageView().setPaintAlpha(128);
                blendView.setVisibility(View.VISIBLE);
                pictureView.setVisibility(View.GONE);
            }

            blendBar = new BlendBarView(this);
            blendBar.setBlendOperationListener(new BlendBarView.OperationListener() {
                @Override
                public void onAlphaChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    blendView.getBlendImageView().setPaintAlpha(progress);
                }


                // The hint is hidden first. In eraser mode cancel only leaves the eraser and keeps
                // the bar open; otherwise the overlay is hidden, the picture view comes back, the
                // bars are reset, the blend image is reset and the pending command is dropped.
                @Override
                public void onCancel() {
                    if (blendView.getHintVisibility() == View.VISIBLE) {
                        blendView.setHintVisibility(View.GONE);
                    }
                    // Mode 1 leaves the eraser and returns to mode 2
                    if (blendView.getBlendImageView().getCurrentMode() == BlendImageView.MODE_ERASER) {
                        blendBar.setAdjustButtonClickable(true);
                        blendView.getBlendImageView().finishErase();
                        blendView.getBlendImageView().setCurrentMode(BlendImageView.MODE_BLEND);

                    } else {
                        blendView.getBlendImageView().setVisibility(View.GONE);
                        blendView.setVisibility(View.GONE);
                        pictureView.setVisibility(View.VISIBLE);
                        resetBottomBars(true);
                        showBottomBars();
                        blendView.getBlendImageView().reset();
                        blendAction = null;
                    }

                }

                // Takes the blended canvas in blend mode; in eraser mode it prefers the erased
                // canvas and falls back to the blend canvas. The chosen bitmap is recorded as new
                // with the previous currentBitmap as old, then shown.
                @Override
                public void onConfirm() {
                    blendView.getBlendImageView().setVisibility(View.GONE);
                    blendView.setVisibility(View.GONE);
                    pictureView.setVisibility(View.VISIBLE);

                    blendAction = new BitmapCommand(SquareActivityNew.this);
                    blendAction.setCallback(new CommandCallbacks.Callback<Object>() {});
                    if (blendView.getBlendImageView().getCurrentMode() == BlendImageView.MODE_BLEND) {
                        Bitmap resultBitmap = blendView.getBlendImageView().getCanvasBitmap();
                        if (resultBitmap != null) {
                            blendAction.setOldBitmap(currentBitmap);
                            currentBitmap = resultBitmap;
                            blendAction.setNewBitmap(currentBitmap);
                            pictureView.setPictureBitmapWithRes(resultBitmap);
                        }
                    } else if (blendView.getBlendImageView().getCurrentMode() == BlendImageView.MODE_ERASER) {
                        if (blendView.getBlendImageView().getRubberCanvasBitmap() != null) {
                            Bitmap resultBitmap = blendView.getBlendImageView().getRubberCanvasBitmap();
                            blendAction.setOldBitmap(currentBitmap);
                            currentBitmap = resultBitmap;
                            blendAction.setNewBitmap(currentBitmap);
                            pictureView.setPictureBitmapWithRes(resultBitmap);
                        } else {
                            Bitmap resultBitmap = blendView.getBlendImageView().getCanvasBitmap();
                            if (resultBitmap != null) {
                                blendAction.setOldBitmap(currentBitmap);
                                currentBitmap = resultBitmap;
                                blendAction.setNewBitmap(currentBitmap);
                                pictureView.setPictureBitmapWithRes(resultBitmap);
                            }
                        }
                    }
                    // The command is executed before the bars are restored and the blend image is
                    // reset.
                    CommandManager.getInstance().execute(blendAction);
                    resetBottomBars(true);
                    showBottomBars();
                    blendView.getBlendImageView().reset();


                }

                @Override
                public void onBlendModeChanged(BlendModes.BlendMode blendMode) {
                    blendView.getBlendImageView().setBlendMode(blendMode);
                }

                @Override
                public void onBlendBitmapSelected(Bitmap bitmap) {
                    blendView.getBlendImageView().setBlendBitmaps(bitmap);
                    blendView.setHintVisibility(View.GONE);
                }

                @Override
                public void onHideHint() {
                    blendView.setHintVisibility(View.GONE);
                }

                @Override
                public void onModeChanged(int mode) {
                    blendView.getBlendImageView().setCurrentMode(mode);
                }

                @Override
                public void onStateChanged(int state) {
                    blendView.getBlendImageView().setState(state);
                }

                @Override
                public void onShowHint() {
                    blendView.setHintVisibility(View.VISIBLE);
                }

                @Override
                public void onStrokeWidthChanged(int width) {
                    blendView.getBlendImageView().setPaintStrokeWidth(width);
                }
            });


            // The bar is added only if it is not already a child, and the main bottom layout is
            // hidden while the tool is open; createSlideInDefault slides it up 160 dp.
            if (secondBarLayout.indexOfChild(blendBar) < 0) {
                secondBarLayout.addView(blendBar);
                findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
            }
            blendBar.startAnimation(createSlideInDefault(160));
        }
    }

    private void showText() {
        trackEvent("text");
        textView.addText();
    }

    private void showFrame() {
        trackEvent("farme");
        // resetBottomBars releases and nulls frameBar, so the else branch below builds a fresh bar
        // each time.
        resetBottomBars(true);
        hideBottomBars();

        if (frameBar != null) {
            resetBottomBars(true);
            return;

        } else {
            frameBar = new SquareFrameBarView(this);
            // Remembers the frame shown now so that cancel can restore it.
            curBorderRes = pictureView.getCurBorderRes();
            frameBar.setShowController(true);
            frameBar.setOnSquareFrameChangedListener(new SquareFrameBarView.FrameChangedListener() {
                // Shows the progress dialog, which resultListener closes when the view reports
                // back.
                @Override
                public void onFrameSelected(SquareResource res) {
                    showProgressDialog();
                    pictureView.setBorderRes(res, resultListener);
                }

                // The confirmed frame is recorded with previousBorderRes as its old value, and
                // previousBorderRes then moves forward so the next confirm chains from this one.
                @Override
                public void onConfirm() {
                    borderRes = pictureView.getCurBorderRes();
                    pictureChanged = true;
                    resetBottomBars(true);
                    showBottomBars();
                    frameAction = new FrameCommand(borderRes);
                    frameAction.setOldRes(previousBorderRes);
                    previousBorderRes = borderRes;
                    frameAction.setCallback(frameCallback);
                    CommandManager.getInstance().execute(frameAction);

                }

                // Restores the frame from when the bar opened, or the bar's first frame if none
                // was recorded, and also sets previousBorderRes to it.
                @Override
                public void onCancel() {
                    pictureChanged = false;
                    if (curBorderRes == null) {
                        curBorderRes = frameBar.getFrameIconManager().getRes(0);
                    }

                    pictureView.setBorderRes(curBorderRes, resultListener);
                    previousBorderRes = curBorderRes;
                    resetBottomBars(true);
                    showBottomBars();
                    frameAction = null;
                }
            });

            if (secondBarLayout.indexOfChild(frameBar) < 0) {
                secondBarLayout.addView(frameBar);
                findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
            }
            frameBar.startAnimation(createSlideInDefault(160));
        }
    }

    private void showSticker() {
        trackEvent("sticker");
        // A new sticker bar is built on every open; it is told how many stickers the picture
        // already holds.
        stickerBar = new BestStickerBarView(this);
        stickerBar.setCurStickerCount(pictureView.getStickerCount());

        stickerBar.setOnStickerNewChooseListener(new StickerNewBarView.ChooseListener() {
            @Override
            public void onClose() {
                stickerBar.dismiss();
            }

            // An empty choice closes the bar right away; otherwise each sticker that loads closes
            // the bar in loadStickers.
            @Override
            public void onStickersChosen(List<SquareResource> squareResources) {
                if (squareResources.size() == 0) {
                    stickerBar.dismiss();
                }
                loadStickers(squareResources);
            }
        });

        stickerBar.show(stickerContainer, DisplayUtils.getScreenWidth(this));
    }

    private void showFilter() {
        trackEvent("filter");
        this.clearTemplate();
        // resetBottomBars nulls filterView, so a fresh filter bar is always built below.
        resetBottomBars(true);
        hideBottomBars();

        if (filterView != null) {
            resetBottomBars(true);
            return;
        } else {
            // The bar attaches to pictureView when the working bitmap is live or bitmapList still
            // holds a live bitmap; otherwise currentBitmap is decoded again from inputUri at a
            // limit of 1200.
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                filterView = new SquareUIFilterView(this, filterIndex).attach(pictureView);
            } else if (bitmapList != null && bitmapList.size() > 0 && bitmapList.get(0) != null && !bitmapList.get(0).isRecycled()) {
                filterView = new SquareUIFilterView(this, filterIndex).attach(pictureView);

            } else if (inputUri != null) {
                currentBitmap = BitmapDecoder.decode(SquareActivityNew.this, inputUri, 1200);
                filterView = new SquareUIFilterView(this, filterIndex).attach(pictureView);
            }

            // The icon side is 58 scaled by density divided by 1.5; at density 3.0 that is 116 px,
            // and the cover thumbnail is resized to that square.
            int sizeIcon = (int) (getResources().getDisplayMetrics().density * 58.0F / 1.5);
            Bitmap filterCover = BitmapDecoder.resize(currentBitmap, sizeIcon, sizeIcon);
            filterView.setFilterBitmap(filterCover);

            filterView.setOnSquareUiFilterToolBarViewListener(new SquareUIFilterView.OnSquareUiFilterToolBarViewListener() {
                // Cancel puts back the last confirmed filter, or an "ORI" NOFILTER resource when
                // nothing has been confirmed yet, and drops the pending command.
                @Override
                public void onCancel() {
                    resetBottomBars(true);
                    showBottomBars();
                    if (filterRes == null) {
                        InstaFilterResource resource = new InstaFilterResource();
                        resource.setContext(SquareActivityNew.this);
                        resource.setName("ORI");
                        resource.setFilterType(GPUFilterType.NOFILTER);
                        filterRes = resource;
                    }
                    pictureView.setFilter(filterRes, 1.0F, new ResultListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                    filterAction = null;
                }

                // The confirmed filter becomes a FilterCommand whose old value is lastFilter; the
                // cast means the view's current filter resource must be an InstaFilterResource.
                @Override
                public void onConfirm() {
                    filterRes = pictureView.getCurFilterRes();
                    resetBottomBars(true);
                    showBottomBars();
                    filterAction = new FilterCommand(filterRes);
                    filterAction.setOldFilter(lastFilter);
                    lastFilter = (InstaFilterResource) filterRes;
                    if (filterAction != null) {
                        filterAction.setCallback(filterCallback);
                        CommandManager.getInstance().execute(filterAction);
                    }
                }

                // Stores the tapped index for the next open and previews the filter at full
                // intensity.
                @Override
                public void onFilterSelected(SquareResource res, int index, int targetIndex, String category) {
                    filterIndex = index;
                    new FilterDataProvider(SquareActivityNew.this, targetIndex, category);
                    applyFilter((InstaFilterResource) res);
                }
            });

            if (secondBarLayout.indexOfChild(filterView) < 0) {
                secondBarLayout.addView(filterView);
                findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
            }
            filterView.startAnimation(createSlideInDefault(160));
        }
    }

    private void showAdjust() {
        trackEvent("adjust");

        this.clearTemplate();
        resetBottomBars(true);
        hideBottomBars();

        // A new adjust bar and AdjustCommand are built on each open.
        adjustBar = new SquareAdjustBarView(this);
        adjustAction = new AdjustCommand();
        // The current parameters are captured as the command's old state, using the same five keys
        // that onConfirm uses for the new state.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(65281, adjustParams.getLight());
        map.put(65282, adjustParams.getContrast());
        map.put(65283, adjustParams.getSaturation());
        map.put(65284, adjustParams.getTemperature());
        map.put(65285, adjustParams.getSharpen());
        adjustAction.setOldParams(map);


        adjustBar.setSquareAdjustParams(adjustParams);
        adjustBar.setFilterGroup(filterGroup);

        // Kept so that cancel can restore the filter the view had before adjusting.
        adjustFilter = pictureView.getCurAdjustFilter();

        adjustBar.setOnAdjustBarViewListener(new SquareAdjustBarView.AdjustListener() {
            @Override
            public void onAdjustFilterChanged(FilterGroup group) {
                if (pictureView != null) {
                    pictureView.setAdjustFilter(group);
                }

            }

            // Shows each slider value in a short on-screen tip, padded with spaces.
            @Override
            public void onProgressChanged(int progress) {
                showTip(" " + progress + " ");

            }

            // Restores the saved adjust filter, or a fresh group with a zero BaseAdjustFilter when
            // none was saved, and drops the command without executing it.
            @Override
            public void onCancel() {
                pictureChanged = false;
                if (adjustFilter == null) {
                    List<GPUImageFilter> firstFilter = new LinkedList<>();
                    firstFilter.add(new BaseAdjustFilter(0.0F));
                    adjustFilter = new FilterGroup(firstFilter);
                }
                if (pictureView != null) {
                    pictureView.setAdjustFilter(adjustFilter);
                }
                resetBottomBars(true);
                showBottomBars();
                adjustAction = null;
            }

            // Builds the new-parameter map from adjustParams, executes the command with both maps,
            // and clears the field so a later cancel cannot reuse it.
            @Override
            public void onConfirm() {
                pictureChanged = true;
                resetBottomBars(true);
                showBottomBars();

                Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                map.put(65281, adjustParams.getLight());
                map.put(65282, adjustParams.getContrast());
                map.put(65283, adjustParams.getSaturation());
                map.put(65284, adjustParams.getTemperature());
                map.put(65285, adjustParams.getSharpen());
                adjustAction.setNewParams(map);

                adjustAction.setCallback(adjustCallback);

                CommandManager.getInstance().execute(adjustAction);

                adjustAction = null;

            }

        });

        if (secondBarLayout.indexOfChild(adjustBar) < 0) {
            secondBarLayout.addView(adjustBar);
            findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
        }
        adjustBar.startAnimation(createSlideInDefault(160));
    }

    private void showEdit() {
        trackEvent("edit");
        resetBottomBars(true);
        // The edit view works on the current bitmap and is placed in the mosaic container, which
        // resetBottomBars empties.
        EditView editView = new EditView(this);
        editView.setSrcBitmap(currentBitmap);
        editView.setEditListener(new EditView.EditListener() {
            // A usable result is recorded with the previous bitmap as old, shown, and the layout
            // is recomputed because an edit may change the picture's size; the edit view is
            // removed in either case.
            @Override
            public void onEditDone(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapCommand ba = new BitmapCommand(SquareActivityNew.this);
                    ba.setNewBitmap(bitmap);
                    ba.setOldBitmap(currentBitmap);
                    ba.setCallback(editCallback);
                    CommandManager.getInstance().execute(ba);
                    currentBitmap = bitmap;
                    pictureView.setPictureBitmapWithRes(currentBitmap);
                    relayoutPicture(true);
                }
                masicBarLayout.removeAllViews();
            }

            @Override
            public void onEditCancel() {
                masicBarLayout.removeAllViews();
            }
        });
        masicBarLayout.addView(editView);

    }

    private void showColorBackground() {
        if (bgChangedFlag) {
            trackEvent("suqare");
        }

        // hideBottomBars runs before resetBottomBars, and resetBottomBars does not show the top
        // bar again, so it stays hidden until a confirm or cancel calls showBottomBars.
        clearTemplate();

        hideBottomBars();
        resetBottomBars(true);

        // While the background bar is open the picture can be resized, rotated and dragged;
        // confirm (when baking succeeds) and cancel lock it again.
        pictureView.setSizeRotationEnable(true);

        pictureView.setResetMode(false);
        pictureView.setmDragEnabled(true);

        if (bgBar != null) {
            bgBar.release();
            bgBar = null;
            return;

        } else {
            // The preview starts in FIT mode with the background visible.
            currentScaleMode = EffectView.ScaleMode.FIT;
            applyScaleMode(currentScaleMode);
            setBackgroundVisible(true);

            // colorPalette is null if palette extraction has not finished yet.
            bgBar = new SquareBgBar(this, colorPalette);
            bgBar.setOnBgGroupClickedListener(new SquareBgBar.GroupClickListener() {
                // Bakes the picture and its background into one bitmap, records it as a
                // BitmapCommand inside a command group with the previous bitmap as old, and on
                // success makes it the working bitmap with the new size driving the relayout.
                @Override
                public void onConfirm() {
                    resetBottomBars(true);
                    showBottomBars();
                    bgRes = pictureView.getCurBgRes();
                    appliedScaleMode = currentScaleMode;
                    applyScaleMode(appliedScaleMode);
                    setBackgroundVisible(false);
                    shadowApplied = false;
                    pictureView.setShadowMode(false);
                    Bitmap fullBitmap = computeFullBitmap();
                    groupAction = new CommandGroup();
                    bgAction = new BitmapCommand(SquareActivityNew.this);
                    bgAction.setCallback(bgCallback);
                    bgAction.setNewBitmap(fullBitmap);
                    bgAction.setOldBitmap(currentBitmap);
                    groupAction.add(bgAction);
                    CommandManager.getInstance().execute(groupAction);
                    if (fullBitmap != null && !fullBitmap.isRecycled()) {
                        currentBitmap = fullBitmap;
                        pictureView.setSizeRotationEnable(false);
                        pictureView.setResetMode(true);
                        pictureView.setmDragEnabled(false);
                        pictureView.setPictureBitmap(currentBitmap);
                        imageWidth = fullBitmap.getWidth();
                        imageHeight = fullBitmap.getHeight();
                        relayoutPicture(true);
                    }
                }

                // Restores the previous look: the confirmed background, or the default blur when
                // none has been confirmed; interaction is locked and any pending group is
                // cancelled.
                @Override
                public void onCancel() {
                    resetBottomBars(true);
                    showBottomBars();
                    pictureView.setSizeRotationEnable(false);
                    pictureView.setResetMode(true);
                    pictureView.setmDragEnabled(false);
                    mosaicApplied = false;
                    bgChanged = false;
                    if (bgRes == null) {
                        applyBackgroundBlur();
                    } else {
                        pictureView.setSquareBackGround(bgRes);
                    }
                    shadowApplied = false;
                    pictureView.setShadowMode(false);
                    // Only ORIGINAL is re-applied here; for any other applied mode the view is
                    // just laid out again by relayoutPicture at the end.
                    currentScaleMode = appliedScaleMode;
                    if (currentScaleMode == EffectView.ScaleMode.ORIGINAL) {
                        applyScaleMode(currentScaleMode);
                    }
                    setBackgroundVisible(false);
                    bgAction = null;
                    if (groupAction != null) {
                        groupAction.cancel();
                    }
                    groupAction = null;
                    relayoutPicture(true);
                }

                @Override
                public void onWhiteSelected() {
                    setColorBackground();
                }

                // blurSelected records whether blur or shadow was used last: blur sets it, shadow
                // clears it.
                @Override
                public void onBlurChanged(int level) {
                    blurSelected = true;
                    applyBlur(level);
                }

                @Override
                public void onShadowCleared() {
                    clearShadow();
                }

                @Override
                public void onShadowChanged(int level) {
                    blurSelected = false;
                    applyShadow(level);
                }

                @Override
                public void onBlurReset() {
                    mosaicApplied = false;
                    applyBackgroundBlur();
                }

                @Override
                public void onMosaicSelected() {
                    setMosaicBackground();
                }

                @Override
                public void onBackgroundSelected(SquareResource bgRes) {
                    setBackground(bgRes);
                }
            });
            if (secondBarLayout.indexOfChild(bgBar) < 0) {
                secondBarLayout.addView(bgBar);
                findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
            }
            bgBar.startAnimation(createSlideInDefault(160));
        }
    }

    private void setBgChangedFlag(boolean changed) {
        bgChangedFlag = changed;
    }

    void setSourceBitmap(Bitmap bitmap) {

        // The field is set even when the bitmap is null or recycled, but the view is updated only
        // for a live bitmap.
        currentBitmap = bitmap;

        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            onPreparePicture();
            pictureView.setPictureImageBitmap(currentBitmap);
            Log.i("SquareMaker", "srcBitmap width:" + currentBitmap.getWidth() + " height:"
                    + currentBitmap.getHeight());
        }
    }

    private void initViews() {
        // findTopViews must run first, since bindTextView and the later steps use the views it
        // looks up.
        adBannerLayout = findViewById(R.id.ad_banner);

        findTopViews();

        bindTextView();

        initFilterAndMessage();

        initBlendView();

        initCompare();

    }

    private void bindTextView() {
        // Links the text view and the picture's sticker layer in both directions; skipped when
        // either view is missing.
        if (textView != null && pictureView != null) {
            textView.getShowTextView().setStickerCanvasView(pictureView.getStickerView());
            pictureView.attachTextView(textView.getShowTextView());
        }
    }

    private void initBlendView() {
        bottomScrollView = findViewById(R.id.bottom_scroll_view);
        blendView = findViewById(R.id.blend_iv);
    }

    private void initFilterAndMessage() {

        // The initial adjust group holds one BaseAdjustFilter at 0.0, which the adjust bar later
        // builds on.
        List<GPUImageFilter> firstFilter = new LinkedList<>();
        firstFilter.add(new BaseAdjustFilter(0.0F));
        filterGroup = new FilterGroup(firstFilter);
        showMessage = findViewById(R.id.show_message);

        if (selectedUris==null) {
            selectedUris = new ArrayList<Uri>();
        }

        blurApplied = false;

        shadowApplied = false;

        frameChanged= false;

        bgChanged = false;

        effectApplied = false;

        dirty = false;
        // The editing flags all start false, except pictureChanged, which starts true.
        pictureChanged=true;
        blurBackgroundSet = false;

        ResourceHelper.prepare(this, "background");
    }

    private void findTopViews() {
        topBarLayout = findViewById(R.id.square_topbar);

        bottomBar = findViewById(R.id.square_bottom_bar);
        bottomBar.setOnSquareBottomBarItemClickedListener(this);

        stickerContainer = findViewById(R.id.ly_sticker_function);
        masicBarLayout = findViewById(R.id.edit_masic_bar_layout);
        secondBarLayout = findViewById(R.id.second_bar_bottom);
        textView = findViewById(R.id.square_instatextview);
        TextViewConfig.init(this);
        pictureView = findViewById(R.id.squareImageView);
        // init must be called on the picture view before the text view is bound to it.
        pictureView.init();


        topBar = findViewById(R.id.my_top_bar);
        topBar.setmListener(topBarListener);

    }

    private void initCompare() {


        redoUndoLayout = findViewById(R.id.fl_redo_undo_compare);
        compareImage = findViewById(R.id.ivt_compare);

        // Holding the compare button shows the original picture
        findViewById(R.id.iv_compare).setOnTouchListener(new View.OnTouchListener() {
            // ACTION_DOWN shows the original copy scaled by the view's base scale; ACTION_UP
            // brings the edited view back. Returning true keeps the gesture so that ACTION_UP is
            // delivered, and other actions are ignored.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    compareImage.setVisibility(View.VISIBLE);
                    pictureView.setVisibility(View.GONE);
                    if (originalCopy != null && !originalCopy.isRecycled()) {
                        float scale = pictureView.getBaseScale();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        compareImage.setImageMatrix(matrix);
                        compareImage.setImageBitmap(originalCopy);//原始图像
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    compareImage.setVisibility(View.GONE);
                    pictureView.setVisibility(View.VISIBLE);
                    // Zooming by the inverse of the size scale undoes it; for example, a size
                    // scale of 0.8 gives setScale(1.25).
                    float scale = pictureView.getSizeScale();
                    Bitmap bitmap = pictureView.getSrcBitmap();
                    int bh = bitmap.getHeight();
                    int bw = bitmap.getWidth();
                    pictureView.setScale(1.0F / scale);
                }
                return true;
            }
        });

        // The command manager calls onEmpty, which is routed to onPrepareEmpty.
        CommandManager.getInstance().setListener(new CommandManager.Listener() {
            @Override
            public void onEmpty() {
                onPrepareEmpty();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 257 only sets returnedFromShare, which onResume clears.
        if (resultCode == 257) {
            returnedFromShare = true;

        } else if (resultCode != 512 && resultCode != 513) {
            if (resultCode == 273) {
                // Code 273 closes this editor and reopens HomeActivity with CLEAR_TOP and the
                // "backhome" extra.
                finish();
                Intent intent = new Intent();
                intent.setClass(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("backhome", true);
                startActivity(intent);
            } else if (resultCode == 516) {
                // Code 516 takes the bitmap the application holds; if there is none, it re-shows
                // the current bitmap, or goes back to the photo selector when that is unusable
                // too.
                Bitmap temp = CollageMakerApplication.getSharedBitmap();
                if (temp == null || temp.isRecycled()) {
                    if (pictureView != null && currentBitmap != null && !currentBitmap.isRecycled()) {
                        pictureView.changePicture(currentBitmap, false);
                    } else {
                        Intent intent = new Intent(this, MySinglePhotoSelectorActivity.class);
                        intent.putExtra("isShowIndex", false);
                        startActivity(intent);
                        finish();
                    }
                    return;
                }
                if (temp != currentBitmap) {
                    if (pictureView != null) {
                        pictureView.changePicture(temp, false);
                    }
                    if (bitmapList == null) {
                        bitmapList = new ArrayList<>();
                    }
                    bitmapList.clear();
                    recycleBitmap(currentBitmap);
                    currentBitmap = temp;
                    bitmapList.add(currentBitmap);
                    pictureChanged = true;
                }
                // The application slot is cleared after taking the bitmap; otherwise onDestroy
                // would find the bitmap there and recycle the picture that is now in use.
                CollageMakerApplication.setSharedBitmap(null);
            } else if (resultCode == 517) {
                // Code 517 decodes the returned uri through the replacement path of loadImage.
                Uri uri = data.getData();
                loadImage(uri, false);
            }
        } else {
            // Codes 512 and 513 also take the shared bitmap, but with no fallback and without
            // updating bitmapList.
            Bitmap temp = CollageMakerApplication.getSharedBitmap();
            if (temp == null || temp.isRecycled()) {
                return;
            }
            if (temp != currentBitmap) {
                if (pictureView != null) {
                    pictureView.changePicture(temp, false);
                }
                recycleBitmap(currentBitmap);
                currentBitmap = temp;
                pictureChanged = true;
            }
            CollageMakerApplication.setSharedBitmap(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.i("SquareMaker", "onResume");
        super.onResume();
        if (returnedFromShare) {

            returnedFromShare = false;

        }

    }


    private void recycleBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are skipped, so callers can pass any field.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        // Crop controller release errors are swallowed so the rest of the teardown still runs.
        try {
            if (cropController != null) {
                cropController.release();
                cropController=null;
            }
        } catch (Throwable e) {
        }
        overlayView = null;
        recycleBitmap(tempBitmap1);
        recycleBitmap(tempBitmap2);
        recycleBitmap(tempBitmap3);
        recycleBitmap(tempBitmap4);
        recycleBitmap(originalCopy);
        resetBottomBars(true);

        // The working bitmap is recycled here only when CollageMakerApplication.isEnabled()
        // returns true.
        if (CollageMakerApplication.isEnabled()&&currentBitmap!=null) {
            recycleBitmap(currentBitmap);
        }

        // currentBitmap is reused to hold any bitmap still left in the application slot, which is
        // cleared and then recycled.
        currentBitmap = CollageMakerApplication.getSharedBitmap();
        if (currentBitmap != null) {
            CollageMakerApplication.setSharedBitmap(null);
            recycleBitmap(currentBitmap);
        }

        recycleBitmap(resultBitmap);

        if (editBarView != null) {
            editBarView = null;
        }

        if (pictureView != null) {
            pictureView.release();
            clearTemplate();
        }

        if (textView!=null) {
            textView.release();
            textView=null;
        }

        if (selectedUris != null) {
            selectedUris.clear();
        }

        if (bitmapList != null) {
            int size = bitmapList.size();
            // Removes index 0 once per original element, recycling each bitmap, so the list ends
            // up empty.
            for (int i = 0; i < size; i++) {
                Bitmap bitmap = bitmapList.remove(0);
                recycleBitmap(bitmap);
            }
        }

        if (stickerBar != null) {
            stickerBar.release();
            stickerBar = null;
        }

        if (filterView != null) {
            filterView.release();
            filterView = null;
        }

        CollageMakerApplication.mediaItems.clear();

        System.gc();

        // The CommandManager is a singleton, so its history outlives this activity unless it is
        // cleared here.
        CommandManager.getInstance().clear();

        super.onDestroy();
    }

    SquareImageView.BitmapCallback callback = new SquareImageView.BitmapCallback() {
        // Receives the output rendered by pictureView.createResultBitmap.
        @Override
        public void onBitmapCreated(Bitmap bitmap) {
            resultBitmap = bitmap;
        }
    };

    /**
     * Removes everything from both tool containers, shows the main bottom layout again and
     * releases and nulls each tool bar field; the show methods check these fields afterwards.
     */
    private void resetBottomBars(boolean unCheck) {
        clearTemplate();
        secondBarLayout.removeAllViews();
        masicBarLayout.removeAllViews();
        findViewById(R.id.square_bottom_layout).setVisibility(View.VISIBLE);
        if (effectView != null) {
            effectView.release();
            effectView = null;
        }
        if (editBarView != null) {
            editBarView = null;
        }
        if (templateAdjust != null) {
            templateAdjust = null;
        }
        if (blendBar != null) {
            blendBar.release();
            blendBar = null;
        }
        if (bgBar != null) {
            bgBar.release();
            bgBar = null;
        }
        if (filterView != null) {
            filterView.release();
            filterView = null;
        }
        if (frameBar != null) {
            frameBar.release();
            frameBar = null;
        }
    }

    private void clearTemplate() {
        // Resets dirty and turns off the picture view's strawable mode.
        dirty = false;
        if (pictureView != null) {
            pictureView.setStrawable(false);
        }
    }

    private void showTip(String message) {
        // Text size 30 is applied before the message is set and shown.
        showMessage.setTextSize(30.0F);
        showMessage.setMessage(message, 500, 1000);
        showMessage.show();
    }

    @Override
    protected void onPause() {
        if (editBarView != null) {
            editBarView = null;
        }
        // The picture view is paused only when pendingRelease is set, and the flag is cleared
        // afterwards.
        if (pendingRelease) {

            if (pictureView != null) {
                pictureView.pause();
            }
            pendingRelease = false;
        }

        System.gc();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a crop session, or an attached sticker bar, or goes to trackBack; the method
        // returns true in every back case, so the default back handling never runs from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cropController != null) {
                // The crop controller is dropped whether or not it handled the back press itself.
                if (cropController.handleBack()) {
                    cropController = null;
                    return true;
                }
                cropController = null;

            } else if (stickerBar != null && stickerBar.getParent() != null) {
                stickerBar.dismiss();

            } else {
                trackBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveResult() {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            // The previous result is recycled before a new one is rendered.
            recycleBitmap(resultBitmap);
            computeCropSize();
            if (cropWidth > 0 && cropHeight > 0) {
                sharedBitmap = resultBitmap;
                // The null check reads resultBitmap right after this call, so it sees a bitmap
                // only if the callback has already run by then.
                pictureView.createResultBitmap(cropWidth, cropHeight, callback);
                if (resultBitmap == null) {
                    Toast.makeText(getApplicationContext(), "Bitmap is null", Toast.LENGTH_SHORT).show();
                    return;
                }
                sharedBitmap = resultBitmap;
            } else {
                Toast.makeText(this, "picture error", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(getApplicationContext(), "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }

    // Output size is the picture bounds, limited to the view size
    private void computeCropSize() {
        float[] bounds = new float[4];
        pictureView.getPictureBounds(bounds);
        Log.e("tag", bounds[0] + "   " + bounds[1] + "   " + bounds[2] + "   " + bounds[3]);
        int width = findViewById(R.id.squareImageView).getWidth();
        int height = findViewById(R.id.squareImageView).getHeight();
        // Each side is the picture bounds clamped to the view size; for example, bounds
        // 0,100,1200,900 in a 1080 by 1000 view give 1080 by 800.
        int w = !(bounds[2] - bounds[0] > width) ? (int) (bounds[2] - bounds[0]) : width;
        int h = !(bounds[3] - bounds[1] > height) ? (int) (bounds[3] - bounds[1]) : height;
        cropWidth = w;
        cropHeight = h;
    }

    private void saveAndShare() {

        // Does nothing when the last computeCropSize gave a zero or negative size, or saveResult
        // left no usable bitmap.
        if (cropWidth > 0 && cropHeight > 0 && resultBitmap != null && !resultBitmap.isRecycled()) {
            // Saves resultBitmap as a JPEG in the app's pictures directory.
            ImageSaver.save(this, resultBitmap, SaveDir.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {
                // Keeps the saved uri, recycles the rendered bitmap, closes the dialog and opens
                // the share screen with the uri.
                @Override
                public void onSaved(String outputFile, Uri uri) {
                    savedUri = uri;
                    recycleBitmap(resultBitmap);
                    dismissProgressDialog();
                    if (shareAfterSave) {
                        shareImage(uri);
                    } else {
                        shareImage(uri);
                    }


                }

                @Override
                public void onFailed(Exception e) {
                    dismissProgressDialog();
                    Toast.makeText(SquareActivityNew.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                }
            });

        }

    }




    private void shareImage(Uri uri) {
        // A null uri is ignored; otherwise ShareActivityNew starts with request code 272 and a
        // fade transition.
        if (uri != null) {
            Intent intent = new Intent(SquareActivityNew.this, ShareActivityNew.class);
            intent.putExtra("uri", uri.toString());
            startActivityForResult(intent, 272);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }



    private void updateShadow(boolean visible, int level) {

        // Integer division by 6 maps the level to a shadow size, so 15 gives 2 and any level below
        // 6 gives 0; the blur flag is cleared as well.
        if (visible) {
            pictureView.setShadow(level / 6);
        } else {
            pictureView.setShadow(0);
        }
        blurApplied = false;
        pictureChanged = true;
        clearTemplate();
    }

    public void extractPalette(final Bitmap bitmap) {
        try {
            // Palette generation runs asynchronously, and colorPalette stays null until
            // onGenerated fires.
            Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    colorPalette = palette;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TranslateAnimation createSlideIn(int dp, int duration) {
        // The view starts the given number of dp below its place and slides up to it; for example,
        // 160 dp at density 2 is 320 px.
        int offset = DisplayUtils.dip2px(this, dp);
        TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, offset, 0.0F);
        anim.setDuration(duration);
        return anim;
    }

    private TranslateAnimation createSlideInDefault(int dp) {
        // The argument is the dp offset, and the duration is fixed at 200 ms.
        return createSlideIn(dp, 200);
    }

    private void showBottomBars() {
        // Shows the top bar and the redo/undo/compare layout when it exists; hideBottomBars below
        // hides the same two.
        topBarLayout.setVisibility(View.VISIBLE);
        if (redoUndoLayout != null) {
            redoUndoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideBottomBars() {
        topBarLayout.setVisibility(View.GONE);
        if (redoUndoLayout != null) {
            redoUndoLayout.setVisibility(View.GONE);
        }
    }

    private void loadStickers(final List<SquareResource> res) {

        // Every chosen resource must be a ResourceLoader, because of the cast. Each loaded sticker
        // is added to the picture and closes the bar, while a failed load only shows a toast.
        for (SquareResource ac : res) {
            ResourceLoader asyncLoader = (ResourceLoader) ac;
            asyncLoader.loadBitmap(this, new ResourceLoader.BitmapLoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    pictureView.addSticker(bitmap, true);
                    stickerBar.dismiss();

                }

                @Override
                public void onFailed() {
                    Toast.makeText(SquareActivityNew.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    // Default blurred background
    public void applyBackgroundBlur() {
        // Switching to blur clears the mosaic and background flags; the 0.98 zoom is applied only
        // the first time any blur, mosaic or default background is set.
        blurApplied = true;
        mosaicApplied = false;
        bgChanged = false;
        if (!blurBackgroundSet) {
            pictureView.zoom(0.98F);
            blurBackgroundSet = true;
        }
        dirty = false;
        if (pictureView != null) {
            pictureView.setBlurBackground(0.2F);
        }
        pictureChanged = true;
    }


    // Update a new color
    @Override
    public void onColorChanged(int newColor) {
        // Shows the picked colour as the square's background through a ColorDrawable.
        ColorDrawable colorDrawable = new ColorDrawable(newColor);
        pictureView.setBgDrawable(colorDrawable, SquareImageView.BgType.COLOR);
    }

    /**
     * 通过ID获取图片
     */
    public ImageMediaItem queryImageById(int id) {
        // Looks up one image row by _id in the external images table and copies id, bucket, path,
        // date added and orientation into an item. It returns null when no row matches or the
        // query fails, and a null cursor ends up in the catch as well; the cursor is closed in
        // finally.
        ImageMediaItem item = null;
        Cursor mCursor = null;
        try {
            ContentResolver mResolver = CollageMakerApplication.getAppContext().getContentResolver();
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns._ID, // 0
                    MediaStore.Images.ImageColumns.DATA,// 1
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.BUCKET_ID,// 3
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,// 4
                    MediaStore.Images.ImageColumns.ORIENTATION,
                    MediaStore.Images.ImageColumns.SIZE,// 6
                    MediaStore.Images.ImageColumns.DATE_ADDED,// 7
                    MediaStore.Images.ImageColumns.DATE_MODIFIED// 8
            };
            StringBuffer selection = new StringBuffer().append("(")
                    .append(MediaStore.Images.ImageColumns._ID).append(" = ")
                    .append("" + id).append(")");
            mCursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection.toString(), null, null);
            if (mCursor.moveToFirst()) {
                int IDColumn = mCursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                int bucketIdColumn = mCursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int bucketDisplayColumn = mCursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dataColumn = mCursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int addedDateColumn = mCursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);

                int orientationColumn = mCursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);

                item = new ImageMediaItem();
                item.setId(mCursor.getString(IDColumn));
                item.setBucketId(mCursor.getString(bucketIdColumn));
                item.setBucketName(mCursor.getString(bucketDisplayColumn));
                item.setPath(mCursor.getString(dataColumn));
                item.setDateAdded(mCursor.getLong(addedDateColumn));
                item.setOrientation(mCursor.getInt(orientationColumn));

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SquareMaker", "Read images db failed" + e.getMessage());
            item = null;

        } finally {

            if (mCursor != null) {
                mCursor.close();
            }
        }

        return item;

    }

    public ImageMediaItem queryMediaItem(String path) {
        // Same lookup as queryImageById, but matched on the DATA path through a bound argument, so
        // the path is never spliced into the SQL.
        ImageMediaItem item = null;
        Cursor mCursor = null;
        try {
            ContentResolver mResolver = getContentResolver();
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns._ID, // 0
                    MediaStore.Images.ImageColumns.DATA,// 1
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.BUCKET_ID,// 3
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,// 4
                    MediaStore.Images.ImageColumns.ORIENTATION,
                    MediaStore.Images.ImageColumns.SIZE,// 6
                    MediaStore.Images.ImageColumns.DATE_ADDED,// 7
                    MediaStore.Images.ImageColumns.DATE_MODIFIED// 8
            };
            StringBuffer selection = new StringBuffer().append("(")
                    .append(MediaStore.Images.ImageColumns.DATA).append(" = ?")
                    .append(")");
            mCursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection.toString(), new String[]{path}, null);
            if (mCursor.moveToFirst()) {
                int IDColumn = mCursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                int bucketIdColumn = mCursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int bucketDisplayColumn = mCursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dataColumn = mCursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int addedDateColumn = mCursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);

                int orientationColumn = mCursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);

                item = new ImageMediaItem();
                item.setId(mCursor.getString(IDColumn));
                item.setBucketId(mCursor.getString(bucketIdColumn));
                item.setBucketName(mCursor.getString(bucketDisplayColumn));
                item.setPath(mCursor.getString(dataColumn));
                item.setDateAdded(mCursor.getLong(addedDateColumn));
                item.setOrientation(mCursor.getInt(orientationColumn));

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SquareMaker", "Read images db failed" + e.getMessage());
            item = null;

        } finally {

            if (mCursor != null) {
                mCursor.close();
            }
        }

        return item;

    }

    public void trackBack() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("square_top_event", "back");
    }

    private void trackEvent(String event) {
        new HashMap<>().put("SquareActivity", event);
    }

    private void setBackgroundVisible(boolean visible) {
        if (visible) {
            pictureView.setBackGroundVisibility(true);
        } else {
            pictureView.setBackGroundVisibility(false);
        }
    }

    private void applyScaleMode(EffectView.ScaleMode current) {
        // The mode is stored and the view is laid out with the non-text-bar sizing before the
        // mode's own placement runs; any mode that is not ORIGINAL, FULL, FIT or LEFT goes to
        // fitByOrientation.
        currentScaleMode = current;
        relayoutPicture(false);
        if (current == EffectView.ScaleMode.ORIGINAL) {
            showOriginal();
            setBackgroundVisible(false);
        } else if (current == EffectView.ScaleMode.FULL) {
            fillScreen();
        } else if (current == EffectView.ScaleMode.FIT) {
            resetFit();
        } else if (current == EffectView.ScaleMode.LEFT) {
            fitLeftOrTop();
        } else {
            fitByOrientation();
        }
    }

    private void fitByOrientation() {
        // The view is fitted first, and the alignment is posted 100 ms later on the main looper
        // instead of running right away.
        pictureView.resetToFit();
        (new android.os.Handler(getMainLooper())).postDelayed(new Runnable() {
            // Portrait pictures align to the bottom; landscape and square ones align to the right.
            @Override
            public void run() {
                if (imageWidth < imageHeight) {
                    pictureView.alignBottom();
                } else {
                    pictureView.alignRight();
                }

            }
        }, 100L);
    }

    private void fitLeftOrTop() {
        pictureView.resetToFit();
        (new android.os.Handler(getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Portrait pictures align to the top; landscape and square ones align to the left.
                if (imageWidth < imageHeight) {
                    pictureView.alignTop();
                } else {
                    pictureView.alignLeft();
                }

            }
        }, 100L);
    }

    private void resetFit() {
        pictureView.resetToFit();
    }

    private void fillScreen() {
        (new android.os.Handler(getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fills the view, then zooms by fullScale over the current size scale, which
                // brings the picture to fullScale.
                pictureView.fillFull();
                pictureView.zoom(fullScale / pictureView.getSizeScale());
            }
        }, 100L);
    }

    private void showOriginal() {
        relayoutPicture(true);
        pictureView.resetToFit();
        (new android.os.Handler(getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Zooming by the inverse of the size scale shows the picture at its own scale; for
                // example, a size scale of 0.5 gives zoom 2.
                pictureView.zoom(1.0F / pictureView.getSizeScale());
            }
        }, 100L);
    }

    // Sizes the picture view to the screen minus the bars (dp: 114 with top bar, 64 without, 50 more with banner)
    private void relayoutPicture(boolean textBarIsShow) {
        if (pictureView == null)
            return;
        fullScale = pictureView.getFullScale();
        // With the text bar shown, another 60 dp is reserved. For example, with the top bar
        // visible and no banner, 174 dp is reserved; on a 1080 by 1920 screen at density 3 that
        // leaves 1398 px of height, with a width of 1050 px.
        int height = 114;
        if (textBarIsShow) {

            int pendingWidth = DisplayUtils.getScreenWidth(this);
            pendingWidth -= DisplayUtils.dip2px(this, 10.0F);

            if (findViewById(R.id.square_topbar).getVisibility() != View.VISIBLE) {
                height = 64;
            }
            if (adBannerLayout.getVisibility() == View.VISIBLE) {
                height += 50;
            }
            height += 60;

            int pendingHeight = DisplayUtils.getScreenHeight(this);
            pendingHeight -= DisplayUtils.dip2px(this, height);

            float widthF = pendingWidth;
            int baseSize = (int) (fullScale * widthF);

            // pendingSize is the full-scale width capped by the free height; with fullScale 1.2
            // and width 1050, the base of 1260 stays under 1398 and is used.
            pendingSize = baseSize > pendingHeight ? pendingHeight : baseSize;

            // Portrait pictures use the full free area, landscape pictures get a square view as
            // wide as the free width, and square pictures set only the height, to the screen
            // width; the blend view gets a matching display size in each case.
            if (imageHeight > imageWidth) {
                findViewById(R.id.squareImageView).getLayoutParams().width = pendingWidth;
                findViewById(R.id.squareImageView).getLayoutParams().height = pendingHeight;
                findViewById(R.id.squareImageView).requestLayout();

                blendView.setDisplaySize((int) (pendingSize / fullScale), pendingSize);
            } else if (imageWidth > imageHeight) {

                findViewById(R.id.squareImageView).getLayoutParams().width = pendingWidth;
                findViewById(R.id.squareImageView).getLayoutParams().height = pendingWidth;
                findViewById(R.id.squareImageView).requestLayout();

                blendView.setDisplaySize(pendingWidth, (int) (widthF / fullScale));
            } else if (imageHeight == imageWidth) {
                int pendingWidth2 = DisplayUtils.getScreenWidth(this);
                pendingSize = pendingHeight;
                findViewById(R.id.squareImageView).getLayoutParams().height = pendingWidth2;
                findViewById(R.id.squareImageView).requestLayout();

                blendView.setDisplaySize((int) (pendingSize / fullScale), pendingSize);
            }


        } else {
            // Without the text bar only the view height is set, to the screen width, and
            // pendingSize is the screen height minus 114 or 64 dp, plus 50 dp more when the banner
            // is visible.
            int pendingWidth = DisplayUtils.getScreenWidth(this);

            if (topBarLayout.getVisibility() != View.VISIBLE) {
                height = 64;
            }
            int barsHeight = adBannerLayout.getVisibility() == View.VISIBLE ? height + 50 : height;

            pendingSize = DisplayUtils.getScreenHeight(this) - DisplayUtils.dip2px(this, barsHeight);

            findViewById(R.id.squareImageView).getLayoutParams().height = pendingWidth;
            findViewById(R.id.squareImageView).requestLayout();
        }
    }

    // Set background
    private void setBackground(SquareResource res) {
        // A chosen background resource turns off the frame, blur and mosaic flags and marks the
        // background as changed.
        frameChanged = false;
        blurApplied = false;
        mosaicApplied = false;
        bgChanged = true;
        pictureChanged = true;
        if (pictureView != null) {
            pictureView.setSquareBackGround(res);
        }
    }

    // Renders the picture with its background at the larger side of the current bitmap
    private Bitmap computeFullBitmap() {
        // The output side is the larger side of the working bitmap, so a 3000 by 2000 bitmap bakes
        // at 3000.
        int maxWidth = currentBitmap.getWidth() > currentBitmap.getHeight() ? currentBitmap.getWidth() : currentBitmap.getHeight();
        return pictureView.createOutputBitmap(maxWidth);
    }

    // Set background mosaic
    private void setMosaicBackground() {
        // Runs only when mosaic is not already active; switching to it clears the blur, background
        // and shadow flags and applies mosaic level 4.
        if (!mosaicApplied) {
            mosaicApplied = true;
            blurApplied = false;
            bgChanged = false;
            shadowApplied = false;
            currentMode = 2;
            if (!blurBackgroundSet) {
                pictureView.zoom(0.98F);
                blurBackgroundSet = true;
            }
            if (pictureView != null) {
                pictureView.setMosaicBackground(4);
            }
            pictureChanged = true;
        }
    }

    // Set shadow
    private void applyShadow(int level) {
        currentMode = 1;
        pictureChanged = true;
        mosaicApplied = false;
        bgChanged = false;
        // XOR flips shadowApplied on every call, while the view always receives the new level.
        shadowApplied ^= true;
        this.shadowLevel = level;
        updateShadow(true, this.shadowLevel);
    }



    // Remove shadow
    private void clearShadow() {
        // Only the view's shadow is cleared; the shadow flags and the stored level stay as they
        // are.
        pictureView.setShadow(0);
    }



    private void applyBlur(int level) {
        // The mode switch and the one-time zoom happen only when blur is not already active, while
        // the level applies on every call; for example, level 40 becomes a blur of 0.4.
        if (!blurApplied) {
            blurApplied = true;
            mosaicApplied = false;
            bgChanged = false;
            if (!blurBackgroundSet) {
                pictureView.zoom(0.98F);
                blurBackgroundSet = true;
            }
            dirty = false;
        }
        pictureChanged = true;
        float percent = level / 100.0F;
        if (pictureView != null) {
            pictureView.setBlurBackground(percent);
        }
    }

    // Set white background color
    private void setColorBackground() {
        // Applies a plain white ColorResource background.
        ColorResource colorResource = new ColorResource();
        colorResource.setContext(this);
        colorResource.setColorRes(R.color.white);
        pictureView.setSquareBackGround(colorResource);
    }

    // Apply filter
    private void applyFilter(InstaFilterResource newValue) {
        // Previews the filter at full intensity; both callbacks have empty bodies.
        pictureView.setFilter(newValue, 1.0F, new ResultListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
            }

            @Override
            public void onError(String message) {

            }
        });
        pictureChanged = true;
    }

    private void onPreparePicture() {
    }

    private void onPrepareEmpty() {
    }

    /**
     * Width and height pair returned by readImageSize; both are -1 when the size could not be
     * read.
     */
    public class ImageSize {
        int width, height;

        ImageSize(int w, int h) {
            width = w;
            height = h;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
