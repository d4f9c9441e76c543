/*
 * Returns a request object only for step 2, and null for every other step, so callers must handle
 * null.
 */
package com.lge.hotspotprovision;

import android.content.Context;

public class MHPSPGHeaderFactory {
	public static MHPSPGBasetMsg getHeader(Context context, int step) {
		MHPSPGBasetMsg msg = null;
		if (step == 2) {
			msg = new MHPSPGContentReq(context);
		}
		return msg;
	}
	
	public static MHPSPGProvisioningBaseMsg getProvisionHeader(Context context, int step) {
		MHPSPGProvisioningBaseMsg msg = null;
		if (step == 2) {
			msg = new MHPSPGProvisioningReqeustMsg(context);
		} 	
		return msg;
	}

}
