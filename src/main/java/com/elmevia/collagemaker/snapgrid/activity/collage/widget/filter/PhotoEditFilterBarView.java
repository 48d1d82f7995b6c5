/*
 * Reuses the collage filter tab's shared strip and its click handling, but shows itself in a given
 * frame and sends each tapped filter only to the template view's selected photo, not to all
 * photos.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.filter;

import android.content.Context;
import android.widget.FrameLayout;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.BestViewTemplateBottomBar;

import org.cyvirix.libcommoncollage.view.TemplateView;
import org.win.lib.filter.gpu.GPUFilterType;

/**
 * The filter strip of the photo edit bar: the tapped filter goes to the selected photo only.
 */
public class PhotoEditFilterBarView extends FilterBarView {

    public static PhotoEditFilterBarView create(Context context) {
        return new PhotoEditFilterBarView(context);
    }

    public PhotoEditFilterBarView(Context context) {
        super(context);
    }

    @Override
    public PhotoEditFilterBarView setTemplateView(TemplateView templateView) {
        super.setTemplateView(templateView);
        return this;
    }

    /**
     * Returns this so the calls chain, e.g. create(context).setTemplateView(view).showIn(frame);
     * the container is set before the content is inflated, and the bar is shown before its title
     * is set.
     */
    public PhotoEditFilterBarView showIn(FrameLayout container) {
        setContainer(container, 0);
        inflateContent((BestViewTemplateBottomBar) null);
        show();
        setBottomBarTitle(R.string.collage_filter);
        return this;
    }

    @Override
    protected void applyFilter(GPUFilterType filterType) {
        // Reached from the inherited item click only when both the template view and the tapped
        // resource are non-null.
        templateView.setSelectedFilter(filterType);
    }
}
