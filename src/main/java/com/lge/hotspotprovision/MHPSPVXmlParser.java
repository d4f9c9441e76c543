/*
 * Parses the XML replies of a hotspot provisioning exchange and reports each outcome to a Handler
 * as a Message code. parseXML is the public entry point: it unescapes the payload, finds the root
 * element and hands the pull parser to either the content-response parser or the
 * provisioning-response parser. A content response is accepted only if its MDN and model match the
 * request kept in MHPSPVState; it is then stored there. A later provisioning response whose event
 * ID matches the sent request is answered from that stored response's error blocks. Parse failures
 * send what=0.
 */
package com.lge.hotspotprovision;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lge.wifi.impl.mobilehotspot.MHPLog;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MHPSPVXmlParser {
	private final String TAG = "MHPSPVXmlParser";
	/**
	 * Copied from SPGConfig.DBG when the instance is created; it gates the verbose logs, the
	 * status trace in checkContentResult and the saved-code log in handleProvisionResponse.
	 */
	private final boolean DBG = SPGConfig.DBG;
	/**
	 * Element names of the content response; a root named HUXInfo selects parseContentResp.
	 * Matching against these is exact and case-sensitive.
	 */
	private final String CONTENT_RESP = "HUXInfo";
	private final String SVC_TYPE = "HUXType";
	private final String MDN = "mdn";
	private final String SERVICENAME = "serviceName";
	private final String APPTOKEN = "appToken";
	private final String DEVICEMODEL = "deviceModel";
	private final String STATUSTYPE = "StatusType";
	private final String STATUSCODE = "statusCode";
	private final String STATUSDESC = "statusDescription";
	private final String PRICEPLANTYPE = "PricingPlanTypes";
	private final String PRICEPLANNAME = "pricingPlanName";
	private final String PRICEPLANDESC = "pricingPlanDescription";
	private final String PRICEPLANPRICE = "pricingPlanPrice";
	private final String SERVICEID = "serviceId";
	private final String CHANNELID = "channelId";
	private final String PAGE = "Page";
	private final String TITLE = "title";
	private final String SUBTITLE = "subTitle";
	private final String HEADERTEXT = "headerText";
	private final String BODYTEXT = "bodyText";
	private final String BUTTONS = "buttons";
	private final String ERRORBLOCK = "errorBlock";
	private final String ERROR = "error";
	private final String ERRORCODE = "errorCode";
	private final String ERRORDESC = "errorDescription";
	
	/**
	 * Element names of the provisioning response; a root named SPVRespRec selects
	 * parseProvisionResp, which reads that root's first attribute as the response type.
	 */
	private final String PROVISION_RESP = "SPVRespRec";
	private final String RESPTYPE = "RespType";
	private final String SERVICE_ID = "service_id";
	private final String STATUS = "Status";
	private final String NUMPURCHASES = "NumPurchases";
	private final String PURCHASELIMIT = "PurchaseLimit";
	private final String CONTENTID = "content_id";
	private final String REQEVENTID = "req_event_id";
	private final String RESPEVENTID = "resp_event_id";
	private final String RESPCODE = "resp_code";
	private final String RESPDISC = "resp_description";
	private final String RESPDATE = "resp_date";
	private final String PREPAYIND = "prepay_ind";

	/**
	 * Used to construct the response objects and to load the localized error title.
	 */
	private final Context mContext;
	/**
	 * Receives every result: what=0 for failures (arg1=2 with a [title, description] list when the
	 * server status is not 200), what=2 for an accepted content response, and what=4 or what=6
	 * carrying the descriptions of provisioning success or error blocks.
	 */
	private final Handler mHandler;
	
	public MHPSPVXmlParser(Context context, Handler handler){
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Acts as the gate between parsing and reporting: a response that does not match the sent
	 * request produces only a log line and no handler message.
	 */
	private void checkContentResult(MHPSPGContentRes response) {
		if(DBG){checkCurrentStatus(response.getStatusType());}

		if(!isCorrectContentRes(response)){
			MHPLog.d(TAG, "[MHP_GOOKY] REPONSE INCORRECT");
		} else {
			// Stored before reporting so that a later provisioning response can read this
			// response's error blocks in handleProvisionResponse.
			MHPSPVState.setRevdContentResMsg(response);
			processErrorBlock(response);
		}
	}
	
	/**
	 * Only reached when DBG is set; it logs what the server status means and changes no state.
	 * Codes other than 200, 204 and 207 fall to the last branch.
	 */
	private void checkCurrentStatus(MHPSPGContentRes.StatusType statusType){
		if(statusType == null){
			MHPLog.e(TAG, "[MHP_GOOKY] Parsed StatusType NULL!!!");
		} else if(statusType.statusCode.equals("200")){
			MHPLog.e(TAG, "[MHP_GOOKY] Content response success!!");
		} else if(statusType.statusCode.equals("204")){
			MHPLog.e(TAG, "[MHP_GOOKY] SPG unable to process at this time or some other error!!!");
		} else if(statusType.statusCode.equals("207")){
			MHPLog.e(TAG, "[MHP_GOOKY] There is a pending order for the customer,\n"
										+"they should wait 5 minutes and then try again");
		} else {
			MHPLog.e(TAG, "[MHP_GOOKY] Unknown Status Code in Content Response");
		}
	}
	
	/**
	 * Drops a provisioning response whose resp_event_id differs from the event ID of the request
	 * recorded in MHPSPVState, so a reply to any other request sends nothing.
	 */
	private void checkProvisionResult(
			MHPSPGProvisioningResponseMsg response) {
		MHPLog.d(TAG, "[MHP_GOOKY] Received Provision Response desc : "+response.mResp_description);
		if (!isCorrectProvisionRes(response.mResp_event_id)) {
			MHPLog.d(TAG, "[MHP_GOOKY] Does not math EVENT ID!");
			return;
		}
		handleProvisionResponse(response.mResp_code);
	}

	/**
	 * obtainMessage(what=0, arg1=2, arg2=0, obj) carries the list [errorcode, desc]. arg1=2 is
	 * what separates this from sendErrorIntent, whose what=0 message has arg1=0 and no object.
	 */
	private void createErrorIntent(String errorcode, String desc) {
		ArrayList<String> errorMsg = new ArrayList<String>();
		errorMsg.add(errorcode);
		errorMsg.add(desc);

		Message msg = mHandler.obtainMessage(0,2,0,errorMsg);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Relies on a content response already stored by checkContentResult, since it reads the error
	 * blocks saved there. With resp_code "200" every block whose code is "success"
	 * (case-insensitive) yields what=4; any other code makes every "error" block yield what=6. No
	 * matching block means no message.
	 */
	private void handleProvisionResponse(String resCode) {
		ArrayList<MHPSPGContentRes.ErrorBlock> errorblocks 
			= MHPSPVState.getRevdContentResMsg().getErrorBlock();
		String savedErrCode = null;

		for(MHPSPGContentRes.ErrorBlock errorblock : errorblocks){
			// Codes were trimmed in parseError, and lowercasing them here lets "SUCCESS" or
			// "Error" match the fixed words below.
			savedErrCode = errorblock.errorCode.toLowerCase();

			if(DBG){MHPLog.d(TAG, "[MHP_GOOKY] Saved error code :"+savedErrCode+":");}
			if(resCode.equals("200")){
				if(savedErrCode.equals("success")){
					Message msg = mHandler.obtainMessage(4,errorblock.errorDescription);
					mHandler.sendMessage(msg);
				}
			} else {
				if(savedErrCode.equals("error")){
			        Message msg = mHandler.obtainMessage(6, errorblock.errorDescription);
			        mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Needs a content request already recorded in MHPSPVState. Both the MDN and the model are
	 * compared before returning, so each mismatch gets its own log line; either mismatch makes the
	 * result false.
	 */
	private boolean isCorrectContentRes(MHPSPGContentRes response) {
		MHPSPGContentReq sentMsg = MHPSPVState.getSentContentReqMsg();
		boolean result = true;
		if(response == null) {
			MHPLog.e(TAG, "isCorrectContentRes() input parameter: response is NULL!!!");
			return false;
		} else if(response.getMDN() == null){
			MHPLog.e(TAG, "response.getMDN() return NULL!!!");
			return false;
		}
		
		if(!response.getMDN().equals(sentMsg.getMDN())){
	    	MHPLog.d(TAG, "[MHP_GOOKY] Does not math MDN");
	    	result = false;
	    }
	    if(!response.getModel().equals(sentMsg.getModel())){
	    	MHPLog.d(TAG, "[MHP_GOOKY] Does not math MODEL");
	    	result = false;
	    }
	    
	    return result;
	}

	/**
	 * Uses an exact, case-sensitive comparison. The received ID was trimmed in parseProvisionResp,
	 * while the sent one is compared as stored.
	 */
	private boolean isCorrectProvisionRes(String resEventId) {
		MHPSPGProvisioningReqeustMsg sentMsg 
			= MHPSPVState.getSentProvisioningReqMsg();
		if(DBG){
			MHPLog.d(TAG, "[MHP_GOOKY] EVENT ID (Sent: "+sentMsg.getEventId()
				+", revd : + "+resEventId);
		}
	    if(!sentMsg.getEventId().equals(resEventId)){
	    	return false;
	    } else {
	    	return true;
	    }
	}

	/**
	 * The parser arrives on the HUXInfo start tag, and nextToken moves past it, so the root's
	 * attributes are not read. Header fields are read here directly. The four nested blocks go to
	 * helpers that return only after consuming their own end tag, so this loop continues with the
	 * next sibling.
	 */
	private void parseContentResp(XmlPullParser parser, String xml) {
		MHPLog.w(TAG, "Start Parsing Content Response ...");
		MHPSPGContentRes response = new MHPSPGContentRes(mContext);
		try {
			int eventType = parser.nextToken();
	    	while (eventType != XmlPullParser.END_DOCUMENT) {
	    		switch (eventType){
	    		  case XmlPullParser.START_DOCUMENT: break;
	    		  case XmlPullParser.START_TAG:
	    			  	String tag = parser.getName(); 
	    		  		if(tag.equals(MDN)){
	    		  			response.mHeader.mdn = parser.nextText();
	        				if(DBG){MHPLog.w(TAG, " Header "+MDN+" > "+response.mHeader.mdn);}
	    		  		}
	    				if(tag.equals(SERVICENAME)){
	    					response.mHeader.serviceName = parser.nextText();
	        				if(DBG){MHPLog.w(TAG, " Header "+SERVICENAME+" > "+response.mHeader.serviceName);}
	    				}
	    				if(tag.equals(APPTOKEN)){
	    					response.mHeader.appToken = parser.nextText();
	        				if(DBG){MHPLog.w(TAG, " Header "+APPTOKEN+" > "+response.mHeader.appToken);}
	    				}
	    				if(tag.equals(DEVICEMODEL)){
	    					response.mHeader.deviceModel = parser.nextText();
	        				if(DBG){MHPLog.w(TAG, " Header "+DEVICEMODEL+" > "+response.mHeader.deviceModel);}
	    				}

	    				if(tag.equals(STATUSTYPE)) {
							parseStatus(parser, response);
	    				}

	    				if(tag.equals(PRICEPLANTYPE)) {
							parsePricePlan(parser, response);
	    				}

	        			if(tag.equals(PAGE)) {
	        				parsePage(parser,response);
	        			}

	        			if(tag.equals(ERRORBLOCK)) {
							parseError(parser, response);
	        			}
	    			break;
	    		  case XmlPullParser.END_TAG: break;
	    		  case XmlPullParser.TEXT:
	    		   break;
	    		}
	    		eventType = parser.nextToken();
			}
		} catch(Exception e) {
      	  MHPLog.e(TAG, "[MHP_GOOKY] XML Parsing error : "+e);
      	  sendErrorIntent();
      	  e.printStackTrace();
		}
      MHPLog.w(TAG, "End Parse XML ...");
      // Runs whether or not parsing finished, so a partly filled response is still matched against
      // the sent request after what=0 was sent.
      checkContentResult(response);
	}

	/**
	 * Each errorBlock element becomes a new entry, so several blocks are kept in document order.
	 * Only the errorCode and errorDescription children are read; the code is trimmed because
	 * handleProvisionResponse compares it with fixed words.
	 */
	private void parseError(XmlPullParser parser, MHPSPGContentRes response) throws Exception {
		boolean done = false;
		MHPSPGContentRes.ErrorBlock errorBlock = response.createErrorBlock();
		
		while(!done){
			int eventType = parser.next();
			if(eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName(); 
		        if(tag.equals(ERRORCODE)){
					errorBlock.errorCode = parser.nextText().trim();
					MHPLog.w(TAG, " ErrorBlock "+ERRORCODE+" > "+errorBlock.errorCode);
		        }

		        if(tag.equals(ERRORDESC)){
		        	errorBlock.errorDescription = parser.nextText();
					MHPLog.w(TAG, " ErrorBlock "+ERRORDESC+" > "+errorBlock.errorDescription);
		        }
			} else if( eventType == XmlPullParser.END_TAG) {
		        if(parser.getName().equals(ERRORBLOCK)) {
		          done = true;
		        }
			}
		}
		response.mErrorBlock.add(errorBlock);
	}
	
	/**
	 * Collects one Page element, with each known section read as a list by parsePageInfo. The page
	 * is appended only when </Page> is reached, so several Page elements give several entries.
	 */
	private void parsePage(XmlPullParser parser, MHPSPGContentRes response) 
			throws Exception {
		boolean done = false;
		MHPSPGContentRes.Page page = response.getNewPage();
		
		while(!done){
			int eventType = parser.next();
			if(eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName();

				if(tag.equals(TITLE)){
					page.title = parsePageInfo(parser, response, TITLE, "text");
				}

				if(tag.equals(SUBTITLE)){
					page.subTitle = parsePageInfo(parser, response, SUBTITLE, "text");
				}

				if(tag.equals(HEADERTEXT)){
					page.headerText = parsePageInfo(parser, response, HEADERTEXT, "text");
				}

				if(tag.equals(BODYTEXT)){
					page.bodyText = parsePageInfo(parser, response, BODYTEXT, "text");
				}

				if(tag.equals(BUTTONS)){
					page.buttons = parsePageInfo(parser, response, BUTTONS, "button");
				}

			} else if( eventType == XmlPullParser.END_TAG) {
		        if(parser.getName().equals(PAGE)) {
		          response.getPage().add(page);
		          done = true;
		        }
			}
		}

		if(DBG){MHPLog.d(TAG, "[MHP_GOOKY] PAGE INFO : "+response.getPage().toString());}
	}

	/**
	 * Gathers the text of every childTag element until endTAG closes, ignoring other children. For
	 * example, <buttons><button>OK</button><button>Cancel</button></buttons> with childTag
	 * "button" yields [OK, Cancel], and an empty section yields an empty list.
	 */
	private ArrayList<String> parsePageInfo(XmlPullParser parser, MHPSPGContentRes response, String endTAG,
			String childTag) throws Exception {
		boolean done = false;
		ArrayList<String> textList = new ArrayList<String>();
		while(!done){
			int eventType = parser.next();
			if(eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if(tag.equals(childTag)){
					textList.add(parser.nextText());
				}
			} else if( eventType == XmlPullParser.END_TAG) {
		        if(parser.getName().equals(endTAG)) {
		          done = true;
		        }
			}
		}
		return textList;
	}
	
	/**
	 * Writes into the response's single pricing-plan object, so a field that appears twice, even
	 * in another PricingPlanTypes block, keeps the later value. Service and channel IDs are
	 * trimmed; the other fields are kept as sent.
	 */
	private void parsePricePlan(XmlPullParser parser, MHPSPGContentRes response) throws Exception{
		boolean done = false;
		while(!done){
			int eventType = parser.next();
			if(eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName(); 
				if(tag.equals(PRICEPLANNAME)){
					response.mPricingPlanTypes.pricingPlanName = parser.nextText();
					MHPLog.w(TAG, " PricePlan name > "+response.mPricingPlanTypes.pricingPlanName);
				}
				if(tag.equals(PRICEPLANDESC)){
					response.mPricingPlanTypes.pricingPlanDescription = parser.nextText();
					MHPLog.w(TAG, " PricePlan "+PRICEPLANDESC+" > "+response.mPricingPlanTypes.pricingPlanDescription);
				}
				if(tag.equals(PRICEPLANPRICE)){
					response.mPricingPlanTypes.pricingPlanPrice = parser.nextText();
					MHPLog.w(TAG, " PricePlan "+PRICEPLANPRICE+" > "+response.mPricingPlanTypes.pricingPlanPrice);
				}
				if(tag.equals(SERVICEID)){
					response.mPricingPlanTypes.serviceId = parser.nextText().trim();
					if(DBG){MHPLog.w(TAG, " PricePlan "+SERVICEID+" > "+response.mPricingPlanTypes.serviceId);}
				}
				if(tag.equals(CHANNELID)){
					response.mPricingPlanTypes.channelId = parser.nextText().trim();
					if(DBG){MHPLog.w(TAG, " PricePlan "+CHANNELID+" > "+response.mPricingPlanTypes.channelId);}
				}
			} else if( eventType == XmlPullParser.END_TAG) {
		        if(parser.getName().equals(PRICEPLANTYPE)) {
		          done = true;
		        }
			}
		}
	}
	
	/**
	 * Unlike parseContentResp, the loop starts from getEventType(), so its first pass sees the
	 * SPVRespRec start tag itself and can read that root's attribute. Fields are matched by
	 * element name at any depth.
	 */
	private void parseProvisionResp(XmlPullParser parser, String xml) {
		MHPLog.w(TAG, "Start Parsing Provisioning Response ...");
		MHPSPGProvisioningResponseMsg response 
			= new MHPSPGProvisioningResponseMsg(mContext);
		if(response == null){
			MHPLog.e(TAG, "new MHPSPGProvisioningResponseMsg(mContext) is NULL!!!");
			return;
		}
	    try {
	        int eventType = parser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	switch (eventType){
	        	  case XmlPullParser.START_DOCUMENT: break;
	        	  case XmlPullParser.START_TAG:
	        			String tag = parser.getName(); 
	        		    // Only the first attribute is read, whatever its name.
	        		    if(tag.equals(PROVISION_RESP) && parser.getAttributeCount()>0){
		        				response.mRespType = parser.getAttributeValue(0);
		        				MHPLog.w(TAG, "[MHP_GOOKY]Resp Type > "+response.mRespType);
	        		    }
	        			if(tag.equals(REQEVENTID)){
	        				response.mReq_event_id = parser.nextText();
	        				if(DBG){MHPLog.w(TAG, " Provision Resp : "+REQEVENTID+" > "+response.mReq_event_id);}
	        			}
	        			if(tag.equals(RESPEVENTID)){
	        				response.mResp_event_id = parser.nextText().trim();
	        				if(DBG){MHPLog.w(TAG, " Provision Resp : mResp_event_id  > "+response.mResp_event_id);}
	        			}   
	        			if(tag.equals(RESPCODE)){
	        				response.mResp_code = parser.nextText().trim();
	        				if(DBG){MHPLog.w(TAG, " Provision Resp : mResp_code > "+response.mResp_code);}
	        			}
	        			if(tag.equals(RESPDISC)){
	        				response.mResp_description = parser.nextText();
	        				MHPLog.w(TAG, " Provision Resp : mResp_description > "+response.mResp_description);
	        			}
	        			if(tag.equals(RESPDATE)){
	        				response.mResp_date = parser.nextText();
	        				if(DBG){MHPLog.w(TAG, " Provision Resp : mResp_date > "+response.mResp_date);}
	        			}
	        			if(tag.equals(MDN)){
	        				response.mMdn = parser.nextText();
	        				if(DBG){MHPLog.w(TAG, " Provision Resp : mMdn > "+response.mMdn);}
	        			}
	        			if(tag.equals(PREPAYIND)){
	        				response.mPrepay_id = parser.nextText();
	        				if(DBG){MHPLog.w(TAG, " Provision Resp : mPrepay_id > "+response.mPrepay_id);}
	        			}
	        			if(tag.equals(SERVICE_ID)){
	        				response.mService_id = parser.nextText();
	        				MHPLog.w(TAG, " Provision Resp : mService_id > "+response.mService_id);
	        			}
	        			if(tag.equals(CONTENTID)){
	        				response.mContent_id = parser.nextText();
	        				MHPLog.w(TAG, " Provision Resp : mContent_id > "+response.mContent_id);
	        			}
	        		  break;
	        	   case XmlPullParser.END_TAG: break;
	        	   case XmlPullParser.TEXT:
	        	    break;
	        	  }
	        	  eventType = parser.nextToken();
	          }
	        }catch(Exception e) {
	    	  MHPLog.e(TAG, "[MHP_GOOKY] XML Parsing error : "+e);
	    	  sendErrorIntent();
	    	  e.printStackTrace();
		}
	    // A missing resp_code means nothing is reported. A code read before a later parse error is
	    // still checked, after what=0 was already sent.
	    if(response.mResp_code != null){
	    	checkProvisionResult(response);
	    }
	}

	/**
	 * Uses nextTag(), which skips whitespace but throws on any other text between tags, including
	 * text inside an unknown child; the exception ends parseContentResp's loop and sends what=0.
	 * After nextText() the parser sits on the child's end tag, so the next call moves on to the
	 * following sibling.
	 */
	private void parseStatus(XmlPullParser parser,
			MHPSPGContentRes response) throws Exception {
		boolean done = false;
		while(!done){
			int eventType = parser.nextTag();
			if(eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName(); 
				if(tag.equals(STATUSCODE)){
					response.mStatusType.statusCode = parser.nextText().trim();
					MHPLog.w(TAG, " Status code > "+response.mStatusType.statusCode);
				}
				if(tag.equals(STATUSDESC)){
					response.mStatusType.statusDescription = parser.nextText().trim();
					MHPLog.w(TAG, " Status desc > "+response.mStatusType.statusDescription);
				}
			} else if( eventType == XmlPullParser.END_TAG) {
				if(parser.getName().equals(STATUSTYPE)) {
					done = true;
				}
			}
		}
	}
    /**
     * The payload may arrive with escaped markup, so &lt; and &gt; are restored first. The
     * ampersand entity is removed rather than decoded, e.g. "A&amp;B" becomes "AB", and "<br>"
     * turns into a newline so it is not parsed as an unclosed element.
     */
    public void parseXML(String xml){
    	MHPLog.w(TAG, "Start Parse XML ...");
    	String replaceString = xml.replace("&lt;", "<");
		replaceString = replaceString.replace("&gt;", ">");
		replaceString = replaceString.replace("<br>","\n");
		replaceString = replaceString.replace("&amp;", "");
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(replaceString));
            // Advance to the root element
            int event=parser.getEventType();
            // Skips the prolog. Input with no element makes nextTag() throw, which is reported as
            // what=0 below.
            while (event!=XmlPullParser.START_TAG){
          	  parser.nextTag();
          	  event=parser.getEventType();
            }
            if(event==XmlPullParser.START_TAG)
            {
            	String tag = parser.getName();
            	if(DBG){MHPLog.w(TAG, "ParseXML Start TAG : "+tag);}
            	// A root with any other name is ignored, and no message is sent.
            	if(tag!=null && tag.equals(CONTENT_RESP)) {
            		// Passes the parser still positioned on the root start tag.
            		parseContentResp(parser, xml);
            	}else if(tag!=null && tag.equals(PROVISION_RESP)) {
            		parseProvisionResp(parser, xml);
            	}

            }
        }catch(Exception e) {
    	  MHPLog.e(TAG, "[MHP_GOOKY] XML Parsing error : "+e);
    	  sendErrorIntent();
    	  e.printStackTrace();
        }
    }

	/**
	 * A server statusCode of 200 forwards the whole response as what=2. Any other code sends
	 * what=0 with arg1=2, carrying the localized title and the server's status description.
	 */
	private void processErrorBlock(MHPSPGContentRes response) {
		if(DBG){MHPLog.d(TAG, "[MHP_GOOKY] STATUS DESC : "+response.getStatusType().statusDescription);}
		if(response.getStatusType().statusCode.equals("200")){
			processTnC(response, null, null);
		} else {
		    String errorDesc = response.getStatusType().statusDescription;
		    String errorTitle =  mContext.getString(R.string.sp_notification_NORMAL);
		    createErrorIntent(errorTitle, errorDesc);
		}
	}

	/**
	 * Sends what=2 with the response's string form stored under the key content_response in the
	 * message data.
	 */
	private void processTnC(MHPSPGContentRes response, String title, String desc) {
		  Message msg = mHandler.obtainMessage(2);
		  Bundle b = new Bundle();
		  b.putString("content_response", response.toString());
		  msg.setData(b);
		  mHandler.sendMessage(msg);
	}
	

	/**
	 * Sends a bare what=0 message with arg1=0 and no object; every parse failure takes this path.
	 */
	private void sendErrorIntent() {
		Message msg = mHandler.obtainMessage(0);
		mHandler.sendMessage(msg);
	}
}
