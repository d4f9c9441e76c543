/*
 * Holds a parsed content response as public nested records: header, status, pricing plan, pages
 * and error blocks. Because it extends the request class, getMDN and getModel return the values
 * from the response header instead of the device's own.
 */
package com.lge.hotspotprovision;

import android.content.Context;

import java.util.ArrayList;

public class MHPSPGContentRes extends MHPSPGContentReq {
    public Header mHeader;
    public StatusType mStatusType;
    public PricingPlanTypes mPricingPlanTypes;
    public ArrayList<Page> mPage;
    public ArrayList<ErrorBlock> mErrorBlock;

    /**
     * Every container starts empty and every string field null until it is filled in.
     */
    public MHPSPGContentRes(Context context) {
        super(context);
        mHeader = new Header();
        mStatusType = new StatusType();
        mPricingPlanTypes = new PricingPlanTypes();
        mPage = new ArrayList<Page>();
        mErrorBlock = new ArrayList<ErrorBlock>();
    }

    public class Header {
        public String serviceName;
        public String deviceModel;
        public String mdn;
        public String appToken;
    }

    public class StatusType {
        public String statusCode;
        public String statusDescription;
    }

    public class PricingPlanTypes {
        public String serviceId;
        public String channelId;
        public String pricingPlanName;
        public String pricingPlanDescription;
        public String pricingPlanPrice;
    }

    public class Page {
        public ArrayList<String> title;
        public ArrayList<String> buttons;
        public ArrayList<String> subTitle;
        public ArrayList<String> headerText;
        public ArrayList<String> bodyText;
    }

    public class ErrorBlock {
        public String errorCode;
        public String errorDescription;
    }

    /**
     * The new block is not added to mErrorBlock; the caller must add it to the list from
     * getErrorBlock.
     */
    public ErrorBlock createErrorBlock() {
        return new ErrorBlock();
    }

    public ArrayList<ErrorBlock> getErrorBlock() {
        return mErrorBlock;
    }

    /**
     * Returns a detached Page whose lists are all null; it appears in mPage only once the caller
     * adds it.
     */
    public Page getNewPage() {
        return new Page();
    }

    public ArrayList<Page> getPage() {
        return mPage;
    }

    /**
     * createProvisionReqMsg reads serviceId and channelId from this object.
     */
    public PricingPlanTypes getPricingPlanTypes() {
        return mPricingPlanTypes;
    }

    public StatusType getStatusType() {
        return mStatusType;
    }

    /**
     * The MDN and model of a response are the ones its header names, not the device's own.
     */
    @Override
    public String getMDN() {
        return mHeader.mdn;
    }

    /**
     * Returns the model named in the response header, which is null until that field is set.
     */
    @Override
    public String getModel() {
        return mHeader.deviceModel;
    }
}
