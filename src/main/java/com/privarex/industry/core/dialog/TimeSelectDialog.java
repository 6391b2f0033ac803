/*
 * Thin TimePickerDialog subclass whose two constructors pass every argument straight to the
 * platform dialog and add no behaviour.
 */
package com.privarex.industry.core.dialog;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of the schedule pages.
 */
public class TimeSelectDialog extends TimePickerDialog {

    /**
     * Uses the context's default dialog theme; hourOfDay runs 0 to 23 and the listener receives
     * the chosen hour and minute.
     */
    public TimeSelectDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    /**
     * Same as above, with themeResId choosing the dialog's theme resource.
     */
    public TimeSelectDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }
}
