/*
 * Builds the blend tool's bottom bar from its layout: a row of up to 12 recent photo thumbnails, a
 * row with a button for each blend mode, alpha and brush width sliders, and photo, adjust and
 * eraser tabs that switch between three panels. It holds no picture of its own; each user action
 * becomes a call on the one OperationListener, which does the blending. Three flags hold the
 * state: whether a blend photo was chosen, whether the eraser panel is on, and whether the brush
 * restores instead of erasing. The eraser tab does nothing until a photo is chosen.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.blend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;

import org.win.lib.bitmap.BitmapDecoder;
import org.win.lib.screen.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Blend bar. Photo: the newest photos of the media store, a tap blends that photo over the
 * picture. Mode (the adjust button): the alpha and the blend mode. Eraser: erase the photo, or
 * bring it back, with a brush of the chosen width; cancel then leaves the eraser.
 */
public class BlendBarView extends FrameLayout {
    /**
     * Cap on thumbnails; rows that give no thumbnail do not count toward it.
     */
    private static final int MAX_PHOTOS = 12;
    /**
     * Size bound for the full photo decoded on a tap.
     */
    private static final int BLEND_SIZE = 1024;

    /**
     * May be null; every call checks it first.
     */
    private OperationListener listener;
    /**
     * Paths that produced a thumbnail; when it is empty, the photo panel shows the no-photo view.
     */
    private List<String> photoPaths = new ArrayList<String>();
    private LinearLayout photoList;
    private LinearLayout modeList;
    private View adjustTab;
    /**
     * Set once a blend photo decodes; it unlocks the eraser tab and stops the hint requests.
     */
    private boolean photoChosen = false;
    private boolean eraser = false;
    /**
     * Kept after leaving the eraser, so entering it again resumes the same brush state.
     */
    private boolean restoring = false;

    public BlendBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_blend_bar, this, true);
        photoList = findViewById(R.id.blend_photo_list);
        modeList = findViewById(R.id.blend_mode_list);
        adjustTab = findViewById(R.id.blend_tab_adjust);
        // Thumbnails load in the constructor before the modes are added; loadPhotos ends by
        // showing the photo panel.
        loadPhotos(context);
        addModes(context);

        ((SeekBar) findViewById(R.id.blend_alpha)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress goes out raw; turning it into an alpha is up to the listener.
                    listener.onAlphaChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((SeekBar) findViewById(R.id.blend_stroke)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Width grows from 6 dp at progress 0 by 0.6 dp per step, e.g. progress 50
                    // gives 36 dp, converted to pixels.
                    listener.onStrokeWidthChanged(DisplayUtils.dip2px(getContext(), 6 + progress * 0.6F));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.blend_tab_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to photos leaves the eraser first, which turns adjust back on and
                // tells the listener to go back to blend mode.
                leaveEraser();
                showPanel(R.id.blend_photo_panel);
                // The hint is requested only while no photo has been chosen.
                if (listener != null && !photoChosen) {
                    listener.onShowHint();
                }
            }
        });
        adjustTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(R.id.blend_adjust_panel);
                if (listener != null) {
                    listener.onHideHint();
                }
            }
        });
        findViewById(R.id.blend_tab_eraser).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to erase before a blend photo is chosen.
                if (!photoChosen) {
                    return;
                }
                eraser = true;
                showPanel(R.id.blend_eraser_panel);
                // Adjust is locked while erasing; leaveEraser turns it back on.
                setAdjustButtonClickable(false);
                if (listener != null) {
                    listener.onHideHint();
                    listener.onModeChanged(BlendImageView.MODE_ERASER);
                    // The brush state is sent again because restoring survives leaving the eraser.
                    listener.onStateChanged(restoring ? BlendImageView.STATE_RESTORE : BlendImageView.STATE_ERASE);
                }
            }
        });
        findViewById(R.id.blend_restore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the state the next tap switches to, so it reads eraser while
                // restoring.
                restoring = !restoring;
                ((TextView) v).setText(restoring ? R.string.singletools_eraser : R.string.singletools_restore);
                if (listener != null) {
                    listener.onStateChanged(restoring ? BlendImageView.STATE_RESTORE : BlendImageView.STATE_ERASE);
                }
            }
        });
        findViewById(R.id.bar_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the eraser, cancel only leaves it (the listener finishes the erase)
                if (eraser) {
                    eraser = false;
                    showPanel(R.id.blend_adjust_panel);
                }
                // onCancel goes out in both cases.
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

    public void setBlendOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * A disabled adjust tab is drawn at 40% opacity.
     */
    public void setAdjustButtonClickable(boolean clickable) {
        adjustTab.setEnabled(clickable);
        adjustTab.setAlpha(clickable ? 1.0F : 0.4F);
    }

    /**
     * Detaches the thumbnails from their views and drops the listener, so later clicks and slider
     * moves call nothing.
     */
    public void release() {
        for (int i = 0; i < photoList.getChildCount(); i++) {
            ((ImageView) photoList.getChildAt(i)).setImageBitmap(null);
        }
        listener = null;
    }

    /**
     * No-op outside the eraser; otherwise it turns the adjust tab back on and switches the
     * listener to blend mode.
     */
    private void leaveEraser() {
        if (eraser) {
            eraser = false;
            setAdjustButtonClickable(true);
            if (listener != null) {
                listener.onModeChanged(BlendImageView.MODE_BLEND);
            }
        }
    }

    private void showPanel(int id) {
        // Only the panel with the given id is visible; an unknown id hides all three.
        int[] panels = new int[]{R.id.blend_photo_panel, R.id.blend_adjust_panel, R.id.blend_eraser_panel};
        for (int panel : panels) {
            findViewById(panel).setVisibility(panel == id ? View.VISIBLE : View.GONE);
        }
        // The no-photo view appears only with the photo panel and no thumbnails.
        findViewById(R.id.blend_no_photo).setVisibility(id == R.id.blend_photo_panel && photoPaths.isEmpty()
                ? View.VISIBLE : View.GONE);
    }

    // The newest photos of the media store, newest first
    private void loadPhotos(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // Stops after MAX_PHOTOS kept thumbnails, not after that many rows read.
            while (cursor != null && cursor.moveToNext() && photoPaths.size() < MAX_PHOTOS) {
                String path = cursor.getString(0);
                // Rows without a path are skipped.
                if (path != null) {
                    addPhoto(context, path);
                }
            }
        } catch (Exception e) {
            // On a failed query, the thumbnails read so far stay.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Opens on the photo panel, which also settles the no-photo view now that photoPaths is
        // known.
        showPanel(R.id.blend_photo_panel);
    }

    private void addPhoto(Context context, final String path) {
        // Decoded within 64 dp; a failed decode adds nothing, so photoPaths and the list's
        // children stay in step.
        Bitmap thumb = BitmapDecoder.decodeWithin(context, Uri.fromFile(new File(path)), DisplayUtils.dip2px(context, 64.0F));
        if (thumb == null) {
            return;
        }
        photoPaths.add(path);
        ImageView item = new ImageView(context);
        int pad = DisplayUtils.dip2px(context, 4.0F);
        item.setPadding(pad, pad, pad, pad);
        item.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.setImageBitmap(thumb);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap decodes the full photo again from its path, within 1024, and passes it
                // to the listener; a failed decode changes nothing.
                Bitmap bitmap = BitmapDecoder.decodeWithin(getContext(), Uri.fromFile(new File(path)), BLEND_SIZE);
                if (bitmap != null) {
                    photoChosen = true;
                    if (listener != null) {
                        listener.onBlendBitmapSelected(bitmap);
                    }
                }
            }
        });
        // Each thumbnail gets a 68 dp square cell.
        int size = DisplayUtils.dip2px(context, 68.0F);
        photoList.addView(item, new LinearLayout.LayoutParams(size, size));
    }

    private void addModes(Context context) {
        int width = DisplayUtils.dip2px(context, 72.0F);
        // One button per blend mode, labelled with its enum name, in declaration order; NORMAL
        // starts highlighted.
        for (final BlendModes.BlendMode mode : BlendModes.BlendMode.values()) {
            final TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(11);
            item.setTextColor(getResources().getColor(mode == BlendModes.BlendMode.NORMAL
                    ? R.color.singletools_selected : R.color.singletools_text));
            item.setText(mode.name());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight follows the tap, and every other mode button is reset.
                    for (int i = 0; i < modeList.getChildCount(); i++) {
                        ((TextView) modeList.getChildAt(i)).setTextColor(getResources().getColor(
                                modeList.getChildAt(i) == item ? R.color.singletools_selected : R.color.singletools_text));
                    }
                    if (listener != null) {
                        listener.onBlendModeChanged(mode);
                    }
                }
            });
            modeList.addView(item, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Called from the bar's click and slider handlers; onModeChanged and onStateChanged receive
     * BlendImageView's MODE_ and STATE_ constants.
     */
    public interface OperationListener {
        void onAlphaChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onCancel();

        void onConfirm();

        void onBlendModeChanged(BlendModes.BlendMode blendMode);

        void onBlendBitmapSelected(Bitmap bitmap);

        void onHideHint();

        void onModeChanged(int mode);

        void onStateChanged(int state);

        void onShowHint();

        void onStrokeWidthChanged(int width);
    }
}
