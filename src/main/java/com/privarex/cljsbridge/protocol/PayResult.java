/*
 * Holds the outcome of a payment. buildPayResultData reads it into the "data" object returned to
 * the page. The int fields read 0 and the strings read null until they are set.
 */
package com.privarex.cljsbridge.protocol;

public class PayResult {

    private String activity;
    private int code;
    private String msg;
    private int paymentType;

    public String getActivity() {
        return activity;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
