package com.privarex.industry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privarex.industry.ui.login.LoginActivity;
import com.privarex.industry.ui.splash.AdActivity;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The start command (see README): Robolectric is the host. It starts the manifest's launcher activity the
 * way Android does (ACTION_MAIN, CATEGORY_LAUNCHER), follows each activity that the app starts next, prints
 * its class and writes a PNG of each screen to target/screens/. On the way it does what a user does: agrees to
 * the privacy policy and pages through the guide, then logs in with the cloud stand-in's account. Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("cloud stand-in: " + CloudStandIn.start(app));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        JSONObject account = new JSONObject(new String(Files.readAllBytes(new File(CloudStandIn.DATA_FILE).toPath()),
                StandardCharsets.UTF_8)).getJSONArray("accounts").getJSONObject(0);
        for (int i = 1; intent != null && i <= MAX_SCREENS; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            File png = new File(dir, i + "-" + cls.getSimpleName() + ".png");
            screenshot(activity, png);
            System.out.println("screen " + i + ": " + cls.getName() + " -> " + png.getPath());
            act(activity, account);
            intent = CloudLogin.awaitNextActivity(10000);
        }
    }

    /** What a user does on the screen: agree and page through the guide, or log in with the stand-in's account. */
    private static void act(Activity activity, JSONObject account) throws JSONException {
        if (activity instanceof AdActivity) {
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing()) {
                click(consent.getWindow().getDecorView(), activity.getString(R.string.privacy_policy_agree));
            }
            ((ViewGroup) activity.findViewById(R.id.ll_bottom)).getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            click(activity.getWindow().getDecorView(), activity.getString(R.string.common_btn_ok));
        } else if (activity instanceof LoginActivity) {
            ((EditText) activity.findViewById(R.id.et_login_account)).setText(account.getString("username"));
            ((EditText) activity.findViewById(R.id.et_login_password)).setText(account.getString("password"));
            activity.findViewById(R.id.iv_privacy).performClick();
            activity.findViewById(R.id.btn_login).performClick();
        }
    }

    /** Clicks the shown view that reads the text. */
    private static boolean click(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
