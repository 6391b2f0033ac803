/*
 * Runs an incoming camera call screen. onCreate reads the caller name, source id and an optional
 * blurred background image from the intent extras, starts the ring animation, posts a one-minute
 * timeout and plays the default ringtone. The call then ends through the hang-up button, the
 * accept button or the timeout callback. Each of these stops the animation, calls endCall and
 * finishes, and accept also opens the live player with the same extras. onDestroy cancels the
 * pending timeout and stops sound and animation, so cleanup also happens when the screen closes
 * some other way.
 */
package com.privarex.industry.ui.onecall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.view.diffuseview.DiffuseView;

/**
 * Incoming-call screen shown when user receives a camera-initiated video call.
 * Plays a ringtone and shows a diffuse-ring animation; accept navigates to live preview, hang-up ends the call.
 */
public class OneButtonCallActivity extends BaseActivity {
    private CameraDevice device;
    private DiffuseView diffuseView;

    private Ringtone ringtone;
    private WeakCallbackHandler timeoutHandler;
    /**
     * Message code for the call timeout. onCreate posts it, onDestroy removes it, and the callback
     * acts only on this code.
     */
    private final int callTimeoutWhat = 1;

    /**
     * Handles the timeout the way a hang-up would, except that the ringtone is stopped later by
     * onDestroy after finish. Returning false for any other code leaves that message unhandled
     * here.
     */
    private Handler.Callback timeoutCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (callTimeoutWhat == msg.what) {
                OneButtonCallActivity.this.stopDiffuse();
                OneButtonCallActivity.this.endCall(false);
                OneButtonCallActivity.this.finish();
                return true;
            }
            return false;
        }
    };


    private void stopRingtone() {
        if (this.ringtone != null) {
            this.ringtone.stop();
        }
    }

    private void clearCallState() {
    }

    public void endCall(final boolean isCall) {
        TaskRunner.runIoTask(() -> clearCallState());
    }

    public OneButtonCallActivity() {
        // Field initializers run before this constructor body, so timeoutCallback is already set
        // when it is passed to the handler.
        timeoutHandler = new WeakCallbackHandler(timeoutCallback);
    }

    /**
     * Create phone Ringtone
     *
     * @return Ringtone
     */
    public Ringtone createRingtone() {
        Ringtone ringtone = null;
        // The exception is swallowed, so this returns null when the lookup fails and callers must
        // check for null.
        try {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        } catch (Exception e) {
        }
        return ringtone;
    }

    public void stopDiffuse() {
        if (diffuseView != null) {
            diffuseView.stopAnimation();
        }
    }

    public void onClick(View view) {
        // Ringing stops before the branch, whichever button was pressed.
        this.stopRingtone();
        if ((R.id.btnHandup) == view.getId()) {
            this.stopDiffuse();

            this.endCall(false);
            this.finish();
        } else if ((R.id.btnAccept) == view.getId()) {
            // Accept incoming call: open preview with camera call flag
            this.endCall(true);
            this.stopDiffuse();
            // Clears the mute preference so the live preview opens with sound.
            PreferenceStore.getInstance(this, "GeneralInfo").putBoolean("LivePreviewMute", false).commit();
            Intent intent =new Intent(this, DHRefactorPlayerActivity.class);
            // Not null here, because onCreate finishes the activity when the extras are missing.
            // The player gets every original extra plus cam_call set to true.
            Bundle extras=getIntent().getExtras();
            extras.putBoolean("cam_call",true);
            intent.putExtras(extras);
            startActivity(intent);
            this.finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyWindowFlags(this);


        setContentView(R.layout.activity_one_button_call);


        TextView txtName = (TextView) findViewById(R.id.txtName);
        // An intent without extras closes the screen before any timeout, animation or ringtone
        // starts. onDestroy still runs safely because its helpers check for null.
        if (getIntent() == null || getIntent().getExtras() == null) {
            this.finish();
            return;
        }


        String cameraName = getIntent().getExtras().getString(".devicename");
        String src = getIntent().getExtras().getString(".src");

        // The device is looked up only when a source id was sent, so otherwise it stays null.
        if (src != null) {
            this.device = DeviceListManager.getInstance().findBySrcId(src);
        }

        if (cameraName != null) {
            txtName.setText(cameraName);
        }

        this.diffuseView = (DiffuseView) findViewById(R.id.diffuse_view);
        diffuseView.setCoreImage(BitmapFactory.decodeResource(getResources(), R.drawable.contactpage_icon_d));
        diffuseView.startAnimation();

        byte[] imgBlur = getIntent().getByteArrayExtra(".imgBlur");
        if (imgBlur != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgBlur, 0, imgBlur.length);  //byte[]转换成Bitamp对象
            final View layBg = findViewById(R.id.layBg);
            // decodeByteArray returns null for bytes it cannot decode, and in that case the layout
            // keeps its own background.
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                layBg.setBackgroundDrawable(bitmapDrawable);
            }
        }

        // Ends the call on its own if neither button is pressed within 60000 ms, which is one
        // minute.
        this.timeoutHandler.sendEmptyMessageDelayed(callTimeoutWhat, 60000L);

        this.ringtone = createRingtone();
        if (this.ringtone != null) {
            this.ringtone.play();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message keeps the timeout from ending the call or finishing a
        // screen that is already destroyed.
        this.timeoutHandler.removeMessages(callTimeoutWhat);
        this.stopRingtone();
        this.stopDiffuse();
    }
}
