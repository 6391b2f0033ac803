// Stand-in for the Tencent QQ open SDK (not served): the error a QQ request reports.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
