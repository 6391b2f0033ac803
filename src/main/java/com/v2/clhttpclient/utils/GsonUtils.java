/*
 * Static helpers convert between JSON text and objects through one shared Gson instance. That
 * instance is built once in the static block with a custom TimelineClipResult deserializer. JSON
 * syntax errors are printed and turned into a null return instead of being thrown. jsonToMap uses
 * org.json rather than Gson and flattens a top-level object into a string map.
 */
package com.v2.clhttpclient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.v2.clhttpclient.api.model.TimelineClipResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
    /**
     * Reads code, error, description and fileId from the response object. Absent fields become 0,
     * empty strings or an empty list rather than failing.
     */
    private static JsonDeserializer<TimelineClipResult> timelineClipDeserializer = new JsonDeserializer<TimelineClipResult>() {
        @Override
        public TimelineClipResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            TimelineClipResult timelineClipResult;
            List<Long> fileIdList = new ArrayList<>();
            String error;
            String description;
            int code;
            JsonObject jsonObject = json.getAsJsonObject();

            code = jsonObject.get("code") == null ? 0 : jsonObject.get("code").getAsInt();
            error = description = null;
            // A JSON null or object value makes getAsString throw UnsupportedOperationException.
            // The catch leaves error, and description if it was not read yet, as null rather than
            // "".
            try {
                error = jsonObject.get("error") == null ? "" : jsonObject.get("error").getAsString();
                description = jsonObject.get("description") == null ? "" : jsonObject.get("description").getAsString();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }

            if (jsonObject.get("fileId") != null) {
                JsonElement fileIdElement = jsonObject.get("fileId");
                //判断是否为 JsonArray 或 JsonPrimitive
                if (fileIdElement.isJsonArray()){
                    JsonArray fileIdArray = fileIdElement.getAsJsonArray();
                    for (int i = 0; i < fileIdArray.size(); i++) {
                        fileIdList.add(fileIdArray.get(i).getAsLong());
                    }
                } else if (fileIdElement.isJsonPrimitive()) {
                    fileIdList.add(fileIdElement.getAsLong());
                }
            }

            timelineClipResult = new TimelineClipResult(code, error, description, fileIdList);

            return timelineClipResult;
        }
    };

    private static Gson gson;

    static {
        // Runs once at class load while gson is still unset, so every helper below sees the
        // registered deserializer.
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            //注册TypeAdapter
            builder.registerTypeAdapter(TimelineClipResult.class, timelineClipDeserializer);
            gson = builder.create();
        }
    }

    private GsonUtils() {
    }

    public static HashMap<String, String> jsonToMap(String json) {
        // Returns null for null or empty input and when parsing fails. Otherwise each top-level
        // value is fetched with getString, and backslashes are removed from keys and values, so a
        // key a\b becomes ab.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        HashMap<String, String> data = new HashMap<String, String>();
        JSONObject obj = null;
        String key, value;
        try {
            obj = new JSONObject(json);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                key = it.next();
                value = obj.getString(key);
                data.put(key.replaceAll("\\\\", ""), value.replaceAll("\\\\", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

    /**
     * json字符串转为对象列表
     *
     * @param json json字符串
     * @return result
     */
    public static <T> List<T> fromJsonArray(String json, Class<T[]> clazz) {
        // Parses a JSON array into T[] and wraps it with Arrays.asList, so the returned list is
        // fixed-size and backed by that array. A syntax error returns null.
        if (null != gson) {
            try {
                T[] retTypes = gson.fromJson(json, clazz);
                return Arrays.asList(retTypes);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // A syntax error returns null, the same value Gson gives for null input, so callers cannot
        // tell the two apart.
        if (null != gson) {
            try {
                return gson.fromJson(json, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T fromJsonType(String json, Type type) {
        // Same as fromJson but takes a full Type, so generic targets such as a parameterised list
        // keep their element type.
        if (null != gson) {
            try {
                return gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 将对象转为json字符串
     *
     * @param obj obj
     * @return result
     */
    public static String toJson(Object obj) {
        // The registered adapter is only a deserializer, so a TimelineClipResult is serialized
        // here by Gson's default reflection.
        if (null != gson) {
            try {
                return gson.toJson(obj);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
