/*
 * Sends a fixed datagram to a multicast group and port, either waiting for a text reply or only
 * repeating the send. Each call opens a MulticastSocket on a free local port, joins the group
 * named by host, and closes and drops that socket in its finally block, so no socket outlives a
 * call. The attempt loops end on maxAttempts or the stopped flag, which stop sets while also
 * closing the socket to break a blocked receive.
 */
package com.v2.clsdk.transport;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * 组播发送器
 */
public class MulticastSender implements Sender2 {

    private static final String TAG = "MulticastSender";
    /**
     * 接收数据的长度
     */
    private static final int RECV_BUFFER_SIZE = 15000;

    private final String host;

    private final int port;

    private final byte[] data;

    private final int dataLength;

    /**
     * Upper bound on attempts per call; zero or less skips both loops, and sendAndReceive then
     * returns null.
     */
    private int maxAttempts = 1;

    /**
     * Receive timeout in milliseconds; a reply slower than this makes receive throw, which costs
     * one attempt with no retry sleep.
     */
    private int soTimeout = 5 * 1000;

    private int retryDelay = 3 * 1000;

    /**
     * Volatile so a stop() from another thread is seen at the loop's next check; each call resets
     * it first, so a stop() made before a call has no effect.
     */
    private volatile boolean stopped = false;

    private MulticastSocket socket;
    private String remoteAddress;
    private int bindPort;

    public MulticastSender(byte[] data, int dataLength, String host, int port, int maxAttempts) {
        this.data = data;
        this.dataLength = dataLength;
        this.host = host;
        this.port = port;
        this.maxAttempts = maxAttempts;
    }


    @Override
    public String sendAndReceive() {
        try {
            stopped = false;
            InetAddress dest = InetAddress.getByName(host);
            if (this.socket == null || this.socket.isClosed()) {
                socket = new MulticastSocket();  //分配一个可用的本机端口
                // joinGroup throws an IOException when host is not a multicast address; the outer
                // catch logs it and the call ends without sending.
                socket.joinGroup(dest);
                socket.setSoTimeout(soTimeout);
            }
            //创建要发送的数据包
            DatagramPacket sendPacket = new DatagramPacket(data,dataLength, dest, port);
            byte[] recvByte = new byte[RECV_BUFFER_SIZE];
            DatagramPacket recvPacket = new DatagramPacket(recvByte, RECV_BUFFER_SIZE);

            // tries to receive a packet
            for (int tries = 0; !stopped && tries < maxAttempts; ) {
                try {
                    tries++;
                    socket.send(sendPacket);
                    Log.d(TAG, "sendData length is " + dataLength);
                    // Blocks up to soTimeout; a timeout, or the exception raised when stop()
                    // closes the socket, lands in the catch below, and the loop then re-checks
                    // stopped and the count.
                    socket.receive(recvPacket);
                    byte[] byteData = recvPacket.getData();
                    Log.d(TAG, "receive byteData length is "+byteData.length);
                    InetAddress recvAddress = recvPacket.getAddress();
                    int recvPort = recvPacket.getPort();
                    if (recvAddress == null || recvPort == -1) {
                        String errorMsg = String.format("recvPacket data, addr=[%s], port=[%s]",
                                recvAddress, recvPort);
                        Log.d(TAG, errorMsg);
                        Thread.sleep(retryDelay);
                        continue;
                    }
                    // getData returns the whole 15000-byte buffer, so the text runs to the first
                    // zero byte rather than to the received length.
                    String data = UdpSender.decodeString(byteData, 0, byteData.length, "utf-8");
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

        } catch (IOException e) {
            Log.d(TAG, "IOException " + e.toString());
        } finally {
            if(socket!=null){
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
            InetAddress dest = InetAddress.getByName(host);
            if (this.socket == null || this.socket.isClosed()) {
                socket = new MulticastSocket();  //分配一个可用的本机端口
                socket.joinGroup(dest);
                socket.setSoTimeout(soTimeout);
            }
            //创建要发送的数据包
            DatagramPacket sendPacket = new DatagramPacket(data,dataLength, dest, port);

            for (int tries = 0; !stopped && tries < maxAttempts; ) {
                try {
                    tries++;
                    socket.send(sendPacket);
                    Log.d(TAG, "sendData length is " + dataLength);
                    // Sleeps after every send, the last one included, so maxAttempts 3 keeps the
                    // call busy for about 9 s.
                    Thread.sleep(retryDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (IOException e) {
            Log.d(TAG, "IOException " + e.toString());
        } finally {
            if(socket!=null){
                socket.close();
                socket = null;
            }
        }
    }


    @Override
    public void stop(){
        stopped = true;
        // Closes the socket held in a local copy, so the close acts on the same object even if a
        // running call nulls the field meanwhile.
        MulticastSocket s = this.socket;
        if(s!=null){
            s.close();
            this.socket = null;
        }
    }
}
