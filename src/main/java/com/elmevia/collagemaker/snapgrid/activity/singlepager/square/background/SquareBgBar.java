/*
 * Background choices for the square editor, each reported to one GroupClickListener. The mode
 * field decides what the single seek bar controls: in blur or shadow mode a user move stores the
 * level and reports it, otherwise the bar is hidden. Blur and shadow levels are kept between
 * selections, so coming back to a mode shows its last level. The constructor builds the background
 * icons from assets, and release clears their bitmaps and drops the listener.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.square.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elmevia.collagemaker.snapgrid.R;

import org.win.lib.resource.SquareResource;
import org.win.lib.screen.DisplayUtils;

/**
 * Background bar: white, blur (with its level), shadow (with its level), mosaic, reset to the
 * default blur, and the background images of assets square/bg. The bar takes its colour from the
 * picture's palette when there is one.
 */
public class SquareBgBar extends FrameLayout {
    /**
     * Number of iconN/bgN asset pairs loaded, numbered from 1.
     */
    public static final int BG_IMAGE_COUNT = 6;
    private static final int MODE_NONE = 0;
    private static final int MODE_BLUR = 1;
    private static final int MODE_SHADOW = 2;

    private GroupClickListener listener;
    private SeekBar seekBar;
    private LinearLayout listLayout;
    private int mode = MODE_NONE;
    /**
     * Starting blur level, and the value the reset button restores.
     */
    private int blurLevel = 20;
    private int shadowLevel = 15;
    /**
     * Changed only by the shadow tap, so successive shadow taps alternate between showing the
     * shadow level and clearing the shadow.
     */
    private boolean shadowOn = false;
    /**
     * True while showSeekBar moves the bar, so the listener below does not report that move.
     */
    private boolean settingProgress = false;

    public SquareBgBar(Context context, Palette palette) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_square_bg_bar, this, true);
        if (palette != null) {
            int defColor = getResources().getColor(R.color.singletools_bar_bg);
            // Falls back step by step: dark muted, else dark vibrant, else dominant, else the
            // bar's default colour.
            findViewById(R.id.bg_bar_root).setBackgroundColor(palette.getDarkMutedColor(
                    palette.getDarkVibrantColor(palette.getDominantColor(defColor))));
        }
        seekBar = findViewById(R.id.bg_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // With no listener set a move is dropped before the level is stored.
                if (settingProgress || listener == null) {
                    return;
                }
                if (mode == MODE_BLUR) {
                    blurLevel = progress;
                    listener.onBlurChanged(progress);
                } else if (mode == MODE_SHADOW) {
                    shadowLevel = progress;
                    listener.onShadowChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        findViewById(R.id.bg_white).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeekBar(MODE_NONE, 0);
                if (listener != null) {
                    listener.onWhiteSelected();
                }
            }
        });
        findViewById(R.id.bg_blur).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the kept level at once, so choosing blur applies it without touching the
                // bar.
                showSeekBar(MODE_BLUR, blurLevel);
                if (listener != null) {
                    listener.onBlurChanged(blurLevel);
                }
            }
        });
        findViewById(R.id.bg_shadow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowOn = !shadowOn;
                if (shadowOn) {
                    showSeekBar(MODE_SHADOW, shadowLevel);
                    if (listener != null) {
                        listener.onShadowChanged(shadowLevel);
                    }
                } else {
                    // Hides the bar and tells the listener to remove the shadow.
                    showSeekBar(MODE_NONE, 0);
                    if (listener != null) {
                        listener.onShadowCleared();
                    }
                }
            }
        });
        findViewById(R.id.bg_mosaic).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeekBar(MODE_NONE, 0);
                if (listener != null) {
                    listener.onMosaicSelected();
                }
            }
        });
        findViewById(R.id.bg_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the starting level before the listener hears of the reset.
                blurLevel = 20;
                showSeekBar(MODE_NONE, 0);
                if (listener != null) {
                    listener.onBlurReset();
                }
            }
        });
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
        addBackgrounds(context);
    }

    private void addBackgrounds(Context context) {
        listLayout = findViewById(R.id.bg_list);
        // Each icon is 48x48 dp with 4 dp padding on every side.
        int size = DisplayUtils.dip2px(context, 48.0F);
        int pad = DisplayUtils.dip2px(context, 4.0F);
        for (int i = 1; i <= BG_IMAGE_COUNT; i++) {
            // A new final resource per pass, so each click listener reports its own background.
            final SquareResource res = new SquareResource();
            res.setContext(context);
            res.setName("bg" + i);
            res.setIconFileName("square/bg/icon" + i + ".png");
            res.setImageFileName("square/bg/bg" + i + ".png");
            res.setFitType(SquareResource.FitType.TITLE);
            ImageView icon = new ImageView(context);
            icon.setPadding(pad, pad, pad, pad);
            Bitmap bmp = res.getIconBitmap();
            // If no icon bitmap comes back, the ImageView stays empty but is still clickable.
            if (bmp != null) {
                icon.setImageBitmap(bmp);
            }
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing an image hides the level bar, like the other choices without a
                    // level.
                    showSeekBar(MODE_NONE, 0);
                    if (listener != null) {
                        listener.onBackgroundSelected(res);
                    }
                }
            });
            listLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    private void showSeekBar(int newMode, int progress) {
        mode = newMode;
        if (mode == MODE_NONE) {
            // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when
            // it hides.
            seekBar.setVisibility(View.INVISIBLE);
            return;
        }
        // Progress is set only for blur and shadow, with the guard on so the move is not reported
        // back.
        settingProgress = true;
        seekBar.setProgress(progress);
        settingProgress = false;
        seekBar.setVisibility(View.VISIBLE);
    }

    public void setOnBgGroupClickedListener(GroupClickListener listener) {
        this.listener = listener;
    }

    public void release() {
        // Each ImageView drops its icon bitmap; the bitmaps are not recycled here.
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            View child = listLayout.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageBitmap(null);
            }
        }
        // Afterwards taps and bar moves change only the bar's own mode and level state.
        listener = null;
    }

    public interface GroupClickListener {
        void onConfirm();

        void onCancel();

        void onWhiteSelected();

        void onBlurChanged(int level);

        void onShadowCleared();

        void onShadowChanged(int level);

        void onBlurReset();

        void onMosaicSelected();

        void onBackgroundSelected(SquareResource res);
    }
}
