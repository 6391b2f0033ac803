/*
 * Mutable record of one stored resource and its HTTP metadata; the numeric fields hold -1 until
 * they are assigned.
 */
package com.privarex.industry.ui.h5.cache;

public class ResourceRecord {

    public String url;
    public String mimeType;
    public String encoding;
    public String filePath;
    public int fileSize = -1;
    public String etag;
    public String lastModified;
    public int priority = -1;
    public int hitCount = -1;
    public int expires = -1;
}
