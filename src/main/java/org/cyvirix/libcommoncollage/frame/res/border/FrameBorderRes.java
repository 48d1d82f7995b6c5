package org.cyvirix.libcommoncollage.frame.res.border;

import org.win.lib.resource.SquareResource;

/**
 * A border drawn over the whole collage: its image is stretched to the collage's size, with a
 * transparent middle that lets the photos show.
 */
public class FrameBorderRes extends SquareResource {
}
