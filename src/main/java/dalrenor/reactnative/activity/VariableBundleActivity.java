/*
 * Activity whose MODULE_CODE intent extra picks the JS component, the asset bundle name and, for
 * modules marked remote in the stored module info, a hot-update bundle file. The base class uses
 * that file only if it exists; otherwise it loads the asset named after the module code plus
 * .android.bundle.
 */
package dalrenor.reactnative.activity;

import com.facebook.react.ReactPackage;

import dalrenor.reactnative.ReactNativePackage;
import dalrenor.reactnative.hotupdate.FileUtils;
import dalrenor.reactnative.hotupdate.ModuleInfoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class VariableBundleActivity extends BaseReactActivity {

    public static final String INTENT_KEY_MODULE_CODE = "MODULE_CODE";

    @Override
    protected String getBundleAssetName() {
        return getIntent().getStringExtra(INTENT_KEY_MODULE_CODE);
    }

    @Override
    protected String getJSBundleFile() {
        String moduleCode = getIntent().getStringExtra(INTENT_KEY_MODULE_CODE);
        ArrayList<HashMap<String, Object>> modulesInfo = ModuleInfoStore.loadModulesInfo();
        Boolean isRemoteVersion = false;
        for (int i = 0; i < modulesInfo.size(); i++) {
            HashMap<String, Object> tmpInfo = modulesInfo.get(i);
            // An entry matches when any of its values equals the module code; when several match,
            // the last one's flag is kept.
            if (tmpInfo.containsValue(moduleCode) && tmpInfo.containsKey("isRemoteVersion")) {
                isRemoteVersion = (Boolean) tmpInfo.get("isRemoteVersion");
                tmpInfo.get("isRemoteVersion");
            }
        }

        if (!isRemoteVersion) {
            return null;
        }

        // 获取热更新的包名
        File bundleDir = FileUtils.getHotUpdateDir();
        // Path shape, e.g. for module code home: <hot update
        // dir>/home/home_current/home.android.bundle.
        File currentFile = new File(bundleDir, moduleCode);
        File currentCodeFile = new File(currentFile, moduleCode + "_current");
        File jsBundleFile = new File(currentCodeFile, moduleCode + ".android.bundle");
        return jsBundleFile.getAbsolutePath();
    }

    @Override
    protected String getJSMainModulePath() {
        return null;
    }

    @Override
    protected String getJsModuleName() {
        return getIntent().getStringExtra(INTENT_KEY_MODULE_CODE);
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // The bridge is ready here because the base onCreate creates it before initReactRootView
        // calls this.
        return Arrays.<ReactPackage>asList(
                new ReactNativePackage(getBridge())
        );
    }
}
