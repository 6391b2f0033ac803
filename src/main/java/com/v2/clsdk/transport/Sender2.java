package com.v2.clsdk.transport;

/**
 * 数据发送接口类
 */
public interface Sender2 {

    /**
     * 发送数据并接收服务端返回的数据
     * @return 字符串数据
     */
    String sendAndReceive();

    /**
     * 只发送数据
     */
    void send();

    /**
     * 停止发送数据
     */
    void stop();

}
