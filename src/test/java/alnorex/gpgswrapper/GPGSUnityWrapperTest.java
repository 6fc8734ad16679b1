/*
 * Tests the Play Games wrapper end to end through UnityHost. With the GamesSignInClient used here,
 * a non-empty app id yields a code that starts with that id, and an empty id fails. testfunc is
 * checked only by its log line.
 */
package alnorex.gpgswrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import alnorex.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPGSUnityWrapperTest {
    private UnityHost host;

    @Before
    public void setUp() {
        host = new UnityHost();
    }

    /** Signs in as Unity does and lets the Play Games tasks report on the main looper. */
    private void sign(String appId) {
        new GPGSUnityWrapper().Sign(appId, host.callback(GPGSAuthCallback.class));
        Activity activity = host.startNext(GPGSActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The wrapper's activity must finish once the result is in, whatever the outcome.
        assertTrue(activity.isFinishing());
        // The static callback must be back to null after reporting, or the test fails.
        assertNull(GPGSUnityWrapper.callback);
    }

    @Test
    public void signReportsAServerAuthCodeForTheAppId() {
        sign("123456789");

        assertEquals(1, host.calls.size());
        // The code is the id, a colon and a random UUID, for example 123456789:<uuid>, so only the
        // prefix is checked.
        assertTrue(host.calls.get(0), host.calls.get(0).startsWith("OnSuccessAuth[123456789:"));
    }

    @Test
    public void anEmptyAppIdIsReportedAsAnError() {
        sign("");

        // requestServerSideAccess refuses an empty client id, and the wrapper reports that failure
        // with this fixed message rather than the exception's text.
        assertEquals(List.of("OnError[request serversideaccess task failed]"), host.calls);
    }

    @Test
    public void testfuncLogsThatUnityReachedThePlugIn() {
        new GPGSUnityWrapper().testfunc();

        assertEquals("testfunc", ShadowLog.getLogsForTag("GPGSWrapper").get(0).msg);
    }
}
