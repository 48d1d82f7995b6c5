/*
 * Holds five adjust amounts indexed by the item constants, clamped on every set, and turns them
 * into a chain of GPU adjust filters. get and set throw ArrayIndexOutOfBoundsException for an
 * index outside 0..4.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.square.adjust;

import org.win.lib.filter.gpu.adjust.BaseAdjustFilter;
import org.win.lib.filter.gpu.adjust.ContrastAdjustFilter;
import org.win.lib.filter.gpu.adjust.SaturationAdjustFilter;
import org.win.lib.filter.gpu.adjust.SharpenAdjustFilter;
import org.win.lib.filter.gpu.adjust.TemperatureAdjustFilter;
import org.win.lib.filter.gpu.father.FilterGroup;
import org.win.lib.filter.gpu.father.GPUImageFilter;

import java.util.LinkedList;
import java.util.List;

/**
 * The five adjust amounts, each from -100 to 100 with 0 meaning unchanged.
 */
public class SquareAdjustParams {
    public static final int LIGHT = 0;
    public static final int CONTRAST = 1;
    public static final int SATURATION = 2;
    public static final int TEMPERATURE = 3;
    public static final int SHARPEN = 4;

    private int[] values = new int[5];

    public int getLight() {
        return values[LIGHT];
    }

    public int getContrast() {
        return values[CONTRAST];
    }

    public int getSaturation() {
        return values[SATURATION];
    }

    public int getTemperature() {
        return values[TEMPERATURE];
    }

    public int getSharpen() {
        return values[SHARPEN];
    }

    public int get(int item) {
        return values[item];
    }

    public void set(int item, int value) {
        // Clamps to -100..100: 150 is stored as 100 and -130 as -100.
        values[item] = Math.max(-100, Math.min(100, value));
    }

    /**
     * The adjust filters for the current amounts, in the order light, contrast, saturation,
     * temperature, sharpen.
     */
    public FilterGroup createFilterGroup() {
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        // Light spans -0.5..0.5, contrast 0.5..1.5, saturation 0..2 and temperature -1..1; e.g.
        // contrast 40 gives 1 + 0.4 * 0.5 = 1.2.
        filters.add(new BaseAdjustFilter(getLight() / 100.0F * 0.5F));
        filters.add(new ContrastAdjustFilter(1.0F + getContrast() / 100.0F * 0.5F));
        filters.add(new SaturationAdjustFilter(1.0F + getSaturation() / 100.0F));
        filters.add(new TemperatureAdjustFilter(getTemperature() / 100.0F));
        // The positive side is scaled twice as strongly: 50 gives 1.0, -50 gives -0.5, so the
        // value runs from -1 to 2.
        filters.add(new SharpenAdjustFilter(getSharpen() > 0 ? getSharpen() / 50.0F : getSharpen() / 100.0F));
        return new FilterGroup(filters);
    }
}
