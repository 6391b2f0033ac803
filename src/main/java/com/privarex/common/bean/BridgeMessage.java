/*
 * Holds one message passed between native code and RN: a scene key, a string payload, a result
 * code and a Boolean topRnProcess flag. The shorter constructors set only their leading fields, so
 * the rest keep their defaults. For example, new BridgeMessage("k") yields data null, code "0" and
 * topRnProcess false.
 */
package com.privarex.common.bean;

/**
 * 通用 RN 交互消息
 *
 */

public class BridgeMessage {
    /**
     * 用于区分场景
     */
    private String bridgeMsgKey;
    private String data;
    /**
     * 返回结果
     */
    private String code = "0";
    /**
     * Boxed Boolean, so the four-argument constructor or the setter can store null here, and a
     * caller that unboxes it would then throw.
     */
    private Boolean topRnProcess = false;


    public String getBridgeMsgKey() {
        return bridgeMsgKey;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public Boolean getTopRnProcess() {
        return topRnProcess;
    }

    public void setBridgeMsgKey(String bridgeMsgKey) {
        this.bridgeMsgKey = bridgeMsgKey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTopRnProcess(Boolean topRnProcess) {
        this.topRnProcess = topRnProcess;
    }

    /**
     * There is no no-argument constructor, so every instance is built with at least a key.
     */
    public BridgeMessage(String bridgeMsgKey) {
        this.bridgeMsgKey = bridgeMsgKey;
    }

    public BridgeMessage(String bridgeMsgKey, String data) {
        this.bridgeMsgKey = bridgeMsgKey;
        this.data = data;
    }

    public BridgeMessage(String bridgeMsgKey, String data, String code) {
        this.bridgeMsgKey = bridgeMsgKey;
        this.data = data;
        this.code = code;
    }

    public BridgeMessage(String bridgeMsgKey, String data, String code  , Boolean topRnProcess) {
        this.bridgeMsgKey = bridgeMsgKey;
        this.data = data;
        this.code = code;
        this.topRnProcess = topRnProcess;
    }

}
