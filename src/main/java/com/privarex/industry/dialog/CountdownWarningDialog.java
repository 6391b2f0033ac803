/*
 * Shows a full-screen warning for one camera with a ten-step circular countdown. Calling
 * acknowledge sends command 89 with value true for the camera. When the result for the same source
 * id arrives, cameraListener shows the dialog and starts a one-second Handler tick that drains the
 * ring. The countdown ending, a tap on the container, or a direct call all go through
 * cancelWarning, which stops the ticks, cancels the dialog and sends the same command with false.
 */
package com.privarex.industry.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privarex.industry.R;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.view.CircleSeekProgressBar;
import com.v2.clsdk.model.CameraInfo;

public class CountdownWarningDialog extends Dialog {
    private CircleSeekProgressBar progressBar;
    private boolean cancelable;
    private final CameraInfo cameraInfo;
    private int countdown;
    /**
     * Each tick lowers countdown by one and redraws progress as countdown*10. Starting from 10,
     * the ticks draw 90, 80 … 0, and the tick after reaching 0 falls out of range and cancels, so
     * about eleven seconds pass. A value above 10 cancels at once.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (countdown < 1 || countdown > 10) {
                cancelWarning();
            } else {
                countdown --;
                progressBar.setProgress(countdown * 10);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
            return false;
        }
    });

    public CountdownWarningDialog(Context context, CameraInfo cameraInfo) {
        super(context, R.style.ActionSheetDialogStyle);
        this.cameraInfo = cameraInfo;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.warning_dialog, null);
        setContentView(view);
        progressBar = (CircleSeekProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setProgress(100);
        progressBar.setDisplayTextTemple("s");
        progressBar.setDisplayTextColor(Color.parseColor("#FF5B4F"));
        progressBar.setColorArray(new int[]{Color.parseColor("#FF5B4F"), Color.parseColor("#FF5B4F")});
        progressBar.setDisplayTextSize(40);

        LinearLayout containerLL = view.findViewById(R.id.warning_container_ll);
        containerLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelWarning();
            }
        });
        setCancelable(false);
    }

    private void sendCommand(final int protocol, final boolean param) {
        if(NetworkManager.isNetworkConnected()) {
            // Nothing is sent while offline, so the result callback never fires and the dialog is
            // not shown.
            DeviceManager.sendSubRequest(cameraInfo.getSrcId(), protocol, param ? "1" : "0", cameraListener);
        }
    }

    public void cancelWarning() {
        if (null != countdownHandler) {
            countdownHandler.removeMessages(0);
            // Nulling the handler also makes cameraListener ignore later results, so after a
            // cancel this instance never shows or counts down again.
            countdownHandler = null;
        }
        cancel();
        sendCommand(89, false);
    }

    public void setCanBack(Boolean canBack) {
        cancelable = canBack;
    }

    private final SaveSettingTask.ResultCallback cameraListener = new SaveSettingTask.ResultCallback() {
        @Override
        public void onResult(String srcId, final int request, final int subtype, Object responseObject, int btype) {
            if (cameraInfo.getSrcId().equalsIgnoreCase(srcId) &&
                    countdownHandler != null) {
                show();
                countdown = 10;
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public void acknowledge() {
        sendCommand(89, true);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless setCanBack(true) was called; otherwise the default Dialog
        // handling runs.
        if (cancelable) {
            super.onBackPressed();
        }
    }
}
