/*
 * Checks that on a tablet a run only checks the SIM: with mobile data off it still ends with
 * result 1 and no error dialog, while with no SIM it shows the no-SIM alert.
 */
package com.lge.hotspotprovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lge.hotspotprovision.host.SystemHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** Job 2 on a tablet, in a JVM of its own, since MHPSPGCtrlService reads ISTABLET once. */
@RunWith(RobolectricTestRunner.class)
public class TabletTest {
    @Test
    public void aTabletChecksTheSimOnlyThenIsDone() throws Exception {
        // Set before the host is made or anything starts, so the first read already sees a tablet.
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        SystemHost host = new SystemHost();
        host.dataOff();
        host.start(0);
        assertEquals(1, host.awaitResult().getIntExtra("result", -1));
        host.step();
        assertTrue(host.screens.stream().noneMatch(screen -> screen.get() instanceof MHPSPGErrorDialog));

        host.device("none", "3g");
        host.start(0);
        host.awaitResult();
        host.await(MHPSPGErrorDialog.class);
        assertEquals("Mobile Hotspot / No SIM card. Insert a SIM card to use the mobile hotspot.",
                SystemHost.alert());
    }
}
