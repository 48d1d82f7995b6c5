/*
 * A horizontal bar that inflates its tool items into itself and reports each tap to one listener
 * as the view id of the tapped child.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elmevia.collagemaker.snapgrid.R;

/**
 * The row of the editor's tools; a tap reports the id of the tool's item.
 */
public class SquareBottomBar extends LinearLayout implements View.OnClickListener {

    private ItemClickListener listener;

    public interface ItemClickListener {
        void onBottomBarItemClicked(int itemId);
    }

    public SquareBottomBar(Context context) {
        this(context, null);
    }

    public SquareBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_square_bottom_bar, this, true);
        // Inflation attached the items as direct children, so each of them gets this bar as its
        // click listener; views nested inside them do not.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnSquareBottomBarItemClickedListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored.
        if (listener != null) {
            listener.onBottomBarItemClicked(v.getId());
        }
    }
}
