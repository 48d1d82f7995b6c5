/*
 * The constructor runs initProgress, initPaints and initAnimator in that order, and subclasses may
 * override any of them. These hooks run inside the super constructor, before a subclass's own
 * field initializers. setProgress clamps the target to 0..maxProgress and animates progress there
 * over 300 ms, invalidating on each frame; reset stops the animation and shows 0.
 */
package com.elmevia.collagemaker.snapgrid.material.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elmevia.collagemaker.snapgrid.R;

/**
 * A progress view from 0 to maxProgress. setProgress moves the value there in a short animation;
 * subclasses draw it with the three paints.
 */
public abstract class BaseProgressView extends View implements ProgressCallback {

    protected Context context;
    protected int progress;
    protected int maxProgress;
    protected int viewWidth;
    protected int viewHeight;
    protected int textOffset;
    protected int leftPadding;
    protected Paint textPaint;
    protected Paint progressPaint;
    protected Paint backgroundPaint;
    private ValueAnimator animator;

    public BaseProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        progress = 0;
        initProgress();
        initPaints();
        initAnimator();
    }

    protected void initProgress() {
        maxProgress = 100;
        leftPadding = (int) dp(4);
    }

    protected void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(dp(3));
        progressPaint.setColor(context.getResources().getColor(R.color.common_color));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(dp(3));
        backgroundPaint.setColor(Color.LTGRAY);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.common_color));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        // Added to the line's y, this puts the label's middle on the line.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Example: ascent -11 and descent 3 give (14 / 2) - 3 = 4, so a baseline at y + 4 places
        // the text from y - 7 to y + 7.
        textOffset = (int) ((fm.descent - fm.ascent) / 2 - fm.descent);
    }

    protected void initAnimator() {
        // The values given here are replaced by setProgress before each start.
        animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame writes the animated value into progress, which subclasses read when
                // drawing.
                progress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    public void setProgress(int value) {
        // With maxProgress 100, a value of 130 becomes 100 and -5 becomes 0.
        value = Math.max(0, Math.min(maxProgress, value));
        animator.cancel();
        // Cancelling first and starting from the current progress lets a new target take over
        // mid-way: from 40 heading to 80, setProgress(20) animates 40 to 20.
        animator.setIntValues(progress, value);
        animator.start();
    }

    @Override
    public void reset() {
        // Cancelling keeps a running animation from overwriting the 0 on its next frame.
        animator.cancel();
        progress = 0;
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
