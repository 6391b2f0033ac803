/*
 * Drives the in-app update flow. It passes update-check results to registered callbacks and shows
 * a dialog that describes a new version. From there it either opens the store listing or, once
 * storage permission is granted, downloads the package with ApkDownloader and installs it. All
 * state is static and shared: the activity of the last update dialog, the download URL and
 * checksum, the force-update flag and the dialogs themselves. The downloader's status reports are
 * posted as messages to a Handler, which updates the progress dialog, the notification and the
 * install step; while no activity is stored, every message is ignored.
 */
package com.privarex.industry.update;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.dialog.CustomDialog;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.module.upns.NotificationHelper;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util2.UiUtils;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;

import app.callback.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateManager {
    /**
     * Status codes shared by the download listener and the handler; each one is sent as a
     * Message.what value.
     */
    public static final int STATUS_NONE = 0;

    public static final int STATUS_STARTED = 1;

    public static final int STATUS_PROGRESS = 2;

    public static final int STATUS_SUCCESS = 3;

    public static final int STATUS_CANCELLED = 4;

    public static final int STATUS_FAILED = 5;

    /**
     * Upper bound of a valid progress value; progress messages outside 0..100 are dropped.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Callbacks told about every update check; addCallback clears the list before adding, so it
     * holds at most one entry.
     */
    private static List<UpdateChecker.UpdateCallback> callbacks;

    /**
     * Full path of the file being downloaded, built in downloadApk and cleared when the download
     * ends in success, cancel or failure.
     */
    private static String downloadFilePath = null;

    /**
     * URL stored by showUpdateDialog; the downloader and the retry button of the failure dialog
     * read it from here rather than from their arguments.
     */
    private static String downloadUrl = null;

    private static String versionName;

    /**
     * One downloader shared by every download, so its running and failed state carries across
     * requests.
     */
    private static ApkDownloader downloader = new ApkDownloader();

    /**
     * Set true when a download is started or reported as started, and false on success, cancel or
     * failure; isForceDownloading combines it with forceUpdate.
     */
    public static boolean downloading;

    /**
     * Copied from the last showUpdateDialog call; it picks the dialog styles, hides the cancel
     * buttons and removes the "later" button of the failure dialog.
     */
    private static boolean forceUpdate = false;

    /**
     * Passed to the compatibility check and to every UpdateChecker; once enabled it stays on,
     * since nothing here turns it off.
     */
    private static boolean includeBeta = false;

    private static Dialog updateDialog = null;

    private static CustomDialog confirmDialog = null;

    private static UpdateProgressDialog progressDialog;

    private static String fileMD5 = null;

    /**
     * Activity of the last shown update dialog; handler messages, installs and the splash
     * preference all need it and are skipped while it is null.
     */
    private static Activity currentActivity;

    /**
     * Set when the user sends the download to the background; from then on progress is also
     * reported through a notification.
     */
    private static boolean updateInBackground = false;

    /**
     * Last progress value shown, so a repeated value does not redraw the dialog or the
     * notification.
     */
    private static int lastProgress;

    /**
     * Set by callers; while true, the showDialog flag handed to callbacks is forced to false.
     */
    private static boolean dialogShown = false;

    private static boolean checking;

    /**
     * Progress dialog for a running download; the force-update variant uses a full-screen style
     * and hides both the background and cancel buttons.
     */
    public static class UpdateProgressDialog extends Dialog {
        private View cancelView;

        private TextView downloadingText;

        private ProgressBar progressBar;

        private TextView progressText;

        private boolean forceUpdate = false;

        private View backgroundView;

        public UpdateProgressDialog(Context context, boolean forceUpdate) {
            super(context, forceUpdate ? R.style.dialog_fullscreen : R.style.dialogNoBg);
            this.forceUpdate = forceUpdate;
        }

        /**
         * Has to run after setContentView, as onCreate does, because every lookup searches the
         * inflated layout.
         */
        public void bindViews() {
            downloadingText = (TextView) findViewById(R.id.tv_downloading);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            progressText = (TextView) findViewById(R.id.tv_progress);
            backgroundView = findViewById(R.id.tv_background);
            backgroundView.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the dialog closes; the download keeps running, and later progress
                    // messages also go to a notification.
                    updateInBackground = true;
                    dismiss();
                }
            });
            cancelView = findViewById(R.id.tv_cancel);
            cancelView.setVisibility(forceUpdate?View.GONE:View.VISIBLE);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the downloader lets its status report reach the handler, which
                    // clears the path and the dialog reference.
                    downloader.cancel();
                    dismiss();
                }
            });
        }

        /**
         * Does nothing until bindViews has found the view.
         */
        public void setBackgroundVisible(boolean visible) {
            if (backgroundView != null) {
                backgroundView.setVisibility(visible?View.VISIBLE:View.GONE);
            }
        }

        /**
         * Ignored until bindViews has run; a value of 42 sets the bar to 42 and the label to
         * "42%".
         */
        public void setProgress(int progress) {
            if (progressBar != null && progressText != null) {
                progressBar.setProgress(progress);
                progressText.setText(Integer.toString(progress) + "%");
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(forceUpdate ? R.layout.custom_force_update_dialog : R.layout.custom_update_dialog);
            getWindow().getAttributes().gravity = Gravity.CENTER;
            bindViews();
        }

        /**
         * After showing, the normal variant's window width is set to 80% of the display, e.g. 864
         * pixels on a 1080 pixel wide screen; this reads currentActivity, so it must be set first.
         */
        @Override
        public void show() {
            super.show();
            if (!forceUpdate) {
                Display d = currentActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
                p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                getWindow().setAttributes(p); // 设置生效
            }
        }
    }

    /**
     * Handler built with the looper of the thread that first loads this class; it turns the
     * downloader's status reports into dialog, notification and install actions.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currentActivity == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case STATUS_STARTED:
                    // A start message also opens the progress dialog if none exists yet.
                    downloading = true;
                    if (progressDialog == null) {
                        showProgressDialog(currentActivity);
                    }
                    break;
                case STATUS_PROGRESS:
                    int progress = msg.arg1;
                    // Out-of-range values such as -1 are dropped without touching the dialog.
                    if (progress < 0 || progress > MAX_PROGRESS) {
                        return;
                    }
                    if (progressDialog == null) {
                        showProgressDialog(currentActivity);
                    }

                    if (progressDialog != null) {
                        // Messages carrying 37, 37 and 38 redraw only twice, once for each new
                        // value.
                        if (lastProgress != msg.arg1) {
                            progressDialog.setProgress(msg.arg1);
                            lastProgress = msg.arg1;
                            if (updateInBackground) {
                                NotificationHelper.showDownloadProgress(currentActivity, lastProgress, false);
                            }
                        }
                    }
                    break;
                // On success the bar jumps to 100, the splash flag is reset and the install
                // starts; the path is cleared only after installApk has read it.
                case STATUS_SUCCESS:
                    downloading = false;
                    if (progressDialog == null) {
                        showProgressDialog(currentActivity);
                    }
                    progressDialog.setProgress(MAX_PROGRESS);
                    resetSplashAdvertisement();
                    installApk(downloadFilePath);
                    dismissProgressDialog();
                    downloadFilePath = null;
                    if (updateInBackground) {
                        // The notification helper gets -1 as progress, with true here and false on
                        // failure.
                        NotificationHelper.showDownloadProgress(currentActivity, -1, true);
                    }
                    break;
                case STATUS_CANCELLED:
                    downloading = false;
                    downloadFilePath = null;
                    dismissProgressDialog();
                    break;
                case STATUS_FAILED:
                    downloading = false;
                    dismissProgressDialog();
                    downloadFilePath = null;
                    // The failure dialog offers a retry that reuses the stored URL and checksum.
                    showDownloadFailedDialog(currentActivity);
                    if (updateInBackground) {
                        NotificationHelper.showDownloadProgress(currentActivity, -1, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 设置开屏广告为false
     */
    private static void resetSplashAdvertisement() {
        // Clears the "splanAdvertisement" flag in the "GeneralInfo" preferences; the handler calls
        // this just before installing a finished download.
        if (currentActivity == null) {
            return;
        }
        PreferenceStore generalPreferenceStore = PreferenceStore.getInstance(currentActivity, "GeneralInfo");
        generalPreferenceStore.putBoolean("splanAdvertisement", false);
        generalPreferenceStore.save();
    }

    public static void setDialogShown(final boolean shown) {
        dialogShown = shown;
    }

    public static boolean isDialogShown() {
        return dialogShown;
    }

    /**
     * Affects only checks started after this call.
     */
    public static void enableIncludeBeta() {
        includeBeta = true;
    }

    /**
     * Always reports the platform as "android" with a fixed package id, and passes the current
     * includeBeta value.
     */
    public static void checkCompatibility(final String appVersion, final String[] srcIdList, final ResponseCallback<EsdCheckCompatibilityRet> callback) {
        PrivarexApiClient.getInstance().checkCompatibility("android", appVersion, srcIdList, includeBeta, null, "com.privarex.qlsvms", callback);
    }

    /**
     * Runs an UpdateChecker and passes its result first to the registered callbacks, then to the
     * caller's own callback. The showDialog flag handed on is false whenever dialogShown is set,
     * and dialogShown is read when the result arrives, not when the check starts.
     */
    public static void checkUpdatesWithDialog(final List<String> srcIdList, final UpdateChecker.UpdateCallback callback, final boolean showDialog, final boolean onlyShowForceUpdate) {
        UpdateChecker checker = new UpdateChecker(srcIdList, includeBeta);
        checker.checkUpdate(new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateChecked(List<String> srcIdList, List<DeviceUpdateInfo> updates, boolean showDialog, boolean onlyShowForceUpdate) {
                if (callbacks !=null && callbacks.size()>0) {
                    for (UpdateChecker.UpdateCallback callback : callbacks) {
                        callback.onUpdateChecked(srcIdList, updates, showDialog && !dialogShown, onlyShowForceUpdate);
                    }
                }
                if (callback!=null) {
                    callback.onUpdateChecked(srcIdList, updates, showDialog && !dialogShown, onlyShowForceUpdate);
                }
            }
        }, showDialog, onlyShowForceUpdate);
    }

    /**
     * Plain check: no dialog and no force-update filter.
     */
    public static void checkUpdates(final List<String> srcIdList, final UpdateChecker.UpdateCallback callback) {
        checkUpdatesWithDialog(srcIdList, callback, false, false);
    }

    public static void checkUpdate(final String srcId, final UpdateChecker.UpdateCallback callback) {
        checkUpdateWithDialog(srcId, callback, false);
    }

    /**
     * Wraps one id in a list so single and multiple checks share one path.
     */
    public static void checkUpdateWithDialog(final String srcId, final UpdateChecker.UpdateCallback callback, final boolean showDialog) {
        List<String> list = new ArrayList<>();
        list.add(srcId);
        checkUpdatesWithDialog(list, callback, showDialog, false);
    }

    public static void showMessageDialog(final Context context, final String title, final String message) {
        showDialogWithButton(context, title, message, null);
    }

    /**
     * An empty message shows nothing; a null or empty button label falls back to the common OK
     * string.
     */
    public static void showDialogWithButton(final Context context, final String title, final String message, String button) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String btnTxt = button;
        if (TextUtils.isEmpty(btnTxt)) {
            btnTxt = context.getString(R.string.common_btn_ok);
        }
        CustomDialog dialog = UiUtils.createDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btnTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showUpdateDialog(final Activity context, String version, final String url, final int updateType, final String fileMD5, final String clientDesc, final boolean forceUpdate) {
        if (context == null || context.isFinishing()) {
            return;
        }

        if (updateDialog != null && currentActivity != context) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        if (updateDialog != null) {
            return;
        }

        // These fields outlive the dialog, because the download, the retry and the install read
        // them later.
        currentActivity = context;
        UpdateManager.forceUpdate = forceUpdate;
        downloadUrl = url;
        UpdateManager.fileMD5 = fileMD5;
        String clientDescription = clientDesc;
        String clientDescriptionLocale = null;
        // "A###B" puts A in the main text and B in the extra view. "A###" splits to ["A"], because
        // split drops trailing empty strings, so the extra view stays hidden. "###B" gives ["",
        // "B"].
        if (TextUtils.isEmpty(clientDesc)) {
            clientDescription = context.getString(R.string.update_new_version_ed);
        } else if (clientDesc.contains("###")) {
            String[] results = clientDesc.split("###");
            // the part after "###" may be missing
            clientDescription = results.length > 0 ? results[0] : "";
            clientDescriptionLocale = results.length > 1 ? results[1] : null;
        }

        LayoutInflater factory = LayoutInflater.from(currentActivity);
        View view = factory.inflate(R.layout.client_update, null);
        final TextView contentView = (TextView)view.findViewById(R.id.txtContent);
        // The view's width is known only after layout, so the text is rewrapped then; the listener
        // removes itself so the rewrap happens once.
        if (AppConfig.isDomestic) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    String txt = wrapText(contentView);
                    if (!TextUtils.isEmpty(txt)) {
                        contentView.setText(txt);
                    }
                }
            });
        }
        final TextView contentViewExtra = (TextView)view.findViewById(R.id.txtContentExtra);
        final TextView versionView = (TextView)view.findViewById(R.id.txtVersion);
        final View cancelView = view.findViewById(R.id.btnCancel);
        final View updateView = view.findViewById(R.id.btnUpdate);
        cancelView.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        contentViewExtra.setVisibility(!TextUtils.isEmpty(clientDescriptionLocale) ? View.VISIBLE : View.GONE);
        contentViewExtra.setText(clientDescriptionLocale);
        contentView.setText(clientDescription);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        updateDialog = new Dialog(currentActivity, R.style.dialogNoBg);

        updateDialog.setContentView(view);
        // Not cancelable, so only the buttons close it.
        updateDialog.setCancelable(false);
        updateDialog.show();

        versionView.setText("V" + version);
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.setDialogShowing(updateDialog, true);
                // With no URL the store page for this package opens, and the dialog stays.
                if (url == null || "".equals(url)) {
                    UiUtils.setDialogShowing(updateDialog, false);
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    return;
                }

                // For type 1 the store is used when Play services are available; otherwise it
                // downloads directly like every other type.
                if (updateType == 1) {
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(currentActivity) == ConnectionResult.SUCCESS) {
                        UiUtils.setDialogShowing(updateDialog, false);
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        // A forced update keeps this dialog open under the progress dialog.
                        if (!forceUpdate) {
                            updateDialog.dismiss();
                            updateDialog = null;
                        }
                        requestStoragePermissionAndDownload(context, url, fileMD5);
                    }
                } else {
                    if (!forceUpdate) {
                        updateDialog.dismiss();
                        updateDialog = null;
                    }
                    requestStoragePermissionAndDownload(context, url, fileMD5);
                }
            }
        });

        // Cancel is hidden for forced updates, so this only runs for optional ones.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                updateDialog = null;
            }
        });
    }

    /***
     * 不支持水平滚动时，需要控制文件的换行
     * @param tv
     * @return text
     */
    private static String wrapText(final TextView tv) {
        // Inserts explicit breaks so that each line fits the view's width minus padding, measured
        // one char at a time with the view's own Paint. Paragraphs are split on \n after \r is
        // removed, and any paragraph that fits is copied whole.
        String text = tv.getText().toString();
        Paint textPaint = tv.getPaint();
        float maxWidth = tv.getWidth()- tv.getPaddingLeft()- tv.getPaddingRight();
        String filtered = text.replaceAll("\r", ""); //过滤换行符\r
        String[] paragraphs = filtered.split("\n"); //以\n分行保存到数组
        StringBuilder sb = new StringBuilder();
        for (String p: paragraphs) {
            if (textPaint.measureText(p) <= maxWidth) { //无需拆分行
                sb.append(p);
            } else {
                // With maxWidth 100 and chars 30 wide, "abcd" appends a, b and c (sums 30, 60,
                // 90). At d the sum reaches 120, so a break is added and i is stepped back, and d
                // is retried with the sum reset: "abc\nd".
                float sum=0; //为0重新统计
                for (int i=0; i!=p.length(); ++i) {
                    char c = p.charAt(i);
                    float width = textPaint.measureText(String.valueOf(c));
                    sum += width;
                    if (sum <= maxWidth) {
                        sb.append(c);
                    } else { //从这里换行
                        sb.append("\n");
                        --i;
                        sum = 0;
                    }
                }
            }

            sb.append("\n");
        }
        // Each paragraph ends with \n, and the last one is removed unless the source ended with a
        // newline. "a\n" splits to ["a"] and stays "a\n"; empty text gives "".
        if (!text.endsWith("\n")) {
            sb.deleteCharAt(sb.length() - 1);  //删除最后一个几多余的换行
        }
        return sb.toString();
    }

    /**
     * Replaces any existing progress dialog; its style follows the current forceUpdate value.
     */
    private static void showProgressDialog(final Context context) {
        dismissProgressDialog();
        progressDialog = new UpdateProgressDialog(context, forceUpdate);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * The callback removes itself on its first result so it fires once; when the permission is
     * denied, nothing happens.
     */
    private static void requestStoragePermissionAndDownload(final Activity activity, final String url, final String fileMD5) {
        PermissionManager.getInstance().addCallback(new PermissionCallback() {
            @Override
            public void onPermissionResult(String permission, boolean accept, boolean showRequestPermissionRationale) {
                PermissionManager.getInstance().removeCallback(this);
                if (accept) {
                    downloadApk(activity, url, fileMD5);
                }
            }
        }).request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void downloadApk(Context context, String downloadUrl, String fileMD5) {
        if (downloadUrl == null || "".equals(downloadUrl)) {
            return;
        }
        // The file name is the text after the last '/', e.g. ".../app-2.apk" gives "app-2.apk". A
        // URL without '/' or ending in '/' posts a failure.
        int pos = downloadUrl.lastIndexOf("/");
        if (pos == -1) {
            handler.sendEmptyMessage(STATUS_FAILED);
            return;
        }
        String fileName = downloadUrl.substring(pos + 1, downloadUrl.length());
        if ("".equals(fileName)) {
            handler.sendEmptyMessage(STATUS_FAILED);
            return;
        }
        File sdcard = Environment.getExternalStorageDirectory();
        if (!sdcard.exists()) {
            handler.sendEmptyMessage(STATUS_FAILED);
            return;
        }
        // Files go into Download under the external storage root.
        downloadFilePath = sdcard.toString() + "/Download/" + fileName;
        File file = new File(downloadFilePath);
        File dir = file.getParentFile();
        if (dir == null) {
            dismissProgressDialog();
            downloadFilePath = null;
            handler.sendEmptyMessage(STATUS_FAILED);
            return;
        }
        if (!dir.exists()) {
            // mkdir creates only the last directory level.
            dir.mkdir();
        }

        // An existing file that matches the checksum is installed at once, without downloading.
        if (file.exists() && downloader.isDownloadedFileValid(downloadFilePath, fileMD5)) {
            installApk(downloadFilePath);
            dismissProgressDialog();
            downloadFilePath = null;
        } else {
            if (progressDialog == null) {
                showProgressDialog(context);
            }
            // A new download starts only when the downloader has failed or is idle; otherwise the
            // running one is marked failed instead. The listener posts each status and progress as
            // a message, so UI work happens on the handler's thread.
            if (downloader.isFailed() || !downloader.isDownloading()) {
                downloader.downloadInBackground(UpdateManager.downloadUrl, fileMD5, sdcard.toString() + "/Download/", fileName, new ApkDownloader.DownloadListener() {
                    @Override
                    public void onDownloadStatus(int status, int progress) {
                        Message m = handler.obtainMessage(status);
                        m.arg1 = progress;
                        handler.sendMessage(m);
                    }
                });
            } else {
                downloader.setFailed();
            }
            downloading = true;
        }
    }

    /**
     * True only while a download of a forced update is running.
     */
    public static boolean isForceDownloading() {
        return downloading && forceUpdate;
    }

    /**
     * Skipped when no activity has been stored by showUpdateDialog.
     */
    private static void installApk(String savedPath) {
        if (currentActivity == null) {
            return;
        }
        downloader.install(currentActivity, savedPath);
    }

    /**
     * True from showUpdateDialog until a button or a replacing call clears the reference.
     */
    public static boolean isUpdateDialogShowing() {
        return updateDialog!=null;
    }

    /**
     * Any earlier failure dialog is replaced. Retry asks for the permission again with the stored
     * URL and checksum, and "later" is offered only for optional updates.
     */
    private static void showDownloadFailedDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        confirmDialog = UiUtils.createDialogBuilder(activity)
                .setTitleRes(R.string.homepage_update_lowercase)
                .setMessageRes(R.string.update_download_failed_ed)
                .setPositiveButton(activity.getResources().getString(R.string.homepage_update_lowercase), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermissionAndDownload(activity, downloadUrl, fileMD5);
                        dialog.dismiss();
                        confirmDialog = null;
                    }
                })
                .create();
        if (!forceUpdate) {
            confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.homepage_update_dialog_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    confirmDialog = null;
                }
            });
        }
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Holder for the last compatibility result; the value comes only from setUpdateInfo.
     */
    public static EsdCheckCompatibilityRet getUpdateInfo() {
        return updateInfo;
    }

    public static void setUpdateInfo(EsdCheckCompatibilityRet updateInfo) {
        UpdateManager.updateInfo = updateInfo;
    }

    /**
     * The list is created on the first call. A non-null callback replaces any earlier one, so only
     * the newest stays, while a null argument leaves the list unchanged.
     */
    public static void addCallback(UpdateChecker.UpdateCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<UpdateChecker.UpdateCallback>(3);
        }
        if (callback != null) {
            callbacks.clear();
            callbacks.add(callback);
        }
    }

    /**
     * Null arguments and an unset list are ignored.
     */
    public static void removeCallback(UpdateChecker.UpdateCallback callback) {
        if (callbacks!=null && callback!=null) {
            callbacks.remove(callback);
        }
    }

    private static EsdCheckCompatibilityRet updateInfo;

    public static String getUpdateContent(final Context context) {
        return context.getString(R.string.homepage_dialog_update_content);
    }

    /**
     * Picks the dialog text from returnCode. Two specific codes each get their own title and
     * message, and the second also gets a custom button; any other code shows the generic failure
     * text with the default OK button.
     */
    public static void showResultDialog(final Activity context, String productId, final int returnCode) {
        if (context == null) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }
        String title = null;
        String message = null;
        String positiveBtn = null;
        if (returnCode == -1073741566) {
            title = context.getString(R.string.homepage_dialog_update_so_close);
            message = context.getString(R.string.homepage_dialog_already_upgrading);
            positiveBtn = null;
        } else if (returnCode == -1073741564) {
            title = context.getString(R.string.homepage_dialog_update_awesome);
            message = context.getString(R.string.homepage_dialog_already_upgraded);
            positiveBtn = context.getString(R.string.homepage_dialog_update_yipee);
        } else {
            title = context.getString(R.string.homepage_dialog_update_shucks);
            message = context.getString(R.string.homepage_normal_update_failed_ed);
            positiveBtn = null;
        }
        showDialogWithButton(context, title, message, positiveBtn);
    }
}
