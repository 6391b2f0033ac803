/*
 * Plain data holder pairing a resource URL with the file name, MIME type and encoding it is stored
 * under and how long it stays fresh; the constructor assigns every field straight from its
 * arguments.
 */
package com.privarex.industry.ui.h5.cache;

public class CachedResource {

    public String url;
    public String fileName;
    public String mimeType;
    public String encoding;
    public long maxAgeMillis;           //max-age, 以毫秒为单位

    public CachedResource(String url, String fileName, String mimeType, String encoding, long maxAgeMillis){
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.maxAgeMillis = maxAgeMillis;
    }
}
