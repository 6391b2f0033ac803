/*
 * Logs in once, opens the RN settings page on its user-manager module, and wraps its bridge in the
 * first native module ReactNativePackage makes against a JsSide context. Four private checks then
 * run in order on those two fields, sending openPage messages. call waits for the promise of its
 * own message and returns the answer's nested data, while send only posts the message and idles.
 */
package com.privarex.industry.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.util2.Navigator;

import dalrenor.reactnative.ReactNativeJavascriptBridge;
import dalrenor.reactnative.ReactNativePackage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The RN admin pages' bridge actions after logging in on the screens, called the way the RN bridge calls
 * the page's native module: what is created or saved is then read back from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class RnAdminBridgeTest {
    private JsSide js;
    private ReactNativeJavascriptBridge module;

    /** One login on the screens (the app logs in once per start), then each page's actions. */
    @Test
    public void adminPagesReadBackWhatTheySave() throws Exception {
        CloudLogin.logInOnTheScreens();
        Context app = RuntimeEnvironment.getApplication();
        CLXReactNativeActivity page = Robolectric.buildActivity(CLXReactNativeActivity.class,
                Navigator.createReactNativeDataIntent(app, "APP_Setting", "userManagerPage", "")).setup().get();
        js = new JsSide();
        // Taking get(0) assumes the bridge module is the first one the package returns; the cast
        // fails otherwise.
        module = (ReactNativeJavascriptBridge) new ReactNativePackage(page.getBridge()).createNativeModules(js.context(page)).get(0);
        userAndRoleListsShowWhatIsCreated();
        storeAddedUnderTheDefaultOrganisation();
        accessIdCreatedIsQueriedBackAndDeleted();
        pushTimesSavedAreReadBack();
    }

    private void userAndRoleListsShowWhatIsCreated() throws Exception {
        assertTrue(call("queryRoleList", "{}").contains("Cashier"));
        String user = "{\"edit\":false,\"name\":\"Clerk Two\",\"telephone\":\"13700000002\",\"email\":\"clerk2@example.com\","
                + "\"password\":\"pw123456\",\"storeId\":\"s1\",\"roleId\":\"role-cashier\"}";
        // A code of "0" inside the answer data is the success case checked throughout this class;
        // addStore's code is read as a number instead.
        assertEquals("0", new JSONObject(call("createOrEditUser", user)).getString("code"));
        assertTrue(call("getUserList", "{\"pageNum\":\"1\",\"pageSize\":\"20\"}").contains("Clerk Two"));
        // the same login name twice is refused
        assertEquals("11307", new JSONObject(call("createOrEditUser", user)).getString("code"));
        assertTrue(new JSONObject(call("checkUserIsExit", "{\"user\":\"demo@example.com\"}")).getJSONObject("data").getBoolean("exist"));
    }

    private void storeAddedUnderTheDefaultOrganisation() throws Exception {
        // The default organisation's storeId becomes the parentId of the new store, so the store
        // is added under it.
        String organisation = new JSONObject(call("getDefaultOrganization", "")).getString("storeId");
        assertEquals("o1", organisation);
        assertEquals(0, new JSONObject(call("addStore", "{\"parentId\":\"" + organisation + "\",\"storeName\":\"Dock Street\","
                + "\"latitude\":\"31.1\",\"longitude\":\"121.2\",\"showMap\":1,\"location\":\"Dock Street 1\"}")).getInt("code"));
        // a store of another organisation can't be changed
        assertFalse("0".equals(new JSONObject(call("updateStore", "{\"storeId\":\"s9\",\"storeName\":\"Mine now\"}")).optString("code")));
    }

    private void accessIdCreatedIsQueriedBackAndDeleted() throws Exception {
        // The entryId assigned on creation is reused for the query, update and delete, so the
        // final query proves the delete by its absence.
        String entryId = new JSONObject(call("createGbDeviceId", "{\"entryType\":\"132\",\"entryNum\":\"1\",\"entryProto\":\"GB28181\"}"))
                .getJSONObject("data").getString("entryId");
        assertTrue(call("queryGbDeviceId", "{\"pageNum\":\"1\",\"pageSize\":\"10\"}").contains(entryId));
        assertEquals("0", new JSONObject(call("updateGbDeviceId", "{\"entryId\":\"" + entryId + "\",\"entryProto\":\"GB28181-2016\"}")).getString("code"));
        assertEquals("0", new JSONObject(call("deleteGbDeviceId", "{\"entryId\":\"" + entryId + "\"}")).getString("code"));
        assertFalse(call("queryGbDeviceId", "{\"pageNum\":\"1\",\"pageSize\":\"10\"}").contains(entryId));
    }

    private void pushTimesSavedAreReadBack() throws Exception {
        // send does not wait for an answer; these saves only post their messages and idle the
        // looper.
        send("updateMessageOpenTimeSection", "{\"openTime\":\"09:30\",\"closeTime\":\"20:15\"}");
        send("updateDeduplicationTime", "{\"deduplicationTime\":\"15\"}");
        // not a number: the page's value is refused before it is sent
        send("updateDeduplicationTime", "{\"deduplicationTime\":\"soon\"}");
        JSONObject times = null;
        // Polls up to 50 reads until the deduplication time reads 15, because the saves may land
        // after send returns; a final 15 also shows the "soon" value did not replace it.
        for (int i = 0; i < 50 && (times == null || !"15".equals(times.optString("deduplicationTime"))); i++) {
            times = new JSONObject(call("getMessageOpenTimeSection", ""));
        }
        assertEquals("09:30", times.getString("openTime"));
        assertEquals("20:15", times.getString("closeTime"));
        assertEquals("15", times.getString("deduplicationTime"));
    }

    /** Sends one bridge message and returns the data the page gets back. */
    private String call(String key, String value) throws Exception {
        // The index of the first promise settled after this message; the answer is taken from
        // there even if more settle later.
        int before = js.settled.size();
        send(key, value);
        // Waits up to 100 rounds of 50 ms, about five seconds, idling the main looper each round.
        for (int i = 0; i < 100 && js.settled.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(key + " got no answer", js.settled.size() > before);
        // The settled value is a JSON string whose data object holds the page's answer in a nested
        // data field, returned as a string.
        return new JSONObject((String) js.settled.get(before)).getJSONObject("data").getString("data");
    }

    private void send(String key, String value) throws Exception {
        JSONObject data = new JSONObject().put("activity", "openPage").put("bridgeMsgKey", key).put("bridgeMsgValue", value);
        // The message is wrapped as action "message" around the activity, key and value, with a
        // fresh recording promise each time.
        module.receiveMessageFromJSToNative(new JSONObject().put("action", "message").put("data", data).toString(), js.promise());
        // A fixed 200 ms pause and a looper idle let background work post its results before the
        // next step.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
