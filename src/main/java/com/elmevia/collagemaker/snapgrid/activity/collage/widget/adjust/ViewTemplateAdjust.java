/*
 * Panel with three sliders that edit the collage's outer padding, inner padding and corner radius.
 * The sliders start at the values in CollageConfig. Each change writes its value back there,
 * re-applies the current template with both paddings, and sets the corner radius on the template
 * view. Nothing happens until a template view is set, and release clears it again.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.adjust;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.SubToolbarBase;
import com.mirino.libbecommoncollage.CollageConfig;

import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * Three sliders: outer padding, inner padding and corner radius. Each move stores the value in
 * CollageConfig and lays the current template out again with it.
 */
public class ViewTemplateAdjust extends SubToolbarBase implements SeekBar.OnSeekBarChangeListener {
    /**
     * Slider ranges: both paddings run 0 to 40 and the corner 0 to 60.
     */
    private static final int MAX_PADDING = 40;
    private static final int MAX_CORNER = 60;

    private TemplateView templateView;
    private SeekBar outerBar;
    private SeekBar innerBar;
    private SeekBar cornerBar;

    public ViewTemplateAdjust(Context context) {
        super(context);
    }

    /**
     * The second argument is not used.
     */
    public ViewTemplateAdjust setTemplateView(TemplateView templateView, Object unused) {
        this.templateView = templateView;
        return this;
    }

    @Override
    public ViewTemplateAdjust setTemplateView(TemplateView templateView) {
        // SubToolbarBase's setCollageView calls this one-argument form, which routes to the
        // two-argument setter.
        return setTemplateView(templateView, null);
    }

    @Override
    protected void inflateContent(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.collage_view_template_adjust, parent, false);
        outerBar = view.findViewById(R.id.adjust_outer);
        innerBar = view.findViewById(R.id.adjust_inner);
        cornerBar = view.findViewById(R.id.adjust_corner);
        outerBar.setMax(MAX_PADDING);
        innerBar.setMax(MAX_PADDING);
        cornerBar.setMax(MAX_CORNER);
        // Progress is set before the listeners are attached, so these starting values cause no
        // relayout; SeekBar clamps values outside 0 to max.
        outerBar.setProgress(CollageConfig.getOuterPadding());
        innerBar.setProgress(CollageConfig.getInnerPadding());
        cornerBar.setProgress(CollageConfig.getCornerRadius());
        outerBar.setOnSeekBarChangeListener(this);
        innerBar.setOnSeekBarChangeListener(this);
        cornerBar.setOnSeekBarChangeListener(this);
        parent.addView(view);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores moves made before a view is set or after release.
        if (templateView == null) {
            return;
        }
        if (seekBar == outerBar) {
            CollageConfig.setOuterPadding(progress);
        } else if (seekBar == innerBar) {
            CollageConfig.setInnerPadding(progress);
        } else {
            CollageConfig.setCornerRadius(progress);
        }
        // Without a current template, only the corner radius is applied.
        if (CollageConfig.getCurrentTemplate() != null) {
            // Both paddings are read back from CollageConfig, so the value just changed is applied
            // together with the stored value of the other.
            templateView.setTemplate(CollageConfig.getCurrentTemplate(), CollageConfig.getOuterPadding(), CollageConfig.getInnerPadding());
        }
        templateView.setCornerRadius(CollageConfig.getCornerRadius());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void release() {
        // Cleared before super.release, which drops the collage view, bottom bar and container.
        templateView = null;
        super.release();
    }
}
