/*
 * A frame holding the inflated top bar layout; clicks on its back and save views go to one
 * listener as the clicked view's id, so the listener tells them apart by comparing with
 * R.id.main_back and R.id.main_save.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elmevia.collagemaker.snapgrid.R;

/**
 * The editor's top bar: back and save, each reported by its view id.
 */
public class CurrencyTopBar extends FrameLayout implements View.OnClickListener {

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    public CurrencyTopBar(Context context) {
        this(context, null);
    }

    public CurrencyTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_currency_top_bar, this, true);
        findViewById(R.id.main_back).setOnClickListener(this);
        findViewById(R.id.main_save).setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener; null stops the reporting.
     */
    public void setmListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped.
        if (mListener != null) {
            mListener.onItemClick(v.getId());
        }
    }
}
