package com.privarex.industry.business.adddevice.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.util2.SystemUtils;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens a camera or file chooser and turns the activity result into image URIs. photoUri and
 * photoPath must survive from the launch until handleActivityResult.
 */
public class ChoosePictureUtil {
    private static final String TAG = "ChoosePictureUtil";

    /**
     * The request code used to launch an image gallery picker
     */
    public static final int REQUEST_CODE = 16;

    /**
     * The URI the camera app writes the captured photo to.
     */
    private Uri photoUri;
    /**
     * The path to the image file, if there was any
     */
    private String photoPath;
    private Activity activity;

    public ChoosePictureUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Generates a new image file
     */
    private File createImageFile() throws IOException {
        // Locale.US keeps the digits ASCII on any device. createTempFile adds random characters
        // between this prefix and ".jpg", so names stay unique within one millisecond.
        String timeStamp
                = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date()) + "_";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        boolean pathExist = dir.exists();
        if (!pathExist) {
            pathExist = dir.mkdirs();
            if (!pathExist) {
                Logger.warn("pathExist false");
            }
        }
        // Returns null when the Pictures directory can neither be found nor created; the caller
        // then drops the camera intent.
        if (pathExist) {
            return File.createTempFile(timeStamp, ".jpg", dir);
        }
        return null;
    }

    /**
     * A gallery picker intent with an image MIME type
     */
    private void launchGalleryPicker() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i,
                activity.getString(R.string.unbinding_image_choose)), REQUEST_CODE);
    }

    /**
     * An intent to launch a camera and a media picker
     *
     */
    private void launchCameraChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                Logger.warn(String.format("Image file creation failed : cause = %s", e.getCause()));
            }
            if (photoFile != null) {
                // photoUri is kept because a camera writing to EXTRA_OUTPUT usually returns no
                // data, and the result parsing falls back to it.
                photoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra("PhotoPath", photoPath);
                photoUri = SystemUtils.findOrInsertImageUri(activity, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                takePictureIntent = null;
            }
            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(photoUri);
        }
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Accepts any MIME type here, unlike the gallery picker, which is limited to images.
        contentSelectionIntent.setType("*/*");
        Intent[] intentArray = takePictureIntent != null
                ? new Intent[]{takePictureIntent} : new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE,
                activity.getString(R.string.unbinding_image_choose));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        activity.startActivityForResult(chooserIntent, REQUEST_CODE);
    }

    /**
     * getClipData needs API 16, which the TargetApi annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Uri[] parseResultUris(int requestCode, int resultCode, Intent intent) {

        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            // No data and no clip data means the camera path, so the earlier photoUri is the
            // result. This is null when no photo file was made.
            if (intent == null || (intent.getData() == null
                    && intent.getClipData() == null)) {
                // If there is not data, then we may have taken a photo
                if (photoUri != null) {
                    Logger.warn("mPhotoUri = " + photoUri.toString());
                    results = new Uri[]{photoUri};
                }
            } else {
                photoPath = intent.getDataString();
                Logger.debug("dataString = " + photoPath);
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single data URI takes precedence and replaces any URIs gathered from clip
                // data.
                if (photoPath != null) {
                    results = new Uri[]{Uri.parse(photoPath)};
                }
            }
        }
        return results;
    }

    /**
     * Asks for the storage permission and then opens the camera / file chooser.
     */
    public void pickImage() {
        // Lollipop and later ask for storage permission and offer camera plus files. Older
        // versions open the image-only gallery without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(final String permissionName, final boolean granted, final boolean shouldShowRequestPermissionRationale) {
                    // The callback removes itself first so it acts only once. A denial launches
                    // nothing, so no activity result follows.
                    PermissionManager.getInstance().removeCallback(this);
                    if (granted) {
                        launchCameraChooser();
                    }
                }
            }).request(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            launchGalleryPicker();
        }
    }

    /**
     * Parses the result and returns the content URI of the chosen gallery image.
     *
     * @param resultCode  the result code received from the gallery picker
     * @param receiveData the received {@link Intent} containing the image URI in the data portion
     * @return the image URI, {@code null} if the request was cancelled or the data is
     * invalid.
     */
    public Uri[] handleActivityResult(final int requestCode, final int resultCode,
                                      final Intent receiveData) {
        Uri[] receiveUriArray = null;
        // Results for any other request code give null.
        if (requestCode == REQUEST_CODE) {
            Uri receiveUri = null;
            if (receiveData != null && resultCode == Activity.RESULT_OK) {
                receiveUri = receiveData.getData();
            }
            // On Lollipop and later, parseResultUris decides the result, and receiveUri is used
            // only on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                receiveUriArray = parseResultUris(requestCode, resultCode, receiveData);
            } else if (receiveUri != null) {
                receiveUriArray = new Uri[]{receiveUri};
            }
        }
        return receiveUriArray;
    }

}
