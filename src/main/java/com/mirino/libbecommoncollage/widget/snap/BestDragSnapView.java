/*
 * addSnap builds a BestSnapMainLayout three fifths as wide as this view, centres it and gives it
 * its own DragListener. The listener moves the snap by changing its translation, and it turns a
 * touch that never passed the touch slop into onSnapClick. removeSnap detaches a child and then
 * releases its bitmap.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the tag snaps over the collage. A snap is placed in the centre and dragged by touch; a tap
 * on it is reported to the listener. Touches beside the snaps go to the views beneath.
 */
public class BestDragSnapView extends FrameLayout {

    public interface OnSnapListener {
        void onSnapClick(BestSnapMainLayout dragSnapChild);

        void onSnapDismiss();
    }

    private OnSnapListener listener;

    public BestDragSnapView(Context context) {
        super(context);
    }

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    public void addSnap(Editable text, SnapTagRes tag) {
        // Before the first layout getWidth is 0, so the screen width is used instead. For example,
        // a 1080 px screen gives a snap 648 px wide (1080 * 3 / 5 in integer math).
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        BestSnapMainLayout snap = new BestSnapMainLayout(getContext(), text.toString(), tag, width * 3 / 5);
        snap.setOnTouchListener(new DragListener());
        addView(snap, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean containsSnap(BestSnapMainLayout snap) {
        return snap != null && indexOfChild(snap) >= 0;
    }

    /**
     * Returns false for null or for a snap not held here, so a second call with the same snap does
     * nothing. The snap is released only after it is removed, so its bitmap is freed once it is
     * off screen.
     */
    public boolean removeSnap(BestSnapMainLayout snap) {
        if (!containsSnap(snap)) {
            return false;
        }
        removeView(snap);
        snap.release();
        return true;
    }

    /**
     * Each snap gets its own instance, so its down position and starting translation belong to
     * that snap alone.
     */
    private class DragListener implements OnTouchListener {
        private float downX;
        private float downY;
        private float startX;
        private float startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Uses raw screen coordinates because the snap itself moves during the drag,
                    // which would shift coordinates taken relative to the view.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Starts from the current translation, so a second drag continues from where
                    // the last one ended instead of jumping back to the centre.
                    startX = v.getTranslationX();
                    startY = v.getTranslationY();
                    moved = false;
                    v.bringToFront();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Once moved is set, the snap keeps following the finger even if it comes back
                    // within the slop. For example, with a slop of 8, a 5 px wobble stays a tap
                    // and a 9 px move starts the drag.
                    if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                        v.setTranslationX(startX + dx);
                        v.setTranslationY(startY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // The cast holds because addSnap attaches this listener only to
                    // BestSnapMainLayout children.
                    if (!moved && listener != null) {
                        listener.onSnapClick((BestSnapMainLayout) v);
                    }
                    return true;
            }
            return true;
        }
    }
}
