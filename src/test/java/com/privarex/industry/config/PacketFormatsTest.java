/*
 * Round-trips two packet types through getBytes and parse. A login packet must serialize to
 * exactly loginPacketSize bytes and parse back to the same username, password and session id. A
 * long packet must carry its value unchanged.
 */
package com.privarex.industry.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketFormatsTest {
    @Test
    public void loginPacketFieldsReadBackWithoutTheirPadding() throws Exception {
        PacketFormats.LoginPacket sent = new PacketFormats.LoginPacket("admin", "secret");
        byte[] bytes = sent.getBytes();

        // The receiving packet starts with empty fields, so every value asserted below can only
        // come from parse.
        PacketFormats.LoginPacket read = new PacketFormats.LoginPacket("", "");
        read.parse(bytes);

        assertEquals(PacketFormats.LoginPacket.loginPacketSize, bytes.length);
        assertEquals("admin", read.username);
        assertEquals("secret", read.password);
        assertEquals(sent.sessionId, read.sessionId);
    }

    @Test
    public void longPacketReadsBackItsValue() throws Exception {
        PacketFormats.LongPacket sent = new PacketFormats.LongPacket();
        sent.longValue = 1234567890123L;

        PacketFormats.LongPacket read = new PacketFormats.LongPacket();
        read.parse(sent.getBytes());

        assertEquals(1234567890123L, read.longValue);
    }
}
