/*
 * Screen that runs the base activity setup and then inflates the IPC manager layout; it keeps no
 * state and wires no listeners.
 */
package com.privarex.industry.ui.ipcmanager;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;

/**
 * Description: IPC管理页面
 */
public class IpcManagerActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_manager);
    }
}
