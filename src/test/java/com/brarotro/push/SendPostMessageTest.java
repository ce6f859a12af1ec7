package com.brarotro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brarotro.push.lib.SendPostMessage;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.Prefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.Hosts;

/** How SendPostMessage maps the push server's answers, and how it retries one that never comes. */
@RunWith(RobolectricTestRunner.class)
public class SendPostMessageTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Hosts.start();
        app = Device.install();
    }

    @Test
    public void statusesMapToResults() throws Exception {
        JSONObject device = new JSONObject().put("deviceID", "device-1");
        assertEquals(SendPostMessage.ERROR_NOT_FOUND, new SendPostMessage(Consts.URL_UNREGISTRATION, device).run(app));
        SendPostMessage register = new SendPostMessage(Consts.URL_REGISTRATION, device);
        assertEquals(SendPostMessage.OPERATION_COMPLETED, register.run(app));
        assertEquals("{}", register.getResponse());

        Prefs prefs = new Prefs(app);
        prefs.setApplicationSecret("wrong secret");
        prefs.save();
        assertEquals(SendPostMessage.ERROR_UNAUTHORIZED, new SendPostMessage(Consts.URL_REGISTRATION, device).run(app));
    }

    @Test
    public void unreachableServerIsTriedThreeTimes() throws Exception {
        // the proxy answers 502 for a host it does not know: tried, then after 1 s and 2 s again (a 4th try would wait 4 s more)
        long start = System.nanoTime();
        int result = new SendPostMessage("http://unknown.host.example/2/mobile/register", new JSONObject()).run(app);
        long waited = (System.nanoTime() - start) / 1000000L;
        assertEquals(SendPostMessage.ERROR_PUSH_SERVICE_NOT_AVAILABLE, result);
        assertTrue("waited " + waited + " ms", waited >= 3000 && waited < 7000);
    }
}
