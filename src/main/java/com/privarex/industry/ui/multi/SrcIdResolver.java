/*
 * Maps an item of type T to its source id string.
 */
package com.privarex.industry.ui.multi;

public interface SrcIdResolver<T> {
    public String resolveSrcId(T t);
}
