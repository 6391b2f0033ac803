/*
 * Lets a web page pick an image. On API 21+, pickImage asks for storage-write permission and then
 * opens a chooser that offers any-file selection plus a camera capture; on older systems it opens
 * a plain image picker. The camera path creates a timestamped JPEG under the public Pictures
 * directory and keeps its path and content Uri in fields. The same instance must therefore receive
 * the later onActivityResult call, so it can return that Uri when the camera sends back no data.
 * Results come back as a Uri array, or null.
 */
package com.privarex.industry.ui.h5.picker;

import android.Manifest;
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

public class ImageChooser {

    private static final String TAG = "ChoosePictureUtil";
    /**
     * Request code checked in onActivityResult; both launch methods pass the same literal 16, so
     * changing this value means changing those calls too.
     */
    public static final int REQUEST_CODE_CHOOSE = 16;

    private Activity activity;
    /**
     * Set to the file: path when a camera file is created, and overwritten with the returned data
     * string in parseResultUris.
     */
    private String photoPath;
    /**
     * Content Uri of the last prepared camera file; it is the result when a successful activity
     * result carries no data.
     */
    private Uri photoUri;


    public ImageChooser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a unique JPEG in the public Pictures directory, creating the directory first if it is
     * absent. Returns null when mkdirs fails; createTempFile appends random characters after the
     * timestamp prefix, giving names like <timestamp>_<random>.jpg.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
        String imageFileName = timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        boolean pathExist = true;
        if (!storageDir.exists()) {
            pathExist = storageDir.mkdirs();
            if (!pathExist) {
                Logger.warn("pathExist false");
            }
        }
        File imageFile = null;
        if (pathExist) {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        }
        return imageFile;
    }

    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        String camera = activity.getString(R.string.unbinding_image_choose);
        activity.startActivityForResult(Intent.createChooser(i, camera), 16);
    }

    private void openCameraChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Logger.warn(String.format("Image file creation failed : cause = %s", ex.getCause()));
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file: path goes into a PhotoPath extra, while the camera writes to the
                // content Uri from SystemUtils passed as EXTRA_OUTPUT.
                photoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra("PhotoPath", photoPath);
                photoUri = SystemUtils.findOrInsertImageUri(activity, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                // Without a file the camera option is dropped, so the chooser offers only file
                // selection.
                takePictureIntent = null;
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(photoUri);
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent[] extraIntents;
        if (takePictureIntent != null) {
            extraIntents = new Intent[]{takePictureIntent};
        } else {
            extraIntents = new Intent[]{};
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.unbinding_image_choose));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        activity.startActivityForResult(chooserIntent, 16);
    }

    /**
     * Only RESULT_OK produces URIs. With no data, or data holding neither a Uri nor ClipData, the
     * result is the prepared camera Uri or null. Otherwise, a non-null data string gives a
     * one-element array parsed from it; the ClipData items are the result only when there is no
     * data string.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Uri[] parseResultUris(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (data == null || (data.getData() == null && data.getClipData() == null)) {
                // If there is not data, then we may have taken a photo
                if (photoUri != null) {
                    Logger.warn("mPhotoUri = " + photoUri.toString());
                    results = new Uri[]{photoUri};
                }
            } else {
                String dataString = data.getDataString();
                photoPath = dataString;
                Logger.debug("dataString = " + dataString);
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (photoPath != null) {
                    results = new Uri[]{Uri.parse(photoPath)};
                }
            }
        }
        return results;
    }

    /**
     * On API 21+ registers a permission callback that removes itself on its first result. It opens
     * the camera chooser only if the permission was granted; a denial opens nothing. Below API 21
     * it opens the image-only picker without asking.
     */
    public void pickImage() {
        if (Build.VERSION.SDK_INT >= 21) {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(String permissionName, boolean granted, boolean shouldShowRequestPermissionRationale) {
                    PermissionManager.getInstance().removeCallback(this);
                    if (granted) {
                        openCameraChooser();
                    }
                }
            }).request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            openGallery();
        }
    }

    /**
     * Returns null for any other request code. On API 21+ delegates to parseResultUris, which can
     * also return the camera Uri; below 21 it returns only the intent's single data Uri on
     * RESULT_OK.
     */
    public Uri[] onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode == REQUEST_CODE_CHOOSE) {
            // Check that the response is a good one
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            if (Build.VERSION.SDK_INT >= 21) {
                results = parseResultUris(requestCode, resultCode, intent);
            } else {
                if (result != null) {
                    results = new Uri[]{result};
                }
            }
        }

        return results;
    }
}
