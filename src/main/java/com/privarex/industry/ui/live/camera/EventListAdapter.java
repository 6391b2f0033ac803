/*
 * Shows a camera's events as RecyclerView rows, followed by one footer row whenever the list is
 * non-empty. The footer is hidden in LOAD_STATE_NORMAL and visible otherwise, acting as a
 * load-more indicator. Each event row shows a label for its event type, its start time and a
 * thumbnail that Picasso loads from a URL built from the event's download server and id plus the
 * camera's srcId and token. A tap passes the event and that same URL to the OnItemClickListener.
 * The list is kept as the given reference, so the caller's changes show up on the next bind.
 */
package com.privarex.industry.ui.live.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.image2.FishEyeTransform;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.view.ShapedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.v2.clhttpclient.api.model.EventInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setLoadState only stores the value; the footer's visibility changes the next time it is
     * bound.
     */
    public static final int LOAD_STATE_NORMAL = 1;
    public static final int LOAD_STATE_LOADING = 2;

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_EVENT = 1;

    private OnItemClickListener itemClickListener;

    class EventViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView titleView;
        ShapedImageView thumbnailView;
        TextView timeView;

        public EventViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView
                    .findViewById(R.id.item_today_events);
            titleView = (TextView) itemView
                    .findViewById(R.id.tv_today_events_title);
            thumbnailView = (ShapedImageView) itemView
                    .findViewById(R.id.iv_today_events);
            timeView = (TextView) itemView
                    .findViewById(R.id.tv_today_events_time);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onEventSelected(EventInfo event, String url);
    }

    private Context context;
    private List<EventInfo> events;
    /**
     * Starts as LOAD_STATE_NORMAL, so the footer is hidden until the state changes.
     */
    private int loadState;
    private CameraDevice cameraInfo;

    public EventListAdapter(Context context, List<EventInfo> dates, CameraDevice cameraInfo) {
        this.loadState = LOAD_STATE_NORMAL;
        this.context = context;
        this.events = dates;
        this.cameraInfo = cameraInfo;
    }

    /**
     * Returns null at the footer position (index == size), which onBindViewHolder uses to tell the
     * footer apart.
     */
    private EventInfo getEvent(int position) {
        if (position < events.size()) {
            return events.get(position);
        }
        return null;
    }

    /**
     * Formats epoch milliseconds as 24-hour HH:mm:ss in the default locale.
     */
    private String formatTime(long serverTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return dateFormat.format(serverTime);
    }

    /**
     * position and url are captured when the row is bound; the event passed on is read from the
     * list at click time.
     */
    private void onEventClick(int position, String url, View view) {
        if (itemClickListener != null) {
            itemClickListener.onEventSelected(events.get(position), url);
        }
    }

    public boolean isLoadingMore() {
        return loadState == LOAD_STATE_LOADING;
    }

    @Override
    public int getItemCount() {
        // Empty list gives 0 rows and no footer; 5 events give 6 rows, with the footer at position
        // 5.
        return events.size() == 0 ? 0 : events.size() + 1;
    }

    /**
     * Several codes share a label (1 and 1502). Any code not listed falls back to the default
     * audio-detect label.
     */
    public static String getEventTypeLabel(final Context context, int historyType) {
        switch (historyType) {
            case 1:
            case 1502:
                return context.getString(R.string.industry_motion_detection);
            case 3:
                return context.getString(R.string.industry_person_detection);
            case 1511:
                return context.getString(R.string.industry_Video_abnormal);
            case 4:
                return context.getString(R.string.setting_human_shape_notification);
            case 13:
                return context.getString(R.string.tk_ring_event_detect);
            case 1508:
                return context.getString(R.string.industry_Stay_detection);
            case 15:
                return context.getString(R.string.tk_ring_event_living);
            case 66:
                return context.getString(R.string.industry_Mask_detection);
            case 67:
                return context.getString(R.string.industry_Helmet_detection);
            case 68:
                return context.getString(R.string.industry_Floating_object_detection);
            case 69:
                return context.getString(R.string.industry_Water_level_detection);
            case 1501:
                return context.getString(R.string.industry_Manual_video_alarm);
            case 1503:
                return context.getString(R.string.industry_Items_left_over);
            case 1504:
                return context.getString(R.string.industry_Item_retrieval);
            case 1505:
                return context.getString(R.string.industry_Crossline_detection);
            case 1506:
                return context.getString(R.string.industry_intrusion_detection);
            case 1411:
                return context.getString(R.string.gb_event_person_identification);
            case 1414:
                return context.getString(R.string.gb_event_humanoid);
            case 9000:
                return context.getString(R.string.gb_event_occupation_fire_passage);
            case 9001:
                return context.getString(R.string.gb_event_non_motor_vehicle_detection);
            case 9002:
                return context.getString(R.string.gb_event_items_left_over2);
            case 9003:
                return context.getString(R.string.gb_event_occupy_road);
            case 9004:
                return context.getString(R.string.gb_event_abnormal_parking);
            case 9005:
                return context.getString(R.string.gb_event_garbage_detection);
            case 2:
                return context.getString(R.string.industry_sound_detection);
            default:
                return context.getString(R.string.homepage_audio_detect);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 5 events, position 5 satisfies 5 + 1 == 6.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_EVENT;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EventInfo event = getEvent(position);
        if (holder instanceof EventViewHolder && event != null) {
            EventViewHolder viewHolder = (EventViewHolder) holder;
            viewHolder.titleView.setText(getEventTypeLabel(context, events.get(position).getEventType()));
            viewHolder.timeView.setText(SystemUtils.formatTime(event.getStartTime()));
            events.get(position).getDownloadServer();
            // The small thumbnail URL is used only for fish-eye cameras whose imageType is not 1;
            // all others use the large one.
            boolean isFishEye = cameraInfo.isFishEyeCamera()
                    && cameraInfo.getImageType() != 1;
            String url;
            if (isFishEye) {
                url = SystemUtils.buildSmallThumbnailUrl(event.getDownloadServer(),
                        event.getEventId(),
                        cameraInfo.getSrcId(),
                        cameraInfo.getToken());
            } else {
                url = SystemUtils.buildLargeThumbnailUrl(event.getDownloadServer(),
                        event.getEventId(),
                        cameraInfo.getSrcId(),
                        cameraInfo.getToken());
            }
            viewHolder.container.setOnClickListener(view -> onEventClick(position, url, view));
            // The FishEyeTransform is applied only to thumbnails from a fish-eye camera.
            RequestCreator request = Picasso.get().load(url)
                    .placeholder(R.drawable.news_defaultimg_n)
                    .resize(ScreenUtils.dpToPx(context, 108), ScreenUtils.dpToPx(context, 60))
                    .centerCrop();
            // This checks isFishEyeCamera alone, so a fish-eye camera with imageType 1 loads the
            // large URL but still gets the transform.
            if (cameraInfo.isFishEyeCamera()) {
                request = request.transform(new FishEyeTransform(20));
            }
            request.into(viewHolder.thumbnailView);
        } else if (loadState == LOAD_STATE_NORMAL && holder instanceof FooterViewHolder) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_EVENT) {
            // Inflated with a null parent, so layout_* attributes on the item's root are not
            // applied.
            View eventView = LayoutInflater.from(context).inflate(R.layout.item_today_events, null);
            return new EventViewHolder(eventView);
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more_foot, viewGroup, false);
        // The footer background is set to the theme color in code, on top of the inflated layout.
        view.setBackgroundColor(context.getResources().getColor(R.color.theme_bg));
        return new FooterViewHolder(view);
    }
}
