/*
 * Declares one no-argument close operation for implementers to define.
 */
package com.privarex.industry.business.hybirdbridge.protocol;

public interface Closer {
    void close();
}
