/*
 * Records a filter change: the new filter is fixed at construction and the old one set afterwards.
 * The two have different declared types, so a callback receiving them as Object must handle
 * either.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command;

import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.resource.SquareResource;

/**
 * A step that changed the filter: the filter before and after it.
 */
public class FilterCommand extends CommandStep {

    private SquareResource newFilter;
    private InstaFilterResource oldFilter;

    public FilterCommand(SquareResource newFilter) {
        this.newFilter = newFilter;
    }

    public void setOldFilter(InstaFilterResource oldFilter) {
        this.oldFilter = oldFilter;
    }

    @Override
    public Object getOldValue() {
        return oldFilter;
    }

    @Override
    public Object getNewValue() {
        return newFilter;
    }
}
