/*
 * Shows a bottom bar of crop options that is built from a layout and an image strip. show creates
 * a fresh CropAdapter each time, and hide disposes of it, so the bar holds an adapter only while
 * it is visible. Item clicks from the strip go through a ClickForwarder that is installed once and
 * hands each click to whichever listener is currently set.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elmevia.collagemaker.snapgrid.R;

import org.win.lib.resource.adapter.ResImageAdapter;
import org.win.lib.resource.view.ResImageLayout;

public class CropBottomBar extends RelativeLayout {
    private Context context;
    public ResImageLayout.OnItemClickListener itemClickListener;

    private ResImageLayout imageLayout;
    private ResImageAdapter adapter;

    public CropBottomBar(Context context) {
        super(context);
        initView(context);
    }

    public CropBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout must be inflated before findViewById can find the strip. The forwarder is
     * attached once here, so a listener set later through setItemClickListener still receives
     * clicks.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_crop_bar, this, true);
        this.context = context;
        imageLayout = findViewById(R.id.bottomImageLayout);
        imageLayout.onItemClickListener = new ClickForwarder();
    }

    /**
     * Disposes of any adapter left from an earlier show before creating a new one, so repeated
     * calls do not keep old adapters alive.
     */
    public void show() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }

        adapter = new CropAdapter(context);
        // Passes 58 by 58 as the item image size and 1 as the selected location. These are set
        // before the adapter is attached to the strip.
        adapter.setImageSize(58, 58);
        adapter.setSelectedColor(getResources().getColor(R.color.common_color));

        imageLayout.setSelectImageLocation(1);
        imageLayout.setAdapter(adapter);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches the adapter from the strip after disposing of it. The bar becomes INVISIBLE rather
     * than GONE, so it still takes up its space in the layout.
     */
    public void hide() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
            imageLayout.setAdapter(null);
        }
        this.setVisibility(View.INVISIBLE);
    }

    private class ClickForwarder implements ResImageLayout.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position, String prefix) {
            // Clicks that arrive while no listener is set are dropped.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position, prefix);
            }
        }
    }

    public void setItemClickListener(ResImageLayout.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
