// Stand-in for the Sina Weibo SDK (not served): the statuses API; keeps each post it is handed (SENT) and answers with the new status; timelines are empty.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatusesAPI {
    /** Each post as {text, Bitmap or image address}. */
    public static final List<Object[]> SENT = new ArrayList<>();

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void friendsTimeline(long sinceId, long maxId, int count, int page, boolean baseApp,
            int featureType, boolean trimUser, RequestListener listener) {
        // Answers at once on the calling thread with an empty timeline, where the Weibo SDK sends
        // an HTTP request to the open API and answers later.
        listener.onComplete("{\"statuses\":[]}");
    }

    public void mentions(long sinceId, long maxId, int count, int page, int authorType,
            int sourceType, int filterType, boolean trimUser, RequestListener listener) {
        listener.onComplete("{\"statuses\":[]}");
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, null, listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        post(content, bitmap, listener);
    }

    public void uploadUrlText(String content, String imageUrl, String picId, String lat, String lon,
            RequestListener listener) {
        post(content, imageUrl, listener);
    }

    private void post(String content, Object image, RequestListener listener) {
        SENT.add(new Object[] {content, image});
        try {
            listener.onComplete(new JSONObject().put("created_at", String.valueOf(System.currentTimeMillis()))
                    .put("text", content).toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
