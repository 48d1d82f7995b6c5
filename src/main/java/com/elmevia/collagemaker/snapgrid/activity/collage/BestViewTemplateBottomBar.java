/*
 * Builds the collage editor's bottom tab strip and routes each tab tap to an editing panel that
 * works on the shared TemplateView. build() inflates the layout, finds the tab views, wires their
 * click listeners and sizes the strip. The setters must run before build() or before the first
 * tap. The tabs open sub toolbars or a sticker picker, add text through InstaTextView3, or open a
 * snap-tag editor. The tag editor shares an EditText, a tag ImageView and a BestDragSnapView with
 * the host layout. Finished tags become snaps in that view, and tapping a snap pulls it back into
 * the editor.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;
import com.mirino.libbecommoncollage.widget.snap.BestKeyboardLayout;
import com.mirino.libbecommoncollage.widget.snap.BestSnapMainLayout;
import com.mirino.libbecommoncollage.widget.snap.SnapTagBarView;
import com.mirino.libbecommoncollage.widget.snap.SnapTagManager;
import com.mirino.libbecommoncollage.widget.snap.SnapTagRes;
import com.mirino.libbecommoncollage.widget.snap.SnapTagUtil;
import com.mirino.libbecommoncollage.widget.sticker.BestStickerBarView;
import com.mirino.libsticker.sticker.StickerNewBarView;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.SubToolbarBase;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.adjust.ViewTemplateAdjust;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.background.BackgroundBarView;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.blur.BlurBarView;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.filter.FilterBarView;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.frame.FrameBarView;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.scale.ScaleBarView;

import java.util.List;

import org.cyvirix.libcommoncollage.view.TemplateView;
import org.win.instatextview.textview.InstaTextView3;
import org.win.lib.bitmap.BitmapUtil;
import org.win.lib.resource.ImageResource;
import org.win.lib.resource.SquareResource;
import org.win.lib.util.PreferencesUtil;
import org.win.lib.util.ScreenInfoUtil;

/**
 * Listens to the drag-snap view so that tapping an existing snap can reopen it for editing.
 */
public class BestViewTemplateBottomBar extends LinearLayout implements BestDragSnapView.OnSnapListener {

    public enum BottomTab {ADJUST, BLUR, STICKER, SCALE, BG, FRAME, FILTER, SNAP, TEXT}

    private LinearLayout bottomButtonLayout;

    private TemplateView templateView;

    /**
     * The panel opened most recently, if any. Each tab except sticker, snap and text dismisses a
     * shown one before replacing it, so only one sub toolbar is shown at a time.
     */
    private SubToolbarBase subToolbar;
    private Fragment fragment;
    private int baseWidth;
    private int baseHeight;
    /**
     * Parent and child index passed to every sub toolbar through setContainer, which places the
     * panel's content in that container.
     */
    private ViewGroup templateContainer;
    /**
     * Parent and index where the sticker picker is shown.
     */
    private ViewGroup stickerContainer;
    /**
     * Parent that holds the snap-tag bar while it is open; closeTagBar removes the bar from it.
     */
    private ViewGroup tagContainer;

    private int templateIndex;

    private int stickerIndex;

    public ImageView adjustIcon;

    public ImageView bgIcon;

    public ImageView frameIcon;

    public ImageView filterIcon;

    public ImageView scaleIcon;

    public ImageView blurIcon;

    public ImageView stickerIcon;

    public ImageView snapIcon;

    public ImageView textIcon;
    public ImageView picsadIcon;

    /**
     * Replaced by a new picker on every sticker tap; hidden again once a chosen sticker has
     * loaded.
     */
    private BestStickerBarView stickerBar;
    //text
    private Context context;
    private InstaTextView3 instaTextView;

    ////snap
    private SnapTagBarView snapTagBar;
    /**
     * Fetched at the end of setupTagInput and handed to each new SnapTagBarView, so setupTagInput
     * must run before showTagBar.
     */
    private InputMethodManager inputMethodManager;
    private FrameLayout dragSnapContainer;
    private BestDragSnapView dragSnapView;

    private EditText tagEditText;
    private ImageView tagImageView;
    private ImageView promptView;
    /**
     * Asset bitmap shown in the one-time snap hint; recycled and cleared when the hint is tapped
     * away.
     */
    private Bitmap promptBitmap = null;
    /**
     * The tag style that commitTag attaches to the next snap. It is set by prepareTagBar, by a tag
     * selection, or from a snap being re-edited.
     */
    private SnapTagRes currentTag;

    private View adjustLayout;
    private View bgLayout;
    private View frameLayout;
    private View filterLayout;
    private View scaleLayout;
    private View blurLayout;
    private View stickerLayout;
    private View snapLayout;
    private View textLayout;
    private View picsadLayout;
    /**
     * Receives background-item taps forwarded from the BackgroundBarView opened by the background
     * tab.
     */
    private BottomBgItemClickListener bgItemClickListener;

    public void setOnBottomBgItemClickListener(BottomBgItemClickListener listener) {
        this.bgItemClickListener = listener;
    }

    public BestViewTemplateBottomBar(Context context) {
        super(context);
        this.context = context;
    }

    public BestViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initButtons() {
        bottomButtonLayout = findViewById(R.id.bottom_button_fl);
        // All nine BottomTab values are counted here, and the ad slot starts hidden.
        updateButtonWidth(BottomTab.values().length, false);
    }

    /**
     * Gives each button about 1/5.5 of the screen width in dp and sets the strip's minimum width
     * so it can scroll. For example, on a 360 dp screen width = (int)(360 / 5.5) = 65. With 9 tabs
     * the total is 585 dp, which is wider than 360, so the minimum width becomes dip2px(585). If
     * the total is narrower than the screen, the minimum width is the full screen width in pixels.
     */
    private void updateButtonWidth(int count, boolean isAd) {
        int screenWidthDp = ScreenInfoUtil.screenWidthDp(getContext());
        // about 5.5 buttons fit across the screen
        float base = 5.5f;
        int width = (int) (screenWidthDp / base);
        int totalWidth = width * count;
        // An ad slot takes one more button width, so with the ad shown the example total becomes
        // 65 * 10 = 650 dp.
        if (isAd) {
            picsadLayout.getLayoutParams().width = width;
            picsadLayout.setVisibility(View.VISIBLE);
            totalWidth = width * (count + 1);
        } else {
            picsadLayout.setVisibility(View.GONE);
        }
        if (screenWidthDp > totalWidth) {
            bottomButtonLayout.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
        } else {
            bottomButtonLayout.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), totalWidth));
        }
    }

    /**
     * Must run before initButtons, because updateButtonWidth uses picsadLayout, which is looked up
     * here.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_collage_view_template_bottom_bar, this, true);
        adjustLayout = findViewById(R.id.ly_adjust);
        adjustIcon = findViewById(R.id.img_adjust);
        bgLayout = findViewById(R.id.ly_bg);
        bgIcon = findViewById(R.id.img_bg);
        frameLayout = findViewById(R.id.ly_frame);
        frameIcon = findViewById(R.id.img_frame);
        filterLayout = findViewById(R.id.ly_filter);
        filterIcon = findViewById(R.id.img_filter);
        scaleLayout = findViewById(R.id.ly_scale);
        scaleIcon = findViewById(R.id.img_scale);
        blurLayout = findViewById(R.id.ly_blur);
        blurIcon = findViewById(R.id.img_blur);
        stickerLayout = findViewById(R.id.ly_sticker);
        stickerIcon = findViewById(R.id.img_sticker);
        snapLayout = findViewById(R.id.ly_snap);
        snapIcon = findViewById(R.id.img_snap);
        textLayout = findViewById(R.id.ly_text);
        textIcon = findViewById(R.id.img_text);
        picsadLayout = findViewById(R.id.ly_picsad);
        picsadIcon = findViewById(R.id.img_picsad);
        // The text view and the template share one sticker canvas only if both were set before
        // build(); otherwise text is never linked to the template.
        if (instaTextView != null && templateView != null) {
            instaTextView.getShowTextView().setStickerCanvasView(templateView.getStickerView());
            templateView.setShowTextView(instaTextView.getShowTextView());
        }
        bindClickListeners();
    }

    private void bindClickListeners() {
        adjustLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check-dismiss-replace pattern repeats for every sub toolbar tab. The old
                // panel is dismissed before the new one is inflated into the same container.
                if (subToolbar != null && subToolbar.isShown()) {
                    subToolbar.dismiss();
                }
                // Each panel is chained: bind the template, place it in templateContainer at
                // templateIndex, inflate it with this bar as parent, then show.
                subToolbar = new ViewTemplateAdjust(getContext()).setTemplateView(templateView, null).setContainer(templateContainer, templateIndex).inflateContent(BestViewTemplateBottomBar.this).show();
                subToolbar.setBottomBarTitle(R.string.collage_adjust);
            }
        });
        stickerLayout.setOnClickListener(new StickerClickListener());
        scaleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subToolbar != null && subToolbar.isShown()) {
                    subToolbar.dismiss();
                }
                // The scale panel also needs the base size given through setBaseSize.
                subToolbar = new ScaleBarView(getContext()).setTemplate(templateView, baseWidth, baseHeight).setContainer(templateContainer, templateIndex).inflateContent(BestViewTemplateBottomBar.this).show();
                subToolbar.setBottomBarTitle(R.string.collage_scale);
            }
        });
        bgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subToolbar != null && subToolbar.isShown()) {
                    subToolbar.dismiss();
                }
                BackgroundBarView backgroundBar = new BackgroundBarView(getContext());
                // The background panel's item taps are passed on to the listener set through
                // setOnBottomBgItemClickListener, if one is set.
                backgroundBar.setOnBgClickListener(new BackgroundBarView.BgClickListener() {
                    @Override
                    public void onBgClick() {
                        if (bgItemClickListener != null) {
                            bgItemClickListener.onBgItemClick();
                        }
                    }
                });
                subToolbar = backgroundBar.setFragment(fragment).setTemplateView(templateView).setContainer(templateContainer, templateIndex).inflateContent(BestViewTemplateBottomBar.this).show();
                subToolbar.setBottomBarTitle(R.string.collage_bg);
            }
        });
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subToolbar != null && subToolbar.isShown()) {
                    subToolbar.dismiss();
                }
                subToolbar = new FrameBarView(getContext()).setTemplateView(templateView).setContainer(templateContainer, templateIndex).inflateContent(BestViewTemplateBottomBar.this).show();
                subToolbar.setBottomBarTitle(R.string.collage_border);
            }
        });
        filterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subToolbar != null && subToolbar.isShown()) {
                    subToolbar.dismiss();
                }
                subToolbar = new FilterBarView(getContext()).setTemplateView(templateView).setContainer(templateContainer, templateIndex).inflateContent(BestViewTemplateBottomBar.this).show();
                subToolbar.setBottomBarTitle(R.string.collage_filter);
            }
        });
        blurLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subToolbar != null && subToolbar.isShown()) {
                    subToolbar.dismiss();
                }
                subToolbar = new BlurBarView(getContext()).setTemplateView(templateView).setFragment(fragment).setContainer(templateContainer, templateIndex).inflateContent(BestViewTemplateBottomBar.this).show();
                // Setting a listener makes the blur panel clickable, so taps on it are consumed
                // instead of falling through to views beneath it.
                subToolbar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                subToolbar.setBottomBarTitle(R.string.collage_blur);
            }
        });
        snapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false so the tag editor starts from the default tag with empty text; a
                // second tap closes the open bar.
                showTagBar(false);
            }
        });
        textLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setInstaTextView to have been called; nothing here checks for null.
                instaTextView.addText();
            }
        });
    }

    private void clearSelection() {
        adjustIcon.setSelected(false);
        bgIcon.setSelected(false);
        frameIcon.setSelected(false);
        stickerIcon.setSelected(false);
        filterIcon.setSelected(false);
        scaleIcon.setSelected(false);
        blurIcon.setSelected(false);
        snapIcon.setSelected(false);
        textIcon.setSelected(false);
    }

    /**
     * Entry point after the setters. It inflates and wires the views first and then sizes the
     * buttons.
     */
    public BestViewTemplateBottomBar build() {
        initViews();
        initButtons();
        return this;
    }

    public BestViewTemplateBottomBar setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    public BestViewTemplateBottomBar setTemplateContainer(ViewGroup templateContainer, int templateIndex) {
        this.templateContainer = templateContainer;
        this.templateIndex = templateIndex;
        return this;
    }

    public BestViewTemplateBottomBar setStickerContainer(ViewGroup stickerContainer, int stickerIndex) {
        this.stickerContainer = stickerContainer;
        this.stickerIndex = stickerIndex;
        return this;
    }

    public BestViewTemplateBottomBar setTagContainer(ViewGroup tagContainer) {
        this.tagContainer = tagContainer;
        return this;
    }

    /**
     * Drops only the template references. Listeners created later still read these fields, so the
     * bar should not be used after this call.
     */
    public void release() {
        templateView = null;
        templateContainer = null;
    }

    /**
     * Loads each chosen sticker and adds it to the template when its bitmap arrives. isMulti is
     * true when more than one resource was chosen and is passed with every sticker. The picker is
     * hidden after each successful load, and a failed load only shows a toast.
     */
    private void loadResources(List<SquareResource> resources) {
        for (SquareResource resource : resources) {
            final boolean isMulti = resources.size() > 1;
            ((ImageResource) resource).loadImage(getContext(), new ImageResource.OnImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    templateView.addSticker(bitmap, isMulti);
                    stickerBar.hide();
                }

                @Override
                public void onLoadFailed() {
                    Toast.makeText(getContext(), "Resource Load faile !", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public BestViewTemplateBottomBar setBaseSize(int baseWidth, int baseHeight) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        return this;
    }

    /**
     * Resets all tab selections and hides any sub toolbar, then detaches and dismisses the tag
     * bar. The bar is removed from tagContainer before dismiss, so tagContainer must be set
     * whenever a bar is open.
     */
    public void closeTagBar() {
        clearSelection();
        if (subToolbar != null && subToolbar.isShown()) {
            subToolbar.hide();
        }
        if (snapTagBar != null) {
            tagContainer.removeView(snapTagBar);
            snapTagBar.dismiss();
            snapTagBar = null;
        }
    }

    public BestViewTemplateBottomBar setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Works as a toggle. If a bar is open, it is only closed. Otherwise a new bar is created and
     * added to tagContainer. When isReedit is true, prepareTagBar is skipped so the text and style
     * already loaded from a tapped snap stay in place.
     */
    public void showTagBar(boolean isReedit) {
        if (snapTagBar != null) {
            closeTagBar();
        } else {
            closeTagBar();
            snapTagBar = new SnapTagBarView(getContext(), tagEditText, inputMethodManager);
            if (!isReedit) {
                prepareTagBar();
            }
            snapTagBar.setOnTagNewListener(new SnapTagBarView.OnTagNewListener() {
                @Override
                public void onTagInput() {
                    showTagInput(false);
                }

                @Override
                public void onTagDone() {
                    // Order matters here: commitTag reads the editor text before closeTagBar
                    // clears state. The first-time hint is shown between them.
                    snapTagBar.dismiss();
                    commitTag();
                    showSnapPrompt();
                    closeTagBar();
                }

                @Override
                public void onTagSelected(SquareResource squareResource) {
                    if (squareResource instanceof SnapTagRes) {
                        currentTag = (SnapTagRes) squareResource;
                        // The "framenone" resource means no tag image. It uses the same plain
                        // style as prepareTagBar: tag image recycled, translucent text background,
                        // no extra margin, 30 dp image height.
                        if (squareResource.getName().compareTo("framenone") == 0) {
                            recycleImage(tagImageView);
                            tagEditText.setBackgroundColor(Color.parseColor("#88000000"));
                            setEditTagTextMargin(0);
                            setEditTagImageViewHeight(ScreenInfoUtil.dip2px(getContext(), 30.0f));
                        } else {
                            currentTag = SnapTagUtil.loadTag(currentTag, getContext());
                            Bitmap tagBitmap = currentTag.getTagBitmap();
                            if (tagBitmap != null && !tagBitmap.isRecycled()) {
                                recycleImage(tagImageView);
                                tagEditText.setBackgroundColor(Color.TRANSPARENT);
                                tagImageView.setImageBitmap(tagBitmap);
                                // Scales the tag's text offset and height from image pixels to the
                                // screen width. For example, on a 1080 px wide screen with a 540
                                // px wide tag whose text starts at 50 px, the margin is 1080 * 50
                                // / 540 = 100 px. With an image height of 270 the view height
                                // becomes 540 px.
                                int textMargin = (int) (ScreenInfoUtil.screenWidth(getContext()) * currentTag.getTextTop() * 1.0f / currentTag.getImageWidth());
                                setEditTagTextMargin(textMargin);
                                int editImageHeight = (int) (ScreenInfoUtil.screenWidth(getContext()) * currentTag.getImageHeight() * 1.0f / currentTag.getImageWidth());
                                setEditTagImageViewHeight(editImageHeight);
                            }

                        }
                    }
                }
            });
            tagContainer.addView(snapTagBar);
            snapTagBar.show();
        }
    }

    /**
     * Binds the host-owned editor views and must be called before the tag bar is used. Keyboard
     * resizes are forwarded to the open tag bar so it can reposition.
     */
    public void setupTagInput(FrameLayout container, BestKeyboardLayout keyboardLayout, BestDragSnapView dragSnapView, EditText editText, final ImageView tagImageView, ImageView promptView) {
        this.dragSnapContainer = container;
        this.dragSnapView = dragSnapView;
        this.tagEditText = editText;
        this.tagImageView = tagImageView;
        this.promptView = promptView;
        keyboardLayout.setOnSizeChangedListener(new BestKeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean sizeChanged, int w, int h, int oldh) {
                if (snapTagBar != null) {
                    snapTagBar.onKeyboardSizeChanged(w, h, oldh);
                }
            }
        });
        dragSnapView.setOnSnapListener(this);

        // Done on the keyboard commits the typed tag and closes the bar. Every editor action is
        // reported as handled.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (snapTagBar != null) {
                        snapTagBar.dismiss();
                    }
                    commitTag();
                    closeTagBar();

                }
                return true;
            }
        });

        // Back while editing commits the tag rather than discarding it, and the key is consumed.
        // Other keys pass through.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (snapTagBar != null) {
                        snapTagBar.dismiss();
                    }
                    commitTag();
                    closeTagBar();
                    return true;
                }
                return false;
            }
        });
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Resets the editor to a fresh tag: empty text, translucent background, the first tag resource
     * from SnapTagManager, no tag image, 30 dp image height.
     */
    public void prepareTagBar() {
        tagEditText.setText("");
        tagEditText.setBackgroundColor(Color.parseColor("#88000000"));
        currentTag = SnapTagUtil.loadTag(SnapTagManager.getInstance(getContext().getApplicationContext()).getRes(0), getContext());
        recycleImage(tagImageView);
        setEditTagTextMargin(0);
        setEditTagImageViewHeight(ScreenInfoUtil.dip2px(getContext(), 30.0f));
    }

    /**
     * Clears the view before recycling, so it never draws a recycled bitmap. It assumes any
     * drawable present is a BitmapDrawable; any other drawable type would throw ClassCastException
     * on the cast.
     */
    private void recycleImage(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmapDrawable.setCallback(null);
                Bitmap bmp = bitmapDrawable.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }

    }

    /**
     * The edit text always sits 100 dp from the top plus the tag-specific margin in pixels.
     */
    public void setEditTagTextMargin(int extraMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagEditText.getLayoutParams();
        params.topMargin = ScreenInfoUtil.dip2px(getContext(), 100.0f) + extraMargin;
        tagEditText.setLayoutParams(params);

    }

    public void setEditTagImageViewHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagImageView.getLayoutParams();
        params.height = height;
        tagImageView.setLayoutParams(params);
    }

    /**
     * Shows the editor and image, then focuses and opens the keyboard. The tag bar calls this with
     * false so any typed text is kept.
     */
    public void showTagInput(boolean isClearTips) {
        tagEditText.setVisibility(View.VISIBLE);
        tagImageView.setVisibility(View.VISIBLE);
        focusTagInput(isClearTips);
    }

    public int getDragSnapViewCount() {
        return dragSnapView.getChildCount();
    }

    /**
     * Both focusable flags are turned back on because commitTag turns them off.
     */
    public void focusTagInput(boolean isClearTips) {
        if (isClearTips) {
            tagEditText.setText("");
        }
        tagEditText.setFocusable(true);
        tagEditText.setFocusableInTouchMode(true);
        tagEditText.requestFocus();
        inputMethodManager.showSoftInput(tagEditText, 0);
    }

    /**
     * Adds a snap only when text was typed; empty input just hides the editor. Either way focus is
     * dropped, the editor and tag image are hidden, and the keyboard is closed if it is active.
     */
    public void commitTag() {
        if (tagEditText.getText().toString() != null &&
                !tagEditText.getText().toString().equals("")) {
            dragSnapView.addSnap(tagEditText.getText(), currentTag);
        }
        tagEditText.setFocusable(false);
        tagEditText.setFocusableInTouchMode(false);
        tagEditText.setVisibility(View.INVISIBLE);
        tagImageView.setVisibility(View.INVISIBLE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(tagEditText.getApplicationWindowToken(), 0);
        }
    }


    @Override
    public void onSnapClick(BestSnapMainLayout dragSnapChild) {
        if (dragSnapView.containsSnap(dragSnapChild)) {
            tagEditText.setText("");
            tagEditText.setText(dragSnapChild.textView.getText());
            // Places the cursor at the end of the restored text.
            tagEditText.setSelection(tagEditText.length());
            setEditTagTextMargin(dragSnapChild.textMargin);
            setEditTagImageViewHeight(dragSnapChild.imageHeight);
            tagEditText.setBackgroundColor(dragSnapChild.textBgColor);
            // The tag's bitmap is loaded again if the editor recycled it; without a tag image the
            // image view is cleared.
            if (dragSnapChild.hasTagImage && dragSnapChild.tagRes != null) {
                Bitmap tagBitmap = SnapTagUtil.loadTag(dragSnapChild.tagRes, getContext()).getTagBitmap();
                if (tagBitmap != null && !tagBitmap.isRecycled()) {
                    tagImageView.setImageBitmap(tagBitmap);
                } else {
                    tagImageView.setImageBitmap(null);
                }

            } else {
                recycleImage(tagImageView);
            }
            // The next commit reuses the snap's own tag.
            currentTag = dragSnapChild.tagRes;
        }
        // Only a snap that was actually removed makes the editor visible and reopens the tag bar
        // in re-edit mode.
        if (dragSnapView.removeSnap(dragSnapChild)) {
            tagEditText.setVisibility(View.VISIBLE);
            tagImageView.setVisibility(View.VISIBLE);

            reopenTagBar();
        }
    }

    public void reopenTagBar() {
        // An open tag bar is closed first, so the toggle in showTagBar opens it again.
        closeTagBar();
        showTagBar(true);
    }

    @Override
    public void onSnapDismiss() {

    }

    /**
     * Shows the hint image at most once, tracked by a saved preference flag. The flag is written
     * as soon as the hint appears, not when it is tapped. A tap removes the hint from its
     * container and recycles its bitmap.
     */
    private void showSnapPrompt() {
        if (!isSnapPromptShown()) {
            promptView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dragSnapContainer.removeView(promptView);
                    if (promptView != null) {
                        promptView.setImageBitmap(null);
                        promptView.setVisibility(View.INVISIBLE);
                    }
                    if (promptBitmap != null && !promptBitmap.isRecycled()) {
                        promptBitmap.recycle();
                    }
                    promptBitmap = null;
                }
            });
            promptView.setVisibility(View.VISIBLE);
            promptBitmap = BitmapUtil.loadFromAssets(getResources(), "snap_prompt.png");
            if (promptBitmap != null && !promptBitmap.isRecycled()) {
                promptView.setImageBitmap(promptBitmap);
            } else {
                promptView.setImageBitmap(null);
            }
            markSnapPromptShown();
        }
    }

    /**
     * Only the stored string "1" counts as shown; a missing value means the hint has not been
     * shown.
     */
    public boolean isSnapPromptShown() {
        String value = PreferencesUtil.getString(getContext(), "bestsquare_popup_snap_flag", "snap_popup_flag");
        if (value == null) return false;
        return (value.compareTo("1") == 0);
    }

    public void markSnapPromptShown() {
        PreferencesUtil.putString(getContext(), "bestsquare_popup_snap_flag", "snap_popup_flag", "1");
    }

    /**
     * Back is handled in priority order: the text editor first, then an open sticker picker, then
     * the sub toolbar's own answer. It returns false only when none of them applies.
     */
    public boolean handleBackPress() {
        if (instaTextView != null && instaTextView.onBackPressed()) {
            return true;
        }
        if (stickerBar != null && stickerBar.isShown()) {
            stickerBar.hide();
            return true;
        }
        if (subToolbar != null) {
            return subToolbar.onBackPressed();
        }
        return false;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        adjustLayout.setClickable(clickable);
        bgLayout.setClickable(clickable);
        blurLayout.setClickable(clickable);
        filterLayout.setClickable(clickable);
        frameLayout.setClickable(clickable);
        scaleLayout.setClickable(clickable);
        snapLayout.setClickable(clickable);
        stickerLayout.setClickable(clickable);
        textLayout.setClickable(clickable);
    }

    /**
     * Forwards results to the current sub toolbar, which can start activities such as the
     * background or blur pickers that receive a fragment.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (subToolbar != null) {
            subToolbar.onActivityResult(requestCode, resultCode, data);
        }
    }

    public BestViewTemplateBottomBar setInstaTextView(InstaTextView3 instaTextView) {
        this.instaTextView = instaTextView;
        return this;
    }

    /**
     * Builds a new picker on every tap with the application context. It tells the picker how many
     * stickers the template already has. An empty choice just hides the picker, because
     * loadResources then has nothing to load.
     */
    private class StickerClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            stickerBar = new BestStickerBarView(getContext().getApplicationContext());
            stickerBar.setCurStickerCount(templateView.getStickerCount());
            stickerBar.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {
                @Override
                public void onStickerClose() {
                    stickerBar.hide();
                }

                @Override
                public void onStickersChosen(List<SquareResource> list) {
                    if (list.size() == 0) {
                        stickerBar.hide();
                    }

                    loadResources(list);
                }
            });
            stickerBar.show(stickerContainer, stickerIndex);
        }
    }

    public interface BottomBgItemClickListener {
        void onBgItemClick();
    }

    /**
     * Loads the ad image into its slot with Glide and widens the strip to make room for the slot.
     * The button count comes from the library bar's BottomItem enum. A tap on the icon is
     * forwarded to the ad listener if one is set.
     */
    public void setPicsadIcon(String imgUrl) {
        com.bumptech.glide.Glide.with(context).load(imgUrl).apply(new com.bumptech.glide.request.RequestOptions()).into(picsadIcon);
        updateButtonWidth(com.mirino.libbecommoncollage.widget.collage.BestViewTemplateBottomBar.BottomItem.values().length, true);
        picsadIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adClickListener != null) {
                    adClickListener.onAdClick();
                }
            }
        });
    }

    /**
     * Package-visible listener for ad slot taps; it may be null, and taps are then ignored.
     */
    BottomAdClickListener adClickListener;

    public void setOnBottomBarAdClickListener(BottomAdClickListener listener) {
        adClickListener = listener;
    }

    public interface BottomAdClickListener {
        void onAdClick();
    }
}
