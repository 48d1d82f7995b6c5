/*
 * Edits one of five adjust amounts at a time with a single seek bar. Tapping an item selects it
 * and moves the bar to that item's stored amount without reporting a change. A user move stores
 * the amount in params, builds a new filter group from all five amounts and sends both to the
 * listener. setSquareAdjustParams adopts the caller's params object and snapshots its values,
 * which cancel writes back into that same object.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.square.adjust;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;

import org.win.lib.filter.gpu.father.FilterGroup;

/**
 * Adjust bar: one seek bar for the chosen item (light, contrast, saturation, temperature,
 * sharpen). Each move writes the amount into the params and hands the resulting filter group to
 * the listener. Cancel puts the params back as they were when they were set.
 */
public class SquareAdjustBarView extends FrameLayout {
    /**
     * Array index equals the SquareAdjustParams item constant, so ITEM_IDS[i] is the button for
     * item i.
     */
    private static final int[] ITEM_IDS = new int[]{R.id.adjust_light, R.id.adjust_contrast,
            R.id.adjust_saturation, R.id.adjust_temperature, R.id.adjust_sharpen};

    private AdjustListener listener;
    private SquareAdjustParams params = new SquareAdjustParams();
    /**
     * Amounts as they were when setSquareAdjustParams ran; all zero if it never ran.
     */
    private int[] openValues = new int[5];
    private FilterGroup filterGroup;
    private SeekBar seekBar;
    private int currentItem = SquareAdjustParams.LIGHT;
    /**
     * True while code moves the bar, so onProgressChanged does not treat the move as a user edit.
     */
    private boolean settingProgress = false;

    public SquareAdjustBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_square_adjust_bar, this, true);
        seekBar = findViewById(R.id.adjust_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!settingProgress) {
                    // The bar runs 0..200 with 100 in the middle: progress 130 gives amount 30 and
                    // progress 0 gives -100.
                    onAmountChanged(progress - 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        for (int i = 0; i < ITEM_IDS.length; i++) {
            final int item = i;
            findViewById(ITEM_IDS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(item);
                }
            });
        }
        findViewById(R.id.bar_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < openValues.length; i++) {
                    // Writes into the params object passed to setSquareAdjustParams, so the caller
                    // sees its values restored as well.
                    params.set(i, openValues[i]);
                }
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
        selectItem(SquareAdjustParams.LIGHT);
    }

    public void setSquareAdjustParams(SquareAdjustParams params) {
        this.params = params;
        for (int i = 0; i < openValues.length; i++) {
            openValues[i] = params.get(i);
        }
        // Moves the bar to the new params' amount for the item already selected.
        selectItem(currentItem);
    }

    public void setFilterGroup(FilterGroup filterGroup) {
        this.filterGroup = filterGroup;
    }

    public void setOnAdjustBarViewListener(AdjustListener listener) {
        this.listener = listener;
    }

    private void selectItem(int item) {
        currentItem = item;
        for (int i = 0; i < ITEM_IDS.length; i++) {
            ((TextView) findViewById(ITEM_IDS[i])).setTextColor(getResources().getColor(
                    i == item ? R.color.singletools_selected : R.color.singletools_text));
        }
        settingProgress = true;
        // Shifts the amount from -100..100 to 0..200, e.g. -40 becomes 60.
        seekBar.setProgress(params.get(item) + 100);
        settingProgress = false;
    }

    private void onAmountChanged(int amount) {
        params.set(currentItem, amount);
        // Rebuilt from all five amounts, replacing any group passed in through setFilterGroup.
        filterGroup = params.createFilterGroup();
        if (listener != null) {
            listener.onAdjustFilterChanged(filterGroup);
            // The listener gets the new group before the amount.
            listener.onProgressChanged(amount);
        }
    }

    public interface AdjustListener {
        void onAdjustFilterChanged(FilterGroup group);

        void onProgressChanged(int progress);

        void onCancel();

        void onConfirm();
    }
}
