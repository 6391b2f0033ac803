package com.privarex.industry.ui.liveCustom.model;

/**
 * Layouts of a custom live scene.
 */
public enum LiveSceneType {
    SINGLE,
    MULTI,
    PIP,
    UP_WITH_DOWN
}
