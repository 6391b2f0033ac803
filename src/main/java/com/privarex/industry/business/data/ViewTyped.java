/*
 * Lets an object report an int view type for choosing how it is shown.
 */
package com.privarex.industry.business.data;

public interface ViewTyped {
    int getViewType();
}
