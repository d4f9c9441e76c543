package com.lge.hotspotprovision;

import android.content.Context;
import android.text.format.DateFormat;

import com.lge.wifi.impl.mobilehotspot.MHPLog;

import java.util.Random;

public class MHPSPGProvisioningReqeustMsg extends MHPSPGProvisioningBaseMsg {
    private final String TAG = "MHPSPGProvisioningReqeustMsg";
    private final boolean DBG = SPGConfig.DBG;

    /**
     * The request type of ProvReq
     */
    private String mReqType;

    /**
     * The date of request of ProvReq
     */
    private String mEvent_date;

    /**
     * The vendor id of ProvReq
     */
    private String mVendor_id;

    /**
     * The service id of ProvReq
     */
    private String mService_id;

    /**
     * The channel id of ProvReq
     */
    private String mChannel_id;

    private final String XMLNS = "http://www.vzw.com/namespaces/spv";
    private final String XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private final String XSI_SCHEMALOC = "http://www.vzw.com/namespaces/spv SelfProvisioningVendor1.0.xsd";
    private final String ROOT = "SPVReqRec";

    private final String DEFAULT_VENDOR_ID = "300001";
    private final String DEFAULT_SVR_ID = "MHS";
    private final String DEFAULT_CH_ID = "17";

    public MHPSPGProvisioningReqeustMsg(Context context) {
        super(context);
    }

    /**
     * Returns messages for MHP provisioning.
     *
     * @param reqType The type of request's record
     * @return The messages in xml format for MHP provisioning.
     */
    public String getProvisionReqRec(int reqType) {
        // The request type must be set before the record is built, because the root element's
        // ReqType attribute reads it back through getReqType().
        setReqType(reqType);
        return createProvisionReqRec(reqType);
    }

    /**
     * Creates records of request(ReqRec)
     */
    private String createProvisionReqRec(int reqType) {
        StringBuilder recReq = new StringBuilder();
        recReq.append("<" + ROOT + "\n");
        recReq.append("xmlns=\"" + XMLNS + "\"\n");
        recReq.append("xmlns:xsi=\"" + XMLNS_XSI + "\"\n");
        recReq.append("xsi:schemaLocation=\"" + XSI_SCHEMALOC + "\"\n");
        recReq.append("ReqType=\"" + getReqType() + "\">\n");

        // setEventId() creates a fresh id on every build, so two records never share an id unless
        // they are built in the same millisecond. The id is also stored in mReq_event_id, where
        // getEventId() returns it later.
        recReq.append("<req_event_id>" + setEventId() + "</req_event_id>\n");
        recReq.append("<event_date>" + getEventDate() + "</event_date>\n");
        recReq.append("<mdn>" + getMdn() + "</mdn>\n");
        recReq.append("<vendor_id>" + getVendorId() + "</vendor_id>\n");

        /* if reqType is 0, the request will sent for provisioning. */
        /* if reqType is 1, the request will sent for get my account status. */
        switch (reqType) {
            case 0:
                recReq.append("<service_id action=\"add\">" + getServiceId() + "</service_id>\n");
                break;
            case 1:
                recReq.append("<service_id action=\"status\">" + getServiceId()
                + "</service_id>\n");
                break;
            default:
                break;
        }

        recReq.append("<channel_id>" + getChannelId() + "</channel_id>\n");
        // The app_token element is fixed text and gets no line break, so the closing root tag
        // follows it on the same line.
        recReq.append("<app_token>APP_TOKEN_PLACEHOLDER</app_token>");
        recReq.append("</"+ROOT+">");

        MHPLog.w(TAG, "ReqRec Type : " + reqType);
        // The whole record goes to the warning log, so the mdn and event id appear there as well.
        MHPLog.w(TAG, "ReqRec Msg : " + recReq.toString());

        return recReq.toString();
    }

    /**
     * Returns the type of request's record
     *
     * @return The type of request's record
     */
    public String getReqType() {
        return mReqType;
    }

    /**
     * Sets the type of request's record
     *
     * @param reqType The type of request's record.
     */
    public void setReqType(int reqType) {
        // Values 1 and 2 share the type "s". Any other value leaves mReqType unchanged, so a first
        // call with such a value leaves it null and the attribute reads ReqType="null".
        switch(reqType) {
            case 0:
                mReqType = "x";
                break;
            case 1:
            case 2:
                mReqType = "s";
                break;
            default:
                break;
        }
    }

    /**
     * Returns event id generated
     *
     * @return The event id generated
     */
    public String getEventId() {
        return mReq_event_id;
    }

    public String setEventId() {
        Random ran = new Random();
        int uniqueEventId = 0;

        // Seeding from the current time makes two calls within the same millisecond return the
        // same id.
        ran.setSeed(System.currentTimeMillis());

        uniqueEventId = ran.nextInt();

        // Math.abs(Integer.MIN_VALUE) is still negative, so for that one draw the id has a leading
        // minus sign.
        uniqueEventId = Math.abs(uniqueEventId);

        mReq_event_id = Integer.toString(uniqueEventId);

        MHPLog.d(TAG, "[MHP_GOOKY] EVENT ID : " + mReq_event_id);

        return mReq_event_id;

    }

    /**
     * Returns date generated
     *
     * @return The date generated
     */
    public String getEventDate() {

        long now = System.currentTimeMillis();
        // "HH" is the 24-hour clock, so 13:05 prints as 13:05. Every call reads the clock again and
        // overwrites mEvent_date.
        String spgDateFormat = "yyyy-MM-ddTHH:mm:ss";
        CharSequence nowString = DateFormat.format(spgDateFormat, now);

        setEventDate(nowString.toString());
        MHPLog.w(TAG, "event_date : " + nowString.toString());

        return mEvent_date;
    }

    /**
     * Sets the date generated
     *
     * @param eventDate The date generated
     */
    public void setEventDate(String eventDate) {
        this.mEvent_date = eventDate;
    }

    /**
     * Returns the vendor id in the MHP provisioning server.
     *
     * @return The vendor id
     */
    public String getVendorId() {
        // A null id falls back to the default. An empty string is kept as it is.
        return (mVendor_id == null) ? DEFAULT_VENDOR_ID : mVendor_id;
    }

    /**
     * Returns the service id in the MHP provisioning server.
     *
     * @return The service id
     */
    @Override
    public String getServiceId() {
        return (mService_id == null) ? DEFAULT_SVR_ID : mService_id;
    }

    /**
     * Sets the service id in the MHP provisioning server.
     *
     * @param sid The service id
     */
    @Override
    public void setServiceId(String sid) {
        this.mService_id = sid;
    }

    /**
     * Returns the channel id of MHP provisioning.
     *
     * @return The channel id
     */
    public String getChannelId() {
        return (mChannel_id == null) ? DEFAULT_CH_ID : mChannel_id;
    }

    /**
     * Sets the channel id of MHP provisioning.
     *
     * @param channelId The channel id
     */
    public void setChannelId(String channelId) {
        this.mChannel_id = channelId;
    }
}
