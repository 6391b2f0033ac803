package com.privarex.industry.ui.cloudalbum;

public interface AlbumSelection {

    /**
     *  Whether all items are selected
     */
    boolean isAllSelected();
    /**
     *  Clears the current selection
     */
    void clearSelection();

    /**
     * Whether the delete action is available for the selection.
     */
    boolean canDelete();

}
