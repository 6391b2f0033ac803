/*
 * Tests the login screen end to end in Robolectric. setUp starts CloudStandIn, waits for the SDK's
 * check, clears the static login state and stores the splash advert flag, and each test then
 * reaches LoginActivity through SplashActivity started from the launcher intent. The tests cover
 * password, stored-credential and fingerprint login, error dialogs, phone and e-mail sign-up, and
 * layout after the keyboard closes. The package-level and public helpers (openLoginScreen,
 * typeAndLogIn, type, page, await) are reused by the other login tests. Cloud answers arrive
 * asynchronously, so flows wait through await, which idles the main looper and sleeps between
 * checks.
 */
package com.privarex.industry.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.privarex.industry.CloudLogin.awaitNextActivity;
import static com.privarex.industry.CloudLogin.tapShown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.R;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.module.country.CountryManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.login.country.CountryFragment;
import com.privarex.industry.ui.login.inputpassword.InputPasswordFragment;
import com.privarex.industry.ui.login.register.RegisterConfirmEmailFragment;
import com.privarex.industry.ui.login.register2.RegisterFragment;
import com.privarex.industry.ui.login.verification.VerifyCodeFragment;
import com.privarex.industry.ui.splash.SplashActivity;
import com.privarex.industry.util2.FragmentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudStandIn;

/** Log in from the login screen that the launcher opens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set in setUp for each test; the static helpers fetch the application themselves.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // CloudStandIn is started before anything calls the cloud; codes and links are later read
        // back from it with received.
        CloudStandIn.start(app);
        // initSdk reports through a callback, so a latch with count 1 turns it into a blocking
        // wait, and only a callback with checked true releases it.
        CountDownLatch dns = new CountDownLatch(1);
        SdkHelper.initSdk((checked, domains) -> {
            if (checked) {
                dns.countDown();
            }
        });
        // Setup fails if the check has not passed within 10 seconds, instead of running the tests
        // on an SDK that is not ready.
        assertTrue(dns.await(10, TimeUnit.SECONDS));
        // The login state is static, so it is reset at the start of each test.
        AccountManager.loginState = 0;
        // commit stores the flag synchronously, before the splash screen built later can read it.
        PreferenceStore.getInstance(app, "GeneralInfo").putBoolean("splanAdvertisement", true).commit();
    }

    /**
     * Starts SplashActivity from the launcher intent and idles the main looper so it starts its
     * next screen, asserts that this screen is LoginActivity and builds it from the same intent.
     * The second idle lets work posted during the login screen's setup run before callers use it.
     */
    static LoginActivity openLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void typeAndLogIn(LoginActivity activity, String account, String password) throws InterruptedException {
        Thread.sleep(1000); // the login button takes one click a second, across screens
        ((EditText) activity.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        // The privacy control is tapped before btn_login on every login made through this helper.
        tapShown(activity.findViewById(R.id.iv_privacy));
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void accountFromTheCloudOpensTheHomeScreen() throws Exception {
        LoginActivity activity = openLoginScreen();
        typeAndLogIn(activity, "demo@example.com", "demo1234");

        // Waits up to 10000 for the next started activity; a null result means nothing started.
        Intent next = awaitNextActivity(10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Besides the screen change, the static login state must report success.
        assertTrue(AccountManager.isLoginSucceeded());
    }

    @Test
    public void storedCredentialsLogInWhenTheScreenOpens() throws Exception {
        // Credentials are committed before the screen opens, so openLoginScreen alone has to
        // trigger the login; nothing is typed in this test.
        PreferenceStore.getInstance(app, "GeneralInfo").putString(".LoginWith", "demo@example.com")
                .putString(".password", "demo1234").commit();
        openLoginScreen();

        Intent next = awaitNextActivity(10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fingerprintLogsInWithTheStoredAccount() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(app, "GeneralInfo");
        store.putString(".LoginWith", "demo@example.com").putString(".password", "demo1234").commit();
        // Fingerprint login needs the stored credentials registered with enableFingerprint, and
        // the shadow manager must report hardware and an enrolled print.
        store.enableFingerprint(app, "demo@example.com", "demo1234");
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        openLoginScreen();
        // Nothing starts when the screen opens: even with stored credentials, the screen waits for
        // the fingerprint.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only the simulated successful authentication leads to the home screen.
        fingerprints.authenticationSucceeds();
        Intent next = awaitNextActivity(10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenWithAMessage() throws Exception {
        LoginActivity activity = openLoginScreen();
        typeAndLogIn(activity, "demo@example.com", "wrong-password");

        // A 3000 wait that returns null shows no screen started; the error is then looked for in
        // the latest dialog.
        assertNull(awaitNextActivity(3000));
        assertFalse(AccountManager.isLoginSucceeded());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // shows walks the dialog's view tree for a TextView with exactly this text.
        assertTrue(shows(dialog.getWindow().getDecorView(), app.getString(R.string.login_password_incorrect_et)));
    }

    @Test
    public void unknownAccountStaysOnTheLoginScreenWithAMessage() throws Exception {
        LoginActivity activity = openLoginScreen();
        typeAndLogIn(activity, "nobody@example.com", "demo1234");

        assertNull(awaitNextActivity(3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), app.getString(R.string.login_user_not_exist_ed)));
    }

    @Test
    public void welcomeAndCountryShowAgainOnceTheKeyboardCloses() {
        LoginActivity activity = openLoginScreen();
        // The keyboard is simulated by resizing the page root, because the test runs without a
        // real keyboard.
        keyboardOpensAndCloses(activity.findViewById(R.id.rcl_root));

        assertTrue(activity.findViewById(R.id.tv_welcome).isShown());
        assertTrue(activity.findViewById(R.id.tv_country).isShown());
    }

    /** The keyboard takes the lower half of the window, then goes: the page's root shrinks and grows back. */
    private static void keyboardOpensAndCloses(View root) {
        // The original bottom is kept so the second layout restores the exact size.
        int bottom = root.getBottom();
        // The new bottom is the old bottom minus half the height: a root from 0 to 1000 becomes 0
        // to 500, then goes back to 0 to 1000. Idling after each layout lets callbacks posted to
        // the main looper react before the next change.
        root.layout(root.getLeft(), root.getTop(), root.getRight(), bottom - root.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idle();
        root.layout(root.getLeft(), root.getTop(), root.getRight(), bottom);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares characters with the CharSequence from getText, so a match does
        // not depend on the text being a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth first over children, stopping at the first match; hidden views count as well,
        // unlike the version in TerminalBindTest.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void registerByPhoneWithTheTextedCodeOpensTheHomeScreen() throws Exception {
        // openCodePage returns with the code page shown and a code already recorded for this
        // number, and that code is typed in.
        LoginActivity activity = openCodePage("13900000001");
        type(activity, R.id.et_input_account, CloudStandIn.received("13900000001"));
        activity.findViewById(R.id.btn_next).performClick();
        await(() -> page(activity) instanceof InputPasswordFragment);
        type(activity, R.id.et_input_password, "Phone1234");
        type(activity, R.id.et_input_confirm_password, "Phone1234");
        activity.findViewById(R.id.btn_finish_register).performClick();

        Intent next = awaitNextActivity(10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void codePageKeepsItsBackButtonAndTitleOnceTheKeyboardCloses() throws Exception {
        LoginActivity activity = openCodePage("13900000003");
        View codePage = page(activity).getView();
        // The code page's own rcl_root is found through the current fragment's view, not through
        // the activity.
        keyboardOpensAndCloses(codePage.findViewById(R.id.rcl_root));

        assertTrue(codePage.findViewById(R.id.iv_back).isShown());
        assertTrue(codePage.findViewById(R.id.tv_register_input_verification_code_title).isShown());
    }

    @Test
    public void registerByPhoneWithAWrongCodeSaysSo() throws Exception {
        LoginActivity activity = openCodePage("13900000002");
        type(activity, R.id.et_input_account, "wrong");
        activity.findViewById(R.id.btn_next).performClick();
        // Even a wrong code moves on to the password page; the rejection only appears after the
        // passwords are sent.
        await(() -> page(activity) instanceof InputPasswordFragment);
        type(activity, R.id.et_input_password, "Phone1234");
        type(activity, R.id.et_input_confirm_password, "Phone1234");
        activity.findViewById(R.id.btn_finish_register).performClick();

        // The null check comes first because getLatestDialog is null until a dialog has been
        // shown.
        await(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.login_captcha_incorrect_ed)));
        // With the error dialog up, a short 1000 wait confirms no screen starts.
        assertNull(awaitNextActivity(1000));
    }

    @Test
    public void registerByEmailLogsInOnceTheMailedLinkIsOpened() throws Exception {
        LoginActivity activity = openSignUp();
        pickCountry(activity, "US");
        await(() -> page(activity) instanceof RegisterFragment);
        type(activity, R.id.et_input_account, "new@example.com");
        activity.findViewById(R.id.btn_next).performClick();
        await(() -> page(activity) instanceof InputPasswordFragment);
        type(activity, R.id.et_input_password, "Mail1234");
        type(activity, R.id.et_input_confirm_password, "Mail1234");
        activity.findViewById(R.id.btn_finish_register).performClick();
        await(() -> page(activity) instanceof RegisterConfirmEmailFragment);

        // Tapping before the mailed link is opened must start nothing and keep the confirm page.
        activity.findViewById(R.id.btn_receive_email).performClick();
        assertNull(awaitNextActivity(3000));
        assertTrue(page(activity) instanceof RegisterConfirmEmailFragment);
        // received for the address returns a URL; opening it with a GET and getting 200 stands for
        // following the mailed link.
        HttpURLConnection link = (HttpURLConnection) new URL(CloudStandIn.received("new@example.com")).openConnection();
        assertEquals(200, link.getResponseCode());
        // The same tap after the link is opened now leads to the home screen.
        activity.findViewById(R.id.btn_receive_email).performClick();
        Intent next = awaitNextActivity(10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The sign-up pages start at the country list, in the login screen's page area. */
    private LoginActivity openSignUp() {
        LoginActivity activity = openLoginScreen();
        // The country list gets .fromSignup true and is swapped into content_fl directly, rather
        // than through the login screen's own buttons.
        Bundle args = new Bundle();
        args.putBoolean(".fromSignup", true);
        FragmentNavigator.replaceFragment(activity.getSupportFragmentManager(), CountryFragment.newInstance(args),
                R.id.content_fl, FragmentNavigator.TAG_COUNTRY_LIST);
        // Idling commits the replace transaction before the caller looks up rv_country_list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Signs up with a Chinese phone number: its page sends the code, and the code page opens once the code is texted. */
    private LoginActivity openCodePage(String phone) throws Exception {
        LoginActivity activity = openSignUp();
        // CN leads to phone sign-up with a texted code, while the e-mail test picks US.
        pickCountry(activity, "CN");
        await(() -> page(activity) instanceof RegisterFragment);
        type(activity, R.id.et_input_account, phone);
        activity.findViewById(R.id.btn_next).performClick();
        // Waits for both the code page and a code recorded for the number, because the tests type
        // that code next.
        await(() -> page(activity) instanceof VerifyCodeFragment && CloudStandIn.received(phone) != null);
        return activity;
    }

    private static void pickCountry(LoginActivity activity, String code) {
        RecyclerView list = activity.findViewById(R.id.rv_country_list);
        int row = 0;
        // Scans CountryManager's list in order and takes the first index with this code, assuming
        // the adapter shows the same list in the same order. A code that is absent runs past the
        // end and throws IndexOutOfBoundsException.
        while (!CountryManager.getInstance().getCountries().get(row).getCode().equals(code)) {
            row++;
        }
        // Scrolling and idling first lay out the row; findViewHolderForAdapterPosition returns
        // null for a row that has not been laid out.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * The current page is whatever fragment occupies content_fl; tests follow the flow by checking
     * its class.
     */
    static Fragment page(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fl);
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Runs the main thread until the condition holds (answers come from the cloud stand-in on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of idling and then a 50 ms sleep, about 10 seconds. The condition is
        // checked before each round, so a condition already true returns at once.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The check after the loop turns a timeout into an assertion failure.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void loginNeedsBothFields() {
        LoginActivity activity = openLoginScreen();
        ((EditText) activity.findViewById(R.id.et_login_account)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("");

        // With the password empty the button stays disabled, so no click is attempted.
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
    }
}
