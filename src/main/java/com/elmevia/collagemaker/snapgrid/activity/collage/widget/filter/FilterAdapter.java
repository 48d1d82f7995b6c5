package com.elmevia.collagemaker.snapgrid.activity.collage.widget.filter;

import android.content.Context;

import com.elmevia.collagemaker.snapgrid.activity.collage.widget.background.BackgroundListAdapter;

import org.win.instafilter.resource.InstaFilterResource;

/**
 * The filter strip's items: each shows the icon picture with its filter applied.
 */
public class FilterAdapter extends BackgroundListAdapter {

    public FilterAdapter(Context context, InstaFilterResource[] resources) {
        super(context, resources);
    }

    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
    }

    public void release() {
        recycle();
    }
}
