/*
 * Keeps RequestObserver registrations through android.database.Observable and passes each status
 * change to every registered observer, holding the observer list's lock for the whole loop.
 */
package com.privarex.industry.business.download;

import android.database.Observable;

public class RequestObservable extends Observable<RequestObserver> {

    public RequestObservable() {

    }

    public void notifyStatusChanged(DownloadRequest request, int oldStatus, int newStatus) {
        synchronized (mObservers) {
            for (final RequestObserver observer : mObservers) {
                observer.onStatusChanged(request, oldStatus, newStatus);
            }
        }
    }
}
