/*
 * Lets the user pick a duration of up to ten minutes on two wheels and reports it in milliseconds.
 * initContent picks the wheel ranges from maxValue and sets the starting positions from the given
 * minute and second. It then attaches a listener that reshapes the second range whenever the
 * minute changes. With maxValue of 10 or less, each wheel holds a single value, so only 00:10 can
 * be picked. confirm reads the wheels back into a display string and a millisecond count for the
 * listener.
 */
package com.privarex.industry.dialog;

import android.content.Context;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.view.wheel.OnWheelChangedListener;
import com.privarex.industry.view.wheel.WheelView;
import com.privarex.industry.view.wheel.adapter.NumericWheelAdapter;

/**
 * 分，秒选择弹窗
 */
public class MinuteSecondDialog extends ActionSheetDialog {
    private static final String TAG = "IotMinuteSecondDialog";
    /**
     * Number of rows shown on each wheel.
     */
    private final int visibleItems = 7;
    NumericWheelAdapter minuteAdapter;
    NumericWheelAdapter secondAdapter;
    private Context hostContext;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private OnResultListener resultListener;
    private int minute = 0;
    private int second = 0;
    private int maxValue = 0;

    public MinuteSecondDialog(Context context, int minute, int second, int maxValue,
            OnResultListener resultListener) {
        super(context, resultListener);
        this.hostContext = context;
        this.resultListener = resultListener;
        this.minute = minute;
        this.second = second;
        this.maxValue = maxValue;
    }

    /**
     * Must run after both adapters are attached, since it changes their ranges and the wheel
     * indexes that point into them.
     */
    private void setInitialPositions() {

        // 当minute=0时,确认second的最小值和最大值
        if (0 == minute && maxValue > 10) {
            // With zero minutes the shortest pick is 10 seconds, so the second wheel starts at 10
            // and index 0 shows "10".
            secondAdapter.setMinValue(10);
            secondAdapter.setMaxValue(59);
            secondWheel.setCyclic(true);
        }

        if (minute > 0) {
            if (minute > 10 || (10 == minute && maxValue > 10)) {
                // The minute wheel runs 0..10, so its index equals the minute; 10 or above
                // is shown as 10:00, the only second left being 00.
                minuteWheel.setCurrentItem(10); // 相对位置,所以为十
                secondAdapter.setMinValue(0);        // second的最小值为0
                secondAdapter.setMaxValue(0);        // second的最大值为0
                secondWheel.setCyclic(true);
                secondWheel.setCurrentItem(0);
            } else {
                minuteWheel.setCurrentItem(minute);
            }
        } else {
            minuteWheel.setCurrentItem(0);
        }

        if (second > 0) {
            // 当minute==0时,second的最小值为10
            if (0 == minute) {
                // Indexes are relative to the adapter minimum: second 25 with minute 0 lands on
                // index 15, which shows "25".
                secondWheel.setCurrentItem(second - 10);
            } else {
                // With a minimum of 0 the index equals the second.
                secondWheel.setCurrentItem(second);
            }
        } else {
            secondWheel.setCurrentItem(0);
        }
    }

    /**
     * Keeps the second range in step with the minute: 0 minutes allows 10..59, 10 minutes allows
     * only 00, and anything in between allows 0..59.
     */
    private void addWheelListeners() {
        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Logger.log("oldValue is " + oldValue + ", newValue is " + newValue);

                // At 10 or less each wheel holds one value, so there is nothing to adjust.
                if (maxValue <= 10) {
                    return;
                }

                // The shown second is read before the range changes, so it can be put back at the
                // same value under the new minimum.
                String second = "-1";
                // minute联动时second修正
                if (secondAdapter.getItemText(secondWheel.getCurrentItem()) != null) {
                    second = secondAdapter.getItemText(secondWheel.getCurrentItem()).toString();
                }

                if (10 == newValue) {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(0);
                    secondWheel.setCyclic(true);
                    secondWheel.setCurrentItem(0);
                } else if (0 == newValue) {
                    secondAdapter.setMinValue(10);
                    secondAdapter.setMaxValue(59);
                    secondWheel.setCyclic(true);
                    // A second of 10 or less maps to index 0, which shows "10"; 35 maps to index
                    // 25, which still shows "35".
                    if (Integer.valueOf(second) <= 10) {
                        secondWheel.setCurrentItem(0);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(second) - 10);
                    }

                } else {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(59);
                    secondWheel.setCyclic(true);
                    // Here the index equals the second; coming from 10 minutes the text was "00",
                    // so the wheel lands on 0.
                    secondWheel.setCurrentItem(Integer.valueOf(second));
                }

            }
        });

    }

    @Override
    void initContent() {
        // Called from bindViews once the layout is set, so these views exist.
        minuteWheel = ((WheelView) findViewById(R.id.wl_minute));
        secondWheel = ((WheelView) findViewById(R.id.wl_second));

        if (maxValue <= 10) {
            minuteAdapter = new NumericWheelAdapter(hostContext, 0, 0,
                    R.layout.iot_wheel_text_center,
                    R.id.wheel_text_center, "%02d");
            // Fixes the picker to 00:10: the single minute value is 0 and the single second value
            // is 10.
            secondAdapter = new NumericWheelAdapter(hostContext, 10, 10,
                    R.layout.iot_wheel_text_center,
                    R.id.wheel_text_center, "%02d");

        } else {
            minuteAdapter = new NumericWheelAdapter(hostContext, 0, 10,
                    R.layout.iot_wheel_text_center,
                    R.id.wheel_text_center, "%02d");
            // second的最大值固定为59
            secondAdapter = new NumericWheelAdapter(hostContext, 0, 59,
                    R.layout.iot_wheel_text_center,
                    R.id.wheel_text_center, "%02d");
        }

        minuteWheel.setVisibleItems(visibleItems);
        minuteWheel.setViewAdapter(minuteAdapter);

        secondWheel.setVisibleItems(visibleItems);
        secondWheel.setViewAdapter(secondAdapter);

        // Positions are set before the listener is added, so these setCurrentItem calls do not
        // trigger the range changes.
        setInitialPositions();

        addWheelListeners();
    }

    @Override
    boolean confirm() {
        if (null != resultListener) {
            String displayString = "";
            // Below 10 the minute gets a leading zero, e.g. index 3 gives "03:".
            if (0 == minuteWheel.getCurrentItem()) {
                displayString = "00" + ":";
            } else {
                displayString = ((minuteWheel.getCurrentItem() < 10 ?
                        "0" + minuteWheel.getCurrentItem() :
                        minuteWheel.getCurrentItem()) + ":");
            }
            // Seconds come from the adapter text rather than the index, since the range may start
            // at 10; the "%02d" format already pads them.
            displayString += (secondAdapter.getItemText(secondWheel.getCurrentItem()).toString());

            // Example: 02:30 gives 2*60000 + 30*1000 = 150000 milliseconds, and 00:10 gives 10000.
            int milliSecondFor = minuteWheel.getCurrentItem() * 60 * 1000 + Integer.valueOf(
                    secondAdapter.getItemText(secondWheel.getCurrentItem()).toString()) * 1000;

            String result = milliSecondFor + "";

            // The millisecond count goes out as the code and the display string as the second
            // argument.
            resultListener.onResult(result, displayString);
        }
        // Always true, so the finish label always closes the dialog after reporting.
        return true;
    }

    @Override
    int getLayoutId() {
        return R.layout.iot_dialog_minute_choose;
    }
}
