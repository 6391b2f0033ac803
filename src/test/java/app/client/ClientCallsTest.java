/*
 * Exercises client service calls against the CloudStandIn server, one test per call group. setUp
 * logs in through ClientServices before every test, and each test builds its service from that
 * login's config and params, which carry the token. Each call passes a callback that stores its
 * result in a Reply, and the test asserts on Reply.get(). Several tests chain calls, feeding one
 * reply's id or data into the next call. The update test also drives a dialog and the main looper
 * under Robolectric.
 */
package app.client;

import static app.client.ClientServices.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privarex.industry.CloudLogin.Reply;
import com.privarex.industry.R;
import com.privarex.industry.update.UpdateManager;
import com.v2.clhttpclient.api.model.AddOrUpdateResult;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetActiveResultInfo;
import com.v2.clhttpclient.api.model.GetCameraRegionResult;
import com.v2.clhttpclient.api.model.GetCaptchaResult;
import com.v2.clhttpclient.api.model.GetGroupListResult;
import com.v2.clhttpclient.api.model.GetProductKeyInfoResult;
import com.v2.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.v2.clhttpclient.api.model.RegionConfigList;
import com.v2.clhttpclient.api.model.UserLoginLogResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.manager.ManagerApiImpl;
import app.callback.ResponseCallback;
import app.cloud.api.impl.StubDeviceApi;
import app.cloud.manager.CloudManager;
import app.cloud.manager.RegionConfigStore;
import app.content.ContentApi;
import app.cloud.session.CloudApiService;
import app.velvizo.api.HemuLoginApi;
import cloud.ellazo.proxy.StubCloudApi;
import shop.role.ShopRoleApi;
import stubs.cloud.CloudStandIn;
import upns.api.ads.ApiFacade;

/** The client's calls that no screen makes, each group through its service on the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClientCallsTest {
    private ClientServices client;

    @Before
    public void setUp() throws Exception {
        // A fresh login per test; its token goes into client.params and is also kept as
        // client.token for comparison.
        client = ClientServices.logIn();
    }

    @Test
    public void facebookLoginOpensASession() throws Exception {
        // Third-party login with an account id and an access token; a code of 0 and a non-empty
        // token mean a session was opened.
        CloudApiService account = f.n.b.e.f.cloudapi.CloudApi.create(client.config, client.params);
        final Reply<CloudLoginResult> login = new Reply<>();
        account.loginByThirdParty("fb-5550001", "facebook-access-token", new ResponseCallback<CloudLoginResult>() {
            @Override
            public void onResponse(CloudLoginResult result) {
                login.set(result);
            }
        });
        assertEquals(0, login.get().getCode());
        assertFalse(login.get().getToken().isEmpty());
    }

    @Test
    public void loginHistoryHoldsTheLogin() throws Exception {
        CloudApiService account = f.n.b.e.f.cloudapi.CloudApi.create(client.config, client.params);
        final Reply<UserLoginLogResult> history = new Reply<>();
        // The setUp login has just happened, so the history list is expected to hold at least one
        // entry.
        account.getUserLoginLog(20, 1, new ResponseCallback<UserLoginLogResult>() {
            @Override
            public void onResponse(UserLoginLogResult result) {
                history.set(result);
            }
        });
        assertFalse(history.get().getData().isEmpty());
    }

    @Test
    public void operatorLoginKeepsTheNewToken() throws Exception {
        final Reply<CloudLoginResult> login = new Reply<>();
        HemuLoginApi.create(client.config, client.params).cloudLogin("operator-token", "hm-5550001", new ResponseCallback<CloudLoginResult>() {
            @Override
            public void onResponse(CloudLoginResult result) {
                login.set(result);
            }
        });
        // CloudManager must now hold the token this login returned, and that token must differ
        // from the setUp token, so the login replaced the session token.
        assertEquals(login.get().getToken(), CloudManager.getInstance().getToken());
        assertNotEquals(client.token, CloudManager.getInstance().getToken());
    }

    @Test
    public void wrongCheckCodeIsRefused() throws Exception {
        app.cloud.registration.CloudApi registration = StubCloudApi.create(client.config, client.params);
        final Reply<GetCaptchaResult> sent = new Reply<>();
        // A check code is requested first and must succeed with code 0 before the wrong code is
        // sent.
        registration.getCaptcha("13800000000", 1, 86, new ResponseCallback<GetCaptchaResult>() {
            @Override
            public void onResponse(GetCaptchaResult result) {
                sent.set(result);
            }
        });
        assertEquals(0, sent.get().getCode());
        final Reply<CloudRequestResult> verified = new Reply<>();
        registration.sendSmsCode("13800000000", "not-the-code", 1, 86, new ResponseCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult result) {
                verified.set(result);
            }
        });
        // 11600 is the code this test expects for the mismatched check code.
        assertEquals(11600, verified.get().getCode());
    }

    @Test
    public void passwordResetNeedsTheSentCode() throws Exception {
        CloudApiService account = f.n.b.e.f.cloudapi.CloudApi.create(client.config, client.params);
        final Reply<CloudRequestResult> reset = new Reply<>();
        // bindCloudDevice is called with a phone number, a new password and a code that was never
        // sent, and the test expects the same 11600 refusal as the wrong-code test.
        account.bindCloudDevice("13800000000", "new-password", "not-the-code", 86, new ResponseCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult result) {
                reset.set(result);
            }
        });
        assertEquals(11600, reset.get().getCode());
    }

    @Test
    public void appUpdateOfferedDownloadedAndInstalled() throws Exception {
        final Reply<EsdCheckCompatibilityRet> check = new Reply<>();
        // The installed version string is sent so the server offers a newer one, whose version,
        // URL, type, checksum and description then feed the dialog.
        StubCloudApi.create(client.config, client.params).checkCompatibility("android", "2.1000.6.100", null, false, null,
                "com.privarex.qlsvms", new ResponseCallback<EsdCheckCompatibilityRet>() {
                    @Override
                    public void onResponse(EsdCheckCompatibilityRet result) {
                        check.set(result);
                    }
                });
        EsdCheckCompatibilityRet update = check.get();
        assertEquals("2.1000.7.184", update.getVersion());

        Activity home = Robolectric.setupActivity(Activity.class);
        // Write permission is granted before the dialog opens, so the update runs with storage
        // access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateManager.showUpdateDialog(home, update.getVersion(), update.getUrl(), update.getUrltype(), update.getChecksum(),
                update.getClientDesc(), false);
        // Clicking btnUpdate on the most recent dialog starts the update.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
        Intent install = null;
        // Polls for up to 200 rounds of 50 ms, about 10 s: each round sleeps, runs the main
        // looper's queued work and checks for a started activity. If none appears, install stays
        // null and getData fails the test.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(home).getNextStartedActivity();
        }
        // The install intent's data must be a content URI under the app's provider authority.
        assertEquals("com.privarex.industry.provider", install.getData().getAuthority());
    }

    @Test
    public void productKeyAttributes() throws Exception {
        final Reply<GetProductKeyInfoResult> info = new Reply<>();
        StubCloudApi.create(client.config, client.params).queryProductKeyInfo("IPC-01", new ResponseCallback<GetProductKeyInfoResult>() {
            @Override
            public void onResponse(GetProductKeyInfoResult result) {
                info.set(result);
            }
        });
        assertEquals(0, info.get().getFailflag());
        // attributes is a JSON element, and its appTrackLog field must read 1.
        assertEquals(1, info.get().getAttributes().getAsJsonObject().get("appTrackLog").getAsInt());
    }

    @Test
    public void deviceGroupAddedListedAndDeleted() throws Exception {
        app.cloud.api3.CloudApi devices = StubDeviceApi.create(client.config, client.params);
        final Reply<AddOrUpdateResult> added = new Reply<>();
        // Adds a group named Tills for FRONT_DOOR; the returned group id is used for the removal
        // below.
        devices.addOrUpdateDevice("Tills", "", FRONT_DOOR, new ResponseCallback<AddOrUpdateResult>() {
            @Override
            public void onResponse(AddOrUpdateResult result) {
                added.set(result);
            }
        });
        String groupId = added.get().getGroupId();
        // The group list is fetched afresh through groups, and its first entry must be the new
        // group.
        assertEquals("Tills", groups(devices).getData().get(0).getGroupName());

        final Reply<EsdRequestResult> deleted = new Reply<>();
        // getEsdInfo with the group id is the call this test treats as deletion; afterwards the
        // group list must be empty.
        devices.getEsdInfo(groupId, new ResponseCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult result) {
                deleted.set(result);
            }
        });
        assertEquals(0, deleted.get().getFailflag());
        assertEquals(0, groups(devices).getData().size());
    }

    /**
     * Fetches the current group list with one getGroupList call, so each assertion sees the
     * server's state at that moment.
     */
    private static GetGroupListResult groups(app.cloud.api3.CloudApi devices) throws InterruptedException {
        final Reply<GetGroupListResult> list = new Reply<>();
        devices.getGroupList(new ResponseCallback<GetGroupListResult>() {
            @Override
            public void onResponse(GetGroupListResult result) {
                list.set(result);
            }
        });
        return list.get();
    }

    @Test
    public void cameraRegionGatewayComesFromTheRegionConfig() throws Exception {
        ContentApi content = ApiFacade.createApiFacade(client.config, client.params);
        final Reply<GetCameraRegionResult> region = new Reply<>();
        // The camera's region and the full region config list are fetched separately, then the
        // list is loaded into RegionConfigStore so it can map the region to a gateway.
        content.getCameraRegion(FRONT_DOOR, new ResponseCallback<GetCameraRegionResult>() {
            @Override
            public void onResponse(GetCameraRegionResult result) {
                region.set(result);
            }
        });
        final Reply<RegionConfigList> regions = new Reply<>();
        content.getRegionConfigList(new ResponseCallback<RegionConfigList>() {
            @Override
            public void onResponse(RegionConfigList result) {
                regions.set(result);
            }
        });
        RegionConfigStore.getInstance().setRegionList(regions.get().getData());
        // The expected gateway is the base URL CloudStandIn.start returns, the same URL that
        // useStandIn cuts down to a host.
        assertEquals(CloudStandIn.start(RuntimeEnvironment.getApplication()),
                RegionConfigStore.getInstance().getVisGateway(region.get().getData()));
    }

    @Test
    public void runningActivityPage() throws Exception {
        final Reply<GetActiveResultInfo> active = new Reply<>();
        // Asks for the running activity page for a package; this service answers with a string
        // code, which must be 200 here.
        ApiFacade.createApiFacade(client.config, client.params).getActiveInfo(" ", "com.privarex.qlsvms", 32L,
                new ResponseCallback<GetActiveResultInfo>() {
                    @Override
                    public void onResponse(GetActiveResultInfo result) {
                        active.set(result);
                    }
                });
        assertEquals("200", active.get().getCode());
        assertTrue(active.get().getData().getActivityUrl().endsWith("/h5/activity/spring-offer.html"));
    }

    @Test
    public void shopRoleDeletedOnce() throws Exception {
        ShopRoleApi roles = ManagerApiImpl.create(client.config, client.params);
        // The same role is deleted twice: the first call must return 0 and the second 404, since
        // the role no longer exists.
        assertEquals(0, deleteRole(roles, "role-cashier"));
        assertEquals(404, deleteRole(roles, "role-cashier"));
    }

    /**
     * Runs one deleteRole call and returns its response code.
     */
    private static int deleteRole(ShopRoleApi roles, String roleId) throws InterruptedException {
        final Reply<BaseResponse> deleted = new Reply<>();
        roles.deleteRole(roleId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse result) {
                deleted.set(result);
            }
        });
        return deleted.get().getCode();
    }

    @Test
    public void relayListHoldsTheOnlineCameras() throws Exception {
        final Reply<GetRelayIpInfoListResult> relays = new Reply<>();
        // With null filters and -1, the reply must report failmsg as the string 0.
        StubDeviceApi.create(client.config, client.params).getRelayIpInfoList(null, null, null, -1,
                new ResponseCallback<GetRelayIpInfoListResult>() {
                    @Override
                    public void onResponse(GetRelayIpInfoListResult result) {
                        relays.set(result);
                    }
                });
        assertEquals("0", relays.get().getFailmsg());
        assertEquals(7, relays.get().getIplist().size()); // 6 of its own and the one shared with it
    }
}
