package com.v2.clsdk.elk;

/**
 * Sends one packed statistics log over the relay session; returns the send result.
 */
public interface CLStatisticSender {
    int sendLog(byte[] buffer);
}
