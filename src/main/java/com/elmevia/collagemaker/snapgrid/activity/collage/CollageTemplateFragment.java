/*
 * Builds a photo collage from a fixed set of templates, with the selected images laid out in a
 * collage view. `loadArguments` reads the image URIs and an ad flag. `initViews` sizes the collage
 * view and starts loading the bitmaps in the background. The loader callbacks then put the first
 * template from `TemplateProvider` into the view, store a small blurred copy of each image in
 * `BitmapStore`, and add the template picker bar. `onStart` wires the bottom bar, which needs the
 * sizes and views set up in `initViews`. `onDestroy` recycles the collage and source bitmaps and
 * resets `CollageConfig`.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mirino.libbecommoncollage.CollageConfig;
import com.mirino.libbecommoncollage.CollageSizeUtil;
import com.mirino.libbecommoncollage.activity.CollageBaseFragment;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.filter.FilterBarManager;
import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;
import com.mirino.libbecommoncollage.widget.snap.BestKeyboardLayout;
import com.elmevia.collagemaker.snapgrid.CloakTracker;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.UmengHelper;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.photoedit.TemplateViewEditBar2;
import com.picsjoin.recommend.libpicsjoinad.PicsjoinAdClickHandler;
import com.picsjoin.recommend.libpicsjoinad.PicsjoinAdManager;
import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAd;
import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAdData;
import com.picsjoin.recommend.libpicsjoinad.record.AdShowRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cyvirix.libcommoncollage.activity.CollageBaseActivity;
import org.cyvirix.libcommoncollage.loader.AsyncBitmapsLoader;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.win.instatextview.textview.InstaTextView3;
import org.win.instatextview.textview.InstaTextViewInit;
import org.win.lib.bitmap.BitmapUtil;
import org.win.lib.cache.BitmapStore;
import org.win.lib.collagelib.resource.TemplateRes;
import org.win.lib.filter.effect.blur.FastBlurFilter;
import org.win.lib.util.ScreenInfoUtil;

/**
 * Receives the background image load results through `onReady`, `onBitmapsLoaded` and
 * `onLoadFailed`, which `initViews` registers by passing this fragment to `AsyncBitmapsLoader`.
 */
public class CollageTemplateFragment extends CollageBaseFragment implements AsyncBitmapsLoader.OnBitmapsLoadListener {
    /**
     * Set only by `showPicsjoinAd`; while it is null, taps on the bottom bar ad button do nothing.
     */
    PicsjoinAd picsAd;
    private TemplateProvider provider;
    private CommonCollageView collageView;

    private List<Uri> srcUris = new ArrayList<>();
    private FrameLayout subFunctionArea;
    private FrameLayout stickerArea;
    private FrameLayout subAdjustArea;

    private FrameLayout photoEditArea;
    private FrameLayout tagArea;
    private RelativeLayout commonBar;

    private List<Bitmap> bitmaps;
    private TemplateViewBar templateBar;
    private BestViewTemplateBottomBar bottomBar;

    private TemplateViewEditBar2 editBar;

    /**
     * Default used only until `initViews` replaces it with `CollageBaseActivity.imageSize`.
     */
    private int imageSize = 960;
    /**
     * Maps an image index to the `BitmapStore` key of its blurred copy, for example 2 maps to
     * "iconBlurBitmap2".
     */
    private Map<Integer, String> blurBitmapKeys = new HashMap<>();

    /**
     * Sum of the template bar and bottom bar heights, computed in `onStart`; until then it is 0,
     * including for an edit bar opened earlier.
     */
    private int bottomBarsHeight;
    private int screenWidth;
    /**
     * Screen height left for the collage after the top, bottom and template bars, and the ad when
     * one is shown; set by `computeLayoutSize`.
     */
    private int availableHeight;
    private boolean hasAd = false;
    private AdView adView;
    private LinearLayout adBanner;

    public CollageTemplateFragment() {
    }


    /**
     * The argument keys written here must match the ones `loadArguments` reads back.
     */
    public static CollageTemplateFragment newInstance(ArrayList<String> photoLists, boolean hasAd) {
        Bundle args = new Bundle();
        args.putStringArrayList("srcUris", photoLists);
        args.putBoolean("hasAd", hasAd);
        CollageTemplateFragment fragment = new CollageTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void loadArguments() {
        // setup image list
        List<String> images = getArguments().getStringArrayList("srcUris");
        // `hasAd` must be read before `computeLayoutSize` runs, because that method subtracts the
        // ad height only when this flag is set.
        hasAd = getArguments().getBoolean("hasAd");

        // A missing list closes the fragment and leaves `srcUris` empty. An empty but non-null
        // list goes on to load zero images, which ends in the "Image is not exist!" toast.
        if (images == null) {
            Toast.makeText(getContext(), R.string.warning_no_image, Toast.LENGTH_SHORT).show();
            finishFragment();
            return;
        }

        for (String uri : images) {
            srcUris.add(Uri.parse(uri));
        }
    }

    @Override
    protected void initViews() {

        setContentLayout(R.layout.collage_fragment_template);

        subFunctionArea = (FrameLayout) findView(R.id.ly_sub_function);
        stickerArea = (FrameLayout) findView(R.id.ly_sticker_function);
        photoEditArea = (FrameLayout) findView(R.id.ly_photoeditor);
        tagArea = (FrameLayout) findView(R.id.ly_tag_function);
        subAdjustArea = (FrameLayout) findView(R.id.ly_collage_item_sub_adjust);

        commonBar = (RelativeLayout) findView(R.id.ly_common_bar);

        // Main Collage View

        collageView = (CommonCollageView) findView(R.id.templateView);
        // Selecting a collage cell opens the photo edit bar. Deselecting closes the tag bar,
        // clears the selection highlight and dismisses any open edit bar.
        collageView.itemSelectListener = new TemplateView.OnItemSelectListener() {
            @Override
            public void onItemSelected() {
                showEditBar();
            }

            @Override
            public void onItemUnselected() {
                bottomBar.closeTagBar();
                collageView.clearSelectState();
                if (editBar != null && editBar.isShown()) {
                    editBar.dismiss();
                }
            }
        };


        // Bottom Bar
        bottomBar = (BestViewTemplateBottomBar) findView(R.id.viewTemplateBottomBar1);
        bottomBar.setOnBottomBgItemClickListener(new BestViewTemplateBottomBar.BottomBgItemClickListener() {
            @Override
            public void onBgItemClick() {
            }
        });

        // Sets the collage view's size and `CollageConfig`'s view size before `setupTagViews` and
        // the bitmap loading run.
        computeLayoutSize();
        setupTagViews();

        // AsyncLoadImages
        imageSize = CollageBaseActivity.imageSize;
        // Derives a per-image size limit from the base size and the number of images, so decoded
        // bitmaps stay bounded as the count grows.
        int maxSize = CollageSizeUtil.calculateImageSize(imageSize, srcUris.size());

        AsyncBitmapsLoader.loadBitmaps(
                getContext(),
                srcUris,
                maxSize,
                this);

        // The banner is requested only when the fragment was created with `hasAd` true.
        loadAdBannerIfNeeded();
    }

    /**
     * Ensures only one edit bar is shown at a time. A new `TemplateViewEditBar2` is built on each
     * opening, with its container offset by `bottomBarsHeight`.
     */
    private void showEditBar() {
        if (editBar != null && editBar.isShown()) {
            return;
        }
        editBar = new TemplateViewEditBar2(getContext());
        editBar.setCollageView(collageView).setContainer(photoEditArea, bottomBarsHeight).setBottomBar(bottomBar).show();
    }

    /**
     * Makes the collage view a square that fits the free space. For example, a 1920 px screen
     * minus 100 (top), 150 (bottom) and 150 (template bar) leaves 1520, or 1470 with a 50 px ad.
     * At 1080 px width the view becomes 1080x1080; with only 900 px left it becomes 900x900.
     */
    private void computeLayoutSize() {
        float topBarHeight = (getResources().getDimension(R.dimen.top_bar_height));
        float bottomBarHeight = (getResources().getDimension(R.dimen.bottom_bar_height));
        float adHeight = getResources().getDimension(R.dimen.ad_height);

        float templateBarHeight = (getResources().getDimension(R.dimen.collage_common_bar_height));
        availableHeight = (int) (ScreenInfoUtil.screenHeight(getContext()) - topBarHeight - bottomBarHeight - templateBarHeight);
        if (hasAd) {
            availableHeight = (int) (availableHeight - adHeight);
        }

        screenWidth = ScreenInfoUtil.screenWidth(getContext());
        FrameLayout.LayoutParams collageParam = (FrameLayout.LayoutParams) collageView.getLayoutParams();
        collageParam.gravity = Gravity.CENTER;
        // Uses the smaller of the free height and the screen width as the side, so the square
        // never overflows either dimension.
        if (availableHeight > (int) (screenWidth + 0.5f)) {
            collageParam.width = screenWidth;
            collageParam.height = (int) (screenWidth + 0.5f);
        } else {
            collageParam.width = (int) (availableHeight + 0.5f);
            collageParam.height = availableHeight;
        }

        // Passes height first, then width, to match the order `setViewSize` takes.
        CollageConfig.setViewSize(collageParam.height, collageParam.width);
    }

    @Override
    public void onReady() {
        // Shows the progress dialog. `onBitmapsLoaded` dismisses it on both of its paths, and
        // `onLoadFailed` dismisses it on failure.
        showProcessDialog();
    }

    @Override
    public void onBitmapsLoaded(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        // With exactly one image of positive width, the provider is built from that image's
        // dimensions. With one null or empty image it is built from the count alone. With several
        // images it stays unset here and `fillCollageView` creates it by count.
        if (this.bitmaps != null && this.bitmaps.size() >= 1) {
            if (this.bitmaps.size() == 1) {
                if (bitmaps.get(0) != null && bitmaps.get(0).getWidth() > 0) {
                    provider = new TemplateProvider(getContext(), this.bitmaps.size(), bitmaps.get(0).getWidth(),
                            bitmaps.get(0).getHeight());
                } else {
                    provider = new TemplateProvider(getContext(), this.bitmaps.size());
                }
            }
            fillCollageView();

            // Creates a blurred thumbnail for every slot, including null or recycled bitmaps,
            // which get a plain colored placeholder. Each one is saved under "iconBlurBitmap" plus
            // its index before the local reference is recycled.
            for (int i = 0; i < this.bitmaps.size(); i++) {
                Bitmap bitmap = this.bitmaps.get(i);
                Bitmap blurBitmap = makeBlurBitmap(bitmap);
                if (blurBitmap != null) {
                    BitmapStore.save("iconBlurBitmap" + i, blurBitmap);
                    if (blurBitmap != null && blurBitmap != bitmap && !blurBitmap.isRecycled()) {
                        blurBitmap.recycle();
                    }
                    blurBitmapKeys.put(i, "iconBlurBitmap" + i);
                }
            }

            // Runs after `fillCollageView`, which guarantees a provider exists for the template
            // bar.
            showTemplateBar();
            dismissProcessDialog();
        } else {
            dismissProcessDialog();
            Toast.makeText(getContext(), "Image is not exist!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadFailed() {
        dismissProcessDialog();
    }

    /**
     * Creates the provider lazily from the bitmap count and applies its first template. For
     * example, three bitmaps give a three-image provider, and template 0 is applied. Nothing is
     * changed when there is no template or no bitmap.
     */
    private void fillCollageView() {
        if (provider == null) {
            provider = new TemplateProvider(getContext(), bitmaps.size());
        }

        TemplateRes item = provider.getRes(0);

        if (item == null || bitmaps.size() <= 0) {
            return;
        }

        collageView.imageCount = bitmaps.size();
        collageView.setTemplate(item, CollageConfig.getOuterPadding(), CollageConfig.getInnerPadding());
        collageView.setBitmapList(bitmaps);
        collageView.setImages(bitmaps, true);
    }

    /**
     * Makes a 100x100 blurred thumbnail (blur radius 11) from the image. It falls back to a
     * 100x100 RGB_565 square filled with the collage main color when the source is null or
     * recycled, or when blurring yields null or a recycled bitmap.
     */
    private Bitmap makeBlurBitmap(Bitmap originBitmap) {
        if (originBitmap == null || originBitmap.isRecycled()) {
            Bitmap blurBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(blurBitmap);
            canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
            return blurBitmap;
        }
        Bitmap smallBitmap = BitmapUtil.resize(originBitmap, 100, 100);
        Bitmap blurBitmap = FastBlurFilter.blur(smallBitmap, 11, true);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            blurBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(blurBitmap);
            canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
            return blurBitmap;
        }
        return blurBitmap;
    }

    @Override
    protected void onPrepare() {
    }

    protected void afterViewsReady() {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Combined height of the template bar and bottom bar; the template container and the edit
        // bar use it as their bottom offset.
        bottomBarsHeight = (int) (getResources().getDimension(R.dimen.collage_common_bar_height)
                + getResources().getDimension(R.dimen.bottom_bar_height));

        // All containers, the collage view and the base size must be set before `build()`, which
        // ends the chain. `onStop` releases the bar, so each restart builds it again.
        bottomBar.setTemplateContainer(subFunctionArea, bottomBarsHeight)
                .setStickerContainer(stickerArea, ScreenInfoUtil.screenWidth(getContext()))
                .setTemplateView(collageView)
                .setBaseSize(availableHeight, screenWidth)
                .setFragment(this)
                .setTagContainer(tagArea)
                .setInstaTextView((InstaTextView3) findView(R.id.show_text_view))
                .build();

        // Handles a tap on the bottom bar's ad button. Clicks are handled and logged only after
        // `showPicsjoinAd` has chosen an ad.
        bottomBar.setOnBottomBarAdClickListener(new BestViewTemplateBottomBar.BottomAdClickListener() {
            @Override
            public void onAdClick() {
                if (picsAd != null) {
                    PicsjoinAdClickHandler.handleClick(picsAd);

                    UmengHelper.logUmengEvent(getActivity(), "Collage", "click", "picsjonAd");
                    UmengHelper.logUmengEvent(getActivity(), "Collage", picsAd.getAdTitle() + "_click", "picsjonAd");
                }
            }
        });

        // Must run after the bar is built, because it sets the ad icon on `bottomBar`.
        showPicsjoinAd();

        afterViewsReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current template with the current padding values from `CollageConfig`, so
        // settings changed while the fragment was paused take effect.
        if (collageView.currentTemplate != null) {
            collageView.setTemplate(collageView.currentTemplate, CollageConfig.getOuterPadding(), CollageConfig.getInnerPadding());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        bottomBar.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the collage view's bitmaps first, then the source bitmaps. `CollageConfig` is
        // reset last so the next collage starts from its defaults.
        BitmapStore.remove("backgroundSrc");
        BitmapStore.remove("backgroundBitmap");
        if (collageView != null) {
            collageView.releaseBitmaps();
            collageView.release();
            if (collageView.collageBitmaps != null) {
                for (int i = 0; i < collageView.collageBitmaps.size(); i++) {
                    Bitmap bp = collageView.collageBitmaps.get(i);
                    if (bp != null && !bp.isRecycled()) {
                        bp.recycle();
                    }
                }
            }
            collageView.currentTemplate = null;
            collageView = null;
        }

        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }

        CollageConfig.reset();
    }

    /**
     * Builds the template bar only once per fragment; later calls return at once.
     */
    public void showTemplateBar() {
        if (templateBar != null) {
            return;
        }
        templateBar = new TemplateViewBar(getContext(), null);
        templateBar.setManager(provider);
        templateBar.setTemplateView(collageView);
        commonBar.addView(templateBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the bottom bar without checking request or result codes.
        bottomBar.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Depends on `collageView` already being found, because it takes the drag snap view from it.
     * `InstaTextViewInit.init` casts the context, so the host must be an `Activity`.
     */
    private void setupTagViews() {
        FrameLayout root_layout = (FrameLayout) findView(R.id.root_layout);

        BestKeyboardLayout root_tag_text = (BestKeyboardLayout) findView(R.id.root_tag_text);
        BestDragSnapView dragSnapView = collageView.getDragSnapView();

        EditText edit_tag_text = (EditText) findView(R.id.edit_tag_text);
        ImageView edit_tag_imageView = (ImageView) findView(R.id.edit_tag_imageView);
        ImageView img_snap_prompt = (ImageView) findView(R.id.img_snap_prompt);

        if (bottomBar != null) {
            bottomBar.setupTagInput(root_layout,
                    root_tag_text,
                    dragSnapView,
                    edit_tag_text,
                    edit_tag_imageView,
                    img_snap_prompt);
        }

        InstaTextViewInit.init((Activity) getContext());
    }

    @Override
    public void getResultBitmap(final CollageBaseFragment.OnResultBitmapListener listener) {
        // Renders the collage at the "middle" output size and passes the resulting bitmap to the
        // caller's listener asynchronously.
        int size = CollageSizeUtil.getOutputSize("middle");
        collageView.getOutputBitmap(size, new TemplateView.OnBitmapOutListener() {
            @Override
            public void onBitmapOut(Bitmap bitmap) {
                listener.onResultBitmap(bitmap);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // An open edit bar takes the back press first, then the bottom bar. Returning false lets
        // the host handle it.
        if (editBar != null && editBar.isShown()) {
            editBar.dismiss();
            return true;
        }

        return bottomBar != null && bottomBar.handleBackPress();
    }

    @Override
    public void onDestroyView() {
        // Releases the shared filter bar manager before the view hierarchy is torn down.
        FilterBarManager.getInstance(getContext()).release();
        super.onDestroyView();
    }

    void loadAdBannerIfNeeded() {
        if (hasAd) {
            loadAdBanner();
        }
    }

    /**
     * The ad view is added to the banner layout and made visible only when an ad loads, so a
     * failed load leaves the layout unchanged.
     */
    void loadAdBanner() {
        adBanner = (LinearLayout) findView(R.id.ad_banner);
        adView = new AdView(getActivity());
        adView.setAdUnitId(AdConfig2.admobUnitF);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(new AdRequest.Builder().build());

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adBanner.setVisibility(View.VISIBLE);
                adBanner.removeAllViews();
                adBanner.addView(adView);
            }

        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The banner exists only when `hasAd` was set, hence the null check.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Three checks gate the button ad: a random roll from 0 to 99 must not exceed the configured
     * rate, the cloak check must pass, and a "snapphotocollagebutton" ad list must exist and be
     * non-empty. With a rate of 30, rolls 0 to 30 pass, which is 31 of the 100 values.
     */
    protected void showPicsjoinAd() {
        Random randomGenerator = new Random();

        if (randomGenerator.nextInt(100) > AdConfig2.getRatePicsJoinButton(getActivity())) {
            return;
        }

        if (!CloakTracker.isCloakOkEnabled(getActivity())) {
            return;
        }

        int index = AdShowRecord.getInstance().getShowTimes(getActivity(), "collage");
        PicsjoinAdData.PicsjoinAdDataUnit adDataUnit = PicsjoinAdManager.getInstance().getAdDataUnit("snapphotocollagebutton");
        if (adDataUnit == null) {
            return;
        }
        List<PicsjoinAd> ads = adDataUnit.getAdinfo();
        if (ads == null || ads.size() == 0) {
            return;
        }
        // Rotates through the ads by show count. For example, a count of 7 with 3 ads picks index
        // 1.
        PicsjoinAd picsJoinAd = ads.get(index % ads.size());
        if (picsJoinAd != null) {
            picsAd = picsJoinAd;
            bottomBar.setPicsadIcon(picsJoinAd.getIconUrl());
            UmengHelper.logUmengEvent(getActivity(), "Collage", "show", "picsjonAd");
            UmengHelper.logUmengEvent(getActivity(), "Collage", picsJoinAd.getAdTitle() + "_show", "picsjonAd");
        }

        // Increments the show count whenever the list is non-empty, even when the chosen entry is
        // null.
        AdShowRecord.getInstance().addShowTimes(getActivity(), "collage");
    }
}
