/*
 * Sends a fixed UDP datagram to host and port and waits for a reply, returned as decoded text or
 * as exact bytes, or sends without waiting. Every sending method builds a DatagramSocket when none
 * is open, bound to the endpoint given to bindLocal when both parts are set and otherwise to a
 * free port, then tears it down in its finally block. Each attempt sends and then receives with a
 * 5 s timeout; rejected replies sleep retryDelay before the next attempt. The source of the latest
 * received packet is kept for getRemoteAddress, and stop closes the socket to end a wait.
 */
package com.v2.clsdk.transport;

import android.text.TextUtils;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Udp协议的数据发送器。
 * <p>
 * 该类发送udp报文（字节数据）到指定目标地址，且监听目标地址返回的udp报文，并将结果解析为
 * 字符串返回。
 * <p>
 * 同时支持将一个本机网络接口绑定到指定ip和端口。
 */
public class UdpSender implements Sender2 {

    private static final String TAG = "UDPSender";

    /**
     * 接收数据的长度
     */
    private static final int RECV_BUFFER_SIZE = 15000;

    private final String host;

    private final int port;

    private final byte[] data;

    private final int dataLength;

    /**
     * Attempts per call; with no reply at all, sendAndReceive waits about maxAttempts × 5 s, since
     * timeouts skip the retry sleep.
     */
    private int maxAttempts = 1;

    private int soTimeout = 5 * 1000;

    /**
     * Milliseconds slept after a rejected reply in the receiving methods, and after every send in
     * send().
     */
    private int retryDelay = 3 * 1000;

    /**
     * Checked before each attempt; every sending method resets it to false at its start, so only a
     * stop() during a call ends the loop early.
     */
    private boolean stopped = false;

    private DatagramSocket socket;
    /**
     * Set only by bindLocal; used only when a call creates its socket, and only if it is non-empty
     * and bindPort is above zero.
     */
    private String bindAddress;
    private int bindPort;
    /**
     * Host address of the last packet received by any call; never cleared, so after a failed call
     * it can still hold an earlier sender.
     */
    private String remoteAddress;

    /**
     * Keeps the caller's array itself, not a copy; only its first dataLength bytes are sent.
     */
    public UdpSender(byte[] data, int dataLength, String host, int port, int maxAttempts) {
        this.data = data;
        this.dataLength = dataLength;
        this.host = host;
        this.port = port;
        this.maxAttempts = maxAttempts;
    }

    /**
     * 从 start 开始按指定编码解码字节数组，遇到 0 字节截止。
     *
     * @param bytes  字节数组
     * @param start  起始索引
     * @param end    解码的长度，负数表示到数组末尾
     * @param encode 使用的编码字符集
     * @return 字符串数据，出错时为 null
     */
    public static String decodeString(byte[] bytes, int start, int end, String encode) {
        int i;
        if (start < 0) {
            i = 0;
        } else {
            i = start;
        }
        String data = null;
        try {
            // A negative end means the whole array; otherwise end becomes an exclusive index
            // capped at the array length, e.g. start 2 and end 10 on an 8-byte array give index 8.
            if (end < 0) {
                end = bytes.length;
            } else {
                end = Math.min((end + start), bytes.length);
            }
            // Stops at the first zero byte: for bytes a, b, 0, c with start 0 and end 4, i stops
            // at 2 and the result is "ab".
            while (i < end && bytes[i] != 0)
                i++;

            // When the scan ends at index 0 nothing is decoded and null is returned; a zero byte
            // right at a positive start gives an empty string instead.
            if (i > 0) {
                data = new String(bytes, start, i - start, encode);
            }
        } catch (Exception e) {
            // An unknown charset name or out-of-range indices end here, and null is returned.
            Log.e(TAG, "ByteUtils byteArrayToString error");
        }

        return data;
    }

    @Override
    public String sendAndReceive() {
        try {
            stopped = false;

            //创建套接字，指定了本机地址和端口时绑定到该地址
            if (this.socket == null || this.socket.isClosed()) {
                // Without both parts of a bindLocal endpoint the system picks a free local port.
                if (!TextUtils.isEmpty(bindAddress) && bindPort > 0) {
                    InetAddress localHost = InetAddress.getByName(bindAddress);
                    socket = new DatagramSocket(bindPort, localHost);
                } else {
                    socket = new DatagramSocket();  //分配一个可用的本机端口
                }

                socket.setSoTimeout(soTimeout);
            }
            // Resolved after the socket is made; an UnknownHostException still reaches the finally
            // block, which closes that socket.
            InetAddress serverAddress = InetAddress.getByName(host);

            //创建要发送的数据包
            DatagramPacket sendPacket = new DatagramPacket(data, dataLength, serverAddress, port);
            // Datagrams longer than 15000 bytes are cut to this buffer's size by receive.
            byte[] recvByte = new byte[RECV_BUFFER_SIZE];
            DatagramPacket recvPacket = new DatagramPacket(recvByte, RECV_BUFFER_SIZE);

            // tries to receive a packet
            for (int tries = 0; !stopped && tries < maxAttempts; ) {
                try {
                    tries++;
                    socket.send(sendPacket);
                    Log.d(TAG, "sendData length is " + dataLength);
                    // Blocks up to soTimeout; a timeout, or the exception raised when stop()
                    // closes the socket, is caught below and counts as a spent attempt.
                    socket.receive(recvPacket);
                    byte[] byteData = recvPacket.getData();
                    Log.d(TAG, "receive byteData length is " + byteData.length);
                    InetAddress recvAddress = recvPacket.getAddress();
                    int recvPort = recvPacket.getPort();
                    // Recorded before the checks below, so getRemoteAddress reports the sender
                    // even of a reply that is then rejected.
                    if(recvAddress != null){
                        remoteAddress = recvAddress.getHostAddress();
                    }
                    if (recvAddress == null || recvPort == -1) {
                        String errorMsg = String.format("recvPacket data, addr=[%s], port=[%s]",
                                recvAddress, recvPort);
                        Log.d(TAG, errorMsg);
                        Thread.sleep(retryDelay);
                        continue;
                    }
                    // The whole 15000-byte buffer is decoded, so the text ends at the first zero
                    // byte, not at the datagram's length.
                    String data = decodeString(byteData, 0, byteData.length, "utf-8");
                    Log.d(TAG, "byteArrayToString data is " + data);
                    if (TextUtils.isEmpty(data)) {
                        Log.d(TAG, "byteArrayToString data is null");
                        Thread.sleep(retryDelay);
                        continue;
                    }
                    return data;
                } catch (Exception e) {
                    Log.d(TAG, "Exception " + e.toString());
                }
            }

        } catch (UnknownHostException e) {
            Log.d(TAG, "UnknownHostException " + e.toString());
        } catch (SocketException e) {
            Log.d(TAG, "SocketException " + e.toString());
        } finally {
            if (socket != null) {
                // Runs on every exit, a successful return included, so each call starts with a
                // fresh socket.
                socket.disconnect();
                socket.close();
                socket = null;
            }
        }

        return null;
    }

    @Override
    public void send() {
        try {
            stopped = false;
            //创建套接字，指定了本机地址和端口时绑定到该地址
            if (this.socket == null || this.socket.isClosed()) {
                if (!TextUtils.isEmpty(bindAddress) && bindPort > 0) {
                    InetAddress localHost = InetAddress.getByName(bindAddress);
                    socket = new DatagramSocket(bindPort, localHost);
                } else {
                    socket = new DatagramSocket();  //分配一个可用的本机端口
                }

                socket.setSoTimeout(soTimeout);
            }
            InetAddress serverAddress = InetAddress.getByName(host);
            //创建要发送的数据包
            DatagramPacket sendPacket = new DatagramPacket(data, dataLength, serverAddress, port);

            // Sends up to maxAttempts copies without listening, sleeping retryDelay after each,
            // the last included: maxAttempts 2 keeps the call busy for about 6 s.
            for (int tries = 0; !stopped && tries < maxAttempts; ) {
                try {
                    tries++;
                    socket.send(sendPacket);
                    Log.d(TAG, "sendData length is " + dataLength);

                    Thread.sleep(retryDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (UnknownHostException e) {
            Log.d(TAG, "UnknownHostException " + e.toString());
        } catch (SocketException e) {
            Log.d(TAG, "SocketException " + e.toString());
        } finally {
            if (socket != null) {
                socket.disconnect();
                socket.close();
                socket = null;
            }
        }

    }

    /**
     * 设置本机绑定的网络接口及端口
     *
     * @param ip   网络接口的ip 地址
     * @param port 端口
     */
    public void bindLocal(String ip, int port) {
        // Only stored; it is applied when a later call creates its socket.
        this.bindAddress = ip;
        this.bindPort = port;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public byte[] sendAndReceiveBytes() {
        byte[] byteData = null;
        try {
            stopped = false;

            //创建套接字，指定了本机地址和端口时绑定到该地址
            if (this.socket == null || this.socket.isClosed()) {
                if (!TextUtils.isEmpty(bindAddress) && bindPort > 0) {
                    InetAddress localHost = InetAddress.getByName(bindAddress);
                    socket = new DatagramSocket(bindPort, localHost);
                } else {
                    socket = new DatagramSocket();  //分配一个可用的本机端口
                }

                socket.setSoTimeout(soTimeout);
            }
            InetAddress serverAddress = InetAddress.getByName(host);

            //创建要发送的数据包
            DatagramPacket sendPacket = new DatagramPacket(data, dataLength, serverAddress, port);
            byte[] recvByte = new byte[RECV_BUFFER_SIZE];
            DatagramPacket recvPacket = new DatagramPacket(recvByte, RECV_BUFFER_SIZE);

            // tries to receive a packet
            for (int tries = 0; !stopped && tries < maxAttempts; ) {
                try {
                    tries++;
                    socket.send(sendPacket);
                    Log.d(TAG, "sendData length is " + dataLength);
                    socket.receive(recvPacket);
                    int recvLength = recvPacket.getLength();
                    // Copies exactly getLength bytes, so zero bytes inside the reply are kept and
                    // nothing beyond the datagram is returned, unlike sendAndReceive.
                    byteData = new byte[recvLength];
                    System.arraycopy(recvPacket.getData(), 0, byteData, 0, recvPacket.getLength());
                    Log.d(TAG, "receive byteData length is " + recvLength);
                    InetAddress recvAddress = recvPacket.getAddress();
                    int recvPort = recvPacket.getPort();
                    if(recvAddress != null){
                        remoteAddress = recvAddress.getHostAddress();
                    }
                    if (recvAddress == null || recvPort == -1) {
                        String errorMsg = String.format("recvPacket data, addr=[%s], port=[%s]",
                                recvAddress, recvPort);
                        Log.d(TAG, errorMsg);
                        Thread.sleep(retryDelay);
                        continue;
                    }
                    // A zero-length datagram counts as no reply and is retried after retryDelay.
                    if (recvLength == 0) {
                        Log.d(TAG, "byteArrayToString data is null");
                        Thread.sleep(retryDelay);
                        continue;
                    }
                    return byteData;
                } catch (Exception e) {
                    Log.d(TAG, "Exception " + e.toString());
                }
            }

        } catch (UnknownHostException e) {
            Log.d(TAG, "UnknownHostException " + e.toString());
            // Returning here still runs the finally block, which closes the socket.
            return null;
        } catch (SocketException e) {
            Log.d(TAG, "SocketException " + e.toString());
            return null;
        }finally {
            if (socket != null) {
                socket.disconnect();
                socket.close();
                socket = null;
            }
        }

        return null;
    }

    /**
     * Runs the same steps as sendAndReceiveBytes: each attempt copies the received datagram's
     * bytes unchanged, rejects zero-length or sourceless packets, and null comes back once
     * attempts run out or stop() ends the loop.
     */
    public byte[] sendAndReceiveRawBytes() {
        byte[] byteData = null;
        try {
            stopped = false;

            //创建套接字，指定了本机地址和端口时绑定到该地址
            if (this.socket == null || this.socket.isClosed()) {
                if (!TextUtils.isEmpty(bindAddress) && bindPort > 0) {
                    InetAddress localHost = InetAddress.getByName(bindAddress);
                    socket = new DatagramSocket(bindPort, localHost);
                } else {
                    socket = new DatagramSocket();  //分配一个可用的本机端口
                }

                socket.setSoTimeout(soTimeout);
            }
            InetAddress serverAddress = InetAddress.getByName(host);

            //创建要发送的数据包
            DatagramPacket sendPacket = new DatagramPacket(data, dataLength, serverAddress, port);
            byte[] recvByte = new byte[RECV_BUFFER_SIZE];
            DatagramPacket recvPacket = new DatagramPacket(recvByte, RECV_BUFFER_SIZE);

            // tries to receive a packet
            for (int tries = 0; !stopped && tries < maxAttempts; ) {
                try {
                    tries++;
                    socket.send(sendPacket);
                    Log.d(TAG, "sendData length is " + dataLength);
                    socket.receive(recvPacket);
                    int recvLength = recvPacket.getLength();
                    byteData = new byte[recvLength];
                    System.arraycopy(recvPacket.getData(), 0, byteData, 0, recvPacket.getLength());
                    Log.d(TAG, "receive byteData length is " + recvLength);
                    InetAddress recvAddress = recvPacket.getAddress();
                    int recvPort = recvPacket.getPort();
                    if(recvAddress != null){
                        remoteAddress = recvAddress.getHostAddress();
                    }
                    if (recvAddress == null || recvPort == -1) {
                        String errorMsg = String.format("recvPacket data, addr=[%s], port=[%s]",
                                recvAddress, recvPort);
                        Log.d(TAG, errorMsg);
                        Thread.sleep(retryDelay);
                        continue;
                    }
                    if (recvLength == 0) {
                        Log.d(TAG, "byteArrayToString data is null");
                        Thread.sleep(retryDelay);
                        continue;
                    }
                    return byteData;
                } catch (Exception e) {
                    Log.d(TAG, "Exception " + e.toString());
                }
            }

        } catch (UnknownHostException e) {
            Log.d(TAG, "UnknownHostException " + e.toString());
            return null;
        } catch (SocketException e) {
            Log.d(TAG, "SocketException " + e.toString());
            return null;
        }finally {
            if (socket != null) {
                socket.disconnect();
                socket.close();
                socket = null;
            }
        }

        return null;
    }
    @Override
    public void stop() {
        // Closing the socket makes a receive blocked in another thread throw; stopped is set
        // afterwards and is read by the loop before its next attempt.
        if (this.socket != null) {
            socket.disconnect();
            socket.close();
            this.socket = null;
        }
        stopped = true;
    }
}
