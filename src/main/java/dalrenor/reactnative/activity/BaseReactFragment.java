/*
 * Fragment counterpart of BaseReactActivity that hosts one React Native root view and manager
 * inside whatever activity it is attached to. onCreate creates the bridge and root view and starts
 * the application, and onCreateView returns that same view. The fragment framework does not
 * deliver back presses or key events, so the host activity must call onBackPressed and onKeyUp and
 * act on their results. Pause, resume, destroy and permission callbacks are forwarded as in the
 * activity version.
 */
package dalrenor.reactnative.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

public abstract class BaseReactFragment extends Fragment implements DefaultHardwareBackBtnHandler, com.imagepicker.permissions.OnImagePickerPermissionsCallback, PermissionAwareActivity {

    private static final String JS_BUNDLE_LOCAL_FILE = "index.android.bundle";
    public ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    private PermissionListener listener;
    private HybridBridge bridge;

    private Activity getPlainActivity() {
        return getActivity();
    }

    public HybridBridge getBridge() {
        return bridge;
    }

    protected void initReactRootView() {
        // getActivity() is null when the fragment is detached, so the application is read only
        // when an activity is present.
        Application application = getPlainActivity() != null ? getPlainActivity().getApplication() : null;
        ReactInstanceManagerBuilder ReactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(application)
                .setCurrentActivity(getPlainActivity())
                .setJSMainModulePath(getJSMainModulePath())
                .addPackage(new MainReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);

        // A file at this path is used only if it exists. Otherwise the asset is
        // getBundleAssetName() plus .android.bundle, or index.android.bundle when that name is
        // empty.
        String filePath = getJSBundleFile();
        File jsBundleFile = null;
        if (!TextUtils.isEmpty(filePath)) {
            jsBundleFile = new File(filePath);
        }

        if (jsBundleFile != null && jsBundleFile.exists()) {
            // Called again here, so subclasses must give the same path each time.
            ReactInstanceManagerBuilder.setJSBundleFile(getJSBundleFile());
            Log.i(BridgeConstants.LOG_TAG, "load bundle from local cache");
        } else {
            String bundleAssetName = getBundleAssetName();
            if (TextUtils.isEmpty(bundleAssetName)) {
                bundleAssetName = JS_BUNDLE_LOCAL_FILE;
            } else {
                bundleAssetName += ".android.bundle";
            }
            ReactInstanceManagerBuilder.setBundleAssetName(bundleAssetName);
            Log.i(BridgeConstants.LOG_TAG, "load bundle from asset");
        }

        List<ReactPackage> packages = getPackages();
        if (packages != null) {
            ReactInstanceManagerBuilder.addPackages(packages);
        }

        mReactInstanceManager = ReactInstanceManagerBuilder.build();
        mReactRootView.startReactApplication(mReactInstanceManager, getJsModuleName(), null);
    }

    protected abstract List<ReactPackage> getPackages();

    protected abstract HybridBridge createBridge();

    protected abstract String getJSBundleFile();

    protected abstract String getJSMainModulePath();

    protected abstract String getBundleAssetName();

    protected abstract String getJsModuleName();

    /**
     * React Native calls this when JS leaves a back press unhandled; it does nothing, because
     * onBackPressed has already reported the press as consumed.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
    }

    /**
     * Not an override; the host activity calls it. It returns true whenever a manager exists,
     * since the press then goes to React Native, and false tells the host to handle it.
     */
    public boolean onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bridge = createBridge();
        // The bridge is created first because subclass getPackages reads getBridge() inside
        // initReactRootView.
        mReactRootView = new ReactRootView(getContext());
        initReactRootView();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the root view already started in onCreate; the inflater and container are
        // unused.
        return mReactRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unmounts before telling the manager the host is destroyed, then nulls both so later
        // calls skip them.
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

    /**
     * Not an override; the host activity must forward key-up events. True means the menu key
     * opened the developer options dialog.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(getPlainActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // The cast requires the host activity to implement DefaultHardwareBackBtnHandler, or
            // resuming throws ClassCastException.
            mReactInstanceManager.onHostResume(getPlainActivity(), (DefaultHardwareBackBtnHandler) getPlainActivity());
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        this.listener = listener;
        if (Build.VERSION.SDK_INT >= 23) {
            // This is the fragment's own requestPermissions, so the result returns through this
            // fragment's onRequestPermissionsResult and reaches the stored listener.
            this.requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

}
