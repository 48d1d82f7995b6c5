/*
 * Draws a horizontal progress line with a trailing percentage label, on top of whatever
 * BaseProgressView draws. init sets progress to zero and builds the paints, the animator and the
 * reusable rectangle. onSizeChanged stores the width and height inside the padding, and drawLabel
 * reads them. On each draw, the end of the filled part is recomputed from progress and
 * maxProgress, leaving room on the right for the label.
 */
package com.elmevia.collagemaker.snapgrid.material.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/***
 * Line Progress
 */
public class LineProgress extends BaseProgressView {

    /**
     * Reused on every draw to avoid allocating a rectangle per frame; it spans from the left
     * padding to the computed end point at mid-height.
     */
    private RectF progressRect;

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        this.context = context;
        progress = 0;
        initProgress();

        initPaints();
        initAnimator();
        // Created after the paints and animator; drawLabel writes into it, so it must exist before
        // the first draw.
        progressRect = new RectF();
    }

    @Override
    protected void initPaints() {
        super.initPaints();
    }

    @Override
    protected void initAnimator() {
        super.initAnimator();
    }

    @Override
    protected void initProgress() {
        super.initProgress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabel(canvas);
    }

    /**
     * Draws the progress line, the remaining track and the percentage label.
     */
    private void drawLabel(Canvas canvas) {
        // Vertical middle of the padded height; the line and the label baseline are both placed
        // relative to it.
        int mY = viewHeight / 2;
        Rect r = new Rect();
        String label = progress + "%";
        textPaint.getTextBounds(label, 0, label.length(), r);
        // Space reserved for the label: measured text width plus 40 plus one per character, e.g.
        // "50%" measuring 30 gives 30 + 40 + 3 = 73.
        float textWidth = textPaint.measureText(label) + 40 + label.length();
        // Scales the width left after the label by progress/maxProgress, then truncates, e.g.
        // viewWidth 473, textWidth 73, progress 50, max 100 gives 400 * 50 / 100 = 200.
        int endPoint = (int) ((viewWidth - textWidth) * progress / maxProgress);

        progressRect.left = getPaddingLeft();
        progressRect.top = mY;
        progressRect.right = endPoint;
        progressRect.bottom = mY;

        // The filled line is drawn only once progress exceeds 2.
        if (progress > 2)
            canvas.drawRect(progressRect, progressPaint);
        // At maximum the remaining track is skipped; otherwise it starts after the label space
        // plus the filled width and runs to the right padding.
        if (progress < maxProgress)
            canvas.drawRect(textWidth + progressRect.width(), mY, viewWidth - getPaddingRight(),
                    mY, backgroundPaint);
        // Label sits 10 px right of the line's end, so it moves along with progress.
        canvas.drawText(label, endPoint + 10, mY + textOffset, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Total horizontal and vertical padding, e.g. w 500 with paddings 20 and 7 gives viewWidth
        // 473.
        float vw = getPaddingLeft() + getPaddingRight();
        float vh = getPaddingTop() + getPaddingBottom();

        viewWidth = (int) (w - vw);
        viewHeight = (int) (h - vh);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure resets padding to leftPadding on the left and zero elsewhere, so the right
        // padding used in drawLabel is zero afterwards.
        setPadding(leftPadding, 0, 0, 0);
    }
}
