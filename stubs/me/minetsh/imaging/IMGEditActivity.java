// Stand-in for the me.minetsh.imaging image editor (not served): saves the image at IMAGE_URI (extra, or the "img_edit_url" preference) unedited to IMAGE_SAVE_PATH.
package me.minetsh.imaging;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class IMGEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = getIntent().getStringExtra("IMAGE_URI");
        if (uri == null) {
            uri = getSharedPreferences("img_edit_url", MODE_PRIVATE).getString("IMAGE_URI", null);
        }
        String savePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        int result = RESULT_CANCELED;
        if (uri != null && savePath != null) {
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri));
                 OutputStream out = new FileOutputStream(savePath)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                result = RESULT_OK;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setResult(result);
        // It finishes at once without showing a screen, unlike the library's editor, which waits
        // for the user to edit and save.
        finish();
    }
}
