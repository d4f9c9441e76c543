package com.lge.hotspotprovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lge.hotspotprovision.host.SpgGateway;
import com.lge.hotspotprovision.host.SystemHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: the 3G path sends the SPG content request, and its answer opens the terms. */
@RunWith(RobolectricTestRunner.class)
public class ContentRequestTest {
    /**
     * Made anew before each test in setUp, so no test reuses another's host.
     */
    private SystemHost host;

    @Before
    public void setUp() throws Exception {
        host = new SystemHost();
    }

    @Test
    public void threeGSendsTheContentRequestWithItsFourHeaders() throws Exception {
        host.start(0);
        host.await(() -> SpgGateway.sLastHeaders);
        assertEquals(Build.MODEL, SpgGateway.sLastHeaders.getFirst("DEVICE_MODEL"));
        assertEquals("MHS", SpgGateway.sLastHeaders.getFirst("VZW_SERVICE"));
        // The same number SpgRulesTest sets as the line number, which the requests carry as the
        // MDN.
        assertEquals("5551234567", SpgGateway.sLastHeaders.getFirst("VZW_MDN"));
        assertTrue(SpgGateway.sLastHeaders.containsKey("SPC_TOKEN"));
        // An empty body is what SpgGateway.answer reads as a content request rather than an
        // SPVReqRec.
        assertEquals("", SpgGateway.sLastBody);
    }

    @Test
    public void theContentAnswerOpensTheSignUpPageWithPage1() throws Exception {
        host.start(0);
        MHPSPGSignActivity sign = host.await(MHPSPGSignActivity.class);
        assertEquals("Mobile Hotspot", ((TextView) sign.findViewById(R.id.alertTitle)).getText());
        assertEquals("Add Mobile Hotspot to your plan for 20.00 a month?",
                ((TextView) sign.findViewById(R.id.message)).getText());
        assertEquals("Next", ((Button) sign.findViewById(R.id.button1)).getText());
        assertEquals("Cancel", ((Button) sign.findViewById(R.id.button2)).getText());
        // On this two-button page button1 and button2 are used and Okbutton is hidden.
        assertEquals(View.GONE, sign.findViewById(R.id.Okbutton).getVisibility());
    }

    @Test
    public void anotherContentStatusShowsItsDescriptionUnderTheAppName() throws Exception {
        SpgGateway.setContentStatus("207", "An order is pending. Try again in 5 minutes.");
        host.start(0);
        // Result 1 is expected even though the run failed; the other error and done ends in these
        // tests expect it too.
        assertEquals(1, host.awaitResult().getIntExtra("result", -1));
        host.await(MHPSPGErrorDialog.class);
        assertEquals("Mobile Hotspot / An order is pending. Try again in 5 minutes.", SystemHost.alert());
        // No sign-up page may open once the content status is refused.
        assertTrue(host.screens.stream().noneMatch(screen -> screen.get() instanceof MHPSPGSignActivity));
    }
}
