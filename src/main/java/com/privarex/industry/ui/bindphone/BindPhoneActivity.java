/*
 * Binds a phone number to the account info held by CloudManager, in two steps. The user enters a
 * number and requests a captcha. On success the phone area is swapped for the captcha area and a
 * 60-second resend countdown begins, driven by a Handler that posts a message to itself once a
 * second. Submitting the captcha calls AccountManager.checkPhoneCode, and a zero result stores the
 * number in the account info and closes the screen. Both requests show one shared progress dialog
 * until their callbacks arrive, and each nonzero result code is mapped to a message in one shared
 * error dialog.
 */
package com.privarex.industry.ui.bindphone;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.common.dialog.CustomDialog;
import com.privarex.industry.R;
import com.privarex.industry.base.MonitoredActivity;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.task.bindphone.BindPhoneTask;
import com.privarex.industry.task.cloudcheckcode.CloudCheckCodeTask;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;

import app.cloud.manager.CloudManager;

public class BindPhoneActivity extends MonitoredActivity {

    /**
     * This is the what value of countdown messages; the tick and reset paths use the literal 0,
     * which matches it.
     */
    private static final int countdownMessageWhat = 0;
    private static final int totalCountdownSeconds = 60;
    private EditText captchaEditText;
    private EditText phoneEditText;
    private TextView obtainCaptchaView;
    private CustomDialog dialog;

    private ProgressDialog progressDialog = null;

    /**
     * 定时获取验证码,记录验证码重发的时间.
     */
    private int countdownRemaining = totalCountdownSeconds;
    /**
     * Each tick decrements before it draws, so after resetCountdown sets 60 the first text reads
     * (59s). At 0 the tick stops rescheduling and re-enables the resend link. If the captcha area
     * is hidden, the tick does nothing and the chain ends.
     */
    private final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == countdownMessageWhat) {
                if (isCaptchaAreaVisible()) {
                    countdownRemaining--;
                    if (countdownRemaining > 0) {
                        obtainCaptchaView.setText(Html.fromHtml(String.format(
                            "%s" + getString(R.string.login_resend_captcha) + "(%ss)%s", "<u>", countdownRemaining,
                            "</u>")));
                        // Schedules the next tick one second later. resetCountdown removes pending
                        // ticks first, so two chains never run at once.
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        obtainCaptchaView.setEnabled(true);
                        obtainCaptchaView.setText(Html.fromHtml("<u>" + getString(R.string.login_resend_captcha)
                            + "</u>"));
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemUtils.isFeatureEnabled(this)) {
            // Portrait when SystemUtils.isFeatureEnabled is true, otherwise landscape following
            // the sensor.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.bind_phone);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none of them run against the views of a destroyed
        // activity.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void bindPhone(final String phone, final String code) {
        // An empty phone is checked before an empty code, so only one toast appears, and neither
        // case sends a request.
        if(TextUtils.isEmpty(phone)){
            UiUtils.showToast(getApplicationContext(), getResources().getString(R.string.login_phone_number_empty_et),
                    Toast.LENGTH_SHORT);
            return;
        }else if(TextUtils.isEmpty(code)){
            UiUtils.showToast(getApplicationContext(), getResources().getString(R.string.login_captcha_empty_et),
                    Toast.LENGTH_SHORT);
            return;
        }
        ScreenUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        showLoading(getString(R.string.common_connecting_msg));
        // The result arrives in BindPhoneResultHandler, which dismisses the loading dialog shown
        // above.
        AccountManager.checkPhoneCode(phone,code,new BindPhoneResultHandler());
    }
    /**
     * 绑定手机
     */
    private class BindPhoneResultHandler implements BindPhoneTask.BindPhoneCallback{

        @Override
        public void onResult(int errorcode) {
            dismissLoading();
            // Zero means the number is bound. The stored number is read again from the phone field
            // at this point, not taken from the request arguments.
            if (0 == errorcode) {
                UiUtils.showToast(getApplicationContext(), getResources().getString(R.string.account_bind_phone_success),
                        Toast.LENGTH_SHORT);
                CloudManager.getInstance().getAccountInfo().setPhoneNumber(phoneEditText.getText().toString());
                finish();
            } else if (11600 == errorcode) {
                showErrorDialog(getString(R.string.common_hmm), R.string.login_captcha_incorrect_ed);
            } else if (11602 ==errorcode) {
                showErrorDialog(getString(R.string.common_hmm), R.string.login_captcha_overdue_ed);
            } else if (11603 ==errorcode ||
                    11307 ==errorcode ) {
                showErrorDialog(getString(R.string.common_hmm), R.string.register_mobile_already_exist_ed);
            } else {
                showErrorDialog(getString(R.string.common_hmm), R.string.account_bind_phone_failed_ed);
            }
        }
    }

   /**
     * 向服务器请求下载验证码或重新发送验证码
     */
    private void requestCaptcha(final String phone) {
        // An empty number only shows a toast; no request, loading dialog or countdown starts.
        if(TextUtils.isEmpty(phone)){
            UiUtils.showToast(getApplicationContext(), getResources().getString(R.string.login_phone_number_empty_et),
                    Toast.LENGTH_SHORT);
            return;
        }
        ScreenUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        showLoading(getString(R.string.common_connecting_msg));
        // 3: request type for binding a phone number
        AccountManager.registerByPhoneDefaultCountry(phone, null,  3,
                new ObtainCaptchaHandler());
    }
    private class ObtainCaptchaHandler implements CloudCheckCodeTask.CloudCheckCodeCallback {
        @Override
        public void onResult(int errorcode, String mobile, String password) {
            dismissLoading();
            // The first success shows the captcha area, which starts the countdown itself. A later
            // success, while the area is already shown, just restarts the countdown.
            if (0 == errorcode) {
                if (!isCaptchaAreaVisible()) {
                    showCaptchaInput(mobile);
                }else{
                    resetCountdown();
                }
            } else if (11600 ==errorcode) {
                showErrorDialog(getString(R.string.common_hmm), R.string.login_captcha_incorrect_ed);
            } else if (11602 ==errorcode) {
                showErrorDialog(getString(R.string.common_hmm), R.string.login_captcha_overdue_ed);
            } else if (11603 ==errorcode ||
                    11307 ==errorcode ) {
                showErrorDialog(getString(R.string.common_hmm), R.string.register_mobile_already_exist_ed);
            } else if (11604 ==errorcode) {
                showErrorDialog(getString(R.string.common_hmm), R.string.login_account_not_exist_ed);
            } else if (11605 ==errorcode) {
                showErrorDialog(getString(R.string.common_hmm), R.string.register_send_check_code_failed_ed);
            }else if (11606 ==errorcode) {
                showErrorDialog(getString(R.string.common_hmm), R.string.register_send_check_code_frequently_ed);
                // For this code the countdown also restarts, which disables the resend link again
                // until the countdown ends.
                resetCountdown();
            } else {
                // Other codes only show a message, and the countdown and resend link keep their
                // state.
                showErrorDialog(getString(R.string.common_hmm), R.string.login_send_captcha_failed_ed);
            }
        }
    }
    /**
     * init view
     */
    private void initViews() {
        // Tapping the title hides the keyboard and leaves without binding.
        findViewById(R.id.bind_phone_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ScreenUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
                finish();
            }
        });
        findViewById(R.id.bind_phone_tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone(phoneEditText.getText().toString(),captchaEditText.getText().toString());
            }
        });
        // The obtain button and the resend link below both call requestCaptcha with the current
        // phone text.
        findViewById(R.id.bind_phone_btn_obtain_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha(phoneEditText.getText().toString());
            }
        });
        phoneEditText = (EditText) findViewById(R.id.bind_phone_et_phone_number);
        phoneEditText.setText(null);

        captchaEditText = (EditText) findViewById(R.id.bind_phone_et_captcha);
        obtainCaptchaView = (TextView) findViewById(R.id.bind_phone_tv_obtain_check_code);
        // The resend link starts disabled with the full 60-second text. Only the countdown
        // reaching zero enables it again.
        obtainCaptchaView.setEnabled(false);
        obtainCaptchaView.setText(Html.fromHtml(String.format("%s" + getString(R.string.login_resend_captcha)
                + "(%ss)%s", "<u>", countdownRemaining, "</u>")));
        obtainCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                requestCaptcha(phoneEditText.getText().toString());
            }
        });

    }

    /**
     * 验证码输入区域是否正在被显示.<br>
     *
     * @return true: 正在被显示 false: 隐藏
     */
    private boolean isCaptchaAreaVisible() {
        // The captcha area's visibility serves as the step flag; the countdown tick and
        // ObtainCaptchaHandler both branch on it.
        return findViewById(R.id.bind_phone_ll_enter_checkcode_area).getVisibility() == View.VISIBLE;
    }

    /**
     * 显示验证码输入区域.<br>
     */
    private void showCaptchaInput(String phone) {

        // 显示验证码输入区域.
        findViewById(R.id.bind_phone_ll_enter_phone_area).setVisibility(View.GONE);
        findViewById(R.id.bind_phone_ll_enter_checkcode_area).setVisibility(View.VISIBLE);
        findViewById(R.id.bind_phone_tv_done).setVisibility(View.VISIBLE);

        // 清空验证码输入框.
        captchaEditText.setText(null);
        // 开始倒记时.
        resetCountdown();
        // 设置提示语
        final String message = getString(R.string.register_enter_check_code_message, phone);
        TextView messageView = (TextView) findViewById(R.id.bind_phone_tv_message);
        SpannableString spannable = new SpannableString(message);
        // The number is highlighted only if it appears verbatim in the formatted message. For
        // example, phone 5551234 in "Sent to 5551234" gives index 8, so characters 8 to 15 turn
        // black.
        int index = message.indexOf(phone);
        if (index != -1) {
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_black)), index, index
                    + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageView.setText(spannable);
        // LinkMovementMethod lets any clickable spans in the message respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 消掉等待对话框. 该函数只能被UI线程调用.<br>
     */
    public void dismissLoading() {
        // The null check covers calls made before the first showLoading.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void resetCountdown() {
        // Restarting from 60 disables the link, clears queued ticks so only one chain runs, and
        // posts the first tick at once.
        countdownRemaining = totalCountdownSeconds;
        obtainCaptchaView.setEnabled(false);
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessage(0);
    }


    public void showLoading(final String tip) {
        if (progressDialog == null) {
            // The dialog is created once, with indeterminate progress and no cancel; later calls
            // reuse it with the new tip.
            progressDialog = ProgressDialog.show(this, null, tip, true, false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(tip);
        }
        progressDialog.show();
    }

    public void showErrorDialog(final String title, final int strMsg) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };

        // The dialog is built once, so its title stays the one given first; later calls only
        // replace the button and the message.
        if (dialog == null) {
            dialog = UiUtils.createDialogBuilder(BindPhoneActivity.this).setTitle(title)
                    .setPositiveButton(getResources().getString(R.string.common_btn_ok), listener).create();
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.common_btn_ok), listener);
        }
        dialog.setCancelable(true);
        dialog.setMessage(getString(strMsg));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
