/*
 * Fragment counterpart of the development screen, with the same "index" asset and module path and
 * no bundle file. The module name is read from the MODULE_CODE argument, so arguments must be set.
 */
package com.privarex.industry.rn;

//调试模式下跳转的页面类
public class CLXRNDevFragment extends CLXReactNativeFragment {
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
        return getArguments().getString("MODULE_CODE");
    }
}
