package com.elmevia.collagemaker.snapgrid.activity.singlepager.countdowntimer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A short tip in the middle of the screen: it appears after a delay and hides itself again.
 */
public class ShowMessage extends TextView {

    private int delay;
    private int duration = 1000;

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
            postDelayed(hideRunnable, duration);
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public ShowMessage(Context context) {
        this(context, null);
    }

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setVisibility(View.GONE);
    }

    /**
     * The text, the delay in ms before it shows and how long in ms it stays.
     */
    public void setMessage(String message, int delay, int duration) {
        setText(message);
        this.delay = delay;
        this.duration = duration;
    }

    /**
     * Shows the message; a tip already showing is replaced at once, so the delay only applies to a
     * hidden tip.
     */
    public void show() {
        removeCallbacks(showRunnable);
        removeCallbacks(hideRunnable);
        if (getVisibility() == View.VISIBLE) {
            showRunnable.run();
        } else {
            postDelayed(showRunnable, delay);
        }
    }
}
