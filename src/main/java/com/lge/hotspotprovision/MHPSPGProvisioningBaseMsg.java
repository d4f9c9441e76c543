/*
 * An abstract base for provisioning requests that holds their identifier fields and the context
 * used to read the phone number.
 */
package com.lge.hotspotprovision;

import android.content.Context;
import android.telephony.TelephonyManager;

public abstract class MHPSPGProvisioningBaseMsg {
	protected String mService_id;
	protected String mPrepay_id;
	protected String mReq_event_id;
	protected String mContent_id;
	protected String mMdn;
	
	protected Context mContext;
	
	public MHPSPGProvisioningBaseMsg(Context context) {
		mContext = context;
	}
		
	public String getMdn() {
		TelephonyManager telephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyMgr != null)
		{
			mMdn = telephonyMgr.getLine1Number();
			if (mMdn != null)
			{
				// Numbers longer than ten digits keep only the last ten, so 11234567890 becomes
				// 1234567890; shorter ones are kept as they are, and a missing number or telephony
				// service gives ten zeros.
				if ( mMdn.length() > 10 )
					mMdn = mMdn.substring(mMdn.length() - 10);
			}
			else
			{
				mMdn = "0000000000";
			}
		}
		else
		{
			mMdn = "0000000000";
		}
		return mMdn;
	}
    
    public String getServiceId() {
    	return mService_id;
    }
    
    public void setServiceId(String id) {
    	mService_id = id;
    }
}
