package com.arcsoft.share;

import java.util.Arrays;

/**
 * Shows string arrays (query projections and arguments) in log lines; null shows as "null".
 */
public class ArrayUtils {

    public static String arrayToString(String[] array) {
        return Arrays.toString(array);
    }

    public static String toDisplayString(String[] array) {
        return arrayToString(array);
    }
}
