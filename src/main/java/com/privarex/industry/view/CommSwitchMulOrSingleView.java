/*
 * Shows a panel with an open icon and a switch icon. The open icon flips a local switchOn flag,
 * which swaps its own image and shows or hides the switch icon and a divider line. The switch icon
 * flips a boolean stored under ".ipc_show_mul_state" in the "GeneralInfo" preference store, saves
 * it and posts a DataChangedEvent with code 20 and the new value on the default EventBus. It then
 * rereads the store to update its icon and collapses the panel. refreshState lets outside code
 * bring the icon back in line with the stored value.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.industry.R;
import com.privarex.industry.prefs.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

public class CommSwitchMulOrSingleView extends FrameLayout {
  private ImageView ipcOpenIcon;
  private RelativeLayout switchContainer;
  private ImageView ipcSwitchIcon;
  private View ipcTempLine;
  /**
   * Starts false, so the first click on the open icon shows the switch icon and the line.
   */
  private boolean switchOn;
  private boolean showMulState;
  private Context context;

  public CommSwitchMulOrSingleView(@NonNull Context context) {
    super(context);
    initView(context);
  }

  public CommSwitchMulOrSingleView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }


  private void bindClickListeners() {
    this.ipcSwitchIcon.setOnClickListener(view -> onSwitchIconClick(view));
    this.ipcOpenIcon.setOnClickListener(view -> onOpenIconClick(view));
  }

  private void toggleSwitch() {
    switchOn = !switchOn;
    ipcOpenIcon.setImageResource(switchOn ? R.drawable.img_ipc_back : R.drawable.img_back_left);
    ipcSwitchIcon.setVisibility(switchOn ? View.VISIBLE : View.GONE);
    ipcTempLine.setVisibility(switchOn ? View.VISIBLE : View.GONE);
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Without an inflater, nothing is inflated and the view fields stay null.
    if (mInflater == null) {
      return;
    }
    mInflater.inflate(R.layout.comm_switch_mul_single_view, this);
    ipcOpenIcon = findViewById(R.id.ipc_open_iv);
    ipcSwitchIcon = findViewById(R.id.ipc_switch_iv);
    ipcTempLine = findViewById(R.id.ipc_temp_line);
    switchContainer = findViewById(R.id.ipc_switch_container_rl);

    refreshState();

    bindClickListeners();
  }

  private void onSwitchIconClick(View view) {
    showMulState = !showMulState;
    // The value is put and saved before the event is posted and before refreshState reads it back.
    PreferenceStore preferenceStore = PreferenceStore.getInstance(context, "GeneralInfo");
    preferenceStore.putBoolean(".ipc_show_mul_state", showMulState);
    preferenceStore.save();
    EventBus.getDefault().post(new DataChangedEvent(20, showMulState));
    refreshState();
    // 切换之后回退到初始的状态
    toggleSwitch();
  }

  private void onOpenIconClick(View view) {
    toggleSwitch();
  }

  public void refreshState() {
    showMulState = PreferenceStore.getInstance(context, "GeneralInfo").getBoolean(".ipc_show_mul_state", false);
    // A stored true shows img_ipc_single, and false shows img_ipc_mul.
    ipcSwitchIcon.setImageResource(showMulState ? R.drawable.img_ipc_single : R.drawable.img_ipc_mul);
  }

  public void setShowSwitch(boolean show) {
    switchContainer.setVisibility(show ? INVISIBLE : VISIBLE);
  }
}
