/*
 * Checked exception whose no-argument form carries the message "No Data".
 */
package com.privarex.common.task;

public class NoDataException extends Exception {
    private static final long SERIAL_VERSION = 1L;

    public NoDataException(String msg) {
        super(msg);
    }

    public NoDataException() {
        super("No Data");
    }
}
