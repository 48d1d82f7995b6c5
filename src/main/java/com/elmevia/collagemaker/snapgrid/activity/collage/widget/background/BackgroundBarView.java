/*
 * Panel showing collage backgrounds in a horizontal strip. Index 0 opens the gallery, the next six
 * are colours, and the last four are asset images. A tap scrolls to and highlights the item. Once
 * a template view is set, the tap also applies the colour or decoded image, or for index 0
 * notifies the listener and, if a fragment is set, starts an image pick. The picked image arrives
 * through onActivityResult, which the host must forward with REQUEST_PICK_BACKGROUND.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.SubToolbarBase;

import org.cyvirix.libcommoncollage.view.TemplateView;
import org.win.lib.bitmap.BitmapDecoder;
import org.win.lib.resource.ColorResource;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.widget.WBHorizontalListView;

/**
 * Strip of collage backgrounds: first a photo from the gallery, then plain colours, then images
 * from assets. A tap puts the chosen background behind the photos.
 */
public class BackgroundBarView extends SubToolbarBase implements AdapterView.OnItemClickListener {
    /**
     * Request code for the gallery pick; onActivityResult ignores every other code.
     */
    public static final int REQUEST_PICK_BACKGROUND = 0x4B47;

    /**
     * Colour items take indexes 1 to COLORS.length in this order, so reordering the array changes
     * which index gives which colour.
     */
    private static final int[] COLORS = {R.color.tools_bg_white, R.color.tools_bg_black, R.color.tools_bg_pink,
            R.color.tools_bg_sky, R.color.tools_bg_mint, R.color.tools_bg_lemon};
    private static final int IMAGE_COUNT = 4;

    public interface BgClickListener {
        void onBgClick();
    }

    private TemplateView templateView;
    private Fragment fragment;
    private BgClickListener bgClickListener;
    private WBHorizontalListView listView;
    private BackgroundListAdapter adapter;
    private SquareResource[] items;

    public BackgroundBarView(Context context) {
        super(context);
    }

    @Override
    public BackgroundBarView setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    public BackgroundBarView setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public void setOnBgClickListener(BgClickListener listener) {
        this.bgClickListener = listener;
    }

    @Override
    protected void inflateContent(ViewGroup parent) {
        // Inflated without a parent, so the root's layout_* attributes are dropped and addView
        // below uses default layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_collage_template, null, false);
        listView = view.findViewById(R.id.hrzTemplate);
        // 1 + 6 + 4 = 11 items: gallery at 0, colours at 1 to 6, images at 7 to 10.
        items = new SquareResource[1 + COLORS.length + IMAGE_COUNT];
        SquareResource gallery = new SquareResource();
        gallery.setName("gallery");
        gallery.setIconFileName("bg/bg_gallery.png");
        gallery.setShowText(getResources().getString(R.string.collage_bg_gallery));
        gallery.setIsShowText(true);
        items[0] = gallery;
        for (int i = 0; i < COLORS.length; i++) {
            ColorResource color = new ColorResource();
            color.setName("color" + i);
            color.setColorRes(COLORS[i]);
            items[1 + i] = color;
        }
        for (int i = 0; i < IMAGE_COUNT; i++) {
            SquareResource image = new SquareResource();
            image.setName("image" + (i + 1));
            // Icon and full image use the same asset file.
            image.setIconFileName("bg/bg_image" + (i + 1) + ".png");
            image.setImageFileName("bg/bg_image" + (i + 1) + ".png");
            items[1 + COLORS.length + i] = image;
        }
        adapter = new BackgroundListAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        parent.addView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Scrolls so the tapped item sits two item widths from the start: position 5 gives an
        // offset of 3 widths, while positions 0 and 1 give negative offsets.
        listView.scrollToOffset((int) ((position - 2) * getResources().getDimension(R.dimen.adapter_item_container_size)));
        // The highlight changes even when no template view is set.
        adapter.setSelectedIndex(position);
        if (templateView == null) {
            return;
        }
        SquareResource resource = items[position];
        // The resource needs a context before getColor or loadBitmap can read it.
        resource.setContext(getContext());
        // The gallery entry is recognised by position, since it is a plain SquareResource just
        // like the images.
        if (position == 0) {
            if (bgClickListener != null) {
                bgClickListener.onBgClick();
            }
            if (fragment != null) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                fragment.startActivityForResult(intent, REQUEST_PICK_BACKGROUND);
            }
        } else if (resource instanceof ColorResource) {
            templateView.setCollageBackgroundColor(((ColorResource) resource).getColor());
        } else {
            // If loadBitmap returns null, the current background is left as it is.
            Bitmap bitmap = resource.loadBitmap();
            if (bitmap != null) {
                templateView.setCollageBackgroundBitmap(bitmap);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early on another request, a cancelled pick, no data or uri, or a panel already
        // released.
        if (requestCode != REQUEST_PICK_BACKGROUND || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || templateView == null) {
            return;
        }
        // Decodes at the view's width, or at 960 when the view has not been laid out and its width
        // is 0.
        Bitmap bitmap = BitmapDecoder.decode(getContext(), data.getData(), templateView.getWidth() > 0 ? templateView.getWidth() : 960);
        if (bitmap != null) {
            templateView.setCollageBackgroundBitmap(bitmap);
        }
    }

    @Override
    public void release() {
        // Detaches the adapter before its bitmaps are recycled so the list stops drawing them.
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.recycle();
            adapter = null;
        }
        templateView = null;
        fragment = null;
        super.release();
    }
}
