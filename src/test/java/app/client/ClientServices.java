/*
 * Test helper that points the app's server config at CloudStandIn, logs in and keeps the token.
 * useStandIn must run before any request: it copies the ini asset into place, resets ServerConfig
 * and maps every domain key to the CloudStandIn host. logIn then builds one RequestParams with the
 * product key and secret, and stores the login token in it, so every service created from these
 * params sends that token.
 */
package app.client;

import android.content.Context;

import com.privarex.industry.CloudLogin.Reply;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.ConfigProviderImpl;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.config.ServerConfig;
import com.v2.clsdk.util.AppPaths;
import com.v2.clsdk.util.FlowUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.request.RequestParams;
import app.industry.remote.IndustryApi;
import stubs.cloud.CloudStandIn;

/**
 * The client's services as ServiceProxy builds them (one config, one shared RequestParams), on the
 * cloud stand-in, whose host the server config names, after the demo account's login.
 */
public final class ClientServices {
    public static final String KEY = "local-app-key";
    public static final String SECRET = "local-app-secret";
    /**
     * FRONT_DOOR is the device id the tests pass wherever a camera is needed.
     */
    public static final String FRONT_DOOR = "xxxxS_0001a1b2c3d4";

    /**
     * Each instance builds its own config; the login call in logIn uses a separate one.
     */
    public final ApiEnvironment config = ConfigProviderImpl.create();
    public final RequestParams params;
    public final String token;

    private ClientServices(RequestParams params, String token) {
        this.params = params;
        this.token = token;
    }

    /** Points the app's server config (cloud.ini, from its asset) at the cloud stand-in, as the DNS service's answer does. */
    public static void useStandIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String host = CloudStandIn.start(app).substring("http://".length());
        // AppPaths is set up before DnsHelper reads its files directory.
        AppPaths.init(app);
        DnsHelper.init(AppPaths.getFilesDirPath(), DnsHelper.Environment2.Pro);
        // Replacing any existing file makes each run start from the asset's contents, and reset
        // follows the copy so ServerConfig starts again from the new file.
        Files.copy(app.getAssets().open("cloud_pro.ini"), Paths.get(DnsHelper.getConfigFilePath()), StandardCopyOption.REPLACE_EXISTING);
        ServerConfig.getInstance().reset();
        Map<String, String> hosts = new HashMap<>();
        try (BufferedReader ini = new BufferedReader(new InputStreamReader(app.getAssets().open("cloud_pro.ini")))) {
            for (String line; (line = ini.readLine()) != null; ) {
                // Every line containing '=' and not starting with # names a domain, keyed by the
                // text before the first '='; for example a=b=c maps a to the CloudStandIn host. A
                // line with spaces before its # still counts.
                if (line.contains("=") && !line.startsWith("#")) {
                    hosts.put(line.substring(0, line.indexOf('=')), host);
                }
            }
        }
        ServerConfig.getInstance().updateDomains(hosts);
    }

    public static ClientServices logIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        useStandIn();
        CloudConfig.setProductKey(KEY);
        CloudConfig.setProductSecret(SECRET);
        RequestParams params = RequestParams.create(new RequestParams.ProductInfoProvider() {
            @Override
            public String getProductKey() {
                return KEY;
            }

            @Override
            public String getProductSecret() {
                return SECRET;
            }
        }, FlowUtils.buildFlowInfo(app), FlowUtils.userAgent, "test-device");
        final Reply<LoginResult> login = new Reply<>();
        // The login goes through a new config but the same params, with the current time as its
        // last string argument.
        IndustryApi.create(ConfigProviderImpl.create(), params).login("demo@example.com", "demo1234", "",
                String.valueOf(System.currentTimeMillis()), new ResponseCallback<LoginResult>() {
                    @Override
                    public void onResponse(LoginResult result) {
                        login.set(result);
                    }
                });
        String token = login.get().getData().getToken();
        params.put("token", token);
        return new ClientServices(params, token);
    }
}
