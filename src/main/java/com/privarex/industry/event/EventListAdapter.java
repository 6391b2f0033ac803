/*
 * Backs a RecyclerView grid of camera events: loaded batches are merged into allEvents and kept
 * newest first, and for any type other than EVENT_ALL the matching ones are copied into
 * filteredEvents, which then drives the item count and binding. A footer row follows the events
 * whenever the shown list is non-empty, spans two grid columns and is hidden while loadState is
 * LOAD_STATE_NORMAL. In edit mode each row shows a checkbox, and selectedEvents and
 * selectedPositions are kept in step by the checkbox and thumbnail handlers. List states (shown,
 * empty, expired, nothing matching, selection present, offline tap) are reported to the
 * EventListListener.
 */
package com.privarex.industry.event;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.image2.FishEyeTransform;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.view.ShapedImageView;
import com.squareup.picasso.Picasso;
import com.v2.clhttpclient.api.model.EventInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer is always the last adapter position; every other position is an event row.
     */
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Values for loadState; setLoadState takes a raw int, and any value other than
     * LOAD_STATE_NORMAL leaves the footer visible.
     */
    static final int LOAD_STATE_NORMAL = 1;
    static final int LOAD_STATE_LOADING = 2;

    private Activity activity;
    private EventType eventType = EventType.EVENT_ALL;

    /**
     * All loaded events for the current camera, sorted newest first by addEvents; filteredEvents
     * is the subset shown when eventType is not EVENT_ALL.
     */
    private ArrayList<EventInfo> allEvents;
    private ArrayList<EventInfo> filteredEvents;
    /**
     * Edit-mode selection: the chosen events and their adapter positions, added and removed
     * together by the row handlers and cleared together by setEditMode and removeSelectedEvents.
     */
    private ArrayList<EventInfo> selectedEvents;
    private ArrayList<Integer> selectedPositions;

    private boolean editMode;
    private int loadState = LOAD_STATE_NORMAL;

    private EventListListener listener;
    private CameraDevice cameraInfo;

    EventListAdapter(Activity activity, CameraDevice cameraInfo, EventListListener listener) {
        this.cameraInfo = cameraInfo;
        allEvents = new ArrayList<>();
        filteredEvents = new ArrayList<>();
        selectedEvents = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Appends matches to filteredEvents without clearing it, then re-sorts the whole list, so
     * addEvents can filter just a new batch while setEventType clears first. EVENT_TYPE_VISITOR
     * matches either of its two codes; every other type matches only its first, e.g. code 19 joins
     * the visitor list, while EVENT_MOTION keeps only code 1.
     */
    private void filterEvents(List<EventInfo> events) {
        for (EventInfo eventInfo : events) {
            if (eventType == EventType.EVENT_TYPE_VISITOR && (eventInfo.getEventType() == eventType.getTypes()[0] || eventInfo.getEventType() == eventType.getTypes()[1])) {
                filteredEvents.add(eventInfo);
            } else {
                if (eventInfo.getEventType() == eventType.getTypes()[0]) {
                    filteredEvents.add(eventInfo);
                }
            }
        }
        Collections.sort(filteredEvents, new EventStartTimeComparator());
    }

    /**
     * Positions past the end of the shown list, such as the footer, yield null, which
     * onBindViewHolder uses to skip event binding.
     */
    private EventInfo getEventAt(int position) {
        if (eventType == EventType.EVENT_ALL && position < allEvents.size()) {
            return allEvents.get(position);
        } else if (position < filteredEvents.size()) {
            return filteredEvents.get(position);
        } else {
            return null;
        }
    }

    /**
     * Maps the numeric event code to a row icon; codes 1 and 1502 share one icon, and a code with
     * no case, such as 2 for EVENT_SOUND, falls to the default.
     */
    private int getEventIcon(EventInfo event) {
        switch (event.getEventType()) {
            case 1:
            case 1502:
                return R.drawable.news_move_n;
            case 13:
                return R.drawable.events_motion;
            case 4:
                return R.drawable.news_people_n;
            case 15:
                return R.drawable.events_living;
            case 18:
                return R.drawable.events_calling;
            case 19:
                return R.drawable.events_missed_called;
            case 3:
                return R.drawable.news_face_n;
            case 1508:
                return R.drawable.events_phjc;
            case 1505:
                return R.drawable.event_yxjc;
            case 1506:
                return R.drawable.events_rqjc;
            case 1501:
                return R.drawable.event_rgycbj;
            case 1503:
                return R.drawable.event_wpyl;
            case 1504:
                return R.drawable.event_wpnq;
            case 1411:
                return R.drawable.event_person_identification;
            case 1511:
                return R.drawable.event_spyc;
            case 1414:
                return R.drawable.event_humanoid;
            case 66:
                return R.drawable.event_mask_detection;
            case 67:
                return R.drawable.event_helmet_detection;
            case 68:
                return R.drawable.event_pfw_detection;
            case 69:
                return R.drawable.event_many_people;
            case 9000:
                return R.drawable.event_occupation_fire_passage;
            case 9001:
                return R.drawable.event_non_motor;
            case 9002:
                return R.drawable.event_item_left_over;
            case 9003:
                return R.drawable.event_occupy_road;
            case 9004:
                return R.drawable.event_abnormal_parking;
            case 9005:
                return R.drawable.event_garbage;
            default:
                // 非预定义的类型返回声音类型icon
                return R.drawable.news_voice_n;
        }
    }

    /**
     * The personIds field is expected to hold JSON with an inline Base64 picture. Flag 0 is
     * Base64.DEFAULT. JSON and Base64 errors fall back to the placeholder image.
     */
    private void loadThumbnail(EventInfo event, EventViewHolder holder) {
        // A missing picBase64 key also lands in the catch, since getString throws JSONException;
        // the placeholder chosen there uses the same fish-eye test as onBindViewHolder.
        try {
            JSONObject jsonObject = new JSONObject(event.getPersonIds());
            String picBase64 = jsonObject.getString("picBase64");
            byte[] bytes = Base64.decode(picBase64, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            holder.thumbnail.setImageBitmap(bitmap);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            holder.thumbnail.setImageResource(cameraInfo.isFishEyeCamera() && cameraInfo.getImageType() != 1
                    ? R.drawable.news_defaultimg_fisheye_n : R.drawable.news_defaultimg_n);
        }
    }

    /**
     * A start-to-end span above 1000 opens the detail screen; shorter events are shown through
     * openScalePhoto with the thumbnail URL. E.g. start 5000 and end 5800 give 800, so the photo
     * opens.
     */
    private void openEvent(CameraDevice mCameraInfo, EventInfo eventInfo, String url) {
        if (eventInfo.getEndTime() - eventInfo.getStartTime() > 1000) {
            Navigator.startMessageDetail(activity, eventInfo, mCameraInfo.getSrcId());
        } else {
            Navigator.openScalePhoto(activity, url, mCameraInfo.getSrcId());
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the footer, e.g. 10 events give 11 items; an empty list gives 0, so
        // no footer appears either.
        if (eventType == EventType.EVENT_ALL) {
            return allEvents.size() != 0 ? allEvents.size() + 1 : 0;
        } else {
            return filteredEvents.size() != 0 ? filteredEvents.size() + 1 : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 events, getItemCount is 11 and position 10 is the footer.
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * The batch is merged and re-sorted before any check, so every listener call sees the combined
     * list. When a filter is active only the new batch is filtered in, and showEventList is
     * reported before onNoFilteredEvents, so a listener can receive both in one call. An empty
     * combined list reports expired or no events depending on the camera.
     */
    void addEvents(List<EventInfo> eventInfos) {
        allEvents.addAll(eventInfos);
        Collections.sort(allEvents, new EventStartTimeComparator());

        if (allEvents.size() > 0) {
            listener.showEventList();

            if (eventType != EventType.EVENT_ALL) {
                filterEvents(eventInfos);

                if (filteredEvents.size() == 0) {
                    listener.onNoFilteredEvents();
                }
            }
        } else {
            if (cameraInfo.isExpired()) {
                listener.onEventsExpired();
            } else {
                listener.onNoEvents();
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Leaves the selection lists as they are and does not notify, so the RecyclerView keeps its
     * old rows until a later notify.
     */
    public void clearEvents() {
        this.allEvents.clear();
        this.filteredEvents.clear();
    }

    /**
     * Removal matches by EventInfo equality against the selected list; afterwards the selection is
     * empty, so the listener is told false.
     */
    void removeSelectedEvents() {
        allEvents.removeAll(selectedEvents);
        filteredEvents.removeAll(selectedEvents);
        selectedEvents.clear();
        selectedPositions.clear();
        listener.onEditModeChanged(false);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter the
     * selection.
     */
    ArrayList<EventInfo> getSelectedEvents() {
        return selectedEvents;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets span sizes: the footer takes two spans and each event one.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case VIEW_TYPE_FOOTER:
                            return 2;
                        case VIEW_TYPE_ITEM:
                            return 1;
                        default:
                            return 0;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // A null event here means the footer position or an index past the shown list.
        final EventInfo eventInfo = getEventAt(position);
        if (viewHolder instanceof EventViewHolder && eventInfo != null) {
            final EventViewHolder holder = (EventViewHolder) viewHolder;
            holder.startTimeText.setText(SystemUtils.formatTime(eventInfo.getStartTime()));
            // A fish-eye camera with image type 1 is treated as a normal picture for URL, aspect
            // ratio and placeholder.
            boolean fishEye = cameraInfo.isFishEyeCamera() && cameraInfo.getImageType() != 1;
            final String thumbUrl;
            if (fishEye) {
                thumbUrl = SystemUtils.buildSmallThumbnailUrl(eventInfo.getDownloadServer(),
                        eventInfo.getEventId(), cameraInfo.getSrcId(), cameraInfo.getToken());
            } else {    // 容器为constraintLayout，代码动态更改容器宽高比
                thumbUrl = SystemUtils.buildLargeThumbnailUrl(eventInfo.getDownloadServer(),
                        eventInfo.getEventId(), cameraInfo.getSrcId(), cameraInfo.getToken());
            }

            // The thumbnail's ratio is 4:3 for a fish-eye picture and 16:9 otherwise, set through
            // the ConstraintLayout dimension ratio on each bind.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            lp.dimensionRatio = (!fishEye ? "16:9" : "4:3");
            holder.thumbnail.setLayoutParams(lp);
            int screenWidth = ScreenUtils.getScreenWidth(activity) / 2;
            int paddingBottom = screenWidth * 9 / 16;

            // In both branches an inline picture in personIds takes priority over downloading the
            // thumbnail URL.
            if (fishEye) {
                if (!TextUtils.isEmpty(eventInfo.getPersonIds())) {
                    loadThumbnail(eventInfo, holder);
                } else {
                    Picasso.get().load(thumbUrl).placeholder(R.drawable.news_defaultimg_fisheye_n).transform(new FishEyeTransform(20)).into(holder.thumbnail);
                }
            } else {
                // A fish-eye camera with image type 1 reaches this branch and still gets the trim
                // of 20 below.
                if (!TextUtils.isEmpty(eventInfo.getPersonIds())) {
                    loadThumbnail(eventInfo, holder);
                } else {
                    // Only a fish-eye camera's picture has a rim to trim; others are kept whole.
                    Picasso.get().load(thumbUrl).placeholder(R.drawable.news_defaultimg_n).transform(new FishEyeTransform(cameraInfo.isFishEyeCamera() ? 20 : 0)).into(holder.thumbnail);
                }
            }

            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // The listener is reset on every bind because holders are recycled and must point at
            // this row's event. The isPressed check limits it to user touches, so the programmatic
            // setChecked calls below and in the thumbnail handler do not add the event twice.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (editMode) {
                        if (buttonView.isPressed()) {
                            if (isChecked) {
                                selectedEvents.add(eventInfo);
                                selectedPositions.add(viewHolder.getAdapterPosition());
                            } else {
                                // The Integer cast makes remove match by value; a plain int would
                                // be taken as a list index.
                                selectedPositions.remove((Integer) viewHolder.getAdapterPosition());
                                selectedEvents.remove(eventInfo);
                            }

                            listener.onEditModeChanged(selectedEvents.size() > 0);
                        }
                    }
                }
            });

            // Without a network connection a tap only reports onLoginRequired. In edit mode the
            // tap toggles the checkbox and updates both selection lists itself, since the checkbox
            // listener ignores changes made without a press.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isNetworkConnected()) {
                        if (editMode) {
                            if (holder.checkBox.isChecked()) {
                                holder.checkBox.setChecked(false);
                                selectedPositions.remove((Integer) viewHolder.getAdapterPosition());
                                selectedEvents.remove(eventInfo);
                            } else {
                                holder.checkBox.setChecked(true);
                                selectedEvents.add(eventInfo);
                                selectedPositions.add(viewHolder.getAdapterPosition());
                            }

                            listener.onEditModeChanged(selectedEvents.size() > 0);
                        } else {
                            openEvent(cameraInfo, eventInfo, thumbUrl);
                        }
                    } else {
                        listener.onLoginRequired();
                    }
                }
            });
            holder.typeIcon.setImageResource(getEventIcon(eventInfo));
            // The check state is restored from selectedPositions after the listener is attached;
            // that listener ignores this change because the box is not pressed.
            if (selectedPositions.contains(position) && editMode) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else if (loadState == LOAD_STATE_NORMAL && viewHolder instanceof LoadMoreViewHolder) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list, parent, false);
            return new EventViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_foot, parent, false);
            return new LoadMoreViewHolder(itemView);
        }
    }

    public boolean isLoadingMore() {
        return loadState == LOAD_STATE_LOADING;
    }

    /**
     * Entering or leaving edit mode always starts with an empty selection, so the listener is told
     * false, and the full refresh shows or hides every row's checkbox.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedPositions.clear();
        selectedEvents.clear();
        listener.onEditModeChanged(selectedEvents.size() > 0);
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify; the footer's visibility changes on its next bind.
     */
    void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * Drops the previous camera's events from allEvents without notifying the adapter.
     */
    void setCameraInfo(CameraDevice cameraInfo) {
        this.cameraInfo = cameraInfo;
        allEvents.clear();
    }

    /**
     * Choosing the current type again returns early without a refresh. For a filter type
     * filteredEvents is rebuilt from allEvents; the listener then gets expired or no events when
     * nothing is loaded, onNoFilteredEvents when events exist but none match, and showEventList
     * otherwise.
     */
    public void setEventType(EventType eventType) {
        if (this.eventType == eventType) return;
        this.eventType = eventType;

        if (eventType == EventType.EVENT_ALL) {
            if (allEvents.size() == 0) {
                if (cameraInfo.isExpired()) {
                    listener.onEventsExpired();
                } else {
                    listener.onNoEvents();
                }
            } else {
                listener.showEventList();
            }
        } else {
            filteredEvents.clear();
            filterEvents(allEvents);
            if (allEvents.size() == 0 && filteredEvents.size() == 0) {
                if (cameraInfo.isExpired()) {
                    listener.onEventsExpired();
                } else {
                    listener.onNoEvents();
                }
            } else if (allEvents.size() > 0 && filteredEvents.size() == 0) {
                listener.onNoFilteredEvents();
            } else {
                listener.showEventList();
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * With both lists empty only the listener is told; the adapter is not notified.
     */
    void updateEmptyState() {
        if (allEvents.size() == 0 && filteredEvents.size() == 0) {
            listener.onNoEvents();
        } else {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Orders by start time, newest first: with o1 at 100 and o2 at 200 the result is 1, so the
     * event at 200 sorts ahead. Equal times give 0, and Collections.sort is stable, so such events
     * keep their insertion order.
     */
    class EventStartTimeComparator implements Comparator<EventInfo> {
        @Override
        public int compare(EventInfo o1, EventInfo o2) {
            return o2.getStartTime() == o1.getStartTime() ? 0 :
                    o2.getStartTime() > o1.getStartTime() ? 1 : -1;
        }
    }

    /**
     * Views of one event row; the selection CheckBox is found under R.id.iv_edit.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon;
        ShapedImageView thumbnail;
        TextView startTimeText;
        CheckBox checkBox;

        EventViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.iv_type);
            thumbnail = itemView.findViewById(R.id.siv_thumbnail);
            startTimeText = itemView.findViewById(R.id.tv_start_time);
            checkBox = itemView.findViewById(R.id.iv_edit);
        }
    }

    /**
     * The footer has no bound views; onBindViewHolder only toggles its itemView visibility.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
