/*
 * Formats second counts and minute/second pairs as zero-padded clock strings. Each method writes
 * through one shared Formatter into a shared StringBuilder. The two elapsed formatters also fill a
 * shared argument array, and a negative input returns the localized "unknown" text.
 */
package com.privarex.industry.util2;

import android.content.Context;

import com.privarex.industry.R;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {

    private static final String TAG = "y";

    private static StringBuilder sBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(sBuilder, Locale.getDefault());
    private static final Object[] formatArgs = new Object[5];

    public static String formatMinutesSeconds(int minutes, int seconds) {
        // Clears the builder first; otherwise the previous result would stay in front of the new
        // text. Example: 3 and 7 give "03:07".
        sBuilder.setLength(0);
        return formatter.format("%1$02d:%2$02d", minutes, seconds).toString();
    }

    public static String formatElapsedMinutesSeconds(Context context, long seconds) {
        if (seconds < 0) {
            return context.getResources().getString(R.string.common_prompt_unknown);
        }

        sBuilder.setLength(0);

        // Only slots 1 and 4 are printed, as total minutes and leftover seconds. Example: 3725
        // gives 62 and 5, so "62:05", with no hour rollover.
        formatArgs[0] = seconds / 3600;
        formatArgs[1] = seconds / 60;
        formatArgs[2] = (seconds / 60) % 60;
        formatArgs[3] = seconds;
        formatArgs[4] = seconds % 60;
        return formatter.format("%2$02d:%5$02d", formatArgs).toString();
    }

    public static String formatElapsedHoursMinutesSeconds(Context context, long duration) {
        if (duration < 0) {
            return context.getResources().getString(R.string.common_prompt_unknown);
        }

        sBuilder.setLength(0);
        formatArgs[0] = duration / 3600;
        formatArgs[1] = duration / 60;
        formatArgs[2] = (duration / 60) % 60;
        formatArgs[3] = duration;
        formatArgs[4] = duration % 60;
        // Prints hours, minutes within the hour and seconds. Example: 3725 gives 1, 62 % 60 = 2
        // and 5, so "01:02:05".
        return formatter.format("%1$02d:%3$02d:%5$02d", formatArgs).toString();
    }
}
