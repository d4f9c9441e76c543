/*
 * Base of the SPG messages: keeps the given context in mContext and reports the device model from
 * Build.MODEL.
 */
package com.lge.hotspotprovision;

import android.content.Context;
import android.os.Build;

public abstract class MHPSPGBasetMsg {
	protected Context mContext;

	public MHPSPGBasetMsg(Context context) {
		mContext = context;
	}

	public String getModel() {
		return Build.MODEL;
	}
}
