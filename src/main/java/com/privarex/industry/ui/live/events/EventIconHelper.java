/*
 * Turns a list of event types into a row of small icons inside a LinearLayout. showEvents walks
 * the list and maps each type it recognizes to a drawable, and addEventIcon turns each drawable
 * into an ImageView. Each icon's drawable id is stored as its view tag, and addEventIcon scans
 * those tags so a drawable already in the layout is never added twice. New icons are inserted at
 * index 0, so later icons come before earlier ones. Types without a branch add nothing, and
 * existing children are never removed.
 */
package com.privarex.industry.ui.live.events;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.model.EventInfo.EventType;

import java.util.List;

public class EventIconHelper {

    /**
     * Adds one 14dp square icon for drawableId unless a child tagged with the same id already
     * exists. The method is synchronized on the class, so concurrent callers run one at a time
     * even for different layouts.
     */
    private synchronized static void addEventIcon(@DrawableRes int drawableId, LinearLayout mEventsLayout){
        for (int i = 0; i < mEventsLayout.getChildCount(); i++) {
            // Untagged or null children are skipped, so views added by other code don't block or
            // break the duplicate check.
            if (mEventsLayout.getChildAt(i) != null && mEventsLayout.getChildAt(i).getTag() != null) {
                // Every tagged child must carry an integer tag, as set below; a tag whose text is
                // not a decimal integer makes parseInt throw NumberFormatException.
                int existDrawable = Integer.parseInt(mEventsLayout.getChildAt(i).getTag().toString());
                if (existDrawable == drawableId) {
                    return;
                }
            }
        }
        ImageView eventIcon = new ImageView(mEventsLayout.getContext());
        eventIcon.setImageResource(drawableId);
        // Stores the id as the tag so later calls can find this drawable in the duplicate check
        // above.
        eventIcon.setTag(drawableId);
        // FIT_XY stretches the drawable to fill the fixed square whatever its own size.
        eventIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSizePx = ScreenUtils.dpToPx(mEventsLayout.getContext(),14.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSizePx,iconSizePx);
        layoutParams.gravity = Gravity.CENTER;
        // Only a 2dp end margin is set, which spaces each icon from the one after it.
        layoutParams.setMargins(0,0, ScreenUtils.dpToPx(mEventsLayout.getContext(),2.0f),0);
        // Inserting at position 0 reverses the list order: for [Motion, Sound], the Sound icon
        // becomes the first child and the Motion icon follows it.
        mEventsLayout.addView(eventIcon,0, layoutParams);
    }

    /**
     * Repeated types in eventTypes, or types whose icon is already shown from an earlier call,
     * yield no extra icon because addEventIcon skips known drawables. A null list throws
     * NullPointerException.
     */
    public static void showEvents(List<EventInfo.EventType> eventTypes, LinearLayout mEventsLayout){
        for (int i = 0; i < eventTypes.size(); i++) {
            EventInfo.EventType tGEvent = eventTypes.get(i);
            // Enum constants are compared by identity; a type that matches none of these branches,
            // including null, is silently ignored.
            if (tGEvent == EventType.Motion) {
                // 移动侦测
                addEventIcon(R.drawable.news_move_n, mEventsLayout);
            } else if (tGEvent == EventType.Sound) {
                // 声音侦测
                addEventIcon(R.drawable.news_voice_n, mEventsLayout);
            } else if (tGEvent == EventType.Face) {
                // 人脸识别
                addEventIcon(R.drawable.news_face_n, mEventsLayout);
            }else if (tGEvent == EventType.PEOPLE) {
                // 人
                addEventIcon(R.drawable.news_people_n, mEventsLayout);
            }else if(tGEvent == EventType.PIR){
                //pir
                addEventIcon(R.drawable.motion_tk, mEventsLayout);
            }
            else if(tGEvent == EventType.TK_RING_LIVING){
                //在线会话
                addEventIcon(R.drawable.events_living, mEventsLayout);
            }
            else if(tGEvent == EventType.TK_RING_CALLING){
                //呼叫
                addEventIcon(R.drawable.events_calling, mEventsLayout);
            }
            else if(tGEvent == EventType.TK_RING_MISSED){
                //未接来电
                addEventIcon(R.drawable.events_missed_called, mEventsLayout);
            }
            // 入侵检测
            else if(tGEvent == EventType.INTRUSION_DETECTION){
                addEventIcon(R.drawable.events_rqjc, mEventsLayout);
            }
            // 物品拿取
            else if(tGEvent == EventType.Take){
                addEventIcon(R.drawable.event_wpnq, mEventsLayout);
            }
            // 物品遗留
            else if(tGEvent == EventType.Remnant){
                addEventIcon(R.drawable.event_wpyl, mEventsLayout);
            }
            // 人员徘徊
            else if(tGEvent == EventType.Linger){
                addEventIcon(R.drawable.events_phjc, mEventsLayout);
            }
            // 越线检测
            else if(tGEvent == EventType.CrossLine){
                addEventIcon(R.drawable.event_yxjc, mEventsLayout);
            }
            // 口罩检测
            else if(tGEvent == EventType.MaskDetection){
                addEventIcon(R.drawable.event_mask_detection, mEventsLayout);
            }
            // 安全帽检测
            else if(tGEvent == EventType.HelmetDetection){
                addEventIcon(R.drawable.event_helmet_detection, mEventsLayout);
            }
            // 漂浮物检测
            else if(tGEvent == EventType.FloatingObjectDetection){
                addEventIcon(R.drawable.event_pfw_detection, mEventsLayout);
            }
            // 水位检测
            else if(tGEvent == EventType.WaterLevelDetection){
                addEventIcon(R.drawable.event_many_people, mEventsLayout);
            }
            // 视频异常
            else if(tGEvent == EventType.VideoAnomaly){
                addEventIcon(R.drawable.event_spyc, mEventsLayout);
            }
            else if(tGEvent == EventType.ManualVA){
                addEventIcon(R.drawable.event_rgycbj, mEventsLayout);
            }
            // 特定人员识别
            else if(tGEvent == EventType.PersonIdentification){
                addEventIcon(R.drawable.event_person_identification, mEventsLayout);
            }
            // 人形检测
            else if(tGEvent == EventType.Humanoid){
                addEventIcon(R.drawable.event_humanoid, mEventsLayout);
            }
            // 占用消防通道
            else if(tGEvent == EventType.OccupationFirePassage){
                addEventIcon(R.drawable.event_occupation_fire_passage, mEventsLayout);
            }
            // 非机动车
            else if(tGEvent == EventType.NonMotorVehicleDetection){
                addEventIcon(R.drawable.event_non_motor, mEventsLayout);
            }
            // 遗留物品
            else if(tGEvent == EventType.ItemsLeftOver2){
                addEventIcon(R.drawable.event_item_left_over, mEventsLayout);
            }
            // 占道
            else if(tGEvent == EventType.OccupyRoad){
                addEventIcon(R.drawable.event_occupy_road, mEventsLayout);
            }
            // 异常停放
            else if(tGEvent == EventType.AbnormalParking){
                addEventIcon(R.drawable.event_abnormal_parking, mEventsLayout);
            }
            // 垃圾检测
            else if(tGEvent == EventType.GarbageDetection){
                addEventIcon(R.drawable.event_garbage, mEventsLayout);
            }
        }
    }
}
