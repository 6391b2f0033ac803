package com.privarex.industry.view.crowindow.handle;

/**
 * The part of the crop box a touch grabs: a corner, an edge, or the whole box.
 */
public enum CropHandle {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
}
