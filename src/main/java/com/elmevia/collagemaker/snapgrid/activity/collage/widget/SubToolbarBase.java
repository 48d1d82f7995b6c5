package com.elmevia.collagemaker.snapgrid.activity.collage.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.BestViewTemplateBottomBar;
import com.mirino.libbecommoncollage.view.CommonCollageView;

import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * A tool panel of the collage editor: its content (inflateContent of the subclass) above a title
 * row whose button closes it, and ly_filter_bar over both for a second-level bar. show() adds it
 * at the bottom of its container with the given height.
 */
public abstract class SubToolbarBase extends FrameLayout {
    private ViewGroup container;
    private int barHeight;
    private BestViewTemplateBottomBar bottomBar;
    protected CommonCollageView collageView;
    private TextView titleView;
    private boolean inflated;

    public SubToolbarBase(Context context) {
        super(context);
    }

    public SubToolbarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void inflateContent(ViewGroup parent);

    public SubToolbarBase inflateContent(BestViewTemplateBottomBar bottomBar) {
        this.bottomBar = bottomBar;
        if (!inflated) {
            inflated = true;
            LayoutInflater.from(getContext()).inflate(R.layout.common_collage_sub_toolbar, this, true);
            titleView = findViewById(R.id.sub_toolbar_title);
            findViewById(R.id.sub_toolbar_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            inflateContent((ViewGroup) findViewById(R.id.sub_toolbar_content));
        }
        return this;
    }

    /**
     * height is the panel's height in px; 0 or less fills the container.
     */
    public SubToolbarBase setContainer(ViewGroup container, int height) {
        this.container = container;
        this.barHeight = height;
        return this;
    }

    public SubToolbarBase setBottomBar(BestViewTemplateBottomBar bottomBar) {
        this.bottomBar = bottomBar;
        return this;
    }

    public SubToolbarBase setCollageView(CommonCollageView collageView) {
        this.collageView = collageView;
        setTemplateView(collageView);
        return this;
    }

    /**
     * Subclasses that act on the collage override this; setCollageView passes the view here.
     */
    public SubToolbarBase setTemplateView(TemplateView templateView) {
        return this;
    }

    public SubToolbarBase show() {
        if (!inflated) {
            inflateContent(bottomBar);
        }
        if (getParent() == null && container != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    barHeight > 0 ? barHeight : LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            container.addView(this, params);
        }
        setVisibility(VISIBLE);
        return this;
    }

    public void setBottomBarTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * Takes the panel off screen; it keeps its state and can be shown again.
     */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void dismiss() {
        hide();
        onDismiss();
        release();
    }

    public void onDismiss() {
    }

    public void release() {
        bottomBar = null;
        collageView = null;
        container = null;
    }

    public boolean onBackPressed() {
        if (isShown()) {
            dismiss();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
