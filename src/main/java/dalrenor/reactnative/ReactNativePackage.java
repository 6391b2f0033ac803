/*
 * Gives React Native one native module per React context, a ReactNativeJavascriptBridge tied to
 * the HybridBridge held here, and no view managers.
 */
package dalrenor.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import lanrenix.HybridBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactNativePackage implements ReactPackage {

    /**
     * Held weakly, so the package does not keep the bridge alive; once it is collected, get()
     * yields null and the module's receiveMessageFromJSToNative rejects calls.
     */
    WeakReference<HybridBridge> bridgeRef;

    public ReactNativePackage(HybridBridge rnBridge) {
        bridgeRef = new WeakReference<>(rnBridge);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactNativeJavascriptBridge(reactContext, bridgeRef.get()));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList();
    }
}
