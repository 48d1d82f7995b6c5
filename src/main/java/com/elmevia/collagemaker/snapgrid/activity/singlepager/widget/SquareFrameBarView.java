/*
 * Builds the frame bar from its layout: one square icon per resource of a BorderList, plus cancel
 * and confirm buttons. A tap on an icon highlights that icon alone and passes its resource to the
 * listener, while cancel and confirm are forwarded as they are. The listener may be set at any
 * time, and each callback is skipped while it is null, as it is after release.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmevia.collagemaker.snapgrid.R;

import org.win.lib.resource.SquareResource;
import org.win.lib.resource.manager.ResourceManager;
import org.win.lib.screen.DisplayUtils;

/**
 * Frame bar: one icon per border of the BorderList; a tap picks that border.
 */
public class SquareFrameBarView extends FrameLayout {
    private FrameChangedListener listener;
    private BorderList borderList;
    private LinearLayout listLayout;
    /**
     * Index of the last tapped icon, -1 until one is tapped; selectFrame is its only writer.
     */
    private int selectedIndex = -1;

    public SquareFrameBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_square_frame_bar, this, true);
        borderList = new BorderList(context);
        listLayout = findViewById(R.id.frame_list);
        // Each cell is 52 dp square with 4 dp padding on every side, so the icon itself gets 44
        // dp.
        int size = DisplayUtils.dip2px(context, 52.0F);
        int pad = DisplayUtils.dip2px(context, 4.0F);
        for (int i = 0; i < borderList.getCount(); i++) {
            final int index = i;
            ImageView icon = new ImageView(context);
            icon.setPadding(pad, pad, pad, pad);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Bitmap bmp = borderList.getRes(i).getIconBitmap();
            // An icon whose bitmap is null still gets its cell, so child i of the list stays the
            // view of resource i, which selectFrame relies on.
            if (bmp != null) {
                icon.setImageBitmap(bmp);
            }
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFrame(index);
                }
            });
            listLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        findViewById(R.id.bar_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        findViewById(R.id.bar_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    private void selectFrame(int index) {
        selectedIndex = index;
        // The tapped cell gets the selection color and every other cell gets color 0, which is
        // transparent, so only one cell is highlighted.
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            listLayout.getChildAt(i).setBackgroundColor(i == index
                    ? getResources().getColor(R.color.singletools_selected) : 0);
        }
        if (listener != null) {
            listener.onFrameSelected(borderList.getRes(index));
        }
    }

    public void setShowController(boolean show) {
        findViewById(R.id.bar_controller).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnSquareFrameChangedListener(FrameChangedListener listener) {
        this.listener = listener;
    }

    public ResourceManager getFrameIconManager() {
        return borderList;
    }

    /**
     * Drops the icons; the bar is not used again after this.
     */
    public void release() {
        // Each child is cast to ImageView, matching the views the constructor adds; clearing the
        // bitmaps means the views no longer hold them.
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            ((ImageView) listLayout.getChildAt(i)).setImageBitmap(null);
        }
        listener = null;
    }

    public interface FrameChangedListener {
        void onFrameSelected(SquareResource res);

        void onConfirm();

        void onCancel();
    }
}
