/*
 * Maps a peer device record to the "peer" table. Each annotated field becomes a column named by
 * the nested Columns constants. SCHEMA is what LinkDataProvider registers for the "peers" path.
 */
package com.privarex.industry.business.database.recordvideo;

@Entry.Table("peer")
public class PeerEntry extends Entry {

    public static final EntrySchema SCHEMA = new EntrySchema(PeerEntry.class);

    // Peer equipment id
    @Entry.Column(value = Columns.DEVID)
    public String devID;
    // Peer name
    @Entry.Column(value = Columns.NAME)
    public String name;
    // P2P device id
    @Entry.Column(value = Columns.P2PDEVID)
    public String p2pDevID;
    // Classification
    @Entry.Column(value = Columns.CATEGORY)
    public int category;
    // Device platform
    @Entry.Column(value = Columns.PLATFORM)
    public int platform;
    // Device location
    @Entry.Column(value = Columns.LOCATION)
    public int location;

    /**
     * Integer codes that tell P2P peers apart from DMS peers.
     */
    public static final class PeerType {

        public static final int Type_P2P = 1;
        public static final int Type_DMS = 2;
    }

    /**
     * Column names used by the annotations above; none of these columns is flagged as indexed,
     * unlike several in the event video table.
     */
    public static final class Columns {

        public static final String DEVID = "devid";
        public static final String NAME = "name";
        public static final String P2PDEVID = "p2pdevid";
        public static final String CATEGORY = "category";
        public static final String PLATFORM = "platform";
        public static final String LOCATION = "location";
    }
}
