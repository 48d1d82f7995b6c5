package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command;

import org.win.lib.resource.SquareResource;

/**
 * A step that changed the border: the border before and after it.
 */
public class FrameCommand extends CommandStep {

    private SquareResource newRes;
    private SquareResource oldRes;

    public FrameCommand(SquareResource newRes) {
        this.newRes = newRes;
    }

    public void setOldRes(SquareResource oldRes) {
        this.oldRes = oldRes;
    }

    @Override
    public Object getOldValue() {
        return oldRes;
    }

    @Override
    public Object getNewValue() {
        return newRes;
    }
}
