package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty full-screen view whose height changes when the soft keyboard opens or closes in a
 * resizing window; it reports each change.
 */
public class BestKeyboardLayout extends View {

    public interface OnSizeChangedListener {
        void onSizeChanged(boolean sizeChanged, int w, int h, int oldh);
    }

    private OnSizeChangedListener listener;

    public BestKeyboardLayout(Context context) {
        super(context);
    }

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh != 0) {
            listener.onSizeChanged(h != oldh, w, h, oldh);
        }
    }
}
