/*
 * Base observer whose status-change hook is empty; subclasses override it.
 */
package com.privarex.industry.business.download;

public class RequestObserver {

    public void onStatusChanged(DownloadRequest request, int oldStatus, int newStatus) {
    }
}
