/*
 * Builds the headers of a content request in a fixed order: device model, a constant service name,
 * the line number cut to its last ten digits, and an app token.
 */
package com.lge.hotspotprovision;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lge.wifi.impl.mobilehotspot.MHPLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MHPSPGContentReq extends MHPSPGBasetMsg {
    private final String TAG = "MHPSPGContentReq";
    private final boolean DBG = SPGConfig.DBG;

    protected final String MDN = "VZW_MDN";
    protected final String SPCTOKEN = "SPC_TOKEN";
    protected final String mChannel = "17";

    protected String mAppToken;
    protected String mMdn;

    public MHPSPGContentReq(Context context) {
        super(context);
    }

    /**
     * Fills in a default token on first use when none is set, so the returned value is never null.
     */
    public String getAppToken() {
        if (mAppToken == null) {
            mAppToken = "YOUR_SPC_TOKEN";
        }

        if (DBG) MHPLog.d(TAG, "[MHP_GOOKY] APP TOKEN :" + mAppToken);

        return mAppToken;
    }

    /**
     * The list keeps this order. getModel comes from the base class, and subclasses that override
     * getMDN or getModel change what goes in.
     */
    public ArrayList<NameValuePair> getHeaderInfo() {
        ArrayList<NameValuePair> header = new ArrayList<NameValuePair>();

        header.add(new BasicNameValuePair("DEVICE_MODEL", getModel()));
        header.add(new BasicNameValuePair("VZW_SERVICE", "MHS"));
        header.add(new BasicNameValuePair(MDN, getMDN()));
        header.add(new BasicNameValuePair(SPCTOKEN, getAppToken()));

        return header;
    }

    /**
     * Queries the telephony service on each call and stores the result in mMdn. When the service
     * or the number is missing, ten zeros are used.
     */
    public String getMDN() {
        TelephonyManager telephonyMgr =
                (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyMgr != null) {
            mMdn = telephonyMgr.getLine1Number();

            if (mMdn != null) {
                // keep only the last 10 digits of the line number
                if (mMdn.length() > 10) {
                    // A 12-character number such as "+1" followed by ten digits keeps just those
                    // ten digits; shorter numbers are left as they are.
                    mMdn = mMdn.substring(mMdn.length() - 10);
                }
            } else {
                mMdn = "0000000000";
            }
        } else {
            mMdn = "0000000000";
        }

        return mMdn;
    }
}
