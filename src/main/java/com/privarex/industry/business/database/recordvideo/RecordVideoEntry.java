/*
 * Declares the recordvideo table through annotations: each annotated field is a column, and some
 * are marked indexed. Columns repeats the same names as constants. RecordVideoDataHelper writes
 * these names as string literals in its selections and projections, so renaming a column here
 * means changing it in Columns and in every helper query that uses it.
 */
package com.privarex.industry.business.database.recordvideo;

@Entry.Table("recordvideo")
public class RecordVideoEntry extends Entry {
    /**
     * Built once, when the class loads, from this class.
     */
    public static final EntrySchema SCHEMA = new EntrySchema(RecordVideoEntry.class);

    @Column(value = "name")
    public String name;
    /* NAS服务器ID (String) */
    @Column(value = "nasid", indexed = true)
    public String nasid;
    /* NAS服务器名称 (String) */
    @Column(value = "nasname")
    public String nasname;
    /**
     * Indexed, like nasid and account, which most helper queries filter on together.
     */
    @Column(value = "macid", indexed = true)
    public String macid;
    @Column(value = "macname")
    public String macname;
    @Column(value = "duration")
    public int duration;
    @Column(value = "version")
    public int version;

    @Column(value = "account", indexed = true)
    public String account;
    /**
     * Indexed; the batch deletes and updateRecord select by itemid alone.
     */
    @Column(value = "itemid", indexed = true)
    public long itemid;
    // 文件大小
    @Column(value = "filesize")
    public String filesize;
    @Column(value = "filetime")
    public String filetime;
    /* 时间戳 */
    @Column(value = "timestamp", indexed = true)
    public long timestamp;
    /* 时间戳 */
    @Column(value = "starttime")
    public long starttime;
    /* 时间戳 */
    @Column(value = "createtime")
    public long createtime;
    /* 缩略图路径 (String) */
    @Column(value = "thumbpath", indexed = true)
    public String thumbpath;
    /* 原始文件路径 (String) */
    @Column(value = "originapath", indexed = true)
    public String originapath;
    /* 时区 (double) */
    @Column(value = "timezone")
    public double timezone;
    /**
     * The helper's mode filters compare this column with a decimal string.
     */
    @Column(value = "mode")
    public int mode;
    /**
     * Grouped on as gpdate by the date queries and matched by getDateVideos and getSnapshots.
     */
    @Column(value = "datename")
    public String datename;
    // 文件类型，1-image
    @Column(value = "filetype")
    public int filetype;
    /* 所有者账号 */
    @Column(value = "ownerid")
    public String ownerid;
    @Column(value = "helppath")
    public String helppath;
    /**
     * Grouped on as gpname by getVideoNames and matched by getNameVideos.
     */
    @Column(value = "namefirstspell")
    public String namefirstspell;
    /**
     * Sort key of DEFAULT_VIDEO_ORDER2 in the name-group queries.
     */
    @Column(value = "namefullspell")
    public String namefullspell;
    @Column(value = "timezoneid")
    public String timezoneid;

    /**
     * One constant for each annotated field above; _id is not among them.
     */
    public static final class Columns {
        public static final String NAME = "name";
        public static final String NAS_ID = "nasid";
        public static final String NAS_NAME = "nasname";
        public static final String MAC_ID = "macid";
        public static final String MAC_NAME = "macname";
        public static final String ACCOUNT = "account";
        public static final String VERSION = "version";
        public static final String THUMBPATH = "thumbpath";
        public static final String ORIGINAPATH = "originapath";
        public static final String CREATETIME = "createtime";
        public static final String STARTTIME = "starttime";
        public static final String TIMESTAMP = "timestamp";
        public static final String TIMEZONE = "timezone";
        public static final String FILESIZE = "filesize";
        public static final String FILETIME = "filetime";
        public static final String MODE = "mode";
        public static final String DATENAME = "datename";
        public static final String FILETYPE = "filetype";
        public static final String OWNERID = "ownerid";
        public static final String DURATION = "duration";
        public static final String HELPPATH = "helppath";
        public static final String NAMEFIRSTSPELL = "namefirstspell";
        public static final String NAMEFULLSPELL = "namefullspell";
        public static final String TIMEZONEID = "timezoneid";
        public static final String ITEMID = "itemid";
    }
}
