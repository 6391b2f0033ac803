package com.privarex.industry.view.dialog;

import com.privarex.industry.page.BaseIpcListFragment;

/**
 * IPC筛选类型到分支序号的映射
 */
public final class IpcListSwitchMap {
    /**
     * Indexed by IpcFilterStatus ordinal and sized to all values. Types not assigned below read 0,
     * and the mapped ones read 1 to 3.
     */
    public static final int[] IPC_FILTER_SWITCH = new int[BaseIpcListFragment.IpcFilterStatus.values().length];

    static {
        IPC_FILTER_SWITCH[BaseIpcListFragment.IpcFilterStatus.IPC_ALL.ordinal()] = 1;
        IPC_FILTER_SWITCH[BaseIpcListFragment.IpcFilterStatus.IPC_ONLINE.ordinal()] = 2;
        IPC_FILTER_SWITCH[BaseIpcListFragment.IpcFilterStatus.IPC_OFFLINE.ordinal()] = 3;
    }
}
