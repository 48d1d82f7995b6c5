/*
 * Runs the home screen: a header image sized to the screen width, a horizontal strip of
 * free-collage styles, collage and scrapbook buttons, and an interactive ad behind a trigger image
 * that starts hidden. Every user action, and the material load at startup, goes through
 * dispatchAction with a request code, which first checks storage read and write permission. If
 * permission is missing, the helper asks for it, and its callback re-enters dispatchAction with
 * the same code. A style tap records selectedIndex before dispatching, and openSelectedStyle later
 * checks it against the styles list.
 */
package com.elmevia.collagemaker.snapgrid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aiming.mdt.interactive.InteractiveAd;
import com.aiming.mdt.interactive.InteractiveAdListener;
import com.bumptech.glide.Glide;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mirino.libfreecollage.Application.StyleHolder;
import com.mirino.libfreecollage.data.style.manager.FreeStyleManager;
import com.mirino.libfreecollage.resource.FreeStyleRes;
import com.mirino.librate.FeedbackSender;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.UiHelper;
import com.elmevia.collagemaker.snapgrid.activity.common.MyPhotoSelectActivity;
import com.elmevia.collagemaker.snapgrid.activity.ads.LaunchAdManager;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import com.elmevia.collagemaker.snapgrid.material.background.FreeBackgroundManager;
import com.umeng.analytics.MobclickAgent;

import org.ixrotor.swipe.ads.interstitial.InterstitialInit;
import org.win.instafilter.FilterBitmapUtil;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.resource.OnBitmapLoadListener;
import org.win.lib.resource.SquareResource;
import org.win.lib.util.ScreenUtil;
import org.win.permissionsdispatcher.PermissionHelper;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.win.lib.activity.FragmentActivityTemplate;

public class HomeActivity extends FragmentActivityTemplate {

    /**
     * Filled once by initStyleList. openSelectedStyle indexes it with selectedIndex, so item
     * positions in the strip must match positions in this list.
     */
    List<FreeStyleRes> styles;
    private RecyclerView recyclerView;
    private FeedbackSender feedbackSender;
    /**
     * Set by the first back press so that the next one is passed on. It stays set until onStop.
     */
    private boolean exitHinted = false;
    /**
     * -1 until a style item is tapped. It is only read after a permission check, so it survives
     * the round trip of a permission request.
     */
    private int selectedIndex = -1;
    private PermissionHelper permissionHelper;
    static String TAG = "HomeActivity";
    /**
     * Keeps the background material load to one call per activity instance, even though
     * REQUEST_INIT can be dispatched again by the permission callback.
     */
    private boolean materialsRequested = false;
    /**
     * Created in loadAd. The trigger view that calls showAd stays hidden until this ad reports
     * onAdReady.
     */
    InteractiveAd interactiveAd = null;
    private ImageView triggerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
        // If the feedback helper fails to construct, the error is only printed and the field stays
        // null.
        try {
            feedbackSender = new FeedbackSender(this);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        // Any Throwable from native library setup is ignored, so the screen still opens if the GPU
        // filter library cannot load.
        try {
            GPUImageNativeLibrary.initGpuNativeLibrary(getApplicationContext());
        } catch (Throwable ex) {
        }
        LaunchAdManager.getInstance().init(this);
    }

    private void initViews() {
        triggerView = findViewById(R.id.trigger);
        triggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactiveAd.showAd();
            }
        });
        // Hidden until the interactive ad reports it is ready, so the click handler's showAd only
        // becomes reachable after a successful load.
        triggerView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerview);
        rootLayout = findViewById(R.id.root);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        int screenWidth = ScreenUtil.getScreenWidth(this);
        // inJustDecodeBounds makes decodeResource fill only outWidth and outHeight, without
        // allocating pixels. For example, a 1080 px wide screen and a 750×400 image give a height
        // of 1080 / 750 × 400 = 576 px.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.home_top_main_new, options);
        // scale the header to the screen width, keeping the image's aspect ratio
        int headerHeight = (int) (screenWidth * 1.0F / options.outWidth * options.outHeight);
        constraintSet.constrainHeight(R.id.home_top_main, headerHeight);
        // The cloned set is applied back to the root, so only the header's height constraint
        // changes.
        constraintSet.applyTo(rootLayout);
        findViewById(R.id.home_top_main).setBackgroundResource(R.drawable.home_top_main_new);

        initPermissions();
        initStyleList();
        bindClicks();
        loadAd();
    }

    /**
     * Must run after triggerView is assigned, because onAdReady writes to it.
     */
    void loadAd() {
        InterstitialInit.init(this);
        interactiveAd = new InteractiveAd(this, AdConfig2.slotIdTertiary, new InteractiveAdListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "2onADReady: ");
                triggerView.setVisibility(View.VISIBLE);
                // The trigger shows an animated GIF loaded through Glide, tied to this activity's
                // lifecycle.
                Glide.with(HomeActivity.this).asGif().load(R.drawable.home_trigger).into(triggerView);
            }

            @Override
            public void onAdFailed(String s) {
                Log.d(TAG, "2onADFail: " + s);
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "2onADClose: ");
            }
        });
        interactiveAd.loadAd();
    }

    /**
     * The helper must exist before bindClicks or any item tap can dispatch. The REQUEST_INIT
     * dispatch here asks for storage permission at launch and, once it is granted, loads the
     * materials.
     */
    private void initPermissions() {
        permissionHelper = new PermissionHelper(this);
        permissionHelper.setPermissionCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(int requestCode) {
                requestAction(requestCode);
            }
        });
        dispatchAction(REQUEST_INIT);
    }

    private void requestAction(int requestCode) {
        dispatchAction(requestCode);
    }

    private void initStyleList() {
        // The list is copied into an array because ImageAdapter takes SquareResource[].
        // FreeStyleRes elements are assignable to it.
        styles = new FreeStyleManager(this, 27).getStyleList();
        FreeStyleRes[] items = new FreeStyleRes[styles.size()];
        for (int i = 0; i < styles.size(); i++) {
            items[i] = styles.get(i);
        }
        ImageAdapter adapter = new ImageAdapter(items);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is stored before dispatching, because the action may run later,
                // from the permission callback.
                selectedIndex = position;
                dispatchAction(REQUEST_STYLE);
            }
        });

        // Converted from dp to pixels once and captured by the decoration below.
        final int margin = ScreenUtil.dip2px(this, 15);

        recyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {

                    @Override
                    public void getItemOffsets(Rect outRect, View view,
                                               RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // The first item gets the margin on both sides and the rest only on the
                        // right, so every gap and both ends equal one margin (15 dp, which is 30 px
                        // at density 2).
                        int position = parent.getChildAdapterPosition(view);
                        if (position == 0) {
                            outRect.set(margin, 0, margin, 0);
                        } else {
                            outRect.set(0, 0, margin, 0);
                        }
                    }
                }
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Nothing opens when selectedIndex is out of range, including -1. The chosen style is handed
     * over through StyleHolder rather than the intent; only the "Free" style marker and a 9-photo
     * limit travel as extras.
     */
    private void openSelectedStyle() {
        Intent intent = new Intent();
        intent.setClass(this, MyPhotoSelectActivity.class);
        intent.putExtra("maxPhotoCount", 9);
        if (selectedIndex >= 0 && selectedIndex < styles.size()) {
            StyleHolder.setCurrentStyle(styles.get(selectedIndex).getStyleInfo());
            intent.putExtra("collage_style", "Free");
            startActivity(intent);
        }
    }

    private void bindClicks() {
        findViewById(R.id.collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(REQUEST_COLLAGE);
            }
        });
        findViewById(R.id.scrapbook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(REQUEST_SCRAPBOOK);
            }
        });
    }

    /**
     * Both storage permissions are registered with the request code so that the helper can report
     * back with it. With permission granted, a code other than the four known ones does nothing.
     */
    private void dispatchAction(int requestCode) {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        permissionHelper.setPermissions(permissions, requestCode);
        if (permissionHelper.hasPermissions()) {
            if (requestCode == REQUEST_COLLAGE) {
                openCollage();
            } else if (requestCode == REQUEST_SCRAPBOOK) {
                openScrapbook();
            } else if (requestCode == REQUEST_STYLE) {
                openSelectedStyle();
            } else if (requestCode == REQUEST_INIT) {
                loadMaterials();
            }

        } else {
            permissionHelper.requestPermissions();
        }
    }

    /**
     * Opens photo selection in template mode for scrapbooks, with up to 9 photos.
     */
    private void openScrapbook() {
        Intent intent = new Intent(this, MyPhotoSelectActivity.class);
        intent.putExtra("maxPhotoCount", 9);
        intent.putExtra("mode", "XTemplate");
        intent.putExtra("collage_style", "Scrapbook");
        startActivity(intent);
    }

    /**
     * Same as scrapbook, but with the collage style and up to 10 photos.
     */
    private void openCollage() {
        Intent intent = new Intent(this, MyPhotoSelectActivity.class);
        intent.putExtra("maxPhotoCount", 10);
        intent.putExtra("mode", "XTemplate");
        intent.putExtra("collage_style", "Collage");
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void loadMaterials() {
        if (!materialsRequested) {
            materialsRequested = true;
            FreeBackgroundManager.getInstance().loadMaterials(HomeActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the hint so that returning to this screen needs two back presses again.
        exitHinted = false;
    }

    /**
     * The first back press shows the exit hint and consumes the event. Any later one, until
     * onStop, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitHinted) {
                UiHelper.showStyledSnackbar(recyclerView, getResources().getString(R.string.exit_hint), Snackbar.LENGTH_SHORT);
                exitHinted = true;
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The ad exists only if loadAd ran, hence the null check before it is released.
        if (interactiveAd != null) {
            interactiveAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Hands the result to the helper, which in turn calls the callback set in initPermissions.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Request codes passed through the permission helper and dispatchAction. Each must be distinct
     * so the action can be chosen from the code.
     */
    private static final int REQUEST_INIT=164;
    private static final int REQUEST_COLLAGE = 161;
    private static final int REQUEST_SCRAPBOOK = 162;
    private static final int REQUEST_STYLE = 163;
    private ConstraintLayout rootLayout;


    /**
     * The item layout's root view must itself be an ImageView, or the cast fails.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Feeds the style thumbnails to the horizontal strip and reports taps through
     * itemClickListener.
     */
    class ImageAdapter extends RecyclerView.Adapter {
        SquareResource[] items;
        OnItemClickListener itemClickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ImageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        ImageAdapter(SquareResource[] items) {
            this.items = items;

        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public ImageViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.layout_home_rv_item, parent, false);
            return new ImageViewHolder(view);
        }

        /**
         * Filter resources load asynchronously. If they deliver null, the filter is applied
         * synchronously to the resource's plain bitmap. Null or recycled bitmaps clear the image
         * so that a reused holder does not keep an old thumbnail.
         */
        public void bindItem(final ImageViewHolder holder, final int position) {
            if (items != null) {
                final SquareResource resource = items[position];
                resource.setContext(HomeActivity.this);
                if (resource instanceof InstaFilterResource) {
                    resource.loadBitmapAsync(new OnBitmapLoadListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap == null) {
                                bitmap = FilterBitmapUtil.applyFilter(HomeActivity.this, resource.loadBitmap(), ((InstaFilterResource) resource).getFilterType());
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                holder.imageView.setImageBitmap(bitmap);
                            } else {
                                holder.imageView.setImageBitmap(null);
                            }
                        }
                    });
                } else {
                    Bitmap bitmap = resource.loadBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.imageView.setImageBitmap(bitmap);
                    } else {
                        holder.imageView.setImageBitmap(null);
                    }
                }
            }
            // The position is read when the click happens, not captured at bind time. If the
            // holder is detached, getAdapterPosition returns -1, which openSelectedStyle's range
            // check rejects.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null array is treated as an empty list.
            return items != null ? items.length : 0;
        }
    }
}
