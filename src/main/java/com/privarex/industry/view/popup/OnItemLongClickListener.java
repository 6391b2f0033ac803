/*
 * Called on a row long press; the result becomes the long-click handler's return value.
 */
package com.privarex.industry.view.popup;

public interface OnItemLongClickListener {

    boolean onItemLongClick(Object t, int pos);

}
