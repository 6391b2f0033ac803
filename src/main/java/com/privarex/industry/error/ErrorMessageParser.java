/*
 * Maps numeric connection and server error codes to localized user-facing strings from Android
 * resources. getErrorMessage delegates to getErrorMessageWithDefault with a default resource id of
 * 0, so codes it does not recognize come back as an empty string. Several codes share one message
 * by falling through to the same case. The password-length message is formatted at call time with
 * bounds read from UserPasswordUtils.
 */
package com.privarex.industry.error;

import android.content.Context;

import com.privarex.industry.R;
import com.privarex.industry.util2.UserPasswordUtils;

/**
 * 错误信息解析工具类
 * <p>
 * 根据错误码获取对应的提示文字
 */
public class ErrorMessageParser {

    private static final String TAG = "LeCamErrorParser";

    // ========== 系统类错误码 ==========

    public static final int ERROR_CONNECT_FAILED = 4;
    public static final int ERROR_CONNECT_TIMEOUT = 5;
    public static final int ERROR_CONNECT_FAILED_ALT = 6;

    // ========== 通用错误码 ==========
    public static final int ERROR_SERVER_BUSY = 10001;


    // ========== 用户类错误码 ==========
    public static final int ERROR_INVALID_EMAIL = 11011;
    /**
     * Shares the invalid-email case with 11011, so both codes produce the same message.
     */
    public static final int ERROR_INVALID_EMAIL_ALT = 10011; // Alias

    public static final int ERROR_RESET_PASSWORD_REQUIRED = 11228;
    public static final int ERROR_PASSWORD_LENGTH_INVALID = 11223;

    /**
     * Shares the password-length case with 11223.
     */
    public static final int ERROR_PASSWORD_LENGTH_INVALID_ALT = 11224; // Alias

    public static final int ERROR_USER_NOT_EXIST = 11205;

    public static final int ERROR_PASSWORD_INCORRECT = 11222;
    public static final int ERROR_CODE_1132 = 1132;

    /**
     * 获取错误消息（带上下文）
     *
     * @param context Context对象，用于获取字符串资源
     * @param errorCode 错误码
     * @return 错误消息字符串
     */
    public static String getErrorMessage(final Context context, final int errorCode) {
        // A default id of 0 tells the delegate not to look up any resource, so an unmatched code
        // such as 7 returns "".
        return getErrorMessageWithDefault(context, errorCode, 0);
    }

    /**
     * 获取错误消息（带默认值）
     *
     * @param context Context对象，用于获取字符串资源
     * @param errorCode 错误码
     * @param defaultErrId 默认错误字符串资源ID（0表示不显示默认消息）
     * @return 错误消息字符串
     */
    public static String getErrorMessageWithDefault(final Context context,
                                                     final int errorCode,
                                                     final int defaultErrId) {
        // Codes grouped under one return fall through to it. For example, 6 has no statement of
        // its own and returns the same connect-failed string as 4.
        switch (errorCode) {
            // ========== 系统类错误 ==========
            case ERROR_CONNECT_FAILED: // 4
            case ERROR_CONNECT_FAILED_ALT: // 6
                return context.getString(R.string.login_connect_server_failed_et);

            case ERROR_CONNECT_TIMEOUT: // 5
                return context.getString(R.string.login_connect_server_timeout_et);

            // ========== 用户类错误 ==========
            // 10001: 服务繁忙
            case ERROR_SERVER_BUSY:
                return context.getString(R.string.login_server_busy_et);
            //10011,11011: 邮箱格式无效
            case ERROR_INVALID_EMAIL:
            case ERROR_INVALID_EMAIL_ALT:
                return context.getString(R.string.register_invalid_email_ed);

            //11205: 用户不存在
            case ERROR_USER_NOT_EXIST:
                return context.getString(R.string.login_user_not_exist_ed);

            //11228: 需要重置密码
            case ERROR_RESET_PASSWORD_REQUIRED:
                return context.getString(R.string.forget_password_reset_pw_et);

            //11222: 密码错误
            case ERROR_PASSWORD_INCORRECT:
                return context.getString(R.string.login_password_incorrect_et);

            //11223,11224: 密码长度无效
            case ERROR_PASSWORD_LENGTH_INVALID:
            case ERROR_PASSWORD_LENGTH_INVALID_ALT:
                // The min and max lengths are passed as format arguments to getString and fill the
                // placeholders in the resource. They are read on every call, so the message
                // follows the current values in UserPasswordUtils.
                return context.getString(
                        R.string.register_wrong_pw_length_ed,
                        UserPasswordUtils.getMinPasswordLength(),
                        UserPasswordUtils.getMaxPasswordLength()
                );

            default:
                // 如果没有匹配的错误码，返回默认消息
                return (defaultErrId != 0) ? context.getString(defaultErrId) : "";
        }
    }
}
