/*
 * Shows the frames from FrameResourceManager as a horizontal strip and applies the tapped one to a
 * TemplateView. loadFrames copies every resource into an array, replaces any earlier
 * FrameTemplateAdapter and preselects the index stored in CollageConfig. A tap scrolls the strip
 * and moves the highlight. Once setTemplateView has supplied a view, the tap also saves the index
 * and frame state, sets or clears the border and reapplies the current template.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mirino.libbecommoncollage.CollageConfig;
import com.mirino.libbecommoncollage.widget.frame.FrameResourceManager;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.SubToolbarBase;

import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.widget.WBHorizontalListView;

public class FrameBarView extends SubToolbarBase implements AdapterView.OnItemClickListener {
    private WBHorizontalListView listView;
    private FrameTemplateAdapter adapter;
    private FrameResourceManager frameSource;
    private TemplateView templateView;

    public FrameBarView(Context context) {
        super(context);
    }

    public FrameBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateContent(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no root, so the layout's own layout_ attributes give no LayoutParams;
        // addView then uses the parent's defaults.
        View view = inflater.inflate(R.layout.common_collage_template, null, false);
        listView = view.findViewById(R.id.hrzTemplate);
        loadFrames();
        parent.addView(view);
    }

    private void loadFrames() {
        frameSource = new FrameResourceManager(getContext());
        int count = frameSource.getCount();
        SquareResource[] squareResources = new SquareResource[count];
        for (int i = 0; i < count; i++) {
            squareResources[i] = frameSource.getItem(i);
        }

        // Recycles the bitmaps of the earlier adapter's rows before replacing it; on the first
        // load adapter is still null.
        if (adapter != null) {
            adapter.recycle();
        }
        adapter = new FrameTemplateAdapter(getContext(), squareResources);
        int selectedIdx = CollageConfig.getFrameIndex();
        adapter.setSelectedIndex(selectedIdx);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Scroll so the tapped item ends up two slots from the left edge
        int firstPos = position - 2;
        // For an item size of 60 px, tapping position 5 gives firstPos 3 and offset 180; positions
        // 0 and 1 give a negative offset.
        listView.scrollToOffset((int) (firstPos * getResources().getDimension(R.dimen.adapter_item_container_size)));

        adapter.setSelectedIndex(position);

        // Without a template view only the scroll and highlight change, and the index is not saved
        // to CollageConfig.
        if (templateView != null) {
            CollageConfig.setFrameIndex(position);

            // The cast throws ClassCastException if the manager returns anything but a
            // FrameBorderRes.
            FrameBorderRes frame = (FrameBorderRes) frameSource.getItem(position);
            // The entry named "ori" clears the border instead of setting one; in both branches the
            // frame state is true for every index except 0.
            if (frame.getName().compareTo("ori")==0) {
                CollageConfig.setFrameState(CollageConfig.getFrameIndex() != 0);
                templateView.setBorderResource(null);
                templateView.applyTemplate(CollageConfig.getCurrentTemplate());
            } else {
                CollageConfig.setFrameState(CollageConfig.getFrameIndex() != 0);
                templateView.setBorderResource(frame);
                templateView.applyTemplate(CollageConfig.getCurrentTemplate());
            }
        }
    }

    public FrameBarView setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    @Override
    public void release() {
        // The list is detached before the holders' bitmaps are recycled.
        listView.setAdapter(null);
        if (adapter != null) {
            adapter.recycle();
            adapter = null;
        }
        templateView = null;

        super.release();
    }
}
