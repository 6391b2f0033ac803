/*
 * Lets the user view and edit one daily time window for a camera, plus an on/off switch, then
 * sends it to the device. The camera is looked up by the source id from the intent, and the
 * intent's schedule list is shown at once while the stored profile is fetched. refreshView picks
 * the first schedule, or builds a default one, and keeps a clone so edits can be detected. The
 * hour pickers change only currentSchedule and the labels. The switch saves at once, while time
 * edits are saved when the user leaves the screen; saveSchedules decides whether to finish once
 * the device replies.
 */
package com.privarex.industry.ui.passengerflowstatistics;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.xmpp.bean.ScheduleInfo;
import com.privarex.industry.core.dialog.TimeSelectDialog;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.SettingsSwitch;
import com.v2.settings.bean.PersonSchedules;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.ScheduleValue;
import com.v2.settings.bean.ScheduleValues;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PassengerFlowScheduleActivity extends Activity {
	private static final String TAG = "PassengerFlowScheduleActivity";

	private String srcId;
	private CameraDevice cameraInfo;

	private ImageView backButton;
	private TextView describeText;
	private View startTimeLayout;
	private View endTimeLayout;
	private TextView startTimeText;
	private TextView endTimeText;
	private SettingsSwitch switcher;

	/**
	 * Built in refreshView from the system time format and set to the camera's time zone, so
	 * labels show times as the camera sees them.
	 */
	private DateFormat timeFormat;
	/**
	 * Set by onBackAction just before a save; the save callback then closes the screen and clears
	 * the flag.
	 */
	private boolean finishAfterSave = false;
	/**
	 * Comes first from the intent extra and is replaced when the profile response has schedule
	 * values; only index 0 is shown or edited.
	 */
	private ArrayList<ScheduleInfo> scheduleList;
	/**
	 * The schedule being edited. Its start and end are strings holding whole seconds since the
	 * epoch, not milliseconds.
	 */
	private ScheduleInfo currentSchedule;
	/**
	 * Snapshot taken in refreshView that hasScheduleChanged compares against; the enabled flag is
	 * not part of that comparison.
	 */
	private ScheduleInfo originalSchedule;

    private ProgressDialog progressDialog;
    private Dialog hourPickerDialog;
    private TimeSelectDialog timePickerDialog;

	/**
	 * Any null level in the Profile response (general section, person schedules, schedule values)
	 * leaves scheduleList and the view as they were. The loading dialog is dismissed either way
	 * once a response arrives.
	 */
	private void loadSchedules() {
        DialogUtils.showConnecting(this);
		SmbRequestManager.getInstance().getProfile(srcId, cameraInfo.getDid(), -1, new SmbRequestManager.ResponseCallback() {
			@Override
			public void onResponse(Object response) {
                Profile resp = (Profile) response;
                if (resp != null && resp.getGeneral() != null) {
                    PersonSchedules personSchedules = resp.getGeneral().getPersonSchedules();
                    if (personSchedules != null && personSchedules.getSchedules() != null) {
                        ScheduleValues values = personSchedules.getSchedules();
                        if (values.getValues() != null) {
                            List<ScheduleValue> scheduleValues = values.getValues();
                            ArrayList<ScheduleInfo> scheduleInfos = new ArrayList<>();
                            for (ScheduleValue scheduleValue: scheduleValues) {
                                // Each device value is converted with the camera passed in, so the
                                // result carries that camera's context.
                                scheduleInfos.add(ScheduleInfo.fromScheduleValue(scheduleValue, cameraInfo));
                            }
                            scheduleList = scheduleInfos;
                            refreshView();
                        }
                    }
                }
                DialogUtils.dismissLoading();
			}
		});
	}

	/**
	 * Shows the first schedule, or a default one when there is none. It also resets
	 * originalSchedule, so edits made before a reload stop counting as changes.
	 */
	private void refreshView() {
		timeFormat = SystemUtils.getTimeFormat(this);
		if (cameraInfo != null) {
			timeFormat.setTimeZone(cameraInfo.getTimeZone(getApplicationContext()));
		}
		if (scheduleList != null && scheduleList.size() > 0) {
			currentSchedule = scheduleList.get(0);
            try {
                long startMillis = Long.parseLong(currentSchedule.getStartTime());
                long endMillis = Long.parseLong(currentSchedule.getEndTime());
                // Keeps the span within one day by taking off whole days: start 1000 and end 91000
                // (a span of 90000) gives end 4600. A span of exactly 86400 stays as it is.
                while (endMillis - startMillis > 24 * 3600) {
                    // Max schedule time is 24 hours
                    endMillis -= 24 * 3600;
                }
                currentSchedule.setEndTime(String.valueOf(endMillis));
            } catch (NumberFormatException e) {
                // A start or end that is not a number leaves the end time unchanged.
                e.printStackTrace();
            }
		}
		else {
			createDefaultSchedule();
		}
		// Must follow the default-schedule branch, because currentSchedule is only set there when
		// the list is empty.
		originalSchedule = currentSchedule.clone();
		if (scheduleList != null && scheduleList.size() > 0) {
			switcher.setCheckedNotifying(currentSchedule.isEnabled(), false);
            if (currentSchedule.isEnabled()) {
                describeText.setText(getResources().getString(R.string.passenger_flow_schedule_open_describe));
            } else {
                describeText.setText(getResources().getString(R.string.passenger_flow_schedule_close_describe));
            }
		}
        else {
            // With no stored schedule the switch is shown off, whatever the default schedule
            // holds.
            switcher.setCheckedNotifying(false, false);
            describeText.setText(getResources().getString(R.string.passenger_flow_schedule_close_describe));
        }
		switcher.setClickable(true);
		// Both labels go through timeFormat, which was just set to the camera's zone.
		startTimeText.setText(currentSchedule.formatStartTime(this.getApplicationContext(), 
				cameraInfo, timeFormat));
		endTimeText.setText(currentSchedule
				.formatEndTime(this.getApplicationContext(), cameraInfo, timeFormat));
	}

	private void initViews() {
        backButton = ((ImageView) findViewById(R.id.activity_passenger_flow_tv_back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackAction();
            }
        });
        describeText = ((TextView) findViewById(R.id.activity_passenger_flow_tv_describe));
		startTimeLayout = findViewById(R.id.activity_passenger_flow_rl_start_time);
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boolean.TRUE edits the start hour and Boolean.FALSE edits the end hour; the
                // picker's range depends on which one.
                showHourPickerDialog(Boolean.TRUE);
            }
        });
		endTimeLayout = findViewById(R.id.activity_passenger_flow_rl_end_time);
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHourPickerDialog(Boolean.FALSE);
            }
        });

		startTimeText = ((TextView)findViewById(R.id.activity_passenger_flow_tv_start_time));
		endTimeText = ((TextView)findViewById(R.id.activity_passenger_flow_tv_end_time));

		switcher = ((SettingsSwitch) findViewById(R.id.activity_passenger_flow_ss_switcher));
		switcher.setOnClickListener(view -> {
			// do nothing
		});
		// Each toggle sends a clone with the new enabled state, so currentSchedule changes only
		// after the device reports success. Repeat type 1 and repeat 127 are the same values
		// onBackAction sends.
		switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ArrayList<ScheduleInfo> list = new ArrayList<>();
                ScheduleInfo schedule = currentSchedule.clone();
                schedule.setRepeatType(1);
                schedule.setRepeat(127);
                schedule.setEnabled(isChecked);
                list.add(schedule);
                saveSchedules(list);
            }
        });
	}

    /**
     * Both the back button and the system back key come here. Only a change in start, end, repeat
     * type or repeat triggers a save; the enabled flag is already saved by the switch.
     */
    private void onBackAction() {
        if (hasScheduleChanged()){
            finishAfterSave = true;
            currentSchedule.setRepeatType(1);
            currentSchedule.setRepeat(127);
            // The list is cut down to the single edited schedule, so the device gets exactly one
            // entry.
            if (scheduleList != null) {
                scheduleList.clear();
            } else {
                scheduleList = new ArrayList<>();
            }
            scheduleList.add(currentSchedule);
            saveSchedules(scheduleList);
        } else {
            finish();
        }
    }

    /**
     * Callers always pass a list whose first entry is the schedule that was sent; the success path
     * reads that entry's enabled flag.
     */
    private void saveSchedules(final ArrayList<ScheduleInfo> schedules) {
        showLoading();
        DeviceManager.sendSubRequest(cameraInfo.getSrcId(), 0x5D, schedules, new SaveSettingTask.ResultCallback() {
            @Override
            public void onResult(String srcId, int request, int subRequest, Object obj, int err) {
                hideLoading();
                // Replies that arrive after the activity has begun finishing are dropped before
                // any view is touched.
                if (isFinishing()) {
                    return;
                }
                // Replies for another source id, request or sub-request are ignored. On those
                // paths finishAfterSave stays set.
                if (!cameraInfo.getSrcId().equalsIgnoreCase(srcId) ||
                        request != 1793 ||
                        subRequest != 0x5D) {
                    return;
                }
                if (err == 0) {
                    if(schedules.get(0) != null){
                        boolean isChecked = schedules.get(0).isEnabled();
                        currentSchedule.setEnabled(isChecked);
                        describeText.setText(getResources().getString(isChecked ?
                                R.string.passenger_flow_schedule_open_describe : R.string.passenger_flow_schedule_close_describe));
                    }
                } else {
                    // On failure the switch goes back to the last state the device confirmed, held
                    // in currentSchedule.
                    UiUtils.showToast(PassengerFlowScheduleActivity.this, getString(R.string.common_fail_et), 1);
                    switcher.setCheckedNotifying(currentSchedule.isEnabled(), false);
                }
                if (finishAfterSave) {
                    finishAfterSave = false;
                    PassengerFlowScheduleActivity.this.finish();
                }
            }
        });
    }

    /**
     * Builds a schedule from midnight today in the camera's time zone to two hours later, both in
     * seconds. For example, a midnight of 86400 gives an end of 93600.
     */
    private void createDefaultSchedule() {
        if (currentSchedule != null) {
            currentSchedule = null;
        }
        currentSchedule = new ScheduleInfo(cameraInfo);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(cameraInfo.getTimeZone(getApplicationContext()));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Dividing by 1000 turns the calendar's milliseconds into the seconds that the schedule
        // strings hold.
        currentSchedule.setStartTime(String.valueOf(calendar.getTimeInMillis() / 1000));
        currentSchedule.setEndTime(
            String.valueOf(Long.parseLong(currentSchedule.getStartTime()) + 2 * 3600)
        );
    }

    /**
     * Minute-level variant of the picker. Its confirm handler first adds whole days until the end
     * is not before the start, then trims the span to at most one day. With a start of 22:00 and
     * an end of 02:00 on the same day, one day is added and the span becomes four hours.
     */
    private void showTimePickerDialog(final Boolean isfrom) {
        if (currentSchedule == null) {
            return;
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(cameraInfo.getTimeZone(getApplicationContext()));

        if (isfrom) {
            calendar.setTime(new Date(Long.parseLong(currentSchedule.getStartTime()) * 1000));
        } else {
            calendar.setTime(new Date(Long.parseLong(currentSchedule.getEndTime()) * 1000));
        }

        // Below API 11 the dialog is built without the extra constructor argument that the newer
        // branch passes.
        if (SystemUtils.getSdkVersion() < 11){
            timePickerDialog = new TimeSelectDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        ScreenUtils.hideSoftInput(PassengerFlowScheduleActivity.this, view);
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(this));
        } else {
            timePickerDialog = new TimeSelectDialog(this, 3,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        ScreenUtils.hideSoftInput(PassengerFlowScheduleActivity.this, view);
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(this));
        }

        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dl_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Forwards the click to the dialog itself before calendar is read, so the
                        // listener above has already written the picked hour and minute into it.
                        timePickerDialog.onClick(dialog, which);
                        if (isfrom) {
                            currentSchedule.setStartTime(String.valueOf(calendar.getTimeInMillis() / 1000));
                        } else {
                            currentSchedule.setEndTime(String.valueOf(calendar.getTimeInMillis() / 1000));
                        }

                        long startMillis = Long.parseLong(currentSchedule.getStartTime());
                        long endMillis = Long.parseLong(currentSchedule.getEndTime());
                        while (endMillis < startMillis) {
                            endMillis += 24 * 3600;
                        }
                        while (endMillis - startMillis > 24 * 3600) {
                            // Max schedule time is 24 hours
                            endMillis -= 24 * 3600;
                        }
                        currentSchedule.setEndTime(String.valueOf(endMillis));

                        startTimeText.setText(currentSchedule
                                .formatStartTime(PassengerFlowScheduleActivity.this.getApplicationContext(), cameraInfo, timeFormat));
                        endTimeText.setText(currentSchedule
                                .formatEndTime(PassengerFlowScheduleActivity.this.getApplicationContext(), cameraInfo, timeFormat));
                    }
        });

        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hides the keyboard using startTimeText, since cancel has no picker view
                        // to hand.
                        ScreenUtils.hideSoftInput(PassengerFlowScheduleActivity.this, startTimeText);
                        dialog.cancel();
                    }
        });

        if (isfrom) {
            timePickerDialog.setTitle(R.string.passenger_flow_schedule_start_time);
        } else {
            timePickerDialog.setTitle(R.string.passenger_flow_schedule_end_time);
        }
        timePickerDialog.show();
    }

    /**
     * Hour-only editor. The calendar starts from the stored start or end time, so the date part
     * and any minutes stay as they were unless the picker value changes, which sets the minute to
     * 0.
     */
    private void showHourPickerDialog(final Boolean isfrom) {

        if (currentSchedule == null) {
            return;
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(cameraInfo.getTimeZone(getApplicationContext()));
        int hourOfDay = -1;
        if (isfrom){
            calendar.setTime(new Date(Long.parseLong(currentSchedule.getStartTime()) * 1000));
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        }else {
            calendar.setTime(new Date(Long.parseLong(currentSchedule.getEndTime()) * 1000));
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        }

        // Any earlier picker is closed first, so only one hour dialog is ever open.
        if (hourPickerDialog != null) {
            hourPickerDialog.dismiss();
            hourPickerDialog = null;
        }
        if (SystemUtils.getSdkVersion() < 11){
            hourPickerDialog = new Dialog(this);
        } else {
            hourPickerDialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog);
        }
        hourPickerDialog.setContentView(R.layout.dialog_pick_time);
        hourPickerDialog.setCancelable(true);

        NumberPicker hourPicker = (NumberPicker) hourPickerDialog.findViewById(R.id.np_time);
        if (isfrom) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(hourOfDay);
            hourPickerDialog.setTitle(R.string.passenger_flow_schedule_start_time);
        } else {
            // The end picker's range is the start hour plus one up to 24. With a start of 08:00 it
            // offers 9 to 24.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeZone(cameraInfo.getTimeZone(getApplicationContext()));
            calendar1.setTime(new Date(Long.parseLong(currentSchedule.getStartTime()) * 1000));
            hourPicker.setMinValue(calendar1.get(Calendar.HOUR_OF_DAY) + 1);
            hourPicker.setMaxValue(24);
            // An end at midnight reads as hour 0 and is shown as 24, which fits the range above.
            if (hourOfDay == 0) {
                hourPicker.setValue(24);
            }
            else {
                hourPicker.setValue(hourOfDay);
            }
            hourPickerDialog.setTitle(R.string.passenger_flow_schedule_end_time);
        }
        hourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Shows each value as a whole hour, for example 9 as "9 : 00".
                return String.format("%d : 00", new Object[] {Integer.valueOf(i)});
            }
        });
        // Drop the input filters of the picker's inner text field so the formatted value is shown
        try {
            // If the inner field cannot be found or read, the stack trace is printed and the
            // picker keeps its default filters.
            Field mInputField = NumberPicker.class.getDeclaredField("mInputText");
            mInputField.setAccessible(true);
            ((EditText) mInputField.get(hourPicker)).setFilters(new InputFilter[0]);
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int j) {
                // Calendar is lenient by default, so hour 24 rolls over to 00:00 of the next day.
                calendar.set(Calendar.HOUR_OF_DAY, j);
                calendar.set(Calendar.MINUTE, 0);
            }
        });
        hourPickerDialog.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here: first store the picked value, then normalize the end against
                // the start.
                if (isfrom) {
                    currentSchedule.setStartTime(String.valueOf(calendar.getTimeInMillis() / 1000));
                } else {
                    currentSchedule.setEndTime(String.valueOf(calendar.getTimeInMillis() / 1000));
                }
                long startMillis = Long.parseLong(currentSchedule.getStartTime());
                long endMillis = Long.parseLong(currentSchedule.getEndTime());
                // Takes off whole days while the span is one day or more, so a full 24-hour span
                // becomes zero before the next check.
                while (endMillis >= startMillis + 24 * 3600) {
                    // Max schedule time is 24 hours
                    endMillis -= 24 * 3600;
                }
                // An end at or before the start becomes start plus one hour. Moving the start to
                // 20:00 while the end is 18:00 on the same day gives an end of 21:00.
                if (endMillis <= startMillis) {
                    endMillis = startMillis + 3600;
                }

                currentSchedule.setEndTime(String.valueOf(endMillis));
                startTimeText.setText(currentSchedule
                    .formatStartTime(PassengerFlowScheduleActivity.this.getApplicationContext(), cameraInfo, timeFormat));
                endTimeText.setText(currentSchedule
                    .formatEndTime(PassengerFlowScheduleActivity.this.getApplicationContext(), cameraInfo, timeFormat));
                hourPickerDialog.dismiss();
            }
        });
        hourPickerDialog.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hourPickerDialog.dismiss();
            }
        });
        hourPickerDialog.show();
    }

    /**
     * Returns false when either snapshot is missing; start and end are compared as strings.
     */
    private boolean hasScheduleChanged() {
        if ((originalSchedule != null) && (currentSchedule != null)) {
            return !originalSchedule.getStartTime().equals(currentSchedule.getStartTime()) ||
                !originalSchedule.getEndTime().equals(currentSchedule.getEndTime()) ||
                originalSchedule.getRepeatType() != currentSchedule.getRepeatType() ||
                originalSchedule.getRepeat() != currentSchedule.getRepeat();
        } else {
            return false;
        }
    }

    private void showLoading() {
        DialogUtils.showConnecting(this);
    }

    private void hideLoading() {
        DialogUtils.dismissLoading();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same save-or-finish path as the back button.
        onBackAction();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // Called before super.onCreate, so the status bar is set up before the window is built.
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_passenger_flow_schedule_edit_activity);
        EventBus.getDefault().register(this);

        // May be null. refreshView then falls back to a default schedule until the profile reply
        // arrives.
        scheduleList = getIntent().getParcelableArrayListExtra(".PassengerFlowScheduleList");
        srcId = getIntent().getStringExtra(".src");
        // Both early exits happen before initViews, so no listener can run with a null camera. The
        // EventBus registration made above is undone in onDestroy.
        if (TextUtils.isEmpty(srcId)) {
            Logger.log("srcId is null");
            finish();
            return;
        }
        cameraInfo = DeviceListManager.getInstance().findBySrcId(srcId);
        if (cameraInfo == null) {
            Logger.log("mCameraInfo is null");
            finish();
            return;
        }
        initViews();
        // The request runs asynchronously; refreshView below first shows the intent's list and is
        // called again when the response arrives.
        loadSchedules();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, including when onCreate finished early.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DataChangedEvent event) {
    }
}
