/*
 * Binds one device row. For EventCameraItem data it shows the camera name and chooses the
 * background and arrow icon by expanded state. For GB devices that are not VIS devices it also
 * exposes a delete icon. Releasing a touch on that icon runs confirmDelete, which checks the
 * network, asks for confirmation, queries the camera's entry on the server, and on code "0"
 * notifies the inherited listener. Any other DeviceItem type leaves the reused views as they were.
 */
package com.privarex.industry.devicelist.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.business.data.EventCameraItem;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.UiUtils;
import com.v2.clhttpclient.api.model.IndustryCommResult;

public class DeviceItemViewHolder extends BaseViewHolder<DeviceItem> {

    private final TextView nameText;
    private final ImageView arrowView;
    private final ImageView deleteView;
    private final View itemView;
    private final Context context;

    public DeviceItemViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        nameText = itemView.findViewById(R.id.txt_tv);
        arrowView = itemView.findViewById(R.id.arrow_right_iv);
        deleteView = itemView.findViewById(R.id.delete_right_iv);
        this.itemView = itemView;
    }

    /**
     * Rows are reused, so both branches set deleteView visibility, and the background and arrow
     * are reset on every bind from isExpanded.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bind(int adapterPosition, DeviceItem data) {
        super.bind(adapterPosition, data);
        if (data instanceof EventCameraItem) {
            final CameraDevice camera = ((EventCameraItem) data).cameraInfo;
            nameText.setText(camera.getName());
            itemView.setBackgroundResource(camera.isExpanded() ? R.drawable.nvr_has_selected : R.drawable.shape_white_corner);

            if (camera.isGBDevice() && !camera.isVISDevice()) {
                deleteView.setVisibility(camera.isExpanded() ? View.VISIBLE : View.GONE);
                // A new touch listener replaces the previous one on each bind, so it always acts
                // on the camera bound last.
                deleteView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Consuming ACTION_DOWN only while expanded is what lets ACTION_UP
                                // reach this listener; when collapsed, returning false means the
                                // rest of the gesture is not delivered here, so no delete prompt
                                // appears.
                                if (camera.isExpanded()) {
                                    return true;
                                } else {
                                    return false;
                                }
                            case MotionEvent.ACTION_UP:
                                // Returns false after opening the prompt, so the view's own touch
                                // handling still runs.
                                confirmDelete(camera);
                                return false;
                        }
                        return false;
                    }
                });
            } else {
                deleteView.setVisibility(View.GONE);
            }
            arrowView.setBackgroundResource((!camera.isExpanded()) ? R.drawable.img_more_vert_blue : R.drawable.nav_ico_more);
        }
    }

    /**
     * With no network, shows a toast and stops. Otherwise the confirm button queries the camera's
     * entry and counts only a non-null result with code "0" as success, which calls the listener.
     * Any other result, including null, shows the delete-failure toast, and the cancel button just
     * dismisses.
     */
    private void confirmDelete(final CameraDevice camera) {
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(context, context.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }

        DialogUtils.showContinueDialog(context, context.getString(R.string.deleteNVR_notice), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SmbRequestManager.getInstance().queryEntryInfo(camera.getEntryId(), new SmbRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        IndustryCommResult result = (IndustryCommResult) obj;
                        if (result != null && "0".equals(result.getCode())) {
                            listener.onAction();
                        } else {
                            UiUtils.showToast(context, context.getString(R.string.mn_delete_role_fail), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
