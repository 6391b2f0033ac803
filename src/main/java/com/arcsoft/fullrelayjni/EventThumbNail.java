/*
 * Thumbnail record; the instance initializer sets the Java defaults explicitly: zero sizes and id,
 * null data.
 */
package com.arcsoft.fullrelayjni;

public class EventThumbNail {
    public long width; //缩略图宽度
    public long height; //缩略图高度
    public long thumbnail_id; //缩略图id
    public byte[] data; //缩略图

    {
        width = 0;
        height = 0;
        thumbnail_id = 0;
        data = null;
    }
}
