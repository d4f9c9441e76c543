/*
 * Walks the pages a run opens after the content answer: the sign-up page MHPSPGSignActivity, the
 * terms page MHPSPGTnCActivity and MHPSPGSuccessDialog, with what their buttons, the back key and
 * leaving do. acceptSignUp reaches the terms page by pressing Next on the sign-up page. Pages can
 * also be opened directly with hand-built PageSerializable extras, so a page can be checked alone
 * or before the service is bound.
 */
package com.lge.hotspotprovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lge.hotspotprovision.host.SpgGateway;
import com.lge.hotspotprovision.host.SystemHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 to 10: the terms pages, the add request, cancel, data loss and the success dialog. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    private SystemHost host;

    @Before
    public void setUp() throws Exception {
        host = new SystemHost();
    }

    private MHPSPGTnCActivity acceptSignUp() throws Exception {
        host.start(0);
        host.await(MHPSPGSignActivity.class).findViewById(R.id.button1).performClick();
        return host.await(MHPSPGTnCActivity.class);
    }

    @Test
    public void signUpLeadsToTheTermsPageWhoseDeclineCancels() throws Exception {
        MHPSPGTnCActivity terms = acceptSignUp();
        assertEquals("Terms and Conditions", ((TextView) terms.findViewById(R.id.alertTitle)).getText());
        assertEquals("Mobile Hotspot is billed monthly until removed.",
                ((TextView) terms.findViewById(R.id.message)).getText());

        // button2 is Decline; declining ends with result 0, where the answered ends expect 1.
        terms.findViewById(R.id.button2).performClick();
        assertEquals(0, host.awaitResult().getIntExtra("result", -1));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void acceptingSendsTheAddRequestAndAPaidAnswerShowsTheSuccessText() throws Exception {
        SpgGateway.setPaid(true);
        MHPSPGTnCActivity terms = acceptSignUp();
        terms.findViewById(R.id.button1).performClick();
        // A progress dialog shows while the add request is out.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        assertEquals(1, host.awaitResult().getIntExtra("result", -1));
        assertTrue(terms.isFinishing());
        host.await(MHPSPGErrorDialog.class);
        // The text is the description of the "success" errorBlock in the content answer.
        assertEquals("Mobile Hotspot / " + SpgGateway.SUCCESS, SystemHost.alert());
        String request = SpgGateway.sLastBody;
        assertTrue(request.startsWith("<SPVReqRec"));
        assertTrue(request.contains("ReqType=\"x\""));
        // The service and channel ids appear only in the content answer's PricingPlanTypes, so
        // this checks they were carried into the add request.
        assertTrue(request.contains("<service_id action=\"add\">" + SpgGateway.SERVICE_ID + "</service_id>"));
        assertTrue(request.contains("<channel_id>" + SpgGateway.CHANNEL_ID + "</channel_id>"));
        assertTrue(request.contains("<mdn>5551234567</mdn>"));
    }

    @Test
    public void anUnpaidAnswerShowsTheErrorText() throws Exception {
        acceptSignUp().findViewById(R.id.button1).performClick();
        assertEquals(1, host.awaitResult().getIntExtra("result", -1));
        host.await(MHPSPGErrorDialog.class);
        assertEquals("Mobile Hotspot / " + SpgGateway.ERROR, SystemHost.alert());
    }

    @Test
    public void backKeyOrLeavingCancelsWithResult0() throws Exception {
        host.start(0);
        MHPSPGSignActivity sign = host.await(MHPSPGSignActivity.class);
        // A full back press, key down then key up.
        sign.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sign.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, host.awaitResult().getIntExtra("result", -1));
        assertTrue(sign.isFinishing());

        host.results.clear();
        acceptSignUp();
        // The newest screen is the terms page acceptSignUp opened.
        host.screens.get(host.screens.size() - 1).userLeaving();
        assertEquals(0, host.awaitResult().getIntExtra("result", -1));
    }

    /**
     * Builds a one-page map under key PAGE1 with the given button labels; title and text are
     * fixed.
     */
    private static HashMap<String, PageSerializable> pages(String... buttons) {
        PageSerializable page = new PageSerializable();
        page.title = new ArrayList<>(List.of("Notice"));
        page.bodyText = new ArrayList<>(List.of("Text"));
        page.buttons = new ArrayList<>(List.of(buttons));
        HashMap<String, PageSerializable> pages = new HashMap<>();
        pages.put("PAGE1", page);
        return pages;
    }

    @Test
    public void aSinglePageButtonClosesThePageWithoutEndingProvisioning() throws Exception {
        HashMap<String, PageSerializable> pages = pages("Close");
        host.start(0);
        host.await(MHPSPGSignActivity.class);
        // A second sign-up page with a one-button map, opened while the run's own page is still
        // up.
        host.open(new Intent(host.app, MHPSPGSignActivity.class).putExtra("tnc_response", pages));
        MHPSPGSignActivity sign = (MHPSPGSignActivity) host.screens.get(host.screens.size() - 1).get();
        assertEquals("Notice", ((TextView) sign.findViewById(R.id.alertTitle)).getText());

        // A one-button page uses Okbutton; pressing it closes only this page.
        sign.findViewById(R.id.Okbutton).performClick();
        assertTrue(sign.isFinishing());
        host.step();
        // No result means the click did not end the run.
        assertTrue(host.results.isEmpty());
    }

    @Test
    public void beforeTheServiceConnectsBackLeavingOrDecliningDoesNotCrash() throws Exception {
        // Binding the control service is made to fail, so each screen runs with no connection to
        // it.
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, MHPSPGCtrlService.class));
        HashMap<String, PageSerializable> pages = pages("Next", "Cancel");
        // Each screen gets the extra it reads: the page map, a single page, or none.
        Intent[] intents = {
                new Intent(host.app, MHPSPGSignActivity.class).putExtra("tnc_response", pages),
                new Intent(host.app, MHPSPGTnCActivity.class).putExtra("TNC", pages.get("PAGE1")),
                new Intent(host.app, MHPSPGSuccessDialog.class)};
        // Each screen is opened three times, once each for back, leaving and decline; the test
        // passes if none throws.
        for (Intent intent : intents) {
            host.open(intent);
            Activity screen = host.screens.get(host.screens.size() - 1).get();
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            host.open(intent);
            host.screens.get(host.screens.size() - 1).userLeaving();
            host.open(intent);
            screen = host.screens.get(host.screens.size() - 1).get();
            View decline = screen.findViewById(R.id.button2);
            // findViewById gives null where the layout lacks button2, and decline is then skipped.
            if (decline != null) {
                decline.performClick();
                assertTrue(screen.isFinishing());
            }
        }
    }

    @Test
    public void losingMobileDataWhileProvisioningEndsWithTheDataError() throws Exception {
        host.start(0);
        host.await(MHPSPGSignActivity.class);
        // Data goes off only after the sign-up page is up, so it is lost mid-run; the
        // ANY_DATA_STATE broadcast is what makes the run notice.
        host.dataOff();
        host.app.sendBroadcast(new Intent("android.intent.action.ANY_DATA_STATE"));
        assertEquals(1, host.awaitResult().getIntExtra("result", -1));
        host.await(MHPSPGErrorDialog.class);
        assertEquals("Mobile Hotspot / Mobile data is not connected. Turn on mobile data and try again.",
                SystemHost.alert());
    }

    @Test
    public void successDialogShowsItsExtrasAndOkOpensTheTermsPages() throws Exception {
        host.start(0);
        MHPSPGSignActivity first = host.await(MHPSPGSignActivity.class);
        // Opened by hand with its own extras, while the run's first sign-up page is still open.
        host.open(new Intent(host.app, MHPSPGSuccessDialog.class)
                .putExtra("ErrorCode", "Welcome").putExtra("ErrorDesc", "Your plan is ready."));
        MHPSPGSuccessDialog dialog = host.await(MHPSPGSuccessDialog.class);
        assertEquals("Welcome", ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
        assertEquals("Your plan is ready.", ((TextView) dialog.findViewById(R.id.message)).getText());

        // OK must open a new sign-up page; comparing with first keeps the page already open from
        // passing the check.
        dialog.findViewById(R.id.Okbutton).performClick();
        assertTrue(dialog.isFinishing());
        host.await(() -> host.screens.stream()
                .anyMatch(screen -> screen.get() instanceof MHPSPGSignActivity && screen.get() != first));
    }
}
