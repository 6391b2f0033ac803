/*
 * Maps a free-form device model string to one of the integer TYPE_ codes, and maps some of those
 * codes to display names. getDeviceTypeFromModel lowercases the input and tests it against groups
 * of known substrings in a fixed order, so the first group that matches wins. Input that matches
 * no group falls back to TYPE_C11 or TYPE_C12.
 */
package device.message;

import android.annotation.SuppressLint;
import android.text.TextUtils;

/**
 * 设备类型
 */
public class DeviceModel {
    /**
     * Type codes run from -1 to 13, but getDeviceTypeName returns a name for only some of them.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_C11 = 0;
    public static final int TYPE_C12 = 1;
    public static final int TYPE_C13 = 2;
    public static final int TYPE_C13_1 = 3;
    public static final int TYPE_C15 = 4;
    public static final int TYPE_C20 = 5;
    public static final int TYPE_OTHER = 6;
    public static final int TYPE_C30 = 7;
    public static final int TYPE_C21 = 8;
    public static final int TYPE_DOORBELL = 9;
    public static final int TYPE_L60Z = 10;

    public static final int TYPE_DOORBELL_IPC = 11;
    public static final int TYPE_L60Z_UPPER = 12;
    public static final int TYPE_A10Z_UPPER = 13;


    /**
     * Substrings looked for inside the lowercased model string; a model only has to contain one,
     * not equal it.
     */
    private static final String MODEL_L60Z_B2XB = "l60z_b2xb_tkto";
    private static final String MODEL_A10Z_B2XB = "a10z_b2xb_tkto";
    private static final String MODEL_DOORBELL_IPC = "doorbellipc";
    private static final String MODEL_L60Z_B2XB_UPPER = "L60Z_B2XB_TKTO";
    private static final String MODEL_A10Z_B2XB_UPPER = "A10Z_B2XB_TKTO";

    private static final String MODEL_H30 = "h30";
    private static final String MODEL_CHXM_K005 = "chxm_k005";
    private static final String MODEL_CHGS_P002 = "chgs_p002";
    private static final String MODEL_CHGS_P003 = "chgs_p003";
    private static final String MODEL_CHXM_Q001 = "chxm_q001";
    private static final String MODEL_CHXM_Y003 = "chxm_y003";
    private static final String MODEL_CHXM_K017 = "chxm_k017";
    private static final String MODEL_C12_21HW701 = "c12_21hw701_d5";
    private static final String MODEL_C12 = "c12";
    private static final String MODEL_U5825Y = "u5825y";
    private static final String MODEL_K003 = "k003";
    private static final String MODEL_C13 = "c13";
    private static final String MODEL_966T1 = "966t1";
    private static final String MODEL_U5880A = "u5880a";
    private static final String MODEL_C15 = "c15";
    private static final String MODEL_21HW501 = "21hw501_d05";
    private static final String MODEL_C20 = "c20";
    private static final String MODEL_DOORBELL = "doorbell";
    private static final String MODEL_C30 = "c30";
    private static final String MODEL_C21 = "c21";

    /**
     * Fallback table used after every substring group has failed; the model is tested against
     * these entries the other way round (see the loop below).
     */
    private final static String[] KNOWN_MODEL_NAMES = {"1M11-C12", "-327", "M00-C00", "M01-C01", "M03-C02", "-M04", "M04-C03",
            "M04-C04", "M04-C05", "M05-C06", "M06-C06", "M08-C06", "M10-C10", "M10-C13", "M11-C10", "M11-C11",
            "m11-c12", "M11-C12", "M11-C12", "M11-M11", "MO4-c03"};

    /**
     * Returns TYPE_C11 for null or empty input. Otherwise the first matching check below decides,
     * and TYPE_C12 is returned when nothing matches.
     */
    @SuppressLint("DefaultLocale")
    public static int getDeviceTypeFromModel(String model) {
        if (!TextUtils.isEmpty(model)) {
            String deviceModel = model.toLowerCase();
            // Order matters because checks use contains. For example "xyz_c12_21hw701_d5" already
            // stops here through "c12", and any longer string containing "c12", such as "c120", is
            // also typed TYPE_C12.
            if (deviceModel.contains(MODEL_C12)
                    || deviceModel.contains(MODEL_H30)
                    || deviceModel.contains(MODEL_C12_21HW701)
                    || deviceModel.contains(MODEL_K003)
                    || deviceModel.contains(MODEL_CHXM_K005))
                return TYPE_C12;
            if (deviceModel.contains(MODEL_C13)
                    || deviceModel.contains(MODEL_CHXM_K017)
                    || deviceModel.contains(MODEL_966T1)
                    || deviceModel.contains(MODEL_U5825Y)
                    || deviceModel.contains(MODEL_21HW501))
                return TYPE_C13;
            if (deviceModel.contains(MODEL_C15)
                    || deviceModel.contains(MODEL_U5880A)
                    || deviceModel.contains(MODEL_CHXM_Y003))
                return TYPE_C15;
            if (deviceModel.contains(MODEL_C20)
                    || deviceModel.contains(MODEL_CHGS_P002)
                    || deviceModel.contains(MODEL_CHGS_P003))
                return TYPE_C20;
            if (deviceModel.contains(MODEL_C30)
                    || deviceModel.contains(MODEL_CHXM_Q001))
                return TYPE_C30;

            if (deviceModel.contains(MODEL_C21)) {
                return TYPE_C21;
            }

            // Must stay ahead of the plain doorbell check: "doorbellipc" also contains "doorbell",
            // so reversing the two would turn every doorbell IPC model into TYPE_DOORBELL.
            if (deviceModel.contains(MODEL_A10Z_B2XB) || deviceModel.contains(MODEL_DOORBELL_IPC)) {
                return TYPE_DOORBELL_IPC;
            }

            if (deviceModel.contains(MODEL_DOORBELL)) {
                return TYPE_DOORBELL;
            }

            if (deviceModel.contains(MODEL_L60Z_B2XB)) {
                return TYPE_L60Z;
            }

            if (deviceModel.contains(MODEL_L60Z_B2XB_UPPER)) {
                return TYPE_L60Z_UPPER;
            }

            if (deviceModel.contains(MODEL_A10Z_B2XB_UPPER)) {
                return TYPE_A10Z_UPPER;
            }
            // Here the table entry must contain the lowercased model, not the reverse. For example
            // "m11" is part of "m11-c12", so it yields TYPE_C11, while a longer string such as
            // "xm11-c12-y" does not.
            for (String codeName : KNOWN_MODEL_NAMES) {
                if (codeName.toLowerCase().contains(model.toLowerCase())) {
                    return DeviceModel.TYPE_C11;
                }
            }

            // Any non-empty model that matched nothing above is treated as TYPE_C12.
            return TYPE_C12;
        }
        return DeviceModel.TYPE_C11;
    }

    /**
     * Compares the code against each named type in turn, so the order of the checks has no effect
     * on the result.
     */
    public static String getDeviceTypeName(int type) {
        if (type == TYPE_C11)
            return "C11";
        if (type == TYPE_C12)
            return "C12";
        if (type == TYPE_C13)
            return "C13";
        if (type == TYPE_C13_1)
            return "C13_1";
        if (type == TYPE_C15)
            return "C15";
        if (type == TYPE_C20)
            return "C20";
        if (type == TYPE_C30)
            return "C30";
        if (type == TYPE_OTHER) {
            return "其他";
        }

        if (type == TYPE_C21) {
            return "C21";
        }

        if (type == TYPE_DOORBELL) {
            return "Doorbell";
        }
        // TYPE_UNKNOWN, TYPE_L60Z, TYPE_DOORBELL_IPC, TYPE_L60Z_UPPER, TYPE_A10Z_UPPER and any
        // other unlisted code get an empty name.
        return "";
    }

}
