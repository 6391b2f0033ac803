/*
 * Test screen that shows a map view, lets the user open an image editor and then displays the
 * edited result. It also holds helpers for a fingerprint prompt and for embedding a camera player
 * with a React Native fragment. The path of the edited image is chosen before the editor starts,
 * kept across recreation through the saved-instance bundle, and read back when the editor returns
 * with request code 1. Player lifecycle calls are forwarded only once a player view has been set.
 */
package com.privarex.industry;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lanrenix.HybridBridge;

import com.privarex.amap.view.AmapView;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.rn.CLXReactNativeFragment;
import com.privarex.industry.view.playerview.CommPlayerView;
import com.privarex.safe.biometric.BiometricPromptHelper;
import com.privarex.safe.biometric.SafeAuthListener;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.v2.clsdk.util.LocaleUtils;

import java.io.File;
import java.util.UUID;

import me.minetsh.imaging.IMGEditActivity;

public class TestActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler {

    private TextView btnTv;
    private ImageView imageView;
    private File imageFile;
    private Bundle savedState;
    private FragmentManager fragmentManager;
    private FrameLayout contentLayout;
    private CommPlayerView playerView;

    /**
     * Reading the raw resource into a TypedValue gives the density of the bucket the image came
     * from. Using that as the target density with scaling turned off decodes the bitmap at its
     * stored pixel size instead of scaling it to the screen.
     */
    public static Bitmap loadBitmap(Context context, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        TypedValue tv = new TypedValue();
        context.getResources().openRawResource(id, tv);
        opts.inTargetDensity = tv.density;
        opts.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), id, opts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // Restores the output file chosen before a recreation, so onActivityResult can still show
        // the edited image; a fresh start leaves it null until launchImageEditor runs.
        if (savedInstanceState != null) {
            imageFile = (File) savedInstanceState.getSerializable("IMAGE_SAVE_PATH");
        }
        setContentView(R.layout.activity_test);
        initViews();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the restore in onCreate; File is Serializable, so it goes into the
        // bundle directly.
        outState.putSerializable("IMAGE_SAVE_PATH", imageFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // playerView is assigned only in initPlayerAndFragment, so this call and the ones in
        // onResume and onPause check for null.
        if (null != playerView) {
            playerView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != playerView) {
            playerView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != playerView) {
            playerView.pause();
        }
    }

    private void bindListeners() {
        btnTv.setOnClickListener(view -> launchImageEditor(view));
    }

    private void initPlayerAndFragment() {
        playerView = findViewById(R.id.comm_player_view);

        CameraDevice cameraDevice = DeviceListManager.getInstance().findBySrcId("");

        playerView.setCamera(cameraDevice);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The language is set on H5Protocol before the React Native fragment is created.
        H5Protocol.setLang(LocaleUtils.getLocale());
        CLXReactNativeFragment fragment = new CLXReactNativeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MODULE_CODE", "APP_SmartStore");
        bundle.putString("INTENT_KEY_SCREEN_NAME", "cloudShopHome");
        // The arguments are attached before the fragment is added in the transaction below.
        fragment.setArguments(bundle);
        HybridBridge.setLanreNixLog(true);
        // The fragment goes into content_fl, the same container that initViews fills with the map
        // view.
        transaction.add(R.id.content_fl, fragment).commit();
    }

    private void showFingerprintPrompt() {
        BiometricPromptHelper.BiometricPromptBuilder builder = new BiometricPromptHelper.BiometricPromptBuilder(this);
        builder.setListener(fingerprintCallback)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .show();
    }

    private SafeAuthListener fingerprintCallback = new SafeAuthListener() {
        @Override
        public void onEnrollRequired() {
            // The dialog cannot be cancelled, so the user must choose. The negative button,
            // labelled with the add-confirm text, opens enrolment settings; the positive button,
            // labelled cancel, only dismisses.
            new AlertDialog.Builder(TestActivity.this)
                    .setTitle(getString(R.string.biometricprompt_tip))
                    .setMessage(getString(R.string.biometricprompt_finger_add))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.biometricprompt_finger_add_confirm), (dialog, which) -> openFingerprintEnroll(dialog, which))
                    .setPositiveButton(getString(R.string.biometricprompt_cancel), (dialog, which) -> dialog.dismiss())
                    .create().show();
        }

        private void openFingerprintEnroll(DialogInterface dialog, int which) {
            // This settings action opens the system fingerprint enrolment screen.
            Intent intent = new Intent("android.settings.FINGERPRINT_ENROLL");
            startActivity(intent);
        }

        @Override
        public void onHardwareUnavailable() {
            Toast.makeText(TestActivity.this, getString(R.string.biometricprompt_finger_hw_unavailable), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onVerifyFailed() {
            Toast.makeText(TestActivity.this, getString(R.string.biometricprompt_verify_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUsePassword() {
            Toast.makeText(TestActivity.this, getString(R.string.fingerprint_usepwd), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(TestActivity.this, getString(R.string.fingerprint_cancel), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onVerifySuccess() {
            Toast.makeText(TestActivity.this, getString(R.string.biometricprompt_verify_success), Toast.LENGTH_SHORT).show();
        }
    };

    private void launchImageEditor(View view) {
        // The output is a new random file name under the app cache directory, so an earlier edit
        // is not overwritten; despite its name, outDir is that file rather than a directory.
        File outDir = new File(new ContextWrapper(this).getCacheDir(), UUID.randomUUID().toString() +
                ".jpg");
        // Stored before the editor starts because onActivityResult reads it to show the saved
        // image.
        this.imageFile = outDir;

        Intent intent = new Intent();

        intent.setClass(this, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", "file:/storage/emulated/0/DCIM/Camera/3FA395AC-3A5E-40A7-9441-435322053A76.png");
        intent.putExtra("IMAGE_SAVE_PATH", outDir.getAbsolutePath());
        // Request code 1 is the value that onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    private void initViews() {
        this.btnTv = (TextView) findViewById(R.id.btn_tv);
        this.imageView = (ImageView) findViewById(R.id.img_iv);
        contentLayout = (FrameLayout) findViewById(R.id.content_fl);
        // The map view is added in code rather than declared in the layout.
        AmapView amapView=new AmapView(this);
        contentLayout.addView(amapView);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript does not handle back, and it runs the standard
        // back behaviour.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the image view unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            imageView.setImageURI(Uri.fromFile(imageFile));
        }
    }
}
