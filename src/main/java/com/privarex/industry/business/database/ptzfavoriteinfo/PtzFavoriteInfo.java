/*
 * Holds one PTZ preset favorite: preset id, source id, name, picture path, tilt, pan and status.
 * It is filled either from a cursor row by parse or through the setters, and it can build a signed
 * cloud download URL for a stored file. The ptzId accessors read and write the presetId field, and
 * the picPath accessors read and write the picUrl field.
 */
package com.privarex.industry.business.database.ptzfavoriteinfo;

import android.database.Cursor;

import com.privarex.common.bean.BaseBean;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.config.DnsHelper;

import app.cloud.request.ApiSecurity;

import org.json.JSONException;
import org.json.JSONObject;

public class PtzFavoriteInfo extends BaseBean {

    private String presetId;

    private String srcId;

    private String name;

    private String picUrl;

    private int tilt;

    private int pan;

    private int status;

    public PtzFavoriteInfo() {
    }

    /**
     * Column 0, the _id, is skipped and columns 1 to 7 are read by position, so the cursor must
     * sit on a row in PtzFavoriteTable's default projection order. A null cursor gives null.
     */
    public static PtzFavoriteInfo parse(Cursor cursor) {
        if (cursor != null) {
            PtzFavoriteInfo ptzFavoriteInfo = new PtzFavoriteInfo();
            ptzFavoriteInfo.setPtzId(cursor.getString(1));
            ptzFavoriteInfo.setSrcId(cursor.getString(2));
            ptzFavoriteInfo.setName(cursor.getString(3));
            ptzFavoriteInfo.setPicPath(cursor.getString(4));
            ptzFavoriteInfo.setTilt(cursor.getInt(5));
            ptzFavoriteInfo.setPan(cursor.getInt(6));
            ptzFavoriteInfo.setStatus(cursor.getInt(7));
            return ptzFavoriteInfo;
        }
        return null;
    }

    public String createThumbUrl(String fileId, String token) {
        // A null or empty fileId or token returns null before any other work is done.
        if (fileId == null || fileId.equals("") || token == null || token.equals("")) {
            return null;
        }
        JSONObject jo = new JSONObject();
        // A JSONException is only printed, and the object then keeps whatever keys were added
        // before the failure.
        try {
            jo.put("client_id", CloudConfig.getProductKey());
            jo.put("token", token);
            jo.put("file_id", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String alarmUrl = DnsHelper.getAlarmUrl();
        String clientId = CloudConfig.getProductKey();
        // The JSON text of client_id, token and file_id goes with the product secret to
        // ApiSecurity.decryptWithSecret, and its result is used as the sig parameter.
        String sig = ApiSecurity.getInstance().decryptWithSecret(CloudConfig.getProductSecret(), jo.toString());
        // All values are placed into the query string unchanged, with no URL encoding.
        String url = String.format("%1$s/cds/user/file/download?client_id=%2$s&token=%3$s&file_id=%4$s&sig=%5$s", alarmUrl,
                clientId,
                token, fileId, sig);
        return url;
    }

    public String getName() {
        return name;
    }

    public int getPan() {
        return pan;
    }

    public String getPicPath() {
        return picUrl;
    }

    public String getPtzId() {
        return presetId;
    }

    public String getSrcId() {
        return srcId;
    }

    public int getStatus() {
        return status;
    }

    public int getTilt() {
        return tilt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public void setPicPath(String picPath) {
        picUrl = picPath;
    }

    public void setPtzId(String ptzId) {
        presetId = ptzId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }
}
