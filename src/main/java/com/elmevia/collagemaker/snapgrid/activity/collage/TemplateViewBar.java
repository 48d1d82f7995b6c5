/*
 * Shows a horizontal strip of collage templates and applies the one the user taps. `setManager`
 * fills the list from a `TemplateProvider` and preselects `CollageConfig`'s current template
 * index. A tap stores the new index in `CollageConfig`, applies that template to the view set
 * through `setTemplateView`, and resets rotation, shadow and corner radius from `CollageConfig`.
 * Both setters must be called before the first tap.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mirino.libbecommoncollage.CollageConfig;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.frame.FrameTemplateAdapter;

import org.cyvirix.libcommoncollage.view.TemplateView;
import org.win.lib.collagelib.resource.TemplateRes;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.widget.WBHorizontalListView;

public class TemplateViewBar extends FrameLayout implements OnItemClickListener {
    private TemplateView templateView;
    private TemplateProvider provider;

    private WBHorizontalListView templateList;
    public FrameTemplateAdapter frameAdapter;

    private int templateHeight = 0;
    private int templateWidth = 0;

    public TemplateViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout and sets the function area's height to the common bar height, the same
     * size the fragment subtracts from the screen height.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_collage_template, this, true);
        RelativeLayout functionArea = findViewById(R.id.function_area);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) functionArea.getLayoutParams();
        param.height = (int) getContext().getResources().getDimension(R.dimen.collage_common_bar_height);
        templateList = findViewById(R.id.hrzTemplate);
    }

    /**
     * Stores the collage view and records its current width and height. Its layout params must be
     * `FrameLayout.LayoutParams`, otherwise the cast fails.
     */
    public void setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        LayoutParams templateParams = (LayoutParams) templateView.getLayoutParams();
        templateHeight = templateParams.height;
        templateWidth = templateParams.width;
    }

    /**
     * A null provider is ignored and any existing adapter is kept.
     */
    public void setManager(TemplateProvider provider) {
        if (provider == null) {
            return;
        }
        this.provider = provider;
        buildAdapter();
    }

    /**
     * Copies every template from the provider into an array for the adapter. Any previous adapter
     * is recycled before being replaced.
     */
    private void buildAdapter() {
        int num = provider.getCount();
        SquareResource[] resArray = new SquareResource[num];
        for (int index = 0; index < num; index++) {
            resArray[index] = provider.getRes(index);
        }
        if (frameAdapter != null) {
            frameAdapter.recycle();
        }
        frameAdapter = new FrameTemplateAdapter(getContext(), resArray);
        frameAdapter.setSelectedIndex(CollageConfig.getTemplateIndex());
        templateList.setAdapter(frameAdapter);
        templateList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        float itemSize = getResources().getDimension(R.dimen.adapter_item_container_size);
        // Scrolls so the tapped item sits about two slots from the left edge. For example,
        // position 5 with 60 px items gives an offset of 180. Positions 0 and 1 give a negative
        // offset.
        templateList.scrollToOffset((int) ((position - 2) * itemSize));
        frameAdapter.setSelectedIndex(position);

        TemplateRes item = provider.getRes(position);
        CollageConfig.setTemplateIndex(position);
        templateView.setTemplate(item, CollageConfig.getOuterPadding(), CollageConfig.getInnerPadding());
        templateView.setRotationDegree(0);
        templateView.setShadow(CollageConfig.getShadow());
        templateView.setCornerRadius(CollageConfig.getCornerRadius());
    }
}
