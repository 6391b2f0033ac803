/*
 * Checked exception that pairs an integer final status with a message, a cause or both; every
 * constructor stores the status, which getFinalStatus returns.
 */
package com.privarex.industry.business.download;

@SuppressWarnings("serial")
class DownloadException extends Exception {

    /**
     * Set once in each constructor; the class has no setter.
     */
    private final int finalStatus;

    public DownloadException(int status, String detailMessage) {
        super(detailMessage);
        finalStatus = status;
    }

    public int getFinalStatus() {
        return finalStatus;
    }

    public DownloadException(int status, Throwable throwable) {
        super(throwable);
        finalStatus = status;
    }

    public DownloadException(int status, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        finalStatus = status;
    }

}
