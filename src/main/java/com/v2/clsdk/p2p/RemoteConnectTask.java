/*
 * Reads one command from an incoming P2P connection and publishes it to relay listeners.
 * processCommand reads a 4-byte command code, then, by code, an int value, a long value, nothing,
 * or a length-prefixed UTF-8 message that goes to the common message processor instead. The
 * command and value fields are filled during the read and combined with the short peer id into an
 * XmppRequestItem for a CameraMessage notification.
 */
package com.v2.clsdk.p2p;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.AppException;
import com.v2.clsdk.message.MessageProcessor;
import com.v2.clsdk.util.ByteUtils;

import app.relay.MessageManager;
import relay.client.protocol.RelayCallback;
import wire.codec.PrimitiveCodecs;
import device.message.XmppRequestItem;
import app.tcpbuffer.LogonSessionLocator;

class RemoteConnectTask {

    private static final String TAG = "ProcessRemoteConnectTask";

    private String peerId;
    private String shortPeerId;
    private long sessionId;
    private int command;
    private Object value;

    public RemoteConnectTask(String peerId, long sessionId) {
        this.peerId = peerId;
        // Keeps the last 18 characters; the caller ensures at least 18, so a 25-character id
        // yields characters 7 through 24.
        this.shortPeerId = peerId.substring(peerId.length() - 18);
        this.sessionId = sessionId;
    }

    public void start() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                processCommand();
            }
        }, "ProcessRemoteConnectThread");
        t.start();
    }

    private void processCommand() {
        Logger.debug(TAG, String.format("doInBackground, srcId=[%s]", shortPeerId));
        P2PWrapper user = LogonSessionLocator.getSession().getWrapper();
        try {
            // Each read waits up to 30000 ms; a null result ends the task without any
            // notification.
            byte[] buffer = user.RecvData(sessionId, 4, 30000);
            if (buffer != null) {
                if (buffer.length < 4) {
                    Logger.warn(TAG, "received invalid length data: " + buffer.length);
                    return;
                }

                // The first four bytes are decoded as the command code, which decides how much
                // more is read.
                command = (int) ByteUtils.bytesToInt(buffer);
                if (command == 1813) {
                    Logger.debug(TAG, "push stub status command");

                    byte[] valueBuffer = new byte[4];
                    // If the 4-byte value cannot be read, the task returns and nothing is
                    // published for this command.
                    if (user.RecvDataWithBuf(sessionId, valueBuffer, 4,
                            30000)) {
                        PrimitiveCodecs.IntField valueField = new PrimitiveCodecs.IntField();
                        valueField.parse(valueBuffer);
                        value = valueField.getValue();
                        Logger.debug(TAG, "Stub status: " + value);
                    } else {
                        Logger.warn(TAG, "can not recv stub status");
                        return;
                    }
                } else if (command == 1819) {
                    Logger.debug(TAG, "push camera time command");

                    byte[] valueBuffer = new byte[8];
                    // A failed 8-byte read is only skipped, so the notification below still goes
                    // out with a null value.
                    if (user.RecvDataWithBuf(sessionId, valueBuffer, 8, 30000)) {
                        PrimitiveCodecs.LongField valueField = new PrimitiveCodecs.LongField();
                        valueField.parse(valueBuffer);
                        value = valueField.getValue();
                        Logger.debug(TAG, "camera time: " + value);
                    }
                } else if (command == 2021) {
                    // This command carries no payload, so it is published with a null value.
                    Logger.debug(TAG, "camera update status command");
                } else if (command == 0xD201) {
                    Logger.debug(TAG, "receive camera liveCtrl P2P command");
                    // These messages are handled entirely by receiveMessage, and the early return
                    // means no CameraMessage notification follows.
                    receiveMessage(user, sessionId);
                    return;
                } else {
                    // Unknown codes are still published below, with a null value.
                    Logger.warn(TAG, "unknown command: " + command);
                }
            } else {
                Logger.warn(TAG, "can not recv data");
                return;
            }
        } catch (Exception e) {
            Logger.error(TAG, e, "process remove connect error");
            return;
        }

        // Reached only for commands that did not return early; value stays null unless a value
        // read succeeded.
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.CameraMessage,
                new XmppRequestItem(shortPeerId, command, value), null);
    }

    private void receiveMessage(P2PWrapper user, long sessionId) throws AppException {
        // 获取文本消息大小.
        int size = (int) ByteUtils.bytesToInt(user.RecvData(sessionId, 4,
                30000));

        // A size of zero or less ends the read; otherwise exactly size bytes are read and decoded
        // as UTF-8, so a prefix of 12 reads 12 bytes of text.
        if (size > 0) {
            Logger.debug(TAG, String.format("receive msg size OK, srcId=%s, imageSize=%s", shortPeerId, size));
            byte[] data = new byte[size];
            if (user.RecvDataWithBuf(sessionId, data, size, 30000)) {
                String jsonString = ByteUtils.bytesToUtf8String(data, 0, size);
                Logger.debug(TAG, "receive msg:" + jsonString);
                // The full peer id, not the short one, is passed to the processor.
                MessageProcessor.processCommonMessage(jsonString, peerId, "ProcessRemoteConnectTask");
            } else {
                Logger.debug(TAG, "receive msg data failed");
            }
        } else {
            Logger.debug(TAG, "receive msg failed, srcId=" + shortPeerId);
        }
    }
}
