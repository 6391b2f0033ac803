/*
 * Calls the cloud client's request classes directly against CloudStandIn, with no screens
 * involved. setUp switches ClientServices over, then builds RequestParams from a fixed product key
 * and secret plus the device's flow info. Those params are reused by the API objects built in
 * setUp and in the timeline tests. Every call answers through a callback, so each result is
 * collected in a CloudLogin.Reply or a latch and waited for. Apart from the login tests, each test
 * first logs in for a token, and the timeline tests also look up the region's cds URL that their
 * calls go to.
 */
package com.privarex.industry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privarex.industry.error.ErrorMessageParser;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetTimelineSectionListV3Result;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clsdk.ConfigProviderImpl;
import com.v2.clsdk.util.FlowUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.callback.ResponseCallback;
import app.cloud.api.TimelineCallback;
import app.cloud.api.proxy.CloudTimelineService;
import app.client.ClientServices;
import app.cloud.api.impl.CdnApiImpl;
import app.cloud.api3.TimelineCloudApi;
import app.cloud.request.RequestParams;
import app.industry.remote.IndustryApi;
import stubs.cloud.CloudStandIn;

/**
 * The cloud client's own request classes, built the way ServiceProxy builds them, against the
 * cloud stand-in: the app's server config (cloud.ini) is copied from its asset and given the
 * stand-in's host, as the DNS service's answer does.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudClientTest {
    /**
     * The account and password the tests log in with. A login with any other password is expected
     * to be refused.
     */
    private static final String USER = "demo@example.com";
    private static final String PASSWORD = "demo1234";

    /**
     * Rebuilt in setUp for every test with the secret "local-app-secret". The timeline tests reuse
     * it for their own API objects.
     */
    private RequestParams params;
    private IndustryApi industry;

    @Before
    public void setUp() throws Exception {
        // Called before params and IndustryApi are built in this method.
        ClientServices.useStandIn();
        params = params("local-app-secret");
        industry = IndustryApi.create(ConfigProviderImpl.create(), params);
    }

    /**
     * Builds request parameters from a fixed product key and the given secret. Only the secret
     * varies, which lets one test sign its requests with a secret the service does not accept.
     */
    private static RequestParams params(final String secret) {
        Context app = RuntimeEnvironment.getApplication();
        return RequestParams.create(new RequestParams.ProductInfoProvider() {
            @Override
            public String getProductKey() {
                return "local-app-key";
            }

            @Override
            public String getProductSecret() {
                return secret;
            }
        }, FlowUtils.buildFlowInfo(app), FlowUtils.userAgent, "test-device");
    }

    /**
     * Sends a login for USER with the given password, passing the current time in ms as the
     * timestamp. It then blocks in Reply.get until the callback hands over the result.
     */
    private static LoginResult login(IndustryApi api, String password) throws InterruptedException {
        final CloudLogin.Reply<LoginResult> result = new CloudLogin.Reply<>();
        api.login(USER, password, "", String.valueOf(System.currentTimeMillis()), new ResponseCallback<LoginResult>() {
            @Override
            public void onResponse(LoginResult r) {
                result.set(r);
            }
        });
        return result.get();
    }

    @Test
    public void loginWithRightPassword() throws Exception {
        LoginResult result = login(industry, PASSWORD);
        assertEquals(0, result.getCode());
        assertEquals("10001", result.getData().getUserInfo().getId());
        assertNotNull(result.getData().getToken());
    }

    @Test
    public void loginWithWrongPasswordIsRefused() throws Exception {
        LoginResult result = login(industry, "not-the-password");
        assertEquals(ErrorMessageParser.ERROR_PASSWORD_INCORRECT, result.getCode());
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() throws Exception {
        LoginResult result = login(IndustryApi.create(ConfigProviderImpl.create(), params("another-secret")), PASSWORD);
        // The password is right here, so the refusal, with code 1003, comes only from the other
        // secret.
        assertEquals(1003, result.getCode());
    }

    @Test
    public void deviceListOfTheAccount() throws Exception {
        // The device list call takes a fresh token and the user id 10001, the id a login of USER
        // returns.
        String token = login(industry, PASSWORD).getData().getToken();
        final CloudLogin.Reply<SMBGetDeviceListResult> result = new CloudLogin.Reply<>();
        industry.getSmbDeviceList(token, "10001", new ResponseCallback<SMBGetDeviceListResult>() {
            @Override
            public void onResponse(SMBGetDeviceListResult r) {
                result.set(r);
            }
        });
        assertEquals(9, result.get().getDevicelist().size()); // its 8 and the camera shared with it
        // Only index 0 is checked, so this depends on the order in which the service lists the
        // devices.
        assertEquals("Front door", result.get().getDevicelist().get(0).getDevicename());
        assertEquals("available", result.get().getDevicelist().get(0).getOnlineStatus());
    }

    @Test
    public void timelineSectionsOfADevice() throws Exception {
        String token = login(industry, PASSWORD).getData().getToken();
        // The timeline API is a separate object, and checkCredentials hands it the token under the
        // key "token" before any timeline call.
        TimelineCloudApi timeline = CdnApiImpl.create(ConfigProviderImpl.create(), params);
        timeline.checkCredentials("token", token);
        // The region lookup supplies the cds URL that the later timeline calls here are addressed
        // to; only the first region is used.
        String cdsUrl = timeline.getTimelineRegion("xxxxS_0001a1b2c3d4", token, null).getData().getRegionList().get(0).getCds_url();
        // The query starts at 1765000000000 ms with -1 for the next argument, and the service's
        // data is expected to give two sections.
        GetTimelineSectionListV3Result sections = timeline.getTimelineSectionByDate(cdsUrl, "xxxxS_0001a1b2c3d4", "", "",
                "xxxxS_0001a1b2c3d4", 1765670000000L, -1, null, null, null);
        assertEquals(0, sections.getCode());
        assertEquals(2, sections.getData().getSection_list().size());
    }

    /** A camera's alarm is deleted by the timeline's batch event delete. */
    @Test
    public void eventDeleted() throws Exception {
        String token = login(industry, PASSWORD).getData().getToken();
        TimelineCloudApi timeline = CdnApiImpl.create(ConfigProviderImpl.create(), params);
        timeline.checkCredentials("token", token);
        String cdsUrl = timeline.getTimelineRegion("xxxxS_0001a1b2c3d4", token, null).getData().getRegionList().get(0).getCds_url();
        // Adds an alarm from 1765000000000 to 1765000060000 ms, a 60000 ms span. The query below
        // covers its first 1000 ms and reads the id of its first section.
        CloudStandIn.alarmed("xxxxS_0001a1b2c3d4", 1765000000000L, 1765000060000L, 1);
        String eventId = timeline.getTimelineSectionByDate(cdsUrl, "xxxxS_0001a1b2c3d4", "", "", "xxxxS_0001a1b2c3d4", 1765000000000L,
                1765000001000L, null, null, null).getData().getSection_list().get(0).getSectionId();
        // The id is deleted as a one-element list. A query of the same window afterwards must then
        // return no sections.
        assertEquals(0, timeline.deleteFileList(cdsUrl, "xxxxS_0001a1b2c3d4", Collections.singletonList(eventId), null).getCode());
        assertTrue(timeline.getTimelineSectionByDate(cdsUrl, "xxxxS_0001a1b2c3d4", "", "", "xxxxS_0001a1b2c3d4", 1765000000000L,
                1765000001000L, null, null, null).getData().getSection_list().isEmpty());
    }

    /** Alarms stored on two servers are deleted with one request per server. */
    @Test
    public void eventsOfTwoServersDeletedOncePerServer() throws Exception {
        String token = login(industry, PASSWORD).getData().getToken();
        // reportEvents is expected to send one request per distinct download server, which the
        // results.size() check below counts.
        CloudTimelineService service = new CloudTimelineService(ConfigProviderImpl.create(), params);
        service.checkCredentials("token", token);
        TimelineCloudApi timeline = CdnApiImpl.create(ConfigProviderImpl.create(), params);
        String cdsUrl = timeline.getTimelineRegion("xxxxS_0001a1b2c3d4", token, null).getData().getRegionList().get(0).getCds_url();
        String otherUrl = cdsUrl.replace("127.0.0.1", "localhost"); // the same stand-in under another name
        List<EventInfo> events = new ArrayList<>();
        // Each of the three alarms starts 60000 ms after the one before and lasts 30000 ms. Each
        // 1000 ms query window therefore falls inside one alarm only, for example the window at
        // +60000 to +61000 falls inside the second alarm.
        for (int i = 0; i < 3; i++) {
            CloudStandIn.alarmed("xxxxS_0001a1b2c3d4", 1764000000000L + i * 60000L, 1764000030000L + i * 60000L, 1);
            EventInfo event = new EventInfo();
            event.setEventId(timeline.getTimelineSectionByDate(cdsUrl, "xxxxS_0001a1b2c3d4", "", "", "xxxxS_0001a1b2c3d4",
                    1764000000000L + i * 60000L, 1764000001000L + i * 60000L, null, null, null).getData().getSection_list().get(0).getSectionId());
            // The middle event (i == 1) gets the other URL. That gives two servers, one with two
            // events and one with one, hence two results.
            event.setDownloadServer(i == 1 ? otherUrl : cdsUrl);
            events.add(event);
        }

        final List<CloudRequestResult> results = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // shouldContinue answers true each time it is asked, onResult collects every result, and
        // onComplete releases the latch.
        service.reportEvents("xxxxS_0001a1b2c3d4", events, new TimelineCallback<CloudRequestResult>() {
            @Override
            public boolean shouldContinue() {
                return true;
            }

            @Override
            public void onResult(CloudRequestResult result) {
                results.add(result);
            }

            // onError records nothing, so a failed request would leave fewer than two results.
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onComplete(long startTime, long endTime) {
                done.countDown();
            }
        });
        // Waits up to 30 s on this thread for onComplete; the test fails if it never comes.
        assertTrue(done.await(30, TimeUnit.SECONDS));

        assertEquals(2, results.size());
        assertEquals(0, results.get(0).getCode());
        assertEquals(0, results.get(1).getCode());
    }
}
