package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A filter group: its first child is the header, its second the content, shown only while the
 * group is expanded. A tap on the header expands a collapsed group and collapses an open one.
 */
public class ExpandableLayout extends LinearLayout {
    private OnExpandableLayoutListener listener;
    private View header;
    private View content;
    private boolean expanded = false;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = getChildAt(0);
        content = getChildAt(1);
        if (content != null) {
            content.setVisibility(View.GONE);
        }
        if (header != null) {
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            });
        }
    }

    public void setOnExpandableLayoutListener(OnExpandableLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears onExpanded first (it closes the other groups and fills the content), then
     * the content shows and the group asks to be scrolled into view.
     */
    public void expand() {
        if (listener != null) {
            listener.onExpanded();
        }
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
        expanded = true;
        if (listener != null) {
            listener.onScrollRequested();
        }
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        if (content != null) {
            content.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onCollapsed();
        }
    }

    // A resized open group redraws its items at the new width
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (expanded && oldw != 0 && listener != null) {
            listener.onRefreshRequested();
        }
    }

    public interface OnExpandableLayoutListener {
        void onExpanded();

        void onCollapsed();

        void onScrollRequested();

        void onRefreshRequested();
    }
}
