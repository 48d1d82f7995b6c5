/*
 * Panel with one slider from 0 to 25. Each change is passed straight to the template view as its
 * blur background level. Nothing is applied until a template view is set, and release clears the
 * view and fragment.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.blur;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.SubToolbarBase;

import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * A slider for the blurred-photo background: 0 turns it off, higher levels blur more.
 */
public class BlurBarView extends SubToolbarBase implements SeekBar.OnSeekBarChangeListener {
    /**
     * Slider maximum, so the level passed on runs from 0 to 25.
     */
    private static final int MAX_LEVEL = 25;

    private TemplateView templateView;
    private Fragment fragment;

    public BlurBarView(Context context) {
        super(context);
    }

    @Override
    public BlurBarView setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    public BlurBarView setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    @Override
    protected void inflateContent(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.collage_view_blur, parent, false);
        SeekBar levelBar = view.findViewById(R.id.blur_level);
        levelBar.setMax(MAX_LEVEL);
        levelBar.setOnSeekBarChangeListener(this);
        parent.addView(view);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Moves made before a view is set or after release do nothing; the panel keeps no level of
        // its own.
        if (templateView != null) {
            templateView.setBlurBackground(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void release() {
        // Cleared before super.release, which drops the shared fields of SubToolbarBase.
        templateView = null;
        fragment = null;
        super.release();
    }
}
