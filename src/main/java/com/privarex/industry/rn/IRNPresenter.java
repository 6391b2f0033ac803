/*
 * Declares batchGetThumbnailImage, which takes a CLXRNBusinessBean as its input.
 */
package com.privarex.industry.rn;

public interface IRNPresenter {
    void batchGetThumbnailImage(CLXRNBusinessBean data);
}
