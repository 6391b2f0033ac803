/*
 * Runs account services against CloudStandIn after a fresh login per test: a face library round
 * trip, an IoT door lock list, a doorbell wake-up and two cloud-service purchase calls. Each async
 * call stores its result in a Reply that the test reads, while the door lock list comes back as a
 * direct return. The face test orders its calls by reading each reply before making the next call.
 */
package app.service;

import static app.client.ClientServices.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privarex.industry.CloudLogin.Reply;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.CheckTrialAllowResult;
import com.v2.clhttpclient.api.model.DeleteFaceInfoResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetDeviceFaceResult;
import com.v2.clhttpclient.api.model.SaveFaceInfoResult;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.result.IOTGetDeviceListResult;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callback.ResponseCallback;
import app.client.ClientServices;
import app.cloud.api.impl.StubDeviceApi;
import app.cloud.manager.request.impl.purchase.ServiceApiImpl;
import face.management.FaceApi;
import face.manage.FaceManageApi;

/** The account's services on the cloud stand-in: face library, IoT door locks, cloud service purchase. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {
    private ClientServices client;

    @Before
    public void setUp() throws Exception {
        // Logging in before each test puts a fresh token into client.params for every service
        // built here.
        client = ClientServices.logIn();
    }

    @Test
    public void faceAddedListedAndDeleted() throws Exception {
        FaceManageApi faces = FaceApi.create(client.config, client.params);
        final Reply<SaveFaceInfoResult> saved = new Reply<>();
        // Saves person p1 named Ann for FRONT_DOOR; the reply is read only to keep the save ahead
        // of the listing.
        faces.saveFaceInfo(FRONT_DOOR, "p1", "Ann", "1", "", new ResponseCallback<SaveFaceInfoResult>() {
            @Override
            public void onResponse(SaveFaceInfoResult result) {
                saved.set(result);
            }
        });
        saved.get();
        final Reply<GetDeviceFaceResult> list = new Reply<>();
        faces.getDeviceFace(FRONT_DOOR, "", 20, "", new ResponseCallback<GetDeviceFaceResult>() {
            @Override
            public void onResponse(GetDeviceFaceResult result) {
                list.set(result);
            }
        });
        GetDeviceFaceResult result = list.get();
        // The list must hold just the saved face, so the camera starts with none.
        assertEquals(1, result.getData().size());
        assertEquals("Ann", result.getData().get(0).getPersonName());

        final Reply<DeleteFaceInfoResult> deleted = new Reply<>();
        // Deletion is by person id, not by camera, and listing again must return an empty list.
        faces.deleteFaceInfo(Collections.singletonList("p1"), new ResponseCallback<DeleteFaceInfoResult>() {
            @Override
            public void onResponse(DeleteFaceInfoResult result) {
                deleted.set(result);
            }
        });
        deleted.get();
        final Reply<GetDeviceFaceResult> after = new Reply<>();
        faces.getDeviceFace(FRONT_DOOR, "", 20, "", new ResponseCallback<GetDeviceFaceResult>() {
            @Override
            public void onResponse(GetDeviceFaceResult result) {
                after.set(result);
            }
        });
        assertTrue(after.get().getData().isEmpty());
    }

    @Test
    public void doorLockListed() {
        // getDeviceList returns its result directly, so no Reply is needed; code is compared as
        // the string 0.
        IOTGetDeviceListResult result = IOTDeviceManager.getInstance().getDeviceList("a4c1380f00ff");
        assertEquals("0", result.getCode());
        assertEquals("Back door lock", result.getDeviceInfoList().get(0).getSdName());
    }

    @Test
    public void doorbellWokenUpThroughTheRelayLookup() throws Exception {
        final Reply<BellWakeUpResult> woken = new Reply<>();
        StubDeviceApi.create(client.config, client.params).wakeUpBell(FRONT_DOOR, new ResponseCallback<BellWakeUpResult>() {
            @Override
            public void onResponse(BellWakeUpResult result) {
                woken.set(result);
            }
        });
        // A failflag of 0 is the success this test expects from the wake-up.
        assertEquals(0, woken.get().getFailflag());
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        final Reply<EsdRequestResult> order = new Reply<>();
        // Requests an order for FRONT_DOOR with a price string and count 1; the test expects
        // failflag 1007, the result its name calls unpaid.
        ServiceApiImpl.create(client.config, client.params).requestEsdOrder(FRONT_DOOR, "demo@example.com", "{}", "9.99", 1,
                "cloud-30d", new ResponseCallback<EsdRequestResult>() {
                    @Override
                    public void onResponse(EsdRequestResult result) {
                        order.set(result);
                    }
                });
        assertEquals(1007, order.get().getFailflag());
    }

    @Test
    public void trialRefusedWhenNotAllowed() throws Exception {
        final Reply<CheckTrialAllowResult> trial = new Reply<>();
        // Trial eligibility is checked for an array of device ids, here just FRONT_DOOR, and 1008
        // is the refusal the test expects.
        ServiceApiImpl.create(client.config, client.params).checkTrialAllow(new String[]{FRONT_DOOR},
                new ResponseCallback<CheckTrialAllowResult>() {
                    @Override
                    public void onResponse(CheckTrialAllowResult result) {
                        trial.set(result);
                    }
                });
        assertEquals(1008, trial.get().getFailflag());
    }
}
