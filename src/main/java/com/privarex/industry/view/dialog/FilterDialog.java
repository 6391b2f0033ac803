/*
 * Shows one text row per filter status, built in code, with the current status in bold; tapping a
 * row passes its status to the listener and closes the dialog. The status is fixed at construction
 * and the listener is set afterwards, and neither is kept with the fragment's saved state.
 */
package com.privarex.industry.view.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privarex.industry.R;
import com.privarex.industry.page.BaseIpcListFragment.IpcFilterStatus;

/**
 * Picks which devices the list shows: all, online or offline. The current choice is in bold.
 */
public class FilterDialog extends DialogFragment {
    /**
     * Parallel to LABELS: index i pairs a status with its label, so both arrays must keep the same
     * length and order.
     */
    private static final IpcFilterStatus[] STATUSES = {
            IpcFilterStatus.IPC_ALL, IpcFilterStatus.IPC_ONLINE, IpcFilterStatus.IPC_OFFLINE};
    private static final int[] LABELS = {
            R.string.record_page_all, R.string.live_online, R.string.homepage_device_offline};

    private final IpcFilterStatus current;
    private StatusSelectListener listener;

    /**
     * Only the system uses this, to recreate a showing dialog. Its status and listener are lost,
     * so onCreate closes it.
     */
    public FilterDialog() {
        this(IpcFilterStatus.IPC_ALL);
    }

    public FilterDialog(IpcFilterStatus current) {
        this.current = current;
    }

    public void setOnStatusSelectListener(StatusSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // savedInstanceState is non-null only for a restored fragment, and allowing state loss
            // lets it close even after the state has been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < STATUSES.length; i++) {
            final IpcFilterStatus status = STATUSES[i];
            TextView item = new TextView(getContext());
            item.setText(LABELS[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setTypeface(null, status == current ? Typeface.BOLD : Typeface.NORMAL);
            // The listener runs before dismiss; with no listener set, a tap only closes the
            // dialog.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStatusSelected(status);
                }
                dismiss();
            });
            content.addView(item);
        }
        return content;
    }

    public interface StatusSelectListener {
        void onStatusSelected(IpcFilterStatus status);
    }
}
