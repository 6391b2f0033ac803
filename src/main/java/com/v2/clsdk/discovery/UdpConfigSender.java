/*
 * Sends a short text as UDP packets whose destination addresses carry the data. Every address
 * starts with 239 (0xef), and its last three octets hold a fixed 0x7F 0x89 0x5D pattern, a control
 * value, or a block index with two data values. sendConfig or encodeData fills encodedData with
 * the message bytes plus an XOR checksum. start launches a thread that binds a socket on a local
 * interface address and repeats sendBlocks until stop sets the volatile flag. All fields are
 * static, and encodedData must be set before start, because sendLoop counts blocks once.
 */
package com.v2.clsdk.discovery;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UdpConfigSender {

    /**
     * With the checksum this caps the data at 128 values, or 64 blocks, so every block index fits
     * in one address octet.
     */
    private static final int MAX_LEN = 127;

    // 组播发送间隔 20ms
    private static int sendIntervalMs = 20;

    // 循环发送
    private static volatile boolean stopped;

    private static Thread sendThread;

    // 每组循环8次
    private static int groupSize = 8;

    private static String localAddress = "";
    private static int localPort = 6666;
    private static int remotePort = 18888;

    private static UdpConfigSender instance;

    private static DatagramSocket udpSocket;

    /**
     * Unsigned message bytes with the checksum appended; null until encodeData succeeds.
     */
    private static int[] encodedData;

    /**
     * Two data values travel in each address.
     */
    private static int bytesPerBlock = 2;

    private UdpConfigSender() {
    }

    public static UdpConfigSender getInstance() {
        if (instance != null) {
            return instance;
        }
        return new UdpConfigSender();
    }

    /**
     * Lists the signed byte values separated by spaces, breaking the line after every 32.
     */
    private String formatBytes(byte[] bytes) {
        String content = "";
        for (int i = 0; i < bytes.length; i++) {
            content += bytes[i];
            content += " ";
            if (((i + 1) % 32) == 0) content += "\n";
        }
        return content;
    }

    // Returns the first valid non-loopback IPv4 address of the interface, or "" if there is none.
    private static String findIpv4Address(NetworkInterface ni) {
        for (Enumeration<InetAddress> enumIpAddr =
             ni.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress()) {
                String result = inetAddress.getHostAddress().toString();
                // IPv6 host strings fail this pattern and are skipped.
                Pattern p = Pattern.compile("[0-9]{1,3}+.[0-9]{1,3}+.[0-9]{1,3}+.[0-9]{1,3}");
                Matcher m = p.matcher(result);
                if (m.matches()) {
                    // Acceptance needs exactly four dot-separated parts, each within 0 to 255;
                    // getOk becomes true only when the check reaches the fourth part without a
                    // break.
                    String[] argv = result.split("\\.");
                    boolean getOk = false;
                    if (argv.length == 4) {
                        for (int i = 0; i < 4; i++) {
                            if (Integer.parseInt(argv[i]) < 0 || Integer.parseInt(argv[i]) >= 256) {
                                getOk = false;
                                break;
                            }
                            getOk = (i == 3) ? true : false;
                        }
                    } else {
                        getOk = false;
                    }
                    if (getOk) {
                        return result;
                    }
                }
            }
        }
        return "";
    }

    /**
     * wlan0 wins: its first usable address ends the search. An eth0 address is kept only when
     * wlan0 yields none. An exception keeps whatever was found so far, and the result is empty if
     * neither interface yields an address.
     */
    private String findLocalAddress() {
        String address = "";

        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = (NetworkInterface) en.nextElement();
                if (networkInterface.getName().toLowerCase().equals("wlan0")) {
                    String wlanAddress = findIpv4Address(networkInterface);
                    if (wlanAddress.length() > 0) {
                        address = wlanAddress;
                        break;
                    }
                } else {
                    if (networkInterface.getName().toLowerCase().equals("eth0")) {
                        address = findIpv4Address(networkInterface);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(String.format("Exception, [%s]", e.toString()));
        }

        return address;
    }

    /**
     * One pass of the message: three fixed-pattern and control pairs before block 0 and then every
     * groupSize blocks, followed by one 239.i.first.second address per block. With groupSize 8 and
     * 3 blocks, the preamble goes out only before block 0.
     */
    private void sendBlocks(int block, boolean padding) {
        if (udpSocket == null) {
            System.out.println(String.format("mUdpSocket is null"));
            return;
        }

        // With no message there are no blocks, so one fixed-pattern packet and a control packet
        // announcing zero blocks are sent instead.
        if (block == 0 && encodedData == null) {
            // send 0x7f, 0x89, 0x5d
            sendPacket(0xef, 0X7F, 0X89, 0X5D);
            System.out.println(String.format("sendContent sendPackage 0x7f, 0x89, 0x5d done!"));
            sendControlPacket(block, padding);
            System.out.println(String.format("sendContent sendCtrlPackage done!"));
            return;
        }
        for (int i = 0; i < block; i++) {
            if (i % groupSize == 0) {
                for (int j = 0; j < 3; j++) {
                    sendPacket(0xef, 0X7F, 0X89, 0X5D);
                    System.out.println(String.format("sendContent sendPackage 0x7f, 0x89, 0x5d done!"));
                    sendControlPacket(block, padding);
                    System.out.println(String.format("sendContent sendCtrlPackage done!"));
                }
            }
            // In a padded message the final block holds only the checksum, so its last octet is 0.
            // Five values give blocks 0 and 1 full, and block 2 as 239.2.v4.0.
            if ((i + 1) == block && padding) {
                sendPacket(0xef, i, encodedData[i * 2], 0);
                System.out.println(String.format("sendContent (i + 1) == block && padding done!"));
                break;
            }

            // Block 1 carrying 0x61 and 0x62 goes to 239.1.97.98.
            sendPacket(0xef, i, encodedData[i * 2], encodedData[i * 2 + 1]);
            System.out.println(String.format("sendContent i, sendMessage[i * 2], sendMessage[i * 2 + 1] done!"));
        }
    }

    /**
     * The control octet is 0x50, plus 0x20 when the last block is padded, and the block count is
     * split into high and low bytes; 3 padded blocks give 239.112.0.3.
     */
    private void sendControlPacket(int blocks, boolean padding) {
        int cmd = (padding ? 0x20 : 0) | 0x40 | 0x10;
        int lhigh = (blocks >> 8) & 0xff;
        int llow = blocks & 0xff;
        System.out.println(String.format("block =[%s], padding =[%s], cmd =[%s], lhigh =[%s], llow =[%s]", blocks, padding, cmd, lhigh, llow));
        sendPacket(0xef, cmd, lhigh, llow);
    }

    /**
     * The payload is a single zero byte and the destination address carries the information, so
     * each octet must lie in 0 to 255 for getByName to parse the literal. Any failure is logged
     * and the packet is dropped.
     */
    private void sendPacket(int octet1, int octet2, int octet3, int octet4) {
        if (udpSocket == null) {
            System.out.println(String.format("mUdpSocket is null"));
            return;
        }
        try {
            String ip_address = octet1 + "." + octet2 + "." + octet3 + "." + octet4;
            System.out.println(String.format("ip_address =[%s]", ip_address));
            InetAddress remoteAddr = InetAddress.getByName(ip_address);
            byte[] content = new byte[1];
            content[0] = 0;
            DatagramPacket sendPacket =
                    new DatagramPacket(content, content.length, remoteAddr, remotePort);
            try {
                udpSocket.send(sendPacket);
                System.out.println(String.format("mUdpSocket send packet done"));
            } catch (IOException e) {
                System.out.println(String.format("mUdpSocket send IOException, [%s]", e.toString()));
            }
        } catch (Exception e) {
            System.out.println(String.format("mUdpSocket send IOException, [%s]", e.toString()));
        }
    }

    /**
     * Looks up a local address only when none was configured, binds port 6666 on it and computes
     * the block count once, so an encodeData call during the loop does not change that count.
     */
    private boolean sendLoop() {
        // Find local ip address.
        if (localAddress == null || localAddress.length() == 0) {
            localAddress = findLocalAddress();
        }

        int length = encodedData != null ? encodedData.length : 0;
        // Values are sent in pairs. Five bytes give 6 values and 3 full blocks; four bytes give 5
        // values, padding and 3 blocks.
        boolean padding = length % bytesPerBlock != 0;
        try {
            udpSocket = new DatagramSocket(localPort, InetAddress.getByName(localAddress));
        } catch (Exception e) {
            System.out.println(String.format("DatagramSocket create mUdpSocket failed! [%s]", e.toString()));
            return false;
        }

        if (udpSocket == null) {
            System.out.println(String.format("mUdpSocket is null"));
            return false;
        }

        int blocks = length / bytesPerBlock + (padding ? 1 : 0);
        System.out.println(String.format("block = [%s]", blocks));
        while (!stopped) {
            sendBlocks(blocks, padding);
            // An interrupt from stop is logged and the loop tests stopped again; the flag, not the
            // interrupt, ends sending.
            try {
                Thread.sleep(sendIntervalMs);
            } catch (InterruptedException e) {
                System.out.println(String.format("InterruptedException, [%s]", e.toString()));
            }
        }

        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }

        return true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * times becomes the divisor in i % groupSize, so zero makes sendBlocks throw
     * ArithmeticException. An empty address makes sendLoop look one up again.
     */
    public void setConfig(String address, int interval, int times) {
        localAddress = address;
        sendIntervalMs = interval;
        groupSize = times;
    }

    /**
     * Builds the newline-joined text: password, SSID and mode when mode is positive; password and
     * SSID when SSID is non-empty; otherwise the password alone. An empty text leaves encodedData
     * unchanged.
     */
    public void sendConfig(String SSID, String password, int mode) {
        String sendMessage = "";
        if (mode > 0) {
            sendMessage = password + "\n" + SSID + "\n" + mode;
        } else {
            if (SSID != null && SSID.length() > 0) {
                sendMessage = password + "\n" + SSID;
            } else {
                sendMessage = password;
            }
        }
        try {
            if (sendMessage != null && sendMessage.length() > 0) {
                byte[] bytes = sendMessage.getBytes("UTF-8");
                encodeData(bytes);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects null and anything over 127 bytes, keeping the previous encodedData. The checksum
     * slot starts at 0 and collects the XOR of every unsigned byte, so 0x61 and 0x62 give 0x03.
     */
    public void encodeData(byte[] bytesToDec) {
        if (bytesToDec == null) {
            return;
        }

        if (bytesToDec.length > MAX_LEN) {
            System.out.println(String.format("over the max length " + MAX_LEN));
            return;
        }
        encodedData = new int[bytesToDec.length + 1];

        // the last element holds the XOR checksum of all bytes
        for (int i = 0; i < bytesToDec.length; i++) {
            encodedData[i] = bytesToDec[i] & 0xff;
            encodedData[bytesToDec.length] ^= encodedData[i];
        }
        System.out.println(String.format("bytesToDec is [%s]", formatBytes(bytesToDec)));
    }

    /**
     * Joins any running worker, then clears the flag before the new thread starts so its loop
     * runs.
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
        stopped = false;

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
     * Sets the volatile flag first so the loop exits, then interrupts any sleep. It does not wait,
     * so the worker closes the socket after stop returns.
     */
    public void stop() {
        stopped = true;
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
    }

}
