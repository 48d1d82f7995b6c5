package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command;

import java.util.Map;

/**
 * A step that changed the adjust parameters: their values before and after, by key.
 */
public class AdjustCommand extends CommandStep {

    private Map<Integer, Integer> oldParams;
    private Map<Integer, Integer> newParams;

    public AdjustCommand() {
    }

    public void setOldParams(Map<Integer, Integer> oldParams) {
        this.oldParams = oldParams;
    }

    public void setNewParams(Map<Integer, Integer> newParams) {
        this.newParams = newParams;
    }

    @Override
    public Object getOldValue() {
        return oldParams;
    }

    @Override
    public Object getNewValue() {
        return newParams;
    }
}
