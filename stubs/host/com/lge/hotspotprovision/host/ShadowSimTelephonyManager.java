/*
 * Stand-in for the device's SIM slot. Robolectric doesn't shadow TelephonyManager.hasIccCard, so
 * this shadow answers it from the SIM state set through ShadowTelephonyManager.setSimState: a card
 * is there unless that state is SIM_STATE_ABSENT.
 */
package com.lge.hotspotprovision.host;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowSimTelephonyManager extends ShadowTelephonyManager {
    @Implementation
    protected boolean hasIccCard() {
        return getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }
}
