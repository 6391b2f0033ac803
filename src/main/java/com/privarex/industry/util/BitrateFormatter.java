package com.privarex.industry.util;

import java.util.Locale;

/**
 * Turns an amount of data from one unit into another (steps of 1024) as text with two decimals.
 */
public class BitrateFormatter {

    public enum Unit {
        M, G, T, P
    }

    public static String convert(double value, Unit from, Unit to) {
        double result = value * Math.pow(1024, from.ordinal() - to.ordinal());
        return String.format(Locale.US, "%.2f", result);
    }

    /**
     * A rate in bytes as B, KB or MB, e.g. 1536 gives "1.5KB".
     */
    public static String format(int bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
    }
}
