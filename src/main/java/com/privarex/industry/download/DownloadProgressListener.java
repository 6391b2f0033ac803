package com.privarex.industry.download;

/**
 * show false hides the progress UI. process is capped at MAX_PROGRESS by VideoDownloader.
 */
public interface DownloadProgressListener {

    //show: true show  false dismiss
    public void updateProgress(boolean show, int process);
}
