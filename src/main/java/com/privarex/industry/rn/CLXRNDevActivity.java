/*
 * Development-mode React Native screen. It names "index" as both the bundle asset and the main
 * module path and returns no bundle file. It takes the module to run from the intent's MODULE_CODE
 * extra, and after creation it registers itself with ActivityStack and logs the stack.
 */
package com.privarex.industry.rn;

import android.os.Bundle;

import com.privarex.common.stack.ActivityStack;

//调试模式下跳转的页面类
public class CLXRNDevActivity extends CLXReactNativeActivity {
    @Override
    protected String getBundleAssetName() {
        return "index";
    }

    @Override
    protected String getJSBundleFile() {
        return null;
    }

    @Override
    protected String getJSMainModulePath() {
        return "index";
    }

    @Override
    protected String getJsModuleName() {
        return getIntent().getStringExtra("MODULE_CODE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        ActivityStack.getInstance().logActivities();
    }
}
