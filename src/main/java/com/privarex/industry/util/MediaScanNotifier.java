/*
 * Asks the system media scanner to index one file. The constructor connects,
 * onMediaScannerConnected submits the file's absolute path, and onScanCompleted disconnects and
 * drops both references, so each instance handles a single scan.
 */
package com.privarex.industry.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection mConnection;
    private File mFile;

    public MediaScanNotifier(Context context, File file) {
        this.mFile = file;
        this.mConnection = new MediaScannerConnection(context.getApplicationContext(), this);
        this.mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        this.mConnection.scanFile(this.mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this.mConnection.disconnect();
        this.mConnection = null;
        this.mFile = null;
    }
}
