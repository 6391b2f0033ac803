/*
 * Namespace for two nested holders: storage totals with a writing flag, and event and video
 * counts.
 */
package com.arcsoft.fullrelayjni;

//SD卡信息
public class SDCardInfo
{
    public static class SDCardUsage {
        public long totalsize;
        public long freesize;
        public boolean iswriting;
    }
    public static class SDCardEvent {
        public long eventcnt;
        public long videocnt;
    }
}
