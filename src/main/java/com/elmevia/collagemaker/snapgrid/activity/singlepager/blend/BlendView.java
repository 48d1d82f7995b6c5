/*
 * Stacks a BlendImageView under a hint text and passes the first matrix through to it. The image
 * view is added first, so the hint, added second, draws on top of it at the bottom centre.
 * setDisplaySize shrinks the image view, and its centre gravity keeps it in the middle of the
 * frame.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.blend;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;

/**
 * Holds the blend image view, centred at the display size, and the hint asking for a photo.
 */
public class BlendView extends FrameLayout {
    private BlendImageView blendImageView;
    private TextView hintView;

    public BlendView(Context context) {
        this(context, null);
    }

    public BlendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blendImageView = new BlendImageView(context);
        addView(blendImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        hintView = new TextView(context);
        hintView.setText(R.string.singletools_blend_hint);
        hintView.setTextColor(getResources().getColor(R.color.singletools_text));
        hintView.setBackgroundColor(getResources().getColor(R.color.singletools_hint_bg));
        // 10 dp in pixels, e.g. 30 at density 3.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        hintView.setPadding(pad, pad, pad, pad);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setFirstMatrix(Matrix matrix) {
        blendImageView.setFirstMatrix(matrix);
    }

    public BlendImageView getBlendImageView() {
        return blendImageView;
    }

    public int getHintVisibility() {
        return hintView.getVisibility();
    }

    public void setHintVisibility(int visibility) {
        hintView.setVisibility(visibility);
    }

    public void setDisplaySize(int width, int height) {
        // A zero or negative size is ignored, so the image view keeps its current size.
        if (width <= 0 || height <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) blendImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        // The new size reaches BlendImageView.onSizeChanged after layout, which refits the picture
        // to it.
        blendImageView.setLayoutParams(params);
    }
}
