/*
 * Snapshot of a response's code and, for code 0, its WifiInfo2 list.
 */
package device.message;

import java.util.List;

public class ResponseResult {
    private int response;
    private List<WifiInfo2> items;

    private ResponseResult() {

    }

    /**
     * Create an instance from the response message
     */
    public static ResponseResult fromResponse(MessageResponse response) {

        // A null response gives a null result.
        ResponseResult result = null;
        if (response != null) {
            result = new ResponseResult();
            result.response = response.getResponse();
            if (response.getResponse() == 0) {
                // Items are filled only for code 0, and then the response must be an
                // XmppSettingsResponse or the cast throws ClassCastException; for other codes
                // items stays null.
                result.items = ((XmppSettingsResponse) response).getWifiList();
            }
        }

        return result;
    }


    public int getResponse() {
        return this.response;
    }

    public List<WifiInfo2> getItems() {
        return this.items;
    }
}
