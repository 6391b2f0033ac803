/*
 * Activity that always loads the bundled index.android.bundle asset, because getJSBundleFile
 * returns null. It runs the JS component named by the MODULE_CODE intent extra, with a
 * ReactNativePackage tied to this activity's bridge.
 */
package dalrenor.reactnative.activity;

import com.facebook.react.ReactPackage;

import dalrenor.reactnative.ReactNativePackage;

import java.util.Arrays;
import java.util.List;

public abstract class DefaultReactActivity extends BaseReactActivity {

    public static final String INTENT_KEY_MODULE_CODE = "MODULE_CODE";

    @Override
    protected String getJsModuleName() {
        // Null when the intent carries no MODULE_CODE extra.
        return getIntent().getStringExtra(INTENT_KEY_MODULE_CODE);
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(
                new ReactNativePackage(getBridge())
        );
    }

    /**
     * 获取jsbundle的名字，不要后缀，如bundle.android.bundle，index.android.bundle为index
     *
     * @return
     */
    @Override
    protected String getBundleAssetName() {
        return "index";
    }

    /**
     * jsbundle文件在sd卡的路径，不要assert或者更早或者的路径
     *
     * @return
     */
    @Override
    protected String getJSBundleFile() {
        return null;
    }

    /**
     * rn入口文件，不要后缀
     *
     * @return
     */
    @Override
    protected String getJSMainModulePath() {
        return "index";
    }
}
