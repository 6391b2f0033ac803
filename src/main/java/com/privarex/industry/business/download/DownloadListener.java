/*
 * Callbacks DownloadClient registers with the download queue for finished downloads, queue
 * changes, reloaded data and progress.
 */
package com.privarex.industry.business.download;

public interface DownloadListener {
    public void onDownloadFinished(final DownloadRequest request);
    public void onQueueChanged();
    public void onDataReloaded();
    public void onProgressChanged(final DownloadRequest request);
}
