/*
 * Parses the reply to an update command. The constructor reads msgContent for the result code,
 * request code and channel, plus size and totalSize from responseParams. Missing keys leave
 * -1879048193 for the result, -1 for the request code and channel, and 0 for both sizes.
 */
package device.message;

import org.json.JSONObject;

import com.v2.clsdk.common.Logger;

/**
 * 设备版本更新回复
 */
public class XmppUpdateResponse extends XmppResponse {

    private final static String TAG13 = "XMPPUPDATERESPONSE";

    private int response = -1879048193; //回复结果
    private int responseRequest = -1; //回复请求编码
    private int size; //大小
    private int totalSize;//总大小
    private int msgChannelNo = -1; //消息通道编号

    public XmppUpdateResponse(String sessionId, String rawString) {
        super(sessionId, rawString);
        try {
            parseFrom(new JSONObject(rawString).optJSONObject("msgContent"));
        } catch (Exception e) {
            Logger.error(TAG13, e, "XmppUpdateResponse error");
        }
    }

    @Override
    public int getRequest() {
        return this.responseRequest;
    }

    public int getMsgChannelNo() {
        return msgChannelNo;
    }

    public int getSize() {
        return size;
    }

    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public int getResponse() {
        return this.response;
    }

    /**
     * Public, so it can be called again on another msgContent object; fields present there are
     * overwritten and a null object changes nothing.
     */
    public void parseFrom(JSONObject json) {
        if (json != null) {
            this.response = json.optInt("response", -1879048193);
            this.responseRequest = json.optInt("responseRequest", -1);
            this.msgChannelNo = json.optInt("msgChannelNo", -1);

            Logger.debug(TAG13, String.format("%s, %s, %s", this.response, this.responseRequest, this.msgChannelNo));

            // Without a responseParams object, size and totalSize keep their earlier values.
            JSONObject params = json.optJSONObject("responseParams");
            if (params != null) {
                this.size = params.optInt("size");
                this.totalSize = params.optInt("totalSize");
                Logger.debug(TAG13, String.format("size: %s, totalSize: %s", size, totalSize));
            }
        }
    }
}
