/*
 * Wraps a StickerNewBarView and passes its callbacks on to one outer listener, adding to
 * curStickerCount as stickers are accepted. The bar only adds to that count, so callers set the
 * picture's current count with setCurStickerCount before showing it. show attaches the bar to the
 * bottom of a container once, hide and dismiss detach it, and release also drops the listener.
 */
package com.mirino.libbecommoncollage.widget.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elmevia.collagemaker.snapgrid.R;
import com.mirino.libsticker.sticker.StickerNewBarView;

import java.util.List;

import org.win.lib.resource.SquareResource;

/**
 * The sticker chooser shown at the bottom of a container. A picture holds at most
 * MAX_STICKER_COUNT stickers: a choice beyond that is refused with a message.
 */
public class BestStickerBarView extends FrameLayout {
    public static final int MAX_STICKER_COUNT = 20;

    private StickerNewBarView chooser;
    private StickerNewBarView.OnStickerNewChooseListener listener;
    private int curStickerCount;

    public BestStickerBarView(Context context) {
        super(context);
        chooser = new StickerNewBarView(context);
        chooser.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {
            @Override
            public void onStickerClose() {
                if (listener != null) {
                    listener.onStickerClose();
                }
            }

            @Override
            public void onStickersChosen(List<SquareResource> stickers) {
                // With no listener, the choice is dropped and the count is left unchanged.
                if (listener == null) {
                    return;
                }
                // The whole batch is refused, not trimmed. With 18 stickers on the picture,
                // choosing 3 gives 21 > 20 and none are added, while choosing 2 reaches exactly 20
                // and is accepted.
                if (curStickerCount + stickers.size() > MAX_STICKER_COUNT) {
                    Toast.makeText(getContext(), getResources().getString(R.string.sticker_limit, MAX_STICKER_COUNT),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The count only grows here. Stickers removed elsewhere do not lower it, so it has
                // to be reset through setCurStickerCount.
                curStickerCount += stickers.size();
                listener.onStickersChosen(stickers);
            }
        });
        addView(chooser, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCurStickerCount(int count) {
        curStickerCount = count;
    }

    /**
     * Takes both listener kinds: a ChooseListener is an OnStickerNewChooseListener.
     */
    public void setOnStickerNewChooseListener(StickerNewBarView.OnStickerNewChooseListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container, int width) {
        // Attaches only when the bar has no parent, because addView on a view that already has a
        // parent throws IllegalStateException. Repeated show calls just make it visible.
        if (getParent() == null) {
            container.addView(this, new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void dismiss() {
        hide();
    }

    public void release() {
        hide();
        listener = null;
    }
}
