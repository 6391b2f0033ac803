/*
 * Activity base that hosts one React Native root view and the instance manager behind it.
 * Subclasses decide the bundle location, module name, packages and bridge. onCreate creates the
 * bridge first so getPackages can hand it to packages. It then creates the root view and calls
 * initReactRootView, which builds the manager and starts the JS application in that view. Pause,
 * resume, destroy and back presses are forwarded to the manager, and permission results go to the
 * most recently registered listener.
 */
package dalrenor.reactnative.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;

import lanrenix.BridgeConstants;
import lanrenix.HybridBridge;

import java.io.File;
import java.util.List;

public abstract class BaseReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, com.imagepicker.permissions.OnImagePickerPermissionsCallback, PermissionAwareActivity {

    /**
     * Asset used when getBundleAssetName returns null or empty.
     */
    private static final String JS_BUNDLE_LOCAL_FILE = "index.android.bundle";
    public ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    private PermissionListener listener;
    private HybridBridge bridge;

    private Activity getPlainActivity() {
        return (Activity) getContext();
    }

    private Context getContext() {
        return this;
    }

    public HybridBridge getBridge() {
        return bridge;
    }

    protected void initReactRootView() {
        // Developer support is off, so the bundle is read from a file or the assets rather than a
        // packager.
        ReactInstanceManagerBuilder ReactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(getPlainActivity())
                .setJSMainModulePath(getJSMainModulePath())
                .addPackage(new MainReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);


        String filePath = getJSBundleFile();
        File jsBundleFile = null;
        if (!TextUtils.isEmpty(filePath)) {
            jsBundleFile = new File(filePath);
        }

        // A bundle file is used only if it exists. Otherwise the asset getBundleAssetName() +
        // ".android.bundle" is loaded, e.g. index gives index.android.bundle; empty gives the default.
        if (jsBundleFile != null && jsBundleFile.exists()) {
            // getJSBundleFile is called a second time here, so a subclass must return the same
            // path on each call.
            ReactInstanceManagerBuilder.setJSBundleFile(getJSBundleFile());
            Log.i(BridgeConstants.LOG_TAG, "load bundle from local cache");
        } else {
            String bundleAssetName = getBundleAssetName();
            if (TextUtils.isEmpty(bundleAssetName)) {
                bundleAssetName = JS_BUNDLE_LOCAL_FILE;
            } else {
                bundleAssetName = bundleAssetName + ".android.bundle";
            }
            ReactInstanceManagerBuilder.setBundleAssetName(bundleAssetName);
            Log.i(BridgeConstants.LOG_TAG, "load bundle from asset");
        }

        // A null list is accepted and adds nothing beyond MainReactPackage.
        List<ReactPackage> packages = getPackages();
        if (packages != null) {
            ReactInstanceManagerBuilder.addPackages(packages);
        }

        mReactInstanceManager = ReactInstanceManagerBuilder.build();
        // No initial properties are passed; the module name must match a component registered in
        // the loaded bundle.
        mReactRootView.startReactApplication(mReactInstanceManager, getJsModuleName(), null);
    }

    protected abstract List<ReactPackage> getPackages();

    protected abstract HybridBridge createBridge();

    protected abstract String getJSBundleFile();

    protected abstract String getJSMainModulePath();

    protected abstract String getBundleAssetName();

    protected abstract String getJsModuleName();

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * With a manager present, React Native sees the press first and calls
     * invokeDefaultOnBackPressed when JS does not handle it, which falls back to the platform
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bridge must exist before initReactRootView because subclass getPackages passes
        // getBridge() to ReactNativePackage.
        bridge = createBridge();
        mReactRootView = new ReactRootView(getContext());

        initReactRootView();

        setContentView(mReactRootView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is unmounted before the manager is told the host is gone. Both fields are then
        // nulled, so later back, key and lifecycle calls see no manager and skip it.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(getPlainActivity());
            mReactInstanceManager = null;
        }

        bridge = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // True means the menu key was consumed to open the developer options dialog; other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(getPlainActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener is kept after use, so later results also reach it until another one is set.
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // The activity passes itself as back-button handler, which is why the class implements
            // DefaultHardwareBackBtnHandler.
            mReactInstanceManager.onHostResume(getPlainActivity(), (DefaultHardwareBackBtnHandler) getPlainActivity());
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Stored before the request so onRequestPermissionsResult can route the result; below API
        // 23 nothing is requested.
        this.listener = listener;
        if (Build.VERSION.SDK_INT >= 23) {
            this.requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

}
