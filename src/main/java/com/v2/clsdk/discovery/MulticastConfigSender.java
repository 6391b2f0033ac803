/*
 * Turns a password, an SSID and an optional mode into a series of packet lengths. It then
 * multicasts filler packets of those lengths on a background thread, so the data travels in packet
 * size rather than in the payload. setRouteInfo stores the strings and rebuilds encodedChars.
 * start launches a thread that runs sendLoop, which opens the socket and repeats sendPulses until
 * stop sets the flag or interrupts the thread. All fields are static, so every object shares one
 * message, socket and thread, and setRouteInfo must run before start or sendLoop returns false.
 */
package com.v2.clsdk.discovery;

import com.v2.clsdk.util.CrcUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class MulticastConfigSender {

    private static final String multicastAddress = "224.0.0.251";
    private static final int multicastPort = 19080;

    /**
     * Worker running sendLoop; start and stop interrupt and join it before replacing or clearing
     * it.
     */
    private static Thread sendThread;

    // 循环发送
    private static boolean stopped;

    private static String ssid = "";
    private static String password = "";
    private static int mode = -1;

    private static MulticastConfigSender instance;

    private static MulticastSocket multicastSocket;

    /**
     * The six header values hold four CRC nibbles and two length nibbles; blockSize offsets the
     * position tag of each data nibble.
     */
    private static final int headerSize = 6;
    private static final int blockSize = 8;
    /**
     * UTF-8 bytes of the last message; null when the message was empty, which makes sendLoop
     * refuse to send.
     */
    private static byte[] messageBytes;
    private static char[] encodedChars;

    private MulticastConfigSender() {
    }

    public static MulticastConfigSender getInstance() {
        if (instance != null) {
            return instance;
        }
        return new MulticastConfigSender();
    }

    /**
     * One round: the four fixed leading lengths, then every encoded value, 50 ms apart. On
     * interrupt it restores the interrupt flag and returns, which the while test in sendLoop then
     * sees.
     */
    private void sendPulses(int[] pulses) {
        // send the leading pulse lengths
        for (int i = 0; i < pulses.length; i++) {
            sendPulse(pulses[i]);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                System.out.println(String.format("InterruptedException, [%s]", e.toString()));
                Thread.currentThread().interrupt();
                return;
            }
        }

        //send data
        for (int i = 0; i < encodedChars.length; i++) {
            sendPulse(encodedChars[i]);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                System.out.println(String.format("InterruptedException, [%s]", e.toString()));
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    // Sends one multicast packet whose length carries the value.
    private void sendPulse(int length) {
        if (multicastSocket == null) {
            System.out.println(String.format("mMulticastSocket is null"));
            return;
        }
        // The payload bytes are all 1 and only the length matters, so a value of 129 sends 129
        // bytes; a failed send is logged and that value is skipped without stopping the round.
        try {
            InetAddress group = InetAddress.getByName(multicastAddress);
            byte[] packet = new byte[length];
            for (int i = 0; i < length; i++) {
                packet[i] = (byte) 1;
            }
            DatagramPacket sendPacket =
                    new DatagramPacket(packet, packet.length, group, multicastPort);
            try {
                multicastSocket.send(sendPacket);
                System.out.println(String.format("mMulticastSocket send packet done"));
            } catch (IOException e) {
                System.out.println(String.format("mMulticastSocket send IOException, [%s]", e.toString()));
            }
        } catch (Exception e) {
            System.out.println(String.format("mMulticastSocket send IOException, [%s]", e.toString()));
        }
    }

    /**
     * Joins the strings with newlines: password, ssid and mode when mode is positive; password and
     * ssid when ssid is non-empty; otherwise the password alone. encodedChars is reset to an empty
     * array first, so an empty message leaves nothing to send.
     */
    private void buildEncodedMessage() {
        String sendMessage = "";
        if (mode > 0) {
            sendMessage = password + "\n" + ssid + "\n" + mode;
        } else {
            if (ssid != null && ssid.length() > 0) {
                sendMessage = password + "\n" + ssid;
            } else {
                sendMessage = password;
            }
        }
        messageBytes = null;
        encodedChars = new char[0];
        try {
            if (sendMessage != null && sendMessage.length() > 0) {
                messageBytes = sendMessage.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            System.out.println(String.format("UnsupportedEncodingException [%s]", e.toString()));
        }

        if (messageBytes == null || messageBytes.length <= 0) {
            return;
        }

        // Widens each byte to its unsigned value so the CRC sees 0xE4 as 228, not -28.
        char[] data = new char[messageBytes.length];
        for (int i = 0; i < messageBytes.length; i++) {
            data[i] = (char) (messageBytes[i] & 0xFF);
        }
        int crc16Check = CrcUtil.calculate(data);


        System.out.println(String.format("doCrc result = [%s]", crc16Check));

        // A 20-byte message gives 6 + 40 = 46 values.
        encodedChars = new char[headerSize + (messageBytes.length * 2)];

        // Each header value carries one nibble in its low four bits, with a band tag (0x20 to
        // 0x70) above it naming the field. A CRC of 0xA3C5 gives 0x25, 0x3C, 0x43 and 0x5A. A
        // length of 20 gives 0x64 and 0x71.
        encodedChars[0] = (char) ((crc16Check & 0x000F) | 0x0020);
        encodedChars[1] = (char) (((crc16Check & 0x00F0) >> 4) | 0x0030);
        encodedChars[2] = (char) (((crc16Check & 0x0F00) >> 8) | 0x0040);
        encodedChars[3] = (char) (((crc16Check & 0xF000) >> 12) | 0x0050);
        encodedChars[4] = (char) ((data.length & 0x000F) | 0x0060);
        // The shifted length stays within the 0x70 band's low nibble only while the message is
        // under 256 bytes.
        encodedChars[5] = (char) ((data.length >> 4) | 0x0070);

        // each byte is sent as two nibbles, tagged with their position
        for (int a = 0; a < data.length * 2; a++) {
            // Even a carries the low nibble and odd a the high one, and (a + 8) << 4 keeps every
            // data value above the header bands. Byte 0x41 at index 0 becomes 0x81 and 0x94; each
            // later position adds 16 to the packet length.
            if ((a % 2) == 0) {
                encodedChars[a + headerSize] = (char) ((data[a / 2] & 0x0F) | ((a + blockSize) << 4));
            } else {
                encodedChars[a + headerSize] = (char) ((data[a / 2] >> 4) | ((a + blockSize) << 4));
            }
        }
        for (int i = 0; i < encodedChars.length; i++) {
            System.out.println(encodedChars[i] + " ");
        }
    }

    /**
     * Opens and joins the group only when no open socket is left, then repeats rounds until
     * stopped or interrupted. Closing and nulling the socket afterwards makes the next start open
     * a fresh one.
     */
    private boolean sendLoop() {
        if (messageBytes == null) {
            System.out.println(String.format("mSendMessage is null!"));
            return false;
        }

        if (multicastSocket == null || multicastSocket.isClosed()) {
            try {
                multicastSocket = new MulticastSocket();
                InetAddress group = InetAddress.getByName(multicastAddress);
                multicastSocket.joinGroup(group);
                multicastSocket.setSoTimeout(5000);
            } catch (IOException e) {
                System.out.println(String.format("IOException is %s", e.toString()));
            }
        }

        if (multicastSocket == null) {
            System.out.println(String.format("mMulticastSocket is null"));
            return false;
        }

        // Fixed lengths sent ahead of the encoded values in every round.
        int[] pulses = new int[]{21, 22, 25, 27};

        stopped = false;
        while (!stopped && !Thread.currentThread().isInterrupted()) {
            sendPulses(pulses);
        }

        if (multicastSocket != null) {
            multicastSocket.close();
            multicastSocket = null;
        }

        return true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Logs the password masked and rebuilds the encoding at once, so it must precede start.
     */
    public void setRouteInfo(String ssid_, String password_, int mode_) {
        ssid = ssid_;
        password = password_;
        mode = mode_;
        System.out.println(String.format("setRouteInfo ssid = [%s], password = [%s], mode = [%s]", ssid_, "******", mode_));
        buildEncodedMessage();
    }

    /**
     * Stops and joins any previous worker before creating a new one, so only one thread sends at a
     * time.
     */
    public void start() {
        if (sendThread != null) {
            stopped = true;
            sendThread.interrupt();
            try {
                sendThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sendThread = null;
        }

        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sendResult = sendLoop();
                System.out.println(String.format("sendResult, [%s]", sendResult));
            }
        });

        sendThread.start();
    }

    /**
     * Sets the flag and interrupts so both the loop test and the sleeps end, then waits for the
     * worker to close the socket.
     */
    public void stop() {
        stopped = true;
        if (sendThread != null) {
            sendThread.interrupt();
            try {
                sendThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sendThread = null;
        }
    }
}
