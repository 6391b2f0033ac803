/*
 * Builds a bottom sheet of device actions for one camera, laid out as a four-column grid. The
 * constructor captures the device flags and states once. onCreate then picks which actions appear
 * from those flags and two privilege checks, and the binder draws each action's icon, label and
 * enabled look. Tapping an action forwards to the static listener, which every instance shares and
 * which must be set through setListener beforehand, and then dismisses the sheet.
 */
package com.privarex.industry.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.ui.recycler.ItemBinder;
import com.privarex.common.ui.recycler.MultiTypeAdapter;
import com.privarex.common.ui.recycler.holder.ViewHolder;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import app.cloud.manager.PrivilegeManager;

import java.util.ArrayList;
import java.util.List;

public class IpcMoreMenuDialog extends Dialog {
    private RecyclerView menuList;
    private TextView cancelText;
    private Context context;
    private final int followStatus;
    private final int switchMode;
    private final boolean gbDevice;
    private final boolean visDevice;
    private final boolean enabledFlag;
    private final boolean fromFollow;
    private final boolean sharedDevice;
    private final boolean online;
    private boolean settingEnabled;
    private boolean messageEnabled;
    private boolean closeEnabled;

    /**
     * Static, so one listener serves all dialogs and the last setListener call wins; with a null
     * listener, taps just close the sheet.
     */
    private static MenuListener listener;

    public static void setListener(MenuListener menuListener) {
        listener = menuListener;
    }

    public IpcMoreMenuDialog(@NonNull Context context, int followStatus, int switchMode, boolean settingEnabled, boolean messageEnabled, boolean closeEnabled, boolean fromFollow, CameraDevice cameraInfo) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.followStatus = followStatus;
        this.switchMode = switchMode;
        this.closeEnabled = closeEnabled;
        this.messageEnabled = messageEnabled;
        this.settingEnabled = settingEnabled;
        this.gbDevice = cameraInfo.isGBDevice();
        this.visDevice = cameraInfo.isVISDevice();
        // Comparing against the literal keeps a null state from throwing; null or any other text
        // gives false.
        this.enabledFlag = "true".equals(cameraInfo.getInNvrState());
        this.fromFollow = fromFollow;
        // The shared flag comes from isNewNvrDevice and later removes the follow and switch
        // actions.
        this.sharedDevice = cameraInfo.isNewNvrDevice();
        this.online = cameraInfo.isOnline();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Anchoring to the bottom with MATCH_PARENT width makes the dialog span the screen like an
        // action sheet.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.ipc_follow_dialog, null);

        setContentView(view);

        menuList = view.findViewById(R.id.ipc_menu_list);
        cancelText = (TextView) view.findViewById(R.id.ipc_dialog_cancel_tv);
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Each enum item maps to one cell, and the switch gives every case its own icon, label and
        // click handler.
        MultiTypeAdapter adapter = MultiTypeAdapter.create().register(R.layout.item_ipc_more_menu, new ItemBinder<MenuItem>() {
            @Override
            public void bind(MenuItem item, ViewHolder holder, int position, int total) {
                switch (item) {
                    case FOLLOW:
                        // A followStatus of 1 makes the item offer unfollow with the selected
                        // icon; any other value offers follow.
                        holder.setImageResource(R.id.ipc_menu_item_iv, followStatus == 1 ? R.drawable.img_follow_dialog_select : R.drawable.img_follow_dialog_blue)
                                .setText(R.id.ipc_menu_item_tv, followStatus == 1 ? R.string.device_Unfollow : R.string.device_Follow)
                                .setOnClickListener(R.id.ipc_menu_item, v -> handleFollowClick(v));
                        break;
                    case SETTING:
                        holder.setImageResource(R.id.ipc_menu_item_iv, R.drawable.tab_menu_setting)
                                .setText(R.id.ipc_menu_item_tv, R.string.dl_setting)
                                .setOnClickListener(R.id.ipc_menu_item, v -> handleSettingClick(v));
                        // The enabled look is applied to the icon view; settingEnabled drives it
                        // here and for rename and delete.
                        holder.setEnabled(R.id.ipc_menu_item_iv, settingEnabled);
                        break;
                    case MSG:
                        holder.setImageResource(R.id.ipc_menu_item_iv, R.drawable.tab_menu_msg)
                                .setText(R.id.ipc_menu_item_tv, R.string.live_message)
                                .setOnClickListener(R.id.ipc_menu_item, view -> handleMessageClick(view));
                        holder.setEnabled(R.id.ipc_menu_item_iv, messageEnabled);
                        break;
                    case SWITCH:
                        // The close icon shows when switchMode is 1 or closing is disabled. For
                        // example, switchMode 0 with closeEnabled true shows the selected switch
                        // icon.
                        holder.setImageResource(R.id.ipc_menu_item_iv, (switchMode == 1 || !closeEnabled) ? R.drawable.tab_menu_close : R.drawable.img_switch_dialog_select)
                                .setText(R.id.ipc_menu_item_tv, R.string.light_switch)
                                .setOnClickListener(R.id.ipc_menu_item, view -> handleSwitchClick(view));
                        holder.setEnabled(R.id.ipc_menu_item_iv, closeEnabled);
                        break;
                    case RENAME:
                        holder.setImageResource(R.id.ipc_menu_item_iv, R.drawable.tab_menu_edit)
                                .setText(R.id.ipc_menu_item_tv, R.string.common_rename)
                                .setOnClickListener(R.id.ipc_menu_item, view -> handleRenameClick(view));
                        holder.setEnabled(R.id.ipc_menu_item_iv, settingEnabled);
                        break;
                    case DELETE:
                        holder.setImageResource(R.id.ipc_menu_item_iv, R.drawable.tab_menu_delete)
                                .setText(R.id.ipc_menu_item_tv, R.string.common_delete)
                                .setOnClickListener(R.id.ipc_menu_item, view -> handleDeleteClick(view));
                        holder.setEnabled(R.id.ipc_menu_item_iv, settingEnabled);
                        break;
                }
            }

            private void handleFollowClick(View view) {
                if(listener != null) {
                    listener.onFollow();
                }
                dismiss();
            }

            private void handleSettingClick(View view) {
                if(listener != null) {
                    listener.onSetting();
                }
                dismiss();
            }

            private void handleMessageClick(View view) {
                if(listener != null) {
                    listener.onMessage();
                }
                dismiss();
            }

            private void handleSwitchClick(View view) {
                // For an offline device the tap does nothing: there is no callback and the sheet
                // stays open, unlike every other action.
                if(!online) return;
                if(listener != null) {
                    listener.onSwitch();
                }
                dismiss();
            }

            private void handleRenameClick(View view) {
                if(listener != null) {
                    listener.onRename();
                }
                dismiss();
            }

            private void handleDeleteClick(View view) {
                if(listener != null) {
                    listener.onDelete();
                }
                dismiss();
            }
        });
        menuList.setAdapter(adapter);
        // Four columns fit up to four actions per row; a fifth or sixth wraps onto a second row.
        menuList.setLayoutManager(new GridLayoutManager(context, 4));
        boolean hasMsgPrivilege = PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString());
        boolean hasDevPrivilege = PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString());


        // This local list shadows the RecyclerView field of the same name; the adapter is already
        // attached, so only the items are set here.
        List<MenuItem> menuList = new ArrayList<>();
        // The order of the adds is the display order. Example: an unshared, non-GB device with
        // both privileges, opened from follow, gets FOLLOW, SETTING, MSG, SWITCH, RENAME, and
        // DELETE is skipped because fromFollow is true; that fills one row plus one cell.
        if(!sharedDevice){
            menuList.add(MenuItem.FOLLOW);
        }
        // The device-management privilege gates settings here and switch, rename and delete below.
        // Without it only follow and message can appear, and the list is empty for a shared device
        // that also lacks the message privilege.
        if(hasDevPrivilege) {
            menuList.add(MenuItem.SETTING);
        }
        if(hasMsgPrivilege) {
            menuList.add(MenuItem.MSG);
        }
        if(hasDevPrivilege) {
            if(!gbDevice && !sharedDevice) {
                menuList.add(MenuItem.SWITCH);
            }
            menuList.add(MenuItem.RENAME);
            // Delete needs a non-VIS device that was not opened from follow and whose in-NVR state
            // is not "true".
            if(!visDevice && !fromFollow && !enabledFlag) {
                menuList.add(MenuItem.DELETE);
            }
        }

        adapter.setItems(menuList);
    }

    /**
     * Callbacks fire before the sheet dismisses itself, and onSwitch fires only for an online
     * device.
     */
    public interface MenuListener {
        void onSwitch();
        void onSetting();
        void onRename();
        void onFollow();
        void onMessage();
        void onDelete();
    }
    /**
     * Enum order does not set the display order; the adds in onCreate do.
     */
    enum MenuItem {
        FOLLOW,
        SETTING,
        MSG,
        SWITCH,
        RENAME,
        DELETE
    }
}
