/*
 * Maps one event video record to the "eventvideo" table. Each annotated public field becomes a
 * column whose name comes from the nested Columns constants. SCHEMA is what LinkDataProvider
 * registers for the "eventvideos" path. The device id, event id, timestamp, thumbnail path and
 * account columns are flagged as indexed for lookups.
 */
package com.privarex.industry.business.database.recordvideo;

@Entry.Table("eventvideo")
public class EventVideoEntry extends Entry {

    /**
     * Built once from this class when it loads; LinkDataProvider passes it to addMapping so the
     * eventvideos URI resolves to this table.
     */
    public static final EntrySchema SCHEMA = new EntrySchema(
            EventVideoEntry.class);

    // 设备唯一id,在个人中心唯一
    @Column(value = Columns.DEV_ID, indexed = true)
    public String did;
    // 事件Id
    @Column(value = Columns.EVENTID, indexed = true)
    public String eventid;
    // 事件视频开始位置
    @Column(Columns.STARTTIME)
    public long starttime;
    // 事件视频结束位置
    @Column(Columns.ENDTIME)
    public long endtime;
    // 事件视频时长
    @Column(Columns.DURATION)
    public int duration;
    // 事件视频发生时间
    @Column(value = Columns.TIMESTAMP, indexed = true)
    public long timestamp;
    // 事件缩略图
    @Column(value = Columns.THUMBPATH, indexed = true)
    public String thumbpath;
    @Column(Columns.NAME)
    public String name;
    // 事件视频文件类型
    @Column(Columns.TYPE)
    public String type;
    // 下载服务器下标
    @Column(Columns.DOWNLOAD_SERVER)
    public int downloadserver;
    // 所属用户标识
    @Column(value = Columns.ACCOUNT, indexed = true)
    public String account;

    /**
     * The annotations above take their names from these constants, so each string here is the
     * column its field maps to, and editing one renames that column for the schema.
     */
    public static final class Columns {
        public static final String DEV_ID = "did";// 设备唯一id,在个人中心唯一
        public static final String EVENTID = "eventid";// 事件Id
        public static final String TIMESTAMP = "timestamp";// 事件发生时间
        public static final String DURATION = "duration";// 时长
        public static final String NAME = "name";// 名字
        public static final String TYPE = "type";// 事件视频文件类型
        public static final String STARTTIME = "starttime";// 事件视频开始时间
        public static final String ENDTIME = "endtime";// 事件视频结束时间
        public static final String THUMBPATH = "thumbpath";// 缩略图地址
        public static final String DOWNLOAD_SERVER = "downloadserver";// 下载服务器
        public static final String ACCOUNT = "account";// 所属账号
    }

}
