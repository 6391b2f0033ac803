/*
 * Manages who a camera is shared with. It finds the camera by the source id passed in the intent,
 * fetches the camera's private share list from the server, and shows each entry's email in a list.
 * A long press on a row selects it and enters delete mode, where the delete button revokes that
 * share. The bottom button opens an overlay form; a submitted email is checked against the login
 * account and the current list before a share request is sent. After a successful share or revoke,
 * the shareList field, the camera's share count in the device list manager and the adapter are
 * updated together, then refreshEmptyState redraws the hint and the list visibility.
 */
package com.privarex.industry.ui.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ResponseCallback;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.dialog2.DialogUtils;
import com.privarex.industry.base.CameraBaseActivity;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.AddFamilyMemberView;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.v2.clhttpclient.api.model.ShareDeviceInfo;

import lib.analytics.event.EventTracker;

import java.util.ArrayList;

public class FamilyMemberActivity extends CameraBaseActivity {

    /**
     * Run when the OK button of the dialog built by showConfirmDialog is tapped; dismissing the
     * dialog any other way calls nothing.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Source id from the intent; getCurrentSrcId returns it, so it must be set before the device
     * lookup in onCreate.
     */
    private String deviceId;
    private CameraDevice device = null;
    /**
     * Current share entries, indexed by list position for selection and revocation; each
     * successful fetch replaces it with a new list.
     */
    private ArrayList<ShareDeviceInfo> shareList = new ArrayList<>();
    private RelativeLayout container;
    private ListView memberList;
    private AddFamilyMemberView addMemberView;
    private View titleView;
    private View deleteButton;
    private ProgressDialog progressDialog;
    private MemberAdapter adapter;
    /**
     * Holds at most one confirm dialog; showConfirmDialog dismisses the previous one before
     * replacing it.
     */
    private Dialog confirmDialog;

    /**
     * Overlay callbacks: back closes the form, and submit validates the email before starting a
     * share.
     */
    private AddFamilyMemberView.AddFamilyMemberCallBack addMemberListener = new AddFamilyMemberView.AddFamilyMemberCallBack() {

        @Override
        public void onBackClick() {
            // Hides the keyboard for the focused view before the overlay is removed.
            ScreenUtils.hideSoftInput(getApplicationContext(), getWindow().getCurrentFocus());
            hideAddMemberView();
            refreshEmptyState();
        }

        @Override
        public void onAccountSubmit(String email) {
            // The stored login account, or an empty string when none is saved.
            String account = PreferenceStore.getInstance(getApplicationContext(),
                    "GeneralInfo").getString(".LoginWith", "");
            if (account.equalsIgnoreCase(email)) {
                showError(getString(R.string.setting_share_self_account_et));
                return;
            }
            // The duplicate check uses case-sensitive equals and stops at the first match with a
            // toast.
            for (int i = 0; i < shareList.size(); i++) {
                if (shareList.get(i).getUseremail().equals(email)) {
                    UiUtils.showToast(FamilyMemberActivity.this, getString(R.string.setting_share_has_shared) + email,
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
            // The request is asynchronous, so the refresh below runs before the server answers;
            // the list is really updated in the share callback.
            shareDeviceWithEmail(email);
            adapter.notifyDataSetChanged();
            memberList.invalidate();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_family_manger);

        // The extra key ".src" carries the source id that getCurrentSrcId returns.
        deviceId = getIntent().getStringExtra(".src");
        device = DeviceListManager.getInstance().findBySrcId(getCurrentSrcId());
        // With no matching camera the activity closes before any view or request can use the null
        // device.
        if (device == null) {
            finish();
            return;
        }
        // Starts the asynchronous fetch before views are wired; the list is set up only when the
        // fetch answers, in setupListView.
        loadShareList();
        initViews();
    }

    /**
     * Any existing overlay is released and replaced, so the container holds at most one
     * AddFamilyMemberView.
     */
    private void showAddMemberView() {
        if (addMemberView != null) {
            addMemberView.release();
            addMemberView = null;
        }
        if (container != null) {
            addMemberView = new AddFamilyMemberView(this, this, addMemberListener);
            addMemberView.initViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The overlay fills the container; the bottom bar and the list are hidden while it
            // shows, but only if the bottom bar is found.
            container.addView(addMemberView, params);
            View view = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
            if (view != null) {
                view.setVisibility(View.GONE);
                memberList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called after a long press has set selectedPosition; long presses are turned off while plain
     * taps can still move the selection.
     */
    private void enterDeleteMode() {
        memberList.setLongClickable(false);
        // Redraws the rows so the mask appears on the selected one.
        adapter.notifyDataSetChanged();
        deleteButton.setVisibility(View.VISIBLE);
        refreshEmptyState();
    }

    @SuppressLint("StaticFieldLeak")
    private void shareDeviceWithEmail(String email) {
        // The progress dialog stays up across both requests and is hidden in whichever callback
        // ends the flow.
        showProgress();
        AccountManager.getToken();
        String srcId = device.getSrcId();

        PrivarexApiClient.getInstance().shareDeviceByBatch(srcId, email, null, new ResponseCallback<ShareDeviceByBatchResult>() {
            @Override
            public void onResponse(ShareDeviceByBatchResult result) {
                // Success needs failflag 0 and a non-empty data list whose first entry has
                // errorCode 0; any other outcome, a null result included, shows the not-registered
                // message.
                if (result != null && result.getFailflag() == 0 && result.getData() != null
                        && result.getData().size() != 0 && result.getData().get(0) != null
                        && result.getData().get(0).getErrorCode() == 0) {
                    // Sharing succeeded: reload the share list from the server
                    PrivarexApiClient.getInstance().getPrivateShareList(device.getSrcId(), new ResponseCallback<GetPrivateShareListResult>() {
                        @Override
                        public void onResponse(GetPrivateShareListResult result) {
                            hideProgress();
                            if (result != null && result.getFailflag() == 0 && result.getSharelist() != null) {
                                // The old list is cleared and replaced rather than refilled; the
                                // adapter reads the shareList field on every call, so it sees the
                                // new object.
                                if (shareList != null) {
                                    shareList.clear();
                                    shareList = null;
                                }
                                shareList = new ArrayList<>();
                                shareList.addAll(result.getSharelist());

                                // The camera's share count follows the new list size and is
                                // written back to the device list manager.
                                device.setSharePersonCount(shareList.size());
                                DeviceListManager.getInstance().updateCamera(device);

                                adapter.notifyDataSetChanged();
                                // Closes the overlay and restores the bottom bar once the new
                                // member is listed.
                                hideAddMemberView();
                                refreshEmptyState();
                            } else {
                                // The share request succeeded but the reload did not, so an error
                                // is shown and the list is hidden.
                                showError(getString(R.string.common_share_failed_et));
                                memberList.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    hideProgress();
                    // The message is formatted with the app identity string.
                    showError(getString(R.string.setting_share_account_not_register_ed, SystemUtils.getAppIdentity(getApplicationContext())));
                    memberList.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Fetches the share list at startup. Both outcomes end in setupListView, so after a failure
     * the screen still works, with shareList left as it was (empty at startup).
     */
    private void loadShareList() {
        if (device == null) {
            return;
        }
        showProgress();

        PrivarexApiClient.getInstance().getPrivateShareList(device.getSrcId(), new ResponseCallback<GetPrivateShareListResult>() {
            @Override
            public void onResponse(GetPrivateShareListResult result) {
                hideProgress();
                if (result != null && result.getFailflag() == 0 && result.getSharelist() != null) {
                    if (shareList != null) {
                        shareList.clear();
                        shareList = null;
                    }
                    shareList = new ArrayList<>();
                    shareList.addAll(result.getSharelist());
                    // The first-time tip is considered only when the camera already has members.
                    if (shareList.size() > 0) {
                        showFirstTimeTip();
                    }
                    setupListView();
                } else {
                    showError(getString(R.string.common_share_failed_et));
                    setupListView();
                }
            }
        });
    }

    /**
     * Runs only once: when memberList is already set it returns at once, so the adapter and
     * listeners are bound a single time.
     */
    private void setupListView() {
        if (memberList != null) {
            return;
        }
        memberList = (ListView) findViewById(R.id.cameraSetting_familyManger_familyMemberList);
        if (adapter == null) {
            adapter = new MemberAdapter();
        }
        memberList.setAdapter(adapter);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps move the selection only while delete mode is on (selectedPosition >= 0);
                // otherwise they do nothing.
                if (adapter.selectedPosition >= 0) {
                    adapter.selectedPosition = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        memberList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Selects the row and enters delete mode; returning true consumes the long press.
                adapter.selectedPosition = position;
                enterDeleteMode();
                return true;
            }
        });
        refreshEmptyState();

        View view = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
        // The bottom add button becomes visible after the first load, answered or failed.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Delete mode has no flag of its own: it is on whenever the adapter holds a selection.
     */
    private boolean isInDeleteMode() {
        return adapter != null && adapter.selectedPosition >= 0;
    }

    /**
     * Back order: close the overlay first, then leave delete mode, and finish only when neither is
     * active.
     */
    private void handleBackPress() {
        if (addMemberView != null && addMemberView.isShown()) {
            hideAddMemberView();
        } else if (isInDeleteMode()) {
            exitDeleteMode();
        } else {
            finish();
        }
    }

    /**
     * Setting the selection back to -1 ends delete mode; long presses come back and the delete
     * button is hidden.
     */
    private void exitDeleteMode() {
        adapter.selectedPosition = -1;
        memberList.setLongClickable(true);
        deleteButton.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    @SuppressLint("StaticFieldLeak")
    private void cancelShare(final int pos) {
        showProgress();
        String friendDeviceId = shareList.get(pos).getDeviceid();
        String shareId = shareList.get(pos).getShareid();

        PrivarexApiClient.getInstance().setEsdConfig(friendDeviceId, shareId, 4, new ResponseCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult result) {
                hideProgress();
                if (result != null && result.getFailflag() == 0) {
                    // Mirrors the share flow: remove the entry, write the new count to the device
                    // list manager, refresh the rows, then leave delete mode.
                    shareList.remove(pos);
                    device.setSharePersonCount(shareList.size());
                    DeviceListManager.getInstance().updateCamera(device);

                    adapter.notifyDataSetChanged();
                    memberList.invalidate();
                    exitDeleteMode();
                } else {
                    // On failure the selection and delete mode stay as they were.
                    UiUtils.showToast(FamilyMemberActivity.this, getResources().getString(R.string.setting_share_cancel_failed_et), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Acts only when the overlay is attached to the container, so extra calls do nothing.
     */
    private void hideAddMemberView() {
        if (addMemberView != null && container != null && container.indexOfChild(addMemberView) != -1) {
            container.removeView(addMemberView);
            addMemberView.release();
            addMemberView = null;
            View view = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                // refreshEmptyState runs only if the bottom bar is found.
                refreshEmptyState();
            }
        }
    }

    /**
     * Builds a custom dialog with a title, content and an OK button; OK dismisses the dialog and
     * then runs the callback if one was given.
     */
    private void showConfirmDialog(String title, String content, final ConfirmCallback callback) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.xunpuyi_warning_dialog_common, null);
        confirmDialog = new Dialog(this, R.style.CustomDialog);
        confirmDialog.setContentView(v);
        confirmDialog.show();

        TextView title_txt = (TextView) v.findViewById(R.id.xunpuyi_warning_dialog_title);
        title_txt.setText(title);
        TextView content_txt = (TextView) v.findViewById(R.id.xunpuyi_warning_dialog_content);
        content_txt.setText(content);

        TextView ok_btn = (TextView) v.findViewById(R.id.xunpuyi_warning_dialog_btn_ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                confirmDialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        // Sized after show() so the new attributes apply to the window on screen.
        adjustDialogWidth();
    }

    /**
     * Shows a dialog with the common "uh oh" title, the given message and no callback.
     */
    private void showError(String failMsg) {
        DialogUtils.showCompatDialog(getApplicationContext(), getString(R.string.common_uh_oh), failMsg, null);
    }

    /**
     * Shows the tip until the user confirms it once. The flag is stored only in the OK callback,
     * so closing the dialog another way lets it show again on the next load.
     */
    private void showFirstTimeTip() {
        final String sharedName = "GeneralInfo";
        final String hasShowTipTag = ".Setting_has_added_family_member";
        PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext(), sharedName);
        boolean hasShow = prefs.getBoolean(hasShowTipTag, false);
        if (!hasShow) {
            showConfirmDialog(getResources().getString(R.string.share_address_delete_title_ed), getString(R.string.share_address_delete_content_ed), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    prefs.putBoolean(hasShowTipTag, true);
                    prefs.commit();
                }
            });
        }
    }

    /**
     * Wires the title as a back control, the bottom bar as the add button, and the delete button;
     * it uses device, so it runs only after the null check in onCreate.
     */
    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.cameraSetting_familyManger_container);
        titleView = findViewById(R.id.cameraSetting_familyManger_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        View addBtn = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves delete mode before opening the form, so the selection mask and delete
                // button are cleared.
                if (isInDeleteMode()) {
                    exitDeleteMode();
                }
                showAddMemberView();
            }
        });

        TextView shareToTips = (TextView) findViewById(R.id.share_tv_to_tips);
        shareToTips.setText(getString(R.string.setting_share_to, device.getName()));

        deleteButton = findViewById(R.id.share_iv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The analytics event is logged on every tap, even with nothing selected.
                EventTracker.getInstance().onEvent(getApplicationContext(), "1_Settings_DeletePrivateShare");
                // Acts only on a selection that still maps to an entry; getItem returns null for
                // an index outside the list.
                if (adapter.selectedPosition >= 0) {
                    if (adapter.getItem(adapter.selectedPosition) == null) {
                        return;
                    }
                    cancelShare(adapter.selectedPosition);
                }
            }
        });
    }

    /**
     * Resets the shared layout on each call: divider hidden, list background and visibility,
     * bottom bar margins and label. It then picks the hint text and list visibility by whether
     * shareList is empty.
     */
    private void refreshEmptyState() {
        findViewById(R.id.share_tv_to_divider).setVisibility(View.GONE);
        memberList.setBackgroundColor(getResources().getColor(R.color.theme_bg));
        memberList.setVisibility(View.VISIBLE);

        TextView shareToTips = (TextView) findViewById(R.id.share_tv_to_tips);

        View addView = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addView.getLayoutParams();
        // The margin is 15dp, converted to pixels using the full density before truncating.
        params.leftMargin = (int) (15 * ScreenUtils.getDensity(getApplicationContext()));
        // For example, a density of 2.75 gives 41.25, which is truncated to 41 pixels on each
        // side.
        params.rightMargin = (int) (15 * ScreenUtils.getDensity(getApplicationContext()));
        params.bottomMargin = (int) (15 * ScreenUtils.getDensity(getApplicationContext()));
        addView.setLayoutParams(params);
        TextView content_txt = (TextView) addView.findViewById(R.id.cameraSetting_familyManger_btn_add);
        content_txt.setText(getString(R.string.setting_share_add_family_member));

        // With an empty list the hint depends on AppConfig.isDomestic and the list is hidden;
        // otherwise the hint names the camera and the list shows.
        if (shareList.size() == 0) {
            if (AppConfig.isDomestic) {
                shareToTips.setText(getString(R.string.setting_share_to_empty_email));
            } else {
                shareToTips.setText(getString(R.string.setting_share_to_empty));
            }

            memberList.setVisibility(View.GONE);
        } else {
            shareToTips.setText(getString(R.string.setting_share_to, device.getName()));
            memberList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Source id from the intent, used by onCreate to look up the device.
     */
    @Override
    public String getCurrentSrcId() {
        return deviceId;
    }

    /**
     * Dismisses the dialog and drops it, so the next showProgress builds a new one; exceptions
     * from dismiss are printed, not thrown.
     */
    protected void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width is a share of the display width: 4/5 when SystemUtils.isFeatureEnabled is true, else
     * 0.45. For example, 1080 pixels gives 864 or 486; the 4/5 branch multiplies before dividing
     * in int arithmetic.
     */
    public void adjustDialogWidth() {
        if (confirmDialog == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        confirmDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = confirmDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        boolean isTablet = SystemUtils.isFeatureEnabled(getApplicationContext());
        p.width = isTablet ? dm.widthPixels * 4 / 5 : (int) (dm.widthPixels * 0.45); // 宽度设置为屏幕的0.8或0.45
        confirmDialog.getWindow().setGravity(Gravity.CENTER);
        confirmDialog.getWindow().setAttributes(p); // 设置生效
    }

    /**
     * Reuses an existing dialog or creates one; setCancelable(false) overrides the cancelable true
     * passed to ProgressDialog.show, so back cannot close it.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.common_connecting_msg), true, true);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            progressDialog.show();
        }
    }

    @Override
    public void onNetworkChanged(boolean connectedFlag) {
    }

    /**
     * Row adapter over the activity's shareList field. It reads the field on every call, so after
     * the list is replaced only notifyDataSetChanged is needed.
     */
    class MemberAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(FamilyMemberActivity.this);
        /**
         * Index of the selected row, or -1 for none; any value >= 0 also means delete mode is on.
         */
        private int selectedPosition = -1;

        /**
         * Returns null for a null list or an index outside 0..size-1 instead of throwing.
         */
        @Override
        public ShareDeviceInfo getItem(int position) {
            if (shareList != null && position >= 0 && position < shareList.size()) {
                return shareList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Counts zero rows when the list is null.
            if (shareList != null) {
                return shareList.size();
            } else {
                return 0;
            }
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareDeviceInfo member = getItem(position);
            if (member == null) {
                return null;
            }
            View view = inflater.inflate(R.layout.item_share, null);
            TextView textView = (TextView) view.findViewById(R.id.item_tv_title);
            textView.setText(member.getUseremail());

            if (selectedPosition == position) {
                View mask = view.findViewById(R.id.item_ov_mask);
                mask.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
