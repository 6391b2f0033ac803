/*
 * Hosts a date-and-time picker in a bottom sheet and reports the chosen time through a
 * SelectFinishCallback. The factory methods put the initial time and optional sections into the
 * arguments Bundle. onCreateDialog builds a WheelTimeDialog, loads the layout into it, and sizes
 * the sheet for the current orientation. onStart then pushes the argument time into the calendar.
 * Any configuration change closes the sheet instead of rebuilding it.
 */
package com.privarex.industry.view.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.view.calendar.bean.SectionBean;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class CalendarDialogFragment extends BottomSheetDialogFragment {

    /**
     * Bundle keys are case-sensitive, so "TAG" here and "tag" in KEY_SAVED_TIME are two separate
     * entries.
     */
    public static final String KEY_TIME = "TAG";
    public static final String KEY_SECTIONS = "SECTION";
    public static final String KEY_SAVED_TIME = "tag";
    private long savedTime;
    /**
     * The callback is held only in this field and is never written to the arguments. An instance
     * rebuilt through the no-arg constructor therefore has none, and WheelTimeDialog skips its
     * onSelect call when it is null.
     */
    private SelectFinishCallback callback;


    public interface SelectFinishCallback {
        void onSelect(long totalMill, String time);

    }

    /**
     * Every drag is turned into STATE_COLLAPSED. Because the peek height is set to the sheet's
     * full height, collapsed is the resting position, so the user cannot drag the sheet up or
     * down.
     */
    BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING)
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public CalendarDialogFragment() {
    }

    public CalendarDialogFragment(SelectFinishCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the default display's height in pixels and is used as the peek height in landscape. It
     * needs an attached activity, because getActivity() is dereferenced.
     */
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Log.i("tag", "widthPixels = " + screenWidth + ",heightPixels = " + screenHeight);
        return screenHeight;
    }


    protected BottomSheetBehavior behavior;

    private void setPeekHeight(int peekHeight) {
        behavior.setPeekHeight(peekHeight);
    }

    public static CalendarDialogFragment newInstanceWithTime(long time, SelectFinishCallback callback) {
        CalendarDialogFragment calendarDialogFragment = new CalendarDialogFragment(callback);
        Bundle args = new Bundle();
        args.putLong(KEY_TIME, time);
        calendarDialogFragment.setArguments(args);
        return calendarDialogFragment;
    }

    public static CalendarDialogFragment newInstanceWithSections(long time, ArrayList<SectionBean> list, SelectFinishCallback callback) {
        CalendarDialogFragment calendarDialogFragment = new CalendarDialogFragment(callback);
        Bundle args = new Bundle();
        args.putLong(KEY_TIME, time);
        args.putParcelableArrayList(KEY_SECTIONS, list);
        calendarDialogFragment.setArguments(args);
        return calendarDialogFragment;
    }

    /**
     * Stores an empty Bundle rather than none, so onStart still finds arguments and falls back to
     * the current time.
     */
    public static CalendarDialogFragment newInstance(SelectFinishCallback callback) {
        CalendarDialogFragment calendarDialogFragment = new CalendarDialogFragment(callback);
        calendarDialogFragment.setArguments(new Bundle());
        return calendarDialogFragment;
    }

    private WheelTimeDialog wheelDialog;

    protected View contentView;

    private void inflateForOrientation(Configuration newconfig) {
        savedTime = wheelDialog.getSelectedTimeMillis();
        if (newconfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.wheel_dialog_custom_horizon, null);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.wheel_dialog_custom, null);
        }
    }

    /**
     * Can only be called after onCreateDialog, because wheelDialog is not null-checked here,
     * unlike in setSections.
     */
    public void setInitTime(long initTime) {
        wheelDialog.setInitTime(initTime);
    }

    public void setSections(ArrayList<SectionBean> sectionBeans) {
        if (null != wheelDialog) {
            wheelDialog.setSections(sectionBeans);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Logger.info("TAG", "onConfigurationChanged");

        super.onConfigurationChanged(newConfig);
        // Rotation closes the sheet rather than re-laying it out for the new orientation.
        dismiss();

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        wheelDialog = new WheelTimeDialog(getActivity(), this.callback);
        // initWithView calls setContentView, and the BottomSheetDialog wraps contentView in its
        // design_bottom_sheet container. That is why contentView.getParent() is non-null a few
        // lines below. A missing KEY_TIME reads as 0, which initWheels treats as now.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.wheel_dialog_custom, null);
        wheelDialog.initWithView(contentView, getArguments().getLong(KEY_TIME, 0l), getArguments().getParcelableArrayList(KEY_SECTIONS));

        // Runs after initWithView, so the hour and minute wheels show the current time rather than
        // the argument time. The seconds wheel keeps the value taken from KEY_TIME.
        wheelDialog.resetToNow();

        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);

        int peekHeight;
        int ori = getResources().getConfiguration().orientation;
        int dialogHeight = ScreenUtils.dpToPx(getContext(), 545.0F);
        // Landscape uses the full screen height. Portrait uses 545 dp, so the sheet opens at a
        // fixed height.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            peekHeight = getScreenHeight();
        } else {
            peekHeight = ScreenUtils.dpToPx(getContext(), 545.0F);
        }

        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        // Posted so the peek height is applied after contentView has been laid out, while the
        // container height is set at once.
        contentView.post(() -> setPeekHeight(peekHeight));
        wheelDialog.findViewById(R.id.design_bottom_sheet).getLayoutParams().height = peekHeight;

        wheelDialog.setCanceledOnTouchOutside(false);

        behavior.setBottomSheetCallback(sheetCallback);


        return wheelDialog;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug("TAG", "OnSaveInsttance" + wheelDialog.getSelectedTimeMillis());
        outState.putLong(KEY_SAVED_TIME, wheelDialog.getSelectedTimeMillis());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != getArguments()) {

            // If arguments exist but have no KEY_TIME, the current time is used. The calendar is
            // re-initialised on every start.
            long time = getArguments().getLong(KEY_TIME, System.currentTimeMillis());
            wheelDialog.setInitTime(time);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

}
