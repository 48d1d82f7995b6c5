/*
 * Provides a single shared horizontal strip of filter previews that can be moved between screens.
 * getInstance builds it once with the first context, then detaches it from any current parent so
 * the caller can add it to a new one. On setup, one preview bitmap is loaded from the assets and
 * given to every filter resource before the adapter is attached. A tap selects and scrolls to the
 * item, looks up the matching resource, and passes it to the FilterItemListener. This happens only
 * after bindSizeView has supplied a view.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.filter.FilterAdapter;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.view.SquareImageView;

import org.cyvirix.libcommoncollage.manager.FilterManager;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.bitmap.BitmapUtil;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.widget.WBHorizontalListView;

public class FilterBarView extends FrameLayout implements AdapterView.OnItemClickListener {

    private WBHorizontalListView filterListView;
    protected FilterAdapter filterAdapter;
    /**
     * Static, so the view and the context it was created with live on after the screen that first
     * asked for it.
     */
    private static FilterBarView instance;
    protected Bitmap filterBitmap;
    protected FilterManager filterProvider;
    private SquareImageView sizeView;
    private boolean sizeEnabled;

    private FilterItemListener listener;

    public void setOnFilterItemListener(FilterItemListener listener) {
        this.listener = listener;
    }

    /**
     * Later calls ignore the context they pass in. The existing view is removed from its old
     * parent so it can be added elsewhere without a parent conflict.
     */
    public static FilterBarView getInstance(Context context) {
        if (instance == null) {
            instance = new FilterBarView(context);
            instance.initView();
        }
        if (instance.getParent() != null) {
            ((ViewGroup) instance.getParent()).removeView(instance);
        }
        return instance;
    }

    private FilterBarView(Context context) {
        super(context);
        sizeEnabled = true;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.common_collage_template, this, true);
        this.filterListView = this.findViewById(R.id.hrzTemplate);
        setupFilters();
    }

    /**
     * A single bitmap, filter/filter_tu.png, is shared as the preview image for every filter.
     * Resources the provider returns as null stay null in the array that is handed to the adapter.
     */
    private void setupFilters() {
        filterProvider = new FilterManager(getContext());
        int filterCount = filterProvider.getCount();

        filterBitmap = BitmapUtil.loadAssetBitmap(getResources(),
                "filter/filter_tu.png");
        InstaFilterResource[] resources = new InstaFilterResource[filterCount];
        for (int i = 0; i < filterCount; i++) {
            resources[i] = (InstaFilterResource) filterProvider.getRes(i);
            if (resources[i] != null) {
                resources[i].setBitmap(filterBitmap);
            }
        }

        // Releases an existing adapter before it is replaced.
        if (filterAdapter != null) {
            filterAdapter.release();
        }

        this.filterAdapter = new FilterAdapter(getContext(), resources);
        this.filterListView.setAdapter(filterAdapter);
        this.filterListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (this.filterProvider == null) {
            return;
        }
        this.filterAdapter.setSelectedPosition(pos);
        // Scrolls so the tapped item sits two item widths from the start. For example, pos 5 gives
        // an offset of 3 times adapter_item_container_size, while pos 0 or 1 gives a negative
        // offset.
        this.filterListView.scrollToOffset((int) ((pos - 2) * getResources().getDimension(
                R.dimen.adapter_item_container_size)));
        InstaFilterResource curResource = (InstaFilterResource) this.filterProvider
                .getRes(pos);
        // The listener is called only when bindSizeView has set a non-null view. The result is the
        // same whether sizeEnabled is true or false.
        if (this.sizeView != null) {
            if (this.sizeEnabled) {
                this.listener.onFilterSelected(curResource, pos);
            } else {
                this.listener.onFilterSelected(curResource, pos);
            }
        }
    }

    /**
     * Returns this, so it can be chained after getInstance. sizeEnabled starts as true until this
     * is called.
     */
    public FilterBarView bindSizeView(SquareImageView sizeView, boolean sizeEnabled) {
        this.sizeView = sizeView;
        this.sizeEnabled = sizeEnabled;
        return this;
    }

    public interface FilterItemListener {
        void onFilterSelected(SquareResource resource, int position);
    }

}
