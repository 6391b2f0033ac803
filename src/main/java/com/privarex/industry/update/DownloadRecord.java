/*
 * Serializable resume state stored in the sidecar file: source URL, expected MD5, bytes already on
 * disk and full file length.
 */
package com.privarex.industry.update;

import java.io.Serializable;

public class DownloadRecord implements Serializable {
    public String url;
    public String md5;
    public long downloadedLength;
    public long totalLength;
}
