/*
 * Called with a tapped row's item, typed Object, and its position.
 */
package com.privarex.industry.view.popup;

public interface OnItemClickListener {

    void onItemClick(Object t, int position);

}
