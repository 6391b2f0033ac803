/*
 * Builds the JSON envelope used by every outgoing message: {"action": action or "message", "data":
 * {"activity", "code", "msg", "type"}}. A null or empty code, msg or type becomes "0". The shorter
 * overloads pass null for the trailing fields. objectArrayToJsonArray turns a list of maps into an
 * array of JSON objects.
 */
package lanrenix;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建原生和 JS 交互的数据
 */

public class ModelDataBuilder {

    static JSONObject createModelData(String activity) {
        return createModelData(null, activity, null, null, null);
    }

    static JSONObject createModelData(String action, String activity) {
        return createModelData(action, activity, null, null, null);
    }

    static JSONObject createModelData(String action, String activity, String code) {
        return createModelData(action, activity, code, null, null);
    }

    static JSONObject createModelData(String action, String activity, String code, String msg) {
        return createModelData(action, activity, code, msg, null);
    }

    static JSONObject createModelData(String action, String activity, String code, String msg, String type) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("action", TextUtils.isEmpty(action) ? "message" : action);
            JSONObject data = new JSONObject();
            data.put("activity", activity);
            data.put("code", TextUtils.isEmpty(code) ? "0" : code);
            data.put("msg", TextUtils.isEmpty(msg) ? "0" : msg);
            data.put("type", TextUtils.isEmpty(type) ? "0" : type);
            jo.put("data", data);

            return jo;
        } catch (Exception e) {
            // Any exception during building makes the result null.
            return null;
        }
    }

    /**
     * A null list gives an empty array. Each key is converted with toString, so a null key throws
     * NullPointerException, while values are stored as given.
     */
    protected static JSONArray objectArrayToJsonArray(ArrayList<Map> arr) throws JSONException {
        if (arr == null) {
            return new JSONArray();
        }
        Iterator<Map> itera = arr.iterator();
        JSONArray jsonArray = new JSONArray();
        while (itera.hasNext()) {
            Map map = itera.next();
            JSONObject jsonObject = new JSONObject();
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                jsonObject.put(entry.getKey().toString(), entry.getValue());
            }
            jsonArray.put(jsonObject);
        }

        return jsonArray;
    }
}
