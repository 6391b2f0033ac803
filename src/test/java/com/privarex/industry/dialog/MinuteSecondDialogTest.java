/*
 * Checks the cap of the minute and second picker through its callback. Whether it is built with 5
 * and 30 and turned to 10, or built with 10 and 30, confirming yields code 600000 and text 10:00.
 */
package com.privarex.industry.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.privarex.industry.R;
import com.privarex.industry.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The clip length picker of the live screen: turning the minute wheel to 10 leaves only 00
 * seconds, so a clip is at most 10:00 (600000 ms).
 */
@RunWith(RobolectricTestRunner.class)
public class MinuteSecondDialogTest {

    @Test
    public void tenMinutesCapsTheClipAtTenMinutes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback's code and text land in this array because a lambda can only write to
        // elements of an effectively final local.
        String[] result = new String[2];
        MinuteSecondDialog dialog = new MinuteSecondDialog(activity, 5, 30, 600, (code, res) -> {
            result[0] = code;
            result[1] = res;
        });
        dialog.show();

        ((WheelView) dialog.findViewById(R.id.wl_minute)).setCurrentItem(10);
        dialog.findViewById(R.id.finish_tv).performClick();

        assertEquals("600000", result[0]);
        assertEquals("10:00", result[1]);
    }

    @Test
    public void openingAtTenMinutesLeavesOnlyZeroSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = new String[2];
        // Although 30 is asked for along with 10, confirming still gives 600000, so those seconds
        // are dropped rather than added past the 600 cap.
        MinuteSecondDialog dialog = new MinuteSecondDialog(activity, 10, 30, 600, (code, res) -> {
            result[0] = code;
            result[1] = res;
        });
        dialog.show();

        dialog.findViewById(R.id.finish_tv).performClick();

        assertEquals("600000", result[0]);
        assertEquals("10:00", result[1]);
    }
}
