/*
 * Decides whether a source id and channel may take the given checked state.
 */
package com.privarex.industry.ui.multi;

public interface SelectionCheck {
    public boolean canSelect(String srcId, boolean isChecked, String channelNo);
}
