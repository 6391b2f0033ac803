/*
 * Groups the request and result holders for timeline queries: InTimeLineParam describes a page
 * request, and OutTimeLineParam returns a page with section and event arrays that nest thumbnail
 * records.
 */
package com.arcsoft.fullrelayjni;

/**
 *  时间线相关定义
 */
public class TimelineDef {

    public static class InTimeLineParam{
        public long llPageSize =0; //每页列表个数
        public long ulChannelID;
        public String szDeviveID;
        public int nSynchronized = 0;
        public boolean https = false;
        /**
         * -1 marks each time bound as unset, so it cannot be mistaken for a real 0; a page size of
         * 0 and nSynchronized 0 are the other explicit defaults, while the ids start at 0.
         */
        public long llStartTime = -1;
        public long llEndTime = -1;
        public long llLastTime = -1;
        public long ulLastID;
        public String pszTitle;
    }

    public static class OutTimeLineParam{
        public String szDownloadServer;
        public String url;
        /**
         * Every field starts at null, false or 0, so the arrays stay null until filled, and
         * iterating them unchecked throws a NullPointerException.
         */
        public boolean bHasMore;
        public long llStartTime;
        public long llEndTime;
        public long llPageSize;
        public String szDeviveID;
        public SectionInfo[] sectionInfo;
        public EventInfo[] eventInfo;
    }
    /**
     * 录像段信息结构体
     */
    public static class SectionInfo
    {
        public long llStartTime;//开始时间
        public String filepath;//文件夹路径
        public long llEndTime;//结束时间
        public String  szSectionId;
    }

    public static class EventInfo
    {
        public long llStartTime;            //报警开始时间
        public long llEndTime;              //报警结束时间
        public String filepath;			                //filepath
        public int lStatus;
        public ThumbnailInfo[] thumbnailInfo; //缩略图id
        public String  szName;	                    // cEventName
        public String  szType;		                // cEventType
        public String  szTag;                    // cEventTag
        public String  szPersonId;
        public String  szDownloadServer;
        public long    szEventId;
        public String  szCKey;				    //ckey
    }

    public static class ThumbnailInfo
    {
        public String  szFileId;
        public String  szSize;
        public String  szThumbnailID;
    }
}
