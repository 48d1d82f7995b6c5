/*
 * Lays a full-size BestDragSnapView over the template collage, so that tag snaps float above its
 * content. Both constructors run init, and getDragSnapView hands that layer to callers that add
 * snaps or set the snap listener.
 */
package com.mirino.libbecommoncollage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;

import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * The collage view of the template screen: a TemplateView with the tag snaps over its stickers.
 */
public class CommonCollageView extends TemplateView {
    private BestDragSnapView dragSnapView;

    public CommonCollageView(Context context) {
        super(context);
        init();
    }

    public CommonCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dragSnapView = new BestDragSnapView(getContext());
        // Added after the super constructor returns, so it sits above any children that
        // constructor created. MATCH_PARENT lets a snap be dragged anywhere over the collage.
        addView(dragSnapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BestDragSnapView getDragSnapView() {
        return dragSnapView;
    }
}
