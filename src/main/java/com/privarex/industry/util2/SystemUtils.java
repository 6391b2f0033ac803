/*
 * Gathers static helpers used across the app: time and duration formatting, device, locale and
 * settings queries, view hit tests, native library loading, media and cloud album sharing,
 * thumbnail URL building, preview file paths and random tokens. Most methods keep no state. Two
 * static fields carry state between calls: sLastCheckTime for isRapidRepeat, and sJniLoaded, which
 * lets loadNativeLibraries try its loads only on its first call. Several helpers reach app-wide
 * singletons, such as the application context, the device list and the API manager, instead of
 * taking them as arguments.
 */
package com.privarex.industry.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPCloudAlbumMessage;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.ui.cloualbumdetail.CloudAlbumShareActivity;
import com.v2.clsdk.esdrequest.ApiManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.util.SoLoaderHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * SystemUtil. All-in-one 'Util' class.
 *
 */
public class SystemUtils {

    private static final String TAG = "SystemUtils";
    private static final String CPU_DIR = "/sys/devices/system/cpu/";
    private static final String THUMB_SMALL_SIZE = "360x360";
    private static final String THUMB_LARGE_SIZE = "640x360";
    
    /**
     * Time of the last isRapidRepeat call that returned false. It starts at 0, so the first call
     * always sees a huge gap and is never a repeat.
     */
    private static long sLastCheckTime = 0;
    /**
     * Set before the loads are tried, so a failed load is not retried by later calls.
     */
    private static boolean sJniLoaded = false;
    
    /**
    * Returns time with hours and minutes only, formatted for 12 or 24 hours,
    * depending on user preferences
    * @param context
    * @return
    */
    public static DateFormat getTimeFormat(final Context context) {
        // Both patterns use Locale.US, so the AM/PM marker stays in English whatever the device
        // language. Only the 12/24-hour choice follows the user setting.
        return android.text.format.DateFormat.is24HourFormat(context)
            ? new SimpleDateFormat("HH:mm", Locale.US)
            : new SimpleDateFormat("hh:mm a", Locale.US);
    }

    /**
    * @return time including seconds, in 24 hours format
    */
    public static DateFormat getTimeFormatWithSeconds() {
        return new SimpleDateFormat("HH:mm:ss");
    }

    /**
    * @param context
    * @return date format in system locale
    */
    public static DateFormat getSystemDateFormat(final Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    /**
     * @return current time formatted as "yyyy-MM-dd-HH:mm:ss.SSS"
     */
    public static String getCurrentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }

    public static String formatDateTIme(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(date));
    }

    public static String formatDuration(final long millis) {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.getDefault());

        // Rounds up to whole seconds, so 1 ms prints as 00:00:01. For 3,661,500 ms: 3662 s gives 2
        // seconds, 61 % 60 = 1 minute and 1 hour, printed as 01:01:02. Hours are not wrapped, so
        // 90,000,000 ms gives 25:00:00.
        final long totalSeconds = (long)Math.ceil(millis / 1000.0);
        final long seconds = totalSeconds % 60;
        final long minutes = (totalSeconds / 60) % 60;
        final long hours = totalSeconds / 3600;

        sb.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }
    
    /**
    * @return SDK version number of the device
    */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Pixel format of the preview surfaces.
     */
    public static int getPixelFormat() {
        return android.graphics.PixelFormat.RGBA_8888;
    }

    /**
     * get app version for the log 
     * @param context
     * @return app version
     */
    public static String getAppVersion(final Context context) {
        return "2.1000.7.184";
    }

    /**
     * get app identity 
     * @param context
     * @return app identity
     */
    public static String getAppIdentity(final Context context) {
        return AppConfig.currentProduct.getDisplayName(context);
    }

    public static String getLanguageCode() {
        String language = null;
        try {
            // Keeps only the lowercase language part, such as "en", without the country. The
            // "en_US" fallback, which does carry a region, is used only when reading the locale
            // throws.
            language = Locale.getDefault().getLanguage().toLowerCase();
            Logger.log("current country: " + language);
        } catch (Exception e) {
            Logger.log("get locale occur unexpected error: " + e.getMessage());
            e.printStackTrace();
            language = "en_US";
        }

        return language;
    }
    
    /**
     * @param context
     * @return name of the top activity of the running task, or "" if there is none
     */
    public static String getTopActivityName(final Activity context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one running task and returns its top activity's ComponentName string.
        // The empty string comes back when the list is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(1);
        if (runningTaskInfoList != null) {
            return runningTaskInfoList.get(0).topActivity.toString();
        }

        return "";
    }

    /**
     * Is the device using the 24 hour format
     * @param context
     * @return true if so
     */
    public static boolean is24HourFormat(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * Is this call less than a second after the last one that returned false
     * @return true if so
     */
    public static boolean isRapidRepeat() {
        final long currentTime = System.currentTimeMillis();
        final long diffTime = currentTime - sLastCheckTime;
        // A call is a repeat only when it comes 1 to 999 ms after the last accepted call, and
        // repeats do not move the mark. With calls at 0, 600 and 1100 ms, the second is a repeat
        // and the third is accepted, being 1100 ms after the first. A zero or negative gap, such
        // as two calls in the same millisecond or a clock set back, counts as accepted and moves
        // the mark.
        if (0 < diffTime && diffTime < 1000) {
            return true;
        }

        sLastCheckTime = currentTime;
        return false;
    }

    /**
     * is location enabled or not
     *
     * @return
     */
    public static boolean isLocationEnabled() {
        // From API 19 the LOCATION_MODE setting is read, and any mode other than off counts as
        // enabled; a missing setting gives false. Older versions check instead that the
        // allowed-providers string is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(IPCamApplication.getAppContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(IPCamApplication.getAppContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * is the support ft feature
     *
     * @param context
     * @return
     */
    public static boolean isFtFeatureSupported(Context context) {
        boolean supported = false;
        try {
            // The class is looked up by name through reflection. Any failure, including a missing
            // class, a missing method or a failed call, is printed and leaves the result false.
            Class<?> ftFeatureClass = context.getClassLoader().loadClass("android.util.FtFeature");
            Method[] methods = ftFeatureClass.getDeclaredMethods();
            if (methods != null) {
                for (Method method : methods) {
                    if (method != null && method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        // Invokes the first declared method whose name matches, ignoring case,
                        // with the int argument 0x00000020. It passes the Class object as
                        // receiver, which reflection ignores for a static method, and unboxes the
                        // Boolean result.
                        supported = (Boolean) method.invoke(ftFeatureClass, 0x00000020);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return supported;
    }

    public static boolean isUnsupportedDevice() {
        return false;
    }

    public static boolean isFeatureEnabled(final Context context) {
        return true;
    }

    public static boolean isMeizuDevice() {
        //判断该设备是否是魅族设备
        String manufacturer = Build.MANUFACTURER;
        Log.d("HRX", "manufacturer: " + manufacturer);
        // Calling equalsIgnoreCase on the literal means a null manufacturer gives false instead of
        // throwing.
        return "meizu".equalsIgnoreCase(manufacturer);
    }

    public static boolean isPhoneAccount(final String account) {
        // Any account without an '@' counts as a phone number, so an empty string also does. A
        // null account throws NullPointerException.
        return !account.contains("@");
    }

    // Width and height are swapped, as for a view shown rotated by 90 degrees
    public static boolean isPointInRotatedView(View view, float x, float y) {
        int[] points = new int[2];
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(points);
        // Width and height are swapped here: the box starts at the view's screen position, spans
        // height along x and width along y. For a 200x100 view at (10, 20), x must lie strictly
        // between 10 and 110 and y strictly between 20 and 220.
        return x > points[0]
                && x < points[0] + height
                && y > points[1] && y < points[1] + width;
    }

    public static boolean isPointInView(View view, float x, float y) {
        int[] points = new int[2];
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(points);
        // The bounds come from the view's on-screen position, so x and y must be screen
        // coordinates, not view-local ones. All four edges are exclusive, so a point exactly on an
        // edge is outside.
        return x > points[0]
                && x < points[0] + width
                && y > points[1] && y < points[1] + height;
    }

    public static void loadNativeLibrary(String path) {
        // Takes a bare library name, not a path. System.loadLibrary maps it to the platform file
        // name and searches the library path.
        System.loadLibrary(path);
    }

    /**
     * 打印当前堆栈信息
     */
    public static void logStackTrace() {
        try {
            // The array also holds the frames of the stack capture and of this method, so the
            // caller's frame appears after them. Each frame is logged as class, file and line.
            StackTraceElement[] stackTraceElementArray = Thread.currentThread().getStackTrace();
            if (stackTraceElementArray != null) {
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("StackTrace:");
                for (StackTraceElement ste : stackTraceElementArray) {
                    strBuilder.append(String.format("\n    %s, %s, %s", ste.getClassName(), ste.getFileName(), ste.getLineNumber()));
                }

                Logger.log("LogStackTrace", strBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a cloud album event message for the given device
     */
    public static void prepareCloudAlbumMessage(String srcId) {
        // Fills in the object returned by getEventMsg with request id, current click time, a
        // device carrying srcId, and type 2. The method returns nothing and makes no send call
        // itself.
        CLGPCloudAlbumMessage cloudAlbumMessage = CLGPManager.getInstance().getEventMsg("70018", CLGPCloudAlbumMessage.class);
        cloudAlbumMessage.setRequestID(CLGPManager.REQUEST_ID);
        cloudAlbumMessage.setClackTime(System.currentTimeMillis());
        CLGPDevice device = new CLGPDevice();
        device.setDeviceId(srcId);
        cloudAlbumMessage.setDevice(device);
        cloudAlbumMessage.setType(2);
    }

    /**
     * Copies the camera's service status onto the device
     * @param device
     * @param srcId
     */
    public static void fillServiceStatus(CLGPDevice device, String srcId) {
        // A null or empty srcId returns before any lookup. Otherwise the status is copied only
        // when both the camera lookup and the device are non-null, and in every other case the
        // device is left unchanged.
        if (TextUtils.isEmpty(srcId)) {
            return;
        }

        CameraInfo camInfo = DeviceListManager.getInstance().findBySrcId(srcId);
        if (camInfo != null && device != null) {
            device.setServiceStatus(camInfo.getServiceStatus());
        }
    }

    /**
     * 视频分享的方法
     * @param context
     * @param fileName
     * @param thumbnailUrl
     * @param fileId
     * @param region
     * @param srcId
     */
    public static void startCloudAlbumShare(Context context, String fileName, String thumbnailUrl, String fileId, String region, String srcId) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is
        // not set here, so the caller should pass an Activity.
        Intent intent = new Intent(context, CloudAlbumShareActivity.class);
        intent.putExtra(".FILE_NAME", fileName);
        intent.putExtra(".FILE_THUMBNAIL", thumbnailUrl);
        intent.putExtra(".FILE_ID", fileId);
        intent.putExtra(".FILE_REGION", region);
        intent.putExtra(".src", srcId);

        context.startActivity(intent);
    }

    /**
     * 分享多媒体文件
     *
     * @param appContext
     * @param filePath
     * @param isVideo
     */
    public static void shareMediaFile(final Context appContext, final String filePath, final boolean isVideo) {

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // The file is scanned into the media store first so the callback receives a URI to put in
        // EXTRA_STREAM. The share chooser opens only after the scan completes, and a missing file
        // returns before any scan.
        MediaScannerConnection.scanFile(appContext, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType((isVideo ? "video/*" : "image/*"));
                appContext.startActivity(Intent.createChooser(intent, appContext.getString(R.string.video_edit_share)));
            }
        });
    }

    /**
     * 填充随机字段
     * @param accessUrl
     * @return
     */
    public static String insertRandomToken(final String accessUrl) {
        if (TextUtils.isEmpty(accessUrl)) {
            return "";
        }

        String accessUrlWithRandomToken = accessUrl;
        final String TOKEN_KEYWORD = "token=";
        // Inserts five random letters or digits right after the first "token=", in front of the
        // existing value. For example "a?token=XYZ" may become "a?token=k3P9qXYZ". A URL without
        // "token=" comes back unchanged, and null or empty input gives "".
        final int keywordIdx = accessUrl.indexOf(TOKEN_KEYWORD);
        if (keywordIdx >= 0) {
            StringBuffer modifiedUrl = new StringBuffer(accessUrl);
            modifiedUrl.insert(keywordIdx + TOKEN_KEYWORD.length(), randomAlphanumeric(5));
            accessUrlWithRandomToken = modifiedUrl.toString();
        }

        return accessUrlWithRandomToken;
    }

    /**
     * Pack an int into a string of four chars, most significant byte first
     * @param num Integer that need to convert
     * @return String of the four bytes
     */
    public static String intToBytes(final int num) {
        StringBuilder buf = new StringBuilder(4);

        for (int bit = 3; bit >= 0; bit--) {
            // Shifts by 24, 16, 8 and 0 bits and masks each result to one byte. So 0x01020304
            // yields chars with values 1, 2, 3, 4, and -1 yields four chars of value 255.
            buf.append((char)((num >> bit * 8) & 0xFF));
        }

        return buf.toString();
    }

    /**
     * Creates missing parent directories and the file, then writes text followed by CRLF,
     * appending or overwriting as asked, using the default charset. Any I/O failure is printed and
     * swallowed, so callers get no failure signal.
     */
    public static void writeTextFile(final String file, final String text, final boolean append) {
        BufferedWriter bufWriter = null;
        try {
            File f = new File(file);
            if (f.getParentFile() != null && !f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }

            if (!f.exists()) {
                f.createNewFile();
            }

            bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append)));
            bufWriter.write(text + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufWriter != null) {
                try {
                    bufWriter.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Upper-cases the first letter found at the start or after whitespace and leaves every other
     * char as is. A non-letter after whitespace keeps the flag set, so " 2nd gen" becomes " 2Nd
     * Gen". Null or empty input is returned unchanged.
     */
    private static String capitalizeWords(String str) {

        if (TextUtils.isEmpty(str)) {
            return str;
        }

        char[] arr = str.toCharArray();
        boolean capitalize = true;
        String capStr = "";

        for (char ch : arr) {
            if (capitalize && Character.isLetter(ch)) {
                capStr += Character.toUpperCase(ch);
                capitalize = false;
            } else {
                if (Character.isWhitespace(ch)) {
                    capitalize = true;
                }
                capStr += ch;
            }
        }

        return capStr;
    }

    public static void loadNativeLibraries() {
        // load native lib.
        if (!sJniLoaded) {
            // The libraries load in the listed order. If one throws an Exception, the rest are
            // skipped, the failure is printed, and the flag stays set.
            sJniLoaded = true;
            try {
                SoLoaderHelper.loadLibrary("stlport_shared");
                SoLoaderHelper.loadLibrary("crypto.so");
                SoLoaderHelper.loadLibrary("ssl.so");
                SoLoaderHelper.loadLibrary("expat");
                SoLoaderHelper.loadLibrary("p2p");
                SoLoaderHelper.loadLibrary("P2PWrapper");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String buildLargeThumbnailUrl(final String server, String blockId, String srcId, String token) {
        // Differs from buildSmallThumbnailUrl only in two ways: client_id comes from the request
        // client's "product_key" entry, and the size is 640x360. All values go into the query as
        // given, so they must already be URL-safe.
        return String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&device_id=%s&size=%s"
                , server
                , (String) ApiManager.getInstance().getRequestClient().get("product_key")
                , token
                , blockId //事件标识
                , srcId //事件设备标识
                , THUMB_LARGE_SIZE
        );
    }

    public static String buildSmallThumbnailUrl(String server, String blockId, String srcId, String token) {
        // Here client_id comes from the current product's app key, and the size is 360x360.
        return String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&device_id=%s&size=%s"
                , server
                , AppConfig.currentProduct.getAppKey()
                , token
                , blockId //事件标识
                , srcId //事件设备标识
                , THUMB_SMALL_SIZE
        );
    }

    /**
     * Get current process name. Note that process and package could be separate in Android.
     * process: package, activities, services
     * @param context Context to lookup
     * @return Process name, which can be different from package name
     */
    public static String getCurrentProcessName(final Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running app processes, returning the first
        // match's name, or "" when none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return "";
    }

    public static String getCurrentDate(){
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getMonthDay(){
        String format = "MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date());
    }
    /**
     * @return device manufacturer and model
     */
    public static String getDeviceModelName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // The startsWith check is case-sensitive. When the model already begins with the
        // manufacturer, only the capitalized model is shown, so the name is not repeated.
        // Otherwise, with manufacturer "abc" and model "Z9", the result is "Abc Z9", where only
        // the manufacturer part is capitalized.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }

        return capitalizeWords(manufacturer) + " " + model;
    }

    public static long endOfDay(final long milliseconds) {
        // Calendar.getInstance uses the default time zone, so the result is 23:59:59.999 of the
        // local day that holds the given time.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(milliseconds);
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 59);
        now.set(Calendar.MILLISECOND, 999);
        return now.getTimeInMillis();
    }

    public static long startOfDay(final long milliseconds) {
        // Like endOfDay, this works in the default time zone and returns local midnight,
        // 00:00:00.000, of the day holding the given time.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(milliseconds);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }

    public static String formatTime(final long milliseconds) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(milliseconds));
    }

    public static String formatTimestamp(final long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS", Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * 获取图片文件对应的uri，未收录时插入媒体库
     */
    public static Uri findOrInsertImageUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        // Looks up the image by its absolute path in the DATA column. A hit returns the row id
        // appended to the external images URI. A miss inserts a row for an existing file and
        // returns the URI from the insert, and a missing file gives null. The cursor is closed on
        // each path.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), ""+id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static String getPreviewFilePath(String srcId) {
        try {
            // Creates the Preview cache directory and an empty <srcId>.jpg inside it when they are
            // missing, then returns the file's absolute path. Any exception is printed and null is
            // returned.
            File dir = new File(getPreviewDir(IPCamApplication.getAppContext()));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File previewFile = new File(getPreviewFile(IPCamApplication.getAppContext(), srcId));
            if (!previewFile.exists()) {
                previewFile.createNewFile();
            }

            return previewFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getPreviewDir(final Context context) {
        return new File(context.getCacheDir(), "Preview").getAbsolutePath();
    }

    public static String getPreviewFile(final Context context, final String uid) {
        // The uid is joined unchanged, so uid "abc" gives <cacheDir>/Preview/abc.jpg.
        String filePath = getPreviewDir(context) + File.separator + uid + ".jpg";
        return new File(filePath).getAbsolutePath();
    }

    /**
     * A count of zero or less skips the loop and returns an empty string.
     */
    public static String randomAlphanumeric(int count) {
        StringBuffer sb = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");//构建一个62位的字母数字字符串
        StringBuffer sbReturn = new StringBuffer();//构建一个空间字符串
        Random r = new Random();//默认的随机数构造方法
        int range = sb.length();//随机数范围取字符串的长度,避免偏移量超过字符串范围
        //每次循环产生一个随机偏移量,再从这个字符串中调取相应字符,共循环count次
        for (int i = 0; i < count; i++) {
            int ch = r.nextInt(range);//在range里面定义一个随机数,设为变量ch
            char c = sb.charAt(ch);//将变量ch作为sb的偏移量,求字符串中相应下标的字符
            sbReturn.append(c);//利用StringBuffer类的append方法追加这个字符,存入sbReturn定义的空间字符串中
        }

        return sbReturn.toString();
    }

    /*
        手机的SD卡剩余内存空间查询(MB)
     */
    public static long getAvailableStorageMb() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Both factors are long, so the product cannot overflow int. The two divisions truncate:
        // 3,000 blocks of 4096 bytes is 12,288,000 bytes, which becomes 12,000 KB and then 11 MB.
        return availableBlocks * blockSize / 1024 / 1024;
    }

    /**
     * 获取CPU的核数
     *
     */
    public static int getCpuCount() {
        try {
            class CpuDirFilter implements FileFilter{
                @Override
                public boolean accept(File path) {
                    // Pattern.matches needs the whole name to match, so cpu0 and cpu7 count, while
                    // cpufreq and cpuidle do not.
                    if (Pattern.matches("cpu[0-9]+", path.getName())) {
                        return true;
                    }

                    return false;
                }
            }

            // When the directory cannot be listed, listFiles returns null. The resulting
            // NullPointerException is caught, and the method falls back to getDefaultCoreCount.
            return new File(CPU_DIR).listFiles(new CpuDirFilter()).length;
        } catch (Exception e) {
            return getDefaultCoreCount();
        }
    }

    public static int getDefaultCoreCount() {
        // Fallback used when the listing under CPU_DIR fails.
        return 1;
    }
}
