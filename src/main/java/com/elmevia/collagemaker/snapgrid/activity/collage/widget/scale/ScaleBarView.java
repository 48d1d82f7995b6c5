/*
 * Shows the aspect ratios from ScaleItemSource as a horizontal strip and resizes a TemplateView to
 * the ratio tapped. loadScales fills a BackgroundListAdapter with every entry and preselects the
 * index stored in CollageConfig. A tap scrolls the strip, moves the highlight, saves the index and
 * calls adjustScale. adjustScale fits the largest box of that ratio inside the bounds given to
 * setTemplate and writes it to the view and to CollageConfig. It then reapplies the current
 * template from a later message on the calling thread's Looper.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.scale;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.mirino.libbecommoncollage.CollageConfig;
import com.mirino.libbecommoncollage.widget.scale.ScaleResource;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.SubToolbarBase;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.background.BackgroundListAdapter;

import org.cyvirix.libcommoncollage.view.TemplateView;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.widget.WBHorizontalListView;

public class ScaleBarView extends SubToolbarBase implements AdapterView.OnItemClickListener {
    private WBHorizontalListView listView;
    private TemplateView templateView;
    private BackgroundListAdapter backgroundAdapter;
    private ScaleItemSource scaleSource;
    /**
     * Bounds read by adjustScale; both stay 0 until setTemplate runs.
     */
    private int templateWidth;
    private int templateHeight;

    public ScaleBarView(Context context) {
        super(context);
    }

    public ScaleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateContent(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.common_collage_template, null, false);
        listView = view.findViewById(R.id.hrzTemplate);
        loadScales();
        parent.addView(view);
    }

    private void loadScales() {
        scaleSource = new ScaleItemSource(getContext());
        int count = scaleSource.getCount();
        SquareResource[] squareResources = new SquareResource[count];
        for (int i = 0; i < count; i++) {
            squareResources[i] = scaleSource.getItem(i);
        }

        // Recycles the earlier adapter's bitmaps before replacing it; null on the first load.
        if (backgroundAdapter != null) {
            backgroundAdapter.recycle();
        }
        backgroundAdapter = new BackgroundListAdapter(getContext(), squareResources);
        int selectedIdx = CollageConfig.getScaleIndex();
        backgroundAdapter.setSelectedIndex(selectedIdx);

        listView.setAdapter(backgroundAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Must be called before any item click, because adjustScale uses templateView without a null
     * check. width and height are the bounds that adjustScale fits against; BestViewTemplateBottomBar
     * passes the available height as width and the screen width as height, and adjustScale reads
     * them that way round.
     */
    public ScaleBarView setTemplate(TemplateView templateView,int width,int height) {
        this.templateView = templateView;
        this.templateWidth = width;
        this.templateHeight = height;


        return this;
    }

    /**
     * scale is label height over label width. For templateWidth 1000 and templateHeight 800 (an
     * area 800 wide and 1000 high), scale 1.0 gives width 800 and height 800. Scale 4/3 gives
     * width 750 and height 1000.
     */
    public void adjustScale(float scale) {
        // The view's own LayoutParams object is changed in place; the cast throws
        // ClassCastException unless its parent gave it FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
        // The +0.5f rounds to the nearest pixel. With bounds 1000 and 800 and scale 16/9, 800 ×
        // 1.78 = 1422 does not fit under 1000, so width is 1000 / 1.78 rounded, 563, and height is
        // 1000.
        if(templateWidth > (int)(templateHeight* scale + 0.5f)){
            lp.width = templateHeight;
            lp.height = (int)(templateHeight * scale + 0.5f);
        }else {
            lp.width = (int)(templateWidth / scale + 0.5f);
            lp.height = templateWidth;
        }

        // Both calls take height before width.
        templateView.updateLayout(null, lp.height, lp.width);
        CollageConfig.setTemplateSize(lp.height, lp.width);
        // The Handler is bound to the calling thread's Looper, so applyTemplate runs after this
        // method and the click handler have returned, not inside them.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                templateView.applyTemplate(CollageConfig.getCurrentTemplate());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Throws ClassCastException if the entry is not a ScaleResource; every entry
        // ScaleItemSource builds is one.
        ScaleResource resource = (ScaleResource) scaleSource.getItem(position);

        // Scroll so the tapped item ends up two slots from the left edge
        int firstPos = position - 2;
        // For an item size of 60 px, position 4 gives offset 120; positions 0 and 1 give negative
        // offsets.
        listView.scrollToOffset((int) (firstPos * getResources().getDimension(R.dimen.adapter_item_container_size)));
        backgroundAdapter.setSelectedIndex(position);
        // The saved index is what loadScales preselects the next time the bar is built.
        CollageConfig.setScaleIndex(position);
        adjustScale(resource.getScale());
    }

    @Override
    public void release() {
        listView.setAdapter(null);

        if (backgroundAdapter != null) {
            backgroundAdapter.recycle();
            backgroundAdapter = null;
        }

        super.release();
    }

}
