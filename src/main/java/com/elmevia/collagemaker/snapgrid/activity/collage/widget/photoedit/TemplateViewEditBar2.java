/*
 * Sub-toolbar of five photo-edit buttons acting on a TemplateView: a filter, two mirror actions
 * and two quarter-turn rotations. inflateContent routes every button to onClick, which ignores
 * taps until setTemplateView has supplied a view. The filter button opens a nested
 * PhotoEditFilterBarView. isShown and onDismiss count that bar as part of this toolbar, so it
 * reports as shown with it and is closed with it.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.SubToolbarBase;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.filter.PhotoEditFilterBarView;

import org.cyvirix.libcommoncollage.view.TemplateView;

public class TemplateViewEditBar2 extends SubToolbarBase implements View.OnClickListener {

    private TemplateView templateView;

    private PhotoEditFilterBarView filterBar;

    public TemplateViewEditBar2(Context context) {
        super(context);
    }

    public TemplateViewEditBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateContent(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against parent without attaching, so the layout's layout_ attributes are kept
        // when addView adds it below.
        View view = inflater.inflate(R.layout.collage_view_template_photoedit, parent, false);

        View filter = view.findViewById(R.id.edit_filter);
        filter.setOnClickListener(this);
        View mirrorH = view.findViewById(R.id.edit_mirror_h);
        mirrorH.setOnClickListener(this);
        View mirrorV = view.findViewById(R.id.edit_mirror_v);
        mirrorV.setOnClickListener(this);
        View left = view.findViewById(R.id.edit_turn_left);
        left.setOnClickListener(this);
        View right = view.findViewById(R.id.edit_turn_right);
        right.setOnClickListener(this);

        parent.addView(view);
    }

    @Override
    public void onClick(View v) {
        if (templateView != null) {
            if (v.getId() == R.id.edit_filter) {
                // Each tap builds a new filter bar and replaces the stored reference; the
                // ly_filter_bar container is looked up under this view and must be a FrameLayout
                // or the cast throws.
                filterBar = PhotoEditFilterBarView.create(getContext())
                        .setTemplateView(templateView)
                        .showIn((FrameLayout) findViewById(R.id.ly_filter_bar));
            } else if (v.getId() == R.id.edit_mirror_h) {
                // mirror receives -180 for the horizontal button and 0 for the vertical one;
                // rotate receives -90 for left and 90 for right.
                templateView.mirror(-180.0F);
            } else if (v.getId() == R.id.edit_mirror_v) {
                templateView.mirror(0.0F);
            } else if (v.getId() == R.id.edit_turn_left) {
                templateView.rotate(-90.0F);
            } else if (v.getId() == R.id.edit_turn_right) {
                templateView.rotate(90.0F);
            }
        }
    }

    public TemplateViewEditBar2 setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    @Override
    public void release() {
        templateView = null;

        super.release();
    }

    @Override
    public boolean isShown() {
        // Reports shown while the nested filter bar is up, whatever the base class's own check
        // says.
        if (filterBar != null && filterBar.isShown()) {
            return true;
        }
        return super.isShown();
    }

    @Override
    public void onDismiss() {
        if (filterBar != null) {
            // The filter bar is closed and forgotten before the base class handles the dismissal.
            filterBar.dismiss();
            filterBar = null;
        }

        super.onDismiss();
    }
}
