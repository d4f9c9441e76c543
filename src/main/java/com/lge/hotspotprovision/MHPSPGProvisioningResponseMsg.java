package com.lge.hotspotprovision;

import android.content.Context;

/**
 * Plain holder for the parsed response fields. The fields are public and have no accessors, so a
 * parser fills them directly, and any field it never sets stays null.
 */
public class MHPSPGProvisioningResponseMsg extends MHPSPGProvisioningBaseMsg {

    /**
     * The response type of ProvReq
     */
    public String mRespType;

    /**
     * The request event id of ProvReq
     */
    public String mReq_event_id;

    /**
     * The response event id of ProvReq
     */
    public String mResp_event_id;

    /**
     * The date of response of ProvReq
     */
    public String mResp_date;

    /**
     * The response code of ProvReq
     */
    public String mResp_code;

    /**
     * The response description of ProvReq
     */
    public String mResp_description;

    public MHPSPGProvisioningResponseMsg(Context context) {
        super(context);
    }


}
