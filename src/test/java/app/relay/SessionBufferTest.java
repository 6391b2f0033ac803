/*
 * Checks SessionBuffer's eviction using proxy RelayDevice sessions that record their id when
 * release is called and return null for every other call. The buffer is expected to hold twelve
 * sessions and to release the least recently used one on overflow, with lookups counting as use.
 */
package app.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import relay.client.protocol.RelayDevice;

@RunWith(RobolectricTestRunner.class)
public class SessionBufferTest {

    @Test
    public void thirteenthSessionEvictsTheLeastRecentlyUsed() {
        List<String> released = new ArrayList<>();
        SessionBuffer<RelayDevice> buffer = new SessionBuffer<>();
        List<RelayDevice> sessions = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            final String id = "cam" + i;
            RelayDevice session = (RelayDevice) Proxy.newProxyInstance(RelayDevice.class.getClassLoader(),
                    new Class[]{RelayDevice.class}, (proxy, method, args) -> {
                        if (method.getName().equals("release")) released.add(id);
                        return null;
                    });
            sessions.add(session);
            buffer.addSession(id, session);
            // At i == 11, cam0 to cam11 fill twelve slots, and the lookup happens before cam12 is
            // added.
            if (i == 11) {
                // looking cam0 up makes cam1 the least recently used
                assertSame(sessions.get(0), buffer.getSession("cam0"));
            }
        }

        // Adding cam12 evicts exactly one session, cam1, which is released and can no longer be
        // found.
        assertEquals(1, released.size());
        assertEquals("cam1", released.get(0));
        assertNull(buffer.getSession("cam1"));
        assertSame(sessions.get(0), buffer.getSession("cam0"));
        buffer.destroy();
    }

    @Test
    public void sessionAddedAgainIsKeptOnce() {
        List<String> released = new ArrayList<>();
        SessionBuffer<RelayDevice> buffer = new SessionBuffer<>();
        for (int i = 0; i < 14; i++) {
            final String id = "cam" + Math.max(0, i - 1);
            RelayDevice session = (RelayDevice) Proxy.newProxyInstance(RelayDevice.class.getClassLoader(),
                    new Class[]{RelayDevice.class}, (proxy, method, args) -> {
                        if (method.getName().equals("release")) released.add(id);
                        return null;
                    });
            // cam0 is added twice, then cam1 to cam12
            buffer.addSession(id, session);
        }

        // The first release is the cam0 session replaced by the second add; the second is cam0
        // evicted as least recently used once cam12 makes thirteen ids.
        assertEquals(2, released.size());
        assertEquals("cam0", released.get(0));
        assertEquals("cam0", released.get(1));
        assertNull(buffer.getSession("cam0"));
        buffer.destroy();
    }
}
