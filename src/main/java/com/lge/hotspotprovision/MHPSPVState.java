/*
 * Holds provisioning progress in static fields, so every caller in the process shares one state
 * value and the last sent content request, sent provisioning request and received content
 * response. Each getter returns whatever its setter last stored, or the starting value of 0 or
 * null.
 */
package com.lge.hotspotprovision;

public class MHPSPVState {
    /**
     * Stays 0 until setState is first called.
     */
    private static int mState = 0;
    private static MHPSPGContentReq mSentContentReq = null;
    private static MHPSPGProvisioningReqeustMsg mSentProvisionReq = null;
    private static MHPSPGContentRes mRevContentRes = null;

    /**
     * Starts at 20 and has no getter or setter here.
     */
    private static int mWantHotspotType = 20;

    public static MHPSPGContentRes getRevdContentResMsg() {
        return mRevContentRes;
    }

    public static MHPSPGContentReq getSentContentReqMsg() {
        return mSentContentReq;
    }

    public static MHPSPGProvisioningReqeustMsg getSentProvisioningReqMsg() {
        return mSentProvisionReq;
    }

    public static int getState() {
        return mState;
    }

    public static void setRevdContentResMsg(MHPSPGContentRes msg) {
        mRevContentRes = msg;
    }

    public static void setSentContentReqMsg(MHPSPGContentReq msg) {
        mSentContentReq = msg;
    }

    public static void setSentProvisioningReqMsg(MHPSPGProvisioningReqeustMsg msg) {
        mSentProvisionReq = msg;
    }

    public static void setState(int state) {
        mState = state;
    }

}
