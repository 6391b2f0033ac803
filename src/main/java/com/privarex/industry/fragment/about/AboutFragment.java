/*
 * Builds the About screen, which shows the app version, a row for a newer client when update info
 * is available, and links to legal notices, the EULA and feedback. Update info is read once in
 * onCreateView and again whenever the local broadcast .ClientAvailable arrives. Tapping the
 * revealed row opens the update dialog unless a download is already running. Ten taps on the
 * version row within ten seconds of the first tap open a device info dialog. The receiver and the
 * reset timer are created with the view and released in onDestroyView.
 */
package com.privarex.industry.fragment.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.arcsoft.privarex.PrivarexApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import lib.analytics.event.EventTracker;
import f.o.a.session.SessionDef;

import java.util.Timer;
import java.util.TimerTask;

public class AboutFragment extends BaseFragment {

    private TextView latestVersionView;
    private View latestVersionLayout;
    private View topLine;
    private View bottomLine;
    private TextView eulaView;
    private String versionName;
    private Timer clickResetTimer;
    private int clickCount;
    private final String tag = "AboutFragment";

    public AboutFragment() {
    }

    /**
     * Unlike showVersion, this path reveals the update row without comparing the offered version
     * with the current one.
     */
    private BroadcastReceiver clientReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (".ClientAvailable".equals(intent.getAction())) {
                EsdCheckCompatibilityRet info = UpdateManager.getUpdateInfo();
                if (info == null) {
                    return;
                } else {
                    showUpdateInfo(info.getVersion(), info.getUrl(), info.getUrltype(), info.getChecksum(),
                            info.getClientDesc(), false);
                }
            }
        }
    };

    private void openFeedback() {
        startActivity(Navigator.createSecondaryPrivacyIntent(getContext()));
    }

    /**
     * With Google Play services available, the store app's market scheme is used; otherwise the
     * same package is opened through a web URL.
     */
    private void rateApp() {
        GoogleApiAvailability mGoogleApiAvailability = GoogleApiAvailability.getInstance();
        if (mGoogleApiAvailability.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            /* GP is not available */
            Logger.info("the device did not support google service");
            Uri uri = Uri.parse("https://market.android.com/details?id=" + getActivity().getApplicationContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Counts taps within a window that starts at the first tap and is not extended by later ones.
     * Example: ten taps inside ten seconds make clickCount 10, which resets it to 0 and shows the
     * device info dialog. If the ten seconds pass first, the count returns to 0 and the next tap
     * starts a new window.
     */
    private void onVersionClick() {
        clickCount++;
        Logger.info("click count: " + clickCount);
        if (clickCount >= 10) {
            resetClickCount();
        }
        if (clickCount == 1) {
            // A timer from an earlier window may still be referenced here even after it fired, so
            // it is cancelled before a new one replaces it.
            if (clickResetTimer != null) {
                clickResetTimer.cancel();
                clickResetTimer = null;
            }
            clickResetTimer = new Timer();
            clickResetTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the timer's own thread, so the reset is posted to the
                    // main looper to keep clickCount changes on the UI thread.
                    new Handler(Looper.getMainLooper()).post(() -> clickCount = 0);
                }
            }, 10000);
        }
    }

    private void showVersion(View view) {
        // The version is a fixed string, written both to the version row and as the initial text
        // of the latest version view; any failure finding or setting these views is only printed.
        try {
            TextView versionView = (TextView) view.findViewById(R.id.setting_tv_version);
            versionName = "2.1000.7.184";
            versionView.setText(versionName);
            latestVersionView.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EsdCheckCompatibilityRet info = UpdateManager.getUpdateInfo();
        if (info == null) {
            return;
        }
        String version = info.getVersion();
        // No row is shown for an empty version or one equal to the current version ignoring case,
        // so 2.1000.7.184 is skipped while 2.1000.8.0 reveals the row.
        if (TextUtils.isEmpty(version) || version.equalsIgnoreCase(versionName)) {
            return;
        }
        showUpdateInfo(version, info.getUrl(), info.getUrltype(), info.getChecksum(), info.getClientDesc(), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, null);

        view.findViewById(R.id.setting_ll_tutorial).setOnClickListener(clickListener);
        view.findViewById(R.id.setting_ll_about).setOnClickListener(clickListener);
        view.findViewById(R.id.about_ll_version).setOnClickListener(clickListener);
        view.findViewById(R.id.rl_about_last).setOnClickListener(clickListener);

        latestVersionView = view.findViewById(R.id.setting_tv_latest_version);
        latestVersionLayout = view.findViewById(R.id.about_latest_version);
        topLine = view.findViewById(R.id.version_top_line);
        bottomLine = view.findViewById(R.id.version_bottom_line);

        eulaView = view.findViewById(R.id.common_eula_tv);
        eulaView.setText(getString(R.string.common_eula));

        showVersion(view);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".ClientAvailable");
        // Local broadcasts only reach receivers in this process that were registered through
        // LocalBroadcastManager; this registration is paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(clientReceiver, intentFilter);
        boolean isDomestic = AppConfig.isDomestic;
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(clientReceiver);
        // Cancelling the timer stops a pending reset from being posted after the view is gone.
        if (clickResetTimer != null) {
            clickResetTimer.cancel();
            clickResetTimer = null;
        }
        super.onDestroyView();
    }

    private void onItemClick(View view) {
        if (view.getId() == R.id.setting_ll_tutorial) {
            EventTracker.getInstance().trackEvent(getActivity(), "1_Main_Menu_License");
            Intent intent = Navigator.createLegalNoticesIntent(getActivity());
            startActivity(intent);
        } else if (view.getId() == R.id.setting_ll_about) {
            EventTracker.getInstance().trackEvent(getActivity(), "1_Main_Menu_EULA");
            Intent intent = Navigator.createEulaIntent(getActivity());
            startActivity(intent);
        } else if (view.getId() == R.id.about_ll_version) {
            onVersionClick();
        } else if (view.getId() == R.id.about_rate) {
            rateApp();
        } else if (view.getId() == R.id.rl_about_last) {
            openFeedback();
        }
    }

    private void onUpdateClick(String version, String url, int urlType, String checksum, String releaseNotes, boolean bCheckCompatibility, View v) {
        // While a download is in progress, the tap only shows a toast, so a second update dialog
        // is not opened.
        if (UpdateManager.downloading) {
            UiUtils.showToast(getActivity(),
                    getResources().getString(R.string.app_client_updating), Toast.LENGTH_SHORT);
            return;
        }
        EventTracker.getInstance().trackEvent(getActivity(), "1_Main_Menu_AppUpdate");
        UpdateManager.showUpdateDialog(getActivity(), version, url, urlType, checksum, releaseNotes, bCheckCompatibility);
    }

    /**
     * Overwrites the text that showVersion set, reveals the row with its divider lines, and binds
     * a click listener that captures these values, so a later call replaces the earlier target.
     */
    private void showUpdateInfo(final String version, final String url, final int urlType, final String checksum, final String releaseNotes, final boolean bCheckCompatibility) {
        latestVersionView.setText(version);
        latestVersionLayout.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        latestVersionLayout.setOnClickListener((v) -> onUpdateClick(version, url, urlType, checksum, releaseNotes, bCheckCompatibility, v));
    }

    /**
     * Static, so it needs only an activity. The MAC line joins the device UUID and the client name
     * with no separator. The dialog cannot be cancelled, so only the OK button closes it.
     */
    public static void showDeviceInfo(Activity activity) {
        final StringBuffer sbMsgText = new StringBuffer();

        sbMsgText.append("\n");
        sbMsgText.append("Key: ")
                .append(AppConfig.currentProduct.getAppKey())
                .append("\n");
        sbMsgText.append("MAC: ")
                .append(SessionDef.getDeviceUuid(activity))
                .append(PrivarexApiClient.getInstance().getName())
                .append("\n");
        AlertDialog.Builder builder = null;
        // The AlertDialog.Builder constructor that takes a theme exists only from API 11, so older
        // systems use the default theme.
        if (SystemUtils.getSdkVersion() < 11) {
            builder = new AlertDialog.Builder(activity);
        } else {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        }
        AlertDialog dlg = builder.setTitle(activity.getResources().getString(R.string.common_info_title))
                .setMessage(sbMsgText.toString())
                .setPositiveButton(activity.getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dlg.setCancelable(false);
        dlg.show();
    }

    private View.OnClickListener clickListener = (view) -> onItemClick(view);

    /**
     * Stops the window timer so it cannot clear a later count, then shows the dialog.
     */
    private void resetClickCount() {
        if (clickResetTimer != null) {
            clickResetTimer.cancel();
            clickResetTimer = null;
        }
        clickCount = 0;
        showDeviceInfo(getActivity());

    }
}
