package com.elmevia.collagemaker.snapgrid.activity.collage.widget.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.SubToolbarBase;

import org.cyvirix.libcommoncollage.view.TemplateView;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.resource.widget.WBHorizontalListView;

/**
 * Filter tab of the collage: hosts the shared filter strip and applies the tapped filter to every
 * photo of the collage.
 */
public class FilterBarView extends SubToolbarBase implements AdapterView.OnItemClickListener {
    protected TemplateView templateView;
    private com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.filter.FilterBarView strip;
    private WBHorizontalListView stripList;
    private ViewGroup stripParent;

    public FilterBarView(Context context) {
        super(context);
    }

    @Override
    public FilterBarView setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    @Override
    protected void inflateContent(ViewGroup parent) {
        strip = com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.filter.FilterBarView
                .getInstance(getContext().getApplicationContext());
        stripList = strip.findViewById(R.id.hrzTemplate);
        // The strip reports to its own listener only when bound to a picture view, so this bar
        // takes the item clicks and lets the strip move its highlight.
        stripList.setOnItemClickListener(this);
        stripParent = parent;
        parent.addView(strip);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        strip.onItemClick(parent, view, position, id);
        InstaFilterResource resource = (InstaFilterResource) parent.getAdapter().getItem(position);
        if (templateView != null && resource != null) {
            applyFilter(resource.getFilterType());
        }
    }

    protected void applyFilter(GPUFilterType filterType) {
        templateView.setFilterAll(filterType);
    }

    @Override
    public void release() {
        // The strip is shared: it is handed back only if no other bar has taken it since.
        if (strip != null && strip.getParent() == stripParent) {
            stripList.setOnItemClickListener(strip);
            stripParent.removeView(strip);
        }
        strip = null;
        templateView = null;
        super.release();
    }
}
