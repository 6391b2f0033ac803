/*
 * Runnable preview job keyed by camera source id, with prepare-before-run and stop hooks.
 */
package com.privarex.industry.preview;

public interface PreviewTask extends Runnable {
    public String getSrcId();
    public String getThumbnailUrl();
    public void stop();
    public void prepare();
}
