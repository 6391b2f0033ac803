/*
 * Serializes log messages with shared static helpers that write varints and length-delimited
 * fields into a ByteArrayOutputStream. Each message is immutable, is built through its own
 * Builder, and encodes itself in toByteArray(). DeviceAction encodes every MapFieldEntry to bytes
 * first, then nests them in field 2, which is how a repeated message field is laid out.
 */
package com.v2.clsdk.elk;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages of the relay server's log channel, written in the protobuf wire format: a device action
 * (its type and key/value properties) reported by the app.
 */
public final class RelayServerMessage {

    private RelayServerMessage() {
    }

    /**
     * Emits seven bits per byte, lowest group first, and sets the top bit on every byte but the
     * last. For example, 300 is written as 0xAC then 0x02. Because of the unsigned shift, a
     * negative value always takes ten bytes.
     */
    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    /**
     * Writes the tag (the field number shifted left three, plus wire type 2), then the byte count
     * as a varint, then the bytes. Field 2 gives tag 0x12, and an empty array still writes its tag
     * and a zero length.
     */
    private static void writeBytes(ByteArrayOutputStream out, int field, byte[] bytes) {
        writeVarint(out, (field << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /**
     * Null and empty strings are left out entirely, as proto3 omits default strings, so a reader
     * sees the field as absent. The length written is the UTF-8 byte count, not the char count.
     */
    private static void writeString(ByteArrayOutputStream out, int field, String value) {
        if (value != null && !value.isEmpty()) {
            writeBytes(out, field, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One key/value pair, with key in field 1 and value in field 2, the layout of a protobuf map
     * entry.
     */
    public static final class MapFieldEntry {
        private final String key;
        private final String value;

        private MapFieldEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * If both key and value are null or empty, the entry encodes to zero bytes.
         */
        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeString(out, 1, key);
            writeString(out, 2, value);
            return out.toByteArray();
        }

        /**
         * build() passes the current key and value into a new immutable entry, so later setter
         * calls do not change entries already built.
         */
        public static final class Builder {
            private String key;
            private String value;

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setValue(String value) {
                this.value = value;
                return this;
            }

            public MapFieldEntry build() {
                return new MapFieldEntry(key, value);
            }
        }
    }

    public static final class DeviceAction {
        /**
         * Each constant is encoded as its ordinal, so reordering or inserting constants changes
         * what readers decode; UNKNOWN is 0.
         */
        public enum ACTIONTYPE {
            UNKNOWN, APP_OPEN
        }

        private final ACTIONTYPE actiontype;
        private final List<MapFieldEntry> properties;
        private final String requestId;

        private DeviceAction(ACTIONTYPE actiontype, List<MapFieldEntry> properties, String requestId) {
            this.actiontype = actiontype;
            this.properties = properties;
            this.requestId = requestId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Copies the type, the request id and every property into a fresh builder. ProtoLogManager
         * relies on this to add a request id without altering the original action.
         */
        public Builder toBuilder() {
            Builder builder = new Builder().setActiontype(actiontype).setRequestId(requestId);
            builder.properties.addAll(properties);
            return builder;
        }

        /**
         * Field 1 is always written, even for UNKNOWN, unlike proto3, which drops zero values. Tag
         * 1<<3 is wire type 0 (varint), so every encoding begins 0x08 0x00 or 0x08 0x01.
         */
        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeVarint(out, 1 << 3);
            writeVarint(out, actiontype.ordinal());
            // Entries are written in list order. An entry whose key and value are both empty still
            // adds the two bytes 0x12 0x00.
            for (MapFieldEntry entry : properties) {
                writeBytes(out, 2, entry.toByteArray());
            }
            writeString(out, 3, requestId);
            return out.toByteArray();
        }

        /**
         * Starts with UNKNOWN and an empty property list. build() copies that list, so adding to
         * the builder afterwards leaves built actions unchanged.
         */
        public static final class Builder {
            private ACTIONTYPE actiontype = ACTIONTYPE.UNKNOWN;
            private final List<MapFieldEntry> properties = new ArrayList<>();
            private String requestId;

            public Builder setActiontype(ACTIONTYPE actiontype) {
                this.actiontype = actiontype;
                return this;
            }

            /**
             * Duplicates are kept, and call order becomes wire order.
             */
            public Builder addProperties(MapFieldEntry entry) {
                properties.add(entry);
                return this;
            }

            public Builder setRequestId(String requestId) {
                this.requestId = requestId;
                return this;
            }

            public DeviceAction build() {
                return new DeviceAction(actiontype, new ArrayList<>(properties), requestId);
            }
        }
    }
}
