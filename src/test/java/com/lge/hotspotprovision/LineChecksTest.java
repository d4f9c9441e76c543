/*
 * Checks the first steps of a run: the wait screen MHPSPVActivity, the SIM, operator and mobile
 * data checks, the skip of a second start, the LTE connectivity check and MHPSPGErrorDialog.
 * Device state is set through SystemHost.device and dataOff before a start, and each end is read
 * from the result Intent the host collects and from the alert text it reports.
 */
package com.lge.hotspotprovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.lge.hotspotprovision.host.ConnectivityCheck;
import com.lge.hotspotprovision.host.SystemHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 to 3 and 11: the wait screen, the line checks, the LTE check and the error dialog. */
@RunWith(RobolectricTestRunner.class)
public class LineChecksTest {
    /**
     * App name that opens every alert text, as "name / description".
     */
    private static final String APP = "Mobile Hotspot";
    private SystemHost host;

    @Before
    public void setUp() throws Exception {
        host = new SystemHost();
    }

    @Test
    public void waitScreenStartsTheServiceAndClosesOnItsResult() throws Exception {
        host.device("vzw4g", "lte");
        MHPSPVActivity wait = host.start(1);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ellipsis is one character; three dots would not match.
        assertEquals("Please wait…", shadowOf(dialog).getMessage());

        Intent result = host.awaitResult();
        // start(1) is answered with this action, while start(2) below is answered with the hotspot
        // one.
        assertEquals("com.lge.hotspotprovision.quicksetting.STATE_CHANGED", result.getAction());
        assertTrue(wait.isFinishing());
    }

    @Test
    public void waitScreenClosesOnCancelOrWhenPaused() {
        MHPSPVActivity cancelled = Robolectric.buildActivity(MHPSPVActivity.class).setup().get();
        // Cancelling the progress dialog must finish the activity; the idle runs what the cancel
        // posted to the main looper before the check.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());

        ActivityController<MHPSPVActivity> paused = Robolectric.buildActivity(MHPSPVActivity.class).setup();
        // Pausing alone, with no cancel, must also finish the wait screen.
        paused.pause();
        assertTrue(paused.get().isFinishing());
    }

    @Test
    public void noSimEndsProvisioningWithItsMessage() throws Exception {
        // No SIM at all; the run must end with result 1 and the no-SIM alert.
        host.device("none", "3g");
        host.start(2);
        Intent result = host.awaitResult();
        assertEquals("com.lge.hotspotprovision.hotspot.STATE_CHANGED", result.getAction());
        assertEquals(1, result.getIntExtra("result", -1));
        host.await(MHPSPGErrorDialog.class);
        assertEquals(APP + " / No SIM card. Insert a SIM card to use the mobile hotspot.", SystemHost.alert());
    }

    @Test
    public void anotherOperatorsSimOrNoDataEachEndWithTheirMessage() throws Exception {
        host.device("other", "3g");
        host.start(0);
        host.awaitResult();
        host.await(MHPSPGErrorDialog.class);
        assertEquals(APP + " / This SIM card can't be used for the mobile hotspot.", SystemHost.alert());

        host.device("vzw4g", "3g");
        // Second case: the right SIM on 3G with mobile data off; results is cleared so awaitResult
        // waits for this run's result and not the first one's.
        host.dataOff();
        host.results.clear();
        host.start(0);
        host.awaitResult();
        // Only the end of the text is checked, the app-name prefix aside.
        host.await(() -> SystemHost.alert().endsWith("Turn on mobile data and try again."));
    }

    @Test
    public void aPassBroadcastMakesTheNextStartEndAsDone() throws Exception {
        host.device("none", "3g");
        host.start(0);
        host.awaitResult();
        host.await(MHPSPGErrorDialog.class);
        // OK closes this first dialog, so the check at the end sees only what the second run
        // opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A pass broadcast with VALUE 1 makes the next start, still with no SIM, end with result 1
        // and no error dialog.
        host.app.sendBroadcast(new Intent("com.lge.provision.pass").putExtra("VALUE", 1));
        host.results.clear();

        host.start(0);
        assertEquals(1, host.awaitResult().getIntExtra("result", -1));
        host.step();
        assertTrue(host.screens.stream().noneMatch(screen -> screen.get() instanceof MHPSPGErrorDialog));
    }

    @Test
    public void aSecondStartWithin30SecondsOfARunningOneIsSkipped() throws Exception {
        host.start(0);
        // The first run is left waiting on the sign-up page, so it is still in progress at the
        // second start.
        host.await(MHPSPGSignActivity.class);
        host.device("none", "3g");

        // Started with no SIM: had it run, it would have ended with a result and an error dialog.
        host.start(0);
        // A fixed half-second wait, as a skipped start gives nothing to await; no result and the
        // state still at 1 show it did nothing.
        Thread.sleep(500);
        host.step();
        assertTrue(host.results.isEmpty());
        assertEquals(1, MHPSPVState.getState());
    }

    @Test
    public void lteCheckWithoutRedirectionIsDoneAndWithOneSendsMessage7() throws Exception {
        // ConnectivityCheck answers 204 unless a redirect is set, and the run then logs as
        // provisioned.
        host.device("vzw4g", "lte");
        host.start(0);
        assertEquals(1, host.awaitResult().getIntExtra("result", -1));
        assertTrue(ShadowLog.getLogsForTag("MHPSPGCtrlService").stream()
                .anyMatch(log -> log.msg.equals("[MHP]3G Hotspot provisioned ~~")));

        // A 302 to this Location makes the same start log "not provisioned" instead, yet it still
        // ends with result 1.
        ConnectivityCheck.setRedirect("http://clients3.google.com/signup");
        host.results.clear();
        host.start(0);
        assertEquals(1, host.awaitResult().getIntExtra("result", -1));
        assertTrue(ShadowLog.getLogsForTag("MHPSPGCtrlService").stream()
                .anyMatch(log -> log.msg.equals("[MHP]3G Hotspot not provisioned , go to browser~~")));
    }

    @Test
    public void errorDialogShowsTitleAndTextAndOkClosesIt() {
        // Opened directly: ErrorCode becomes the title and ErrorDesc the text, as the expected
        // "Title / Some text" shows.
        host.open(new Intent(host.app, MHPSPGErrorDialog.class)
                .putExtra("ErrorCode", "Title").putExtra("ErrorDesc", "Some text"));
        assertEquals("Title / Some text", SystemHost.alert());
        MHPSPGErrorDialog dialog = (MHPSPGErrorDialog) host.screens.get(0).get();
        assertFalse(dialog.isFinishing());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idle so the finish the click triggers runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
    }
}
