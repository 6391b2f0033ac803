/*
 * Feeds a RecyclerView with alarm events plus one trailing footer row, and turns a tap on an event
 * into playback or a photo view. getItemViewType and onCreateViewHolder split positions into event
 * rows and the footer. onBindViewHolder fills titles from the tag list set by setTypeList, loads a
 * thumbnail from embedded Base64 data or from a URL built from the event's region, and attaches an
 * ItemClickListener. The listener resolves the camera through getCameraInfoBySrcId, which checks
 * the DeviceListManager cache before asking the server, and then calls playEvent or opens the
 * photo.
 */
package com.privarex.industry.ui.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.event.EventTag;
import com.privarex.industry.image2.FishEyeTransform;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.squareup.picasso.Picasso;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.manager.RegionConfigStore;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; getItemViewType returns FOOTER only for the last position, and every other
     * position is an event row.
     */
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;


    /**
     * 加载中
     */
    static final int LOAD_STATE_LOADING = 1;


    /**
     * 加载结束
     */
    static final int LOAD_STATE_END = 2;
    /**
     * Starts as loading, so the footer stays hidden until setLoadState switches it to
     * LOAD_STATE_END.
     */
    private int loadState = LOAD_STATE_LOADING;

    /**
     * Event tags that getTypeName uses to turn an event type id into a title; the list is empty
     * until setTypeList is called.
     */
    private ArrayList<EventTag> typeList = new ArrayList<>();

    Activity activity;
    /**
     * Held by reference from the constructor, so changes the caller makes to this list show up in
     * getItemCount and on the next bind.
     */
    private List<SMBGetEventListResponse.DateBean.EntityListBean> eventList;

    /**
     * 更多布局
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 视频监控
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public TextView titleView;
        public TextView timeView;
        public TextView fromView;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.iv_item_video_alarm);
            titleView = (TextView) itemView.findViewById(R.id.tv_video_alarm_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_video_alarm_time);
            fromView = (TextView) itemView.findViewById(R.id.tv_video_alarm_from);
        }
    }

    public NewsAdapter(Activity mactivity, List<SMBGetEventListResponse.DateBean.EntityListBean> mInfos) {
        this.activity = mactivity;
        this.eventList = mInfos;
    }


    /**
     * Returns null for the footer position, which equals eventList.size(); only the event-row
     * branch of onBindViewHolder dereferences the result.
     */
    private SMBGetEventListResponse.DateBean.EntityListBean getEventAt(int position) {
        if (position < this.eventList.size()) {
            return this.eventList.get(position);
        }
        return null;
    }

    /**
     * Spans longer than 1000 units open the message detail with the event's time range and
     * download server. Shorter ones, e.g. start 5000 and end 6000 (difference exactly 1000), fall
     * back to showing bestCover as a still photo.
     */
    final void playEvent(String deviceId, long startTime, long endTime, String downloadServer, String bestCover) {
        if (endTime - startTime > 1000) {
            EventInfo info = new EventInfo();
            info.setStartTime(startTime);
            info.setEndTime(endTime);
            info.setDownloadServer(downloadServer);
            Log.d("TAG111", downloadServer + "downloadserver");
            Navigator.startMessageDetail(activity, info, deviceId);

        } else {
            Navigator.openScalePhoto(activity, bestCover, deviceId);
        }
    }

    /**
     * Linear scan that returns the text of the first tag whose id matches; an unknown type or an
     * empty list gives an empty title.
     */
    private String getTypeName(int type) {
        for (EventTag eventTag : typeList) {
            if (eventTag.getId() == type) {
                return eventTag.getText();
            }
        }
        return "";
    }

    public boolean isLoadEnd() {
        return this.loadState == LOAD_STATE_END;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer when there are events: 5 events give 6 rows, with position 5
        // as the footer. An empty list gives 0 rows, so no footer is shown.
        return this.eventList.size() == 0 ? 0 : this.eventList.size() + 1;//总长度
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer, e.g. position 5 when there are 6 rows.
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Stores the given list itself, so later changes to it affect titles on the next bind.
     */
    public void setTypeList(ArrayList<EventTag> typeList) {
        this.typeList = typeList;
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载到底
     */
    void setLoadState(int loadState) {
        this.loadState = loadState;
    }


    /**
     * 绑定事件数据并设置点击监听
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Null at the footer position; it is used only after the VideoViewHolder check below.
        final SMBGetEventListResponse.DateBean.EntityListBean entity = getEventAt(position);
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.titleView.setText(getTypeName(entity.getEventType()));
            videoViewHolder.timeView.setText(SystemUtils.formatTime(entity.getStartTime()) + "");
            // Shows the from label, a colon and the device name, or a blank line when the device
            // name is null.
            videoViewHolder.fromView.setText(entity.getDeviceName() != null ? activity.getString(com.privarex.industry.R.string.common_from) + ":" + entity.getDeviceName() : "");
            int h = ScreenUtils.getScreenWidth(activity) / 2 * 9 / 16;
            // The thumbnail server is looked up by the event's region; the click listener captures
            // the same server and URL.
            String downloadServer = RegionConfigStore.getInstance().getCdsUrl(entity.getRegion());
            final String completeUrl = SystemUtils.buildLargeThumbnailUrl(downloadServer, entity.getEventId(), entity.getDeviceId(), entity.getToken());
            // Embedded person data takes priority over the URL thumbnail when it carries a
            // picBase64 image.
            if (!TextUtils.isEmpty(entity.getPersonIds())) {
                try {
                    JSONObject personIdJson = new JSONObject(entity.getPersonIds());
                    String personId = (String) personIdJson.opt("picBase64");
                    if (!TextUtils.isEmpty(personId)) {
                        byte[] bytes = Base64.decode(personId, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // Cancels any Picasso load still targeting this recycled view, so that
                        // load cannot overwrite the decoded bitmap.
                        Picasso.get().cancelRequest(((VideoViewHolder) holder).thumbnailView);
                        ((VideoViewHolder) holder).thumbnailView.setImageBitmap(bitmap);
                    } else if (!TextUtils.isEmpty(completeUrl)) {
                        // picBase64 is missing or empty, so this falls back to the URL thumbnail
                        // with the fisheye transform.
                        Picasso.get().load(completeUrl).placeholder(R.drawable.news_defaultimg_fisheye_n).transform(new FishEyeTransform(20)).into(((VideoViewHolder) holder).thumbnailView);
                    }
                } catch (JSONException e) {
                    // Malformed JSON leaves the thumbnail view as it was.
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.isEmpty(completeUrl)) {
                    Picasso.get().load(completeUrl).placeholder(R.drawable.news_defaultimg_fisheye_n).transform(new FishEyeTransform(20)).into(videoViewHolder.thumbnailView);
                }
            }
            holder.itemView.setOnClickListener(new ItemClickListener(this, entity, downloadServer, completeUrl));
        } else {
            // The footer is hidden while loading and shown once loading has ended.
            if (loadState == LOAD_STATE_LOADING && holder instanceof LoadMoreViewHolder) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_alarm, parent, false);
            return new VideoViewHolder(inflate);
        }
        final View footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_foot, parent, false);
        return new LoadMoreViewHolder(footView);
    }

    /**
     * Captures the bound event together with its server and thumbnail URL, so a click acts on the
     * data the row had at bind time.
     */
    class ItemClickListener implements View.OnClickListener {

        final NewsAdapter adapter;
        final SMBGetEventListResponse.DateBean.EntityListBean entity;
        final String downloadServer;
        final String completeUrl;

        ItemClickListener(final NewsAdapter adapter, final SMBGetEventListResponse.DateBean.EntityListBean entity, final String downloadServer, final String completeUrl) {
            this.adapter = adapter;
            this.entity = entity;
            this.downloadServer = downloadServer;
            this.completeUrl = completeUrl;
        }

        @Override
        public void onClick(View v) {
            // Events without a device id do nothing on tap.
            if (TextUtils.isEmpty(entity.getDeviceId())) {
                return;
            }

            getCameraInfoBySrcId(entity.getDeviceId(), new CameraInfoCallback(this));
        }

        class CameraInfoCallback implements SmbRequestManager.DeviceSuccessCallback {

            final ItemClickListener itemClickListener;

            CameraInfoCallback(final ItemClickListener itemClickListener) {
                this.itemClickListener = itemClickListener;
            }

            @Override
            public void onSuccess(CameraDevice cameraInfo) {
                // Cameras with a package go through playEvent for playback or a photo; the others
                // always open the thumbnail photo.
                if (cameraInfo.isHasPackage()) {
                    adapter.playEvent(cameraInfo.getSrcId(), entity.getStartTime(), entity.getEndTime(), downloadServer, completeUrl);
                } else {
                    Navigator.openScalePhoto(adapter.activity, completeUrl, cameraInfo.getSrcId());
                }

            }
        }

    }

    /**
     * Resolves a camera by source id and hands it to the callback. The camera comes from the
     * DeviceListManager cache synchronously when present, otherwise from a one-id server request.
     * An empty id, a null response or an empty device list means the callback is never called.
     */
    public static void getCameraInfoBySrcId(final String srcId, final SmbRequestManager.DeviceSuccessCallback callback) {
        if (TextUtils.isEmpty(srcId)) {
            return;
        }

        CameraDevice meta = DeviceListManager.getInstance().findBySrcId(srcId);
        if (meta != null) {
            // A cache hit calls back at once, without a network request.
            callback.onSuccess(meta);
            return;
        }

        List<String> list = new ArrayList<>();
        list.add(srcId);

        SmbRequestManager.getInstance().getDeviceList(list, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                final SMBGetDeviceListResult deviceListResult = (SMBGetDeviceListResult) object;
                if (deviceListResult != null && deviceListResult.getDevicelist() != null) {
                    List<CameraDevice> list = new ArrayList<>();

                    for (SMBGetDeviceListResult.SMBEsdDeviceInfo info : deviceListResult.getDevicelist()) {
                        CameraDevice meta = CameraDevice.fromSmbDeviceInfo(info);
                        list.add(meta);
                    }

                    // Merges the fetched cameras into the shared list, so the next lookup for this
                    // id hits the cache.
                    DeviceListManager.getInstance().mergeCamerasKeepTag(list);
                    if (callback != null && list.size() > 0) {
                        // Only the first device is passed on, since the request asked for a single
                        // id.
                        callback.onSuccess(list.get(0));
                        Logger.debug("websocketbroadcastgetCameraInfoBySrcId callback success srcId:" + srcId);
                    } else {
                        Logger.debug("websocketbroadcastgetCameraInfoBySrcId callback failed srcId:" + srcId);
                    }
                } else {
                    Logger.error("websocketbroadcastgetCameraInfoBySrcId callback error srcId:" + srcId);
                }
            }
        });
    }
}
