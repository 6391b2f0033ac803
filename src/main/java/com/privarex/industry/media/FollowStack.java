/*
 * Process-wide singleton recording a path of (entry id, channel id, parent mac) entries. pushEntry
 * appends a level, and every id getter and setter acts on the newest entry, or on a root entry of
 * empty strings while none has been pushed. reset clears the path, replaces the root, zeroes level
 * and nulls tag. Only the deque methods are synchronized; level and tag are plain fields.
 */
package com.privarex.industry.media;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The path of organisation nodes the device list has been opened through: one entry (entry id, channel id,
 * parent mac) a level, the last one current.
 */
public class FollowStack {
    private static final FollowStack instance = new FollowStack();

    private final Deque<Entry> entries = new ArrayDeque<>();
    private Entry root = new Entry("", "", "");
    private int level;
    private String tag;

    public static FollowStack getInstance() {
        return instance;
    }

    /**
     * peekLast returns null on an empty deque, hence the root fallback.
     */
    public synchronized Entry getCurrentEntry() {
        Entry top = entries.peekLast();
        return top == null ? root : top;
    }

    public synchronized void pushEntry(String entryId, String channelId, String parentMac) {
        entries.addLast(new Entry(entryId, channelId, parentMac));
    }

    /**
     * Root is replaced rather than cleared, so an Entry obtained earlier keeps its old values.
     */
    public synchronized void reset() {
        entries.clear();
        root = new Entry("", "", "");
        level = 0;
        tag = null;
    }

    public String getChannelId() {
        return getCurrentEntry().getChannelId();
    }

    /**
     * Changes the current entry in place; with an empty path this writes to root, which keeps the
     * value until reset.
     */
    public void setChannelId(String channelId) {
        getCurrentEntry().channelId = channelId;
    }

    public String getEntryId() {
        return getCurrentEntry().getEntryId();
    }

    public void setEntryId(String entryId) {
        getCurrentEntry().entryId = entryId;
    }

    public String getParentMac() {
        return getCurrentEntry().getParentMac();
    }

    public void setParentMac(String parentMac) {
        getCurrentEntry().parentMac = parentMac;
    }

    public int getLevel() {
        return level;
    }

    /**
     * level is only assigned here and zeroed by reset; pushEntry leaves it alone.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    /**
     * FollowStack's setters write these fields directly; from outside the package only the getters
     * are open.
     */
    public static class Entry {
        private String entryId;
        private String channelId;
        private String parentMac;

        Entry(String entryId, String channelId, String parentMac) {
            this.entryId = entryId;
            this.channelId = channelId;
            this.parentMac = parentMac;
        }

        public String getEntryId() {
            return entryId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getParentMac() {
            return parentMac;
        }
    }
}
