/*
 * A background service that runs one hotspot provisioning attempt and reports its result.
 * onStartCommand first builds the worker thread, state holder, XML parser and connection manager,
 * all sharing one SPGHandler. It then registers a receiver, requests the mobile network and calls
 * connectAccessManager, which checks the SIM and data link and then either probes an HTTP redirect
 * or hands off to MHPAMClient. Every outcome, including those from the parser, receiver and async
 * probe, arrives as a message code on SPGHandler. The terminal codes send a sticky completion
 * broadcast, release the mobile network, optionally open an error dialog and reset MHPSPVState to
 * 0.
 */
package com.lge.hotspotprovision;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.lge.wifi.impl.mobilehotspot.MHPLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class MHPSPGCtrlService extends Service {
		

	private final String TAG = "MHPSPGCtrlService";
	/**
	 * Read once at class load; it selects the SIM-only branch in connectAccessManager and message
	 * code 8 instead of 0 in checkValidSIM.
	 */
	private static final boolean ISTABLET = "tablet".equals(SystemProperties.get("ro.build.characteristics"));
	private static final String TARGET_NAME = SystemProperties.get("ro.product.name");
	
	private final String CONTEXT_REQ_URL = "https://spg.vzw.com/newSelfProvisioning/SelfProvisioningContent";
	private MHPSPGConnectionManager mSpvManager = null;
	private MHPSPVState mMhpSpvState = null;
	
	private MHPSPVXmlParser mMhpXmlParser= null;
    private Context mContext;

	ConnectivityManager mConnectivityMgr;
	/**
	 * Set from the "QUICKSETTING" extra on each start: 1 and 2 pick their own completion broadcast
	 * action in notifyProvisionComplete, and any other value, including the default 0, picks the
	 * generic one.
	 */
	private int mWhereAreYouFrom = 0;
	
	/**
	 * Start time of the last accepted attempt; it starts at 0, so the first elapsed-time check in
	 * connectAccessManager always passes.
	 */
	private long mProvisionStartTime;
	/**
	 * Registered in onStartCommand and unregistered in onDestroy. A data-state change while a run
	 * is in progress (state not 0) with no connected mobile network posts terminal code 0 with the
	 * data-connection error, which ends the run.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.ANY_DATA_STATE")){
            	int spvstate = MHPSPVState.getState();
                if ((spvstate != 0) && !checkMobileNetworkState()) {
                    Message msg = mSPGHandler.obtainMessage(0,
                            mContext.getString(R.string.sp_data_connect_error_NORMAL));
                    mSPGHandler.sendMessage(msg);
		}
            }
	     // Checked separately from the data-state action, so each action is tested on every
	     // broadcast.
	     if(action.equals("com.lge.provision.pass")){           	 
		 // The flag lasts for the life of the service instance and is read by the next accepted
		 // connectAccessManager call; only an extra equal to 1 sets it true.
		 mIsPass =  intent.getIntExtra("VALUE", 0)==1 ? true : false;                         
	     }
		}
    };
	
    private boolean mIsPass;    
    /**
     * Runs every provisioning step on the HandlerThread looper built in init, so parser, network
     * and UI-launch work all happen on one worker thread, one message at a time.
     */
    class SPGHandler extends Handler{
    	public SPGHandler(Looper looper) {
			super(looper);
		}
 
		public synchronized void handleMessage(Message msg) {
			switch (msg.what)
			{
				// Code 1 starts the content request, step 0.
				case 1:
					startContentRequest();
					break;
				// Code 2 opens the terms activity from the pages of the last stored content
				// response, so it needs one to have been received.
				case 2:
					sendTnCIntent(MHPSPVState.getRevdContentResMsg().getPage());
					break;
				// Code 3 starts step 1 against the same URL.
				case 3:
					startProcess(1, CONTEXT_REQ_URL);
					break;
				// Codes 0, 4, 6, 7 and 8 all end the run and all report result 1. If msg.obj is
				// set, a dialog is shown. When arg1 is 2, obj is a list holding the title at index
				// 0 and the description at index 1. Otherwise obj's text is the description under
				// the default title. For example, code 0 from checkValidSIM shows the no-SIM
				// string under that default title.
				case 0:
				case 4:
				case 6:
				case 7:
				case 8:
					{
						MHPLog.d(TAG, "[MHP_DEV] Done Provisioning");
						notifyProvisionComplete(1);
						forceStopMobileNetwork();
						if(msg.obj != null) {
							String appname = mContext.getString(R.string.sp_notification_NORMAL);
							String desc = msg.obj.toString();
							if (msg.arg1 == 2) {
								appname = ((ArrayList<String>) msg.obj).get(0);
								desc = ((ArrayList<String>) msg.obj).get(1);
							}
							showMessage(appname, desc);
						}
						// Resetting to 0 lets the next connectAccessManager call proceed at once
						// instead of waiting out the 30 s window.
						MHPSPVState.setState(0);
						// Drops any further queued code 4 so completion is not broadcast twice.
						removeMessages(4);
					}
					break;
				// Cancel reports result 0, releases the network and shows no dialog.
				case 5:
					MHPLog.d(TAG, "[MHP_DEV] Cancel Provisioning..");
					notifyProvisionComplete(0);
					forceStopMobileNetwork();					
					MHPSPVState.setState(0);
					removeMessages(5);
					break;
			}
		}
    	
    }
    
    private Looper mSPGLooper;
    private SPGHandler mSPGHandler;
    
	
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		MHPLog.d(TAG, "ON CREATE");
		
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException if the receiver was never registered, so
	 * this relies on onStartCommand having run; quitting the looper stops any pending handler
	 * messages.
	 */
	@Override
	public void onDestroy() {
		MHPSPVState.setState(0);	
		unregisterReceiver(receiver);
		if (mSPGLooper != null) {
			mSPGLooper.quit();
		}
		super.onDestroy();
	}
		
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		MHPLog.d(TAG, "ON START");
		// init reads mContext, so it has to be assigned first.
		mContext = getApplicationContext();	
		init();			
		// Under START_NOT_STICKY the system does not restart the service with a null intent, so
		// the intent here comes from an explicit start.
		mWhereAreYouFrom = intent.getIntExtra("QUICKSETTING", 0);
		MHPLog.d(TAG, "mWhereAreYouFrom : " + mWhereAreYouFrom);
		
		  IntentFilter filter = new IntentFilter();  
          filter.addAction("android.intent.action.ANY_DATA_STATE");     
	   filter.addAction("com.lge.provision.pass");      
          // The receiver is registered before the network request and the provisioning start, so
          // data-state broadcasts caused by them can reach it.
          registerReceiver(receiver, filter); 
		  forceUseMobileNetwork();
		  connectAccessManager();				
		return START_NOT_STICKY;
	}
	
	/**
	 * Called through LocalBinder; each public entry point only posts a code, so the work runs on
	 * the worker looper, and init must already have created mSPGHandler.
	 */
	public void startProvisioning() {		
		Message msg = mSPGHandler.obtainMessage(3);		
		mSPGHandler.sendMessage(msg);	
	}
	
	public void startTnC() {	
		Message msg = mSPGHandler.obtainMessage(2);		
        Bundle bundle = new Bundle();        
        // The content response must already be stored, or getRevdContentResMsg's result is
        // dereferenced here.
        bundle.putString("content_response", MHPSPVState.getRevdContentResMsg().toString());
        msg.setData(bundle);
		mSPGHandler.sendMessage(msg);	
	}
	
	public void cancelProvision() {
		Message msg = mSPGHandler.obtainMessage(5);		
		mSPGHandler.sendMessage(msg);
	}
	
	/**
	 * Step 0 comes from startContentRequest and step 1 from code 3; the connection manager was
	 * built with mSPGHandler and so can post back into this same handler.
	 */
	public void startProcess(int step, String url) {		
		mSpvManager.startProvision(step, url); 
	}
	
	private boolean checkMobileNetworkState() {
		boolean isConnected = false;
		
		// With the default-network property equal to 4, the link is taken as connected without
		// asking ConnectivityManager.
		if (SystemProperties.getInt("ro.telephony.default_network", -1) == 4) {
			isConnected = true;
		} else {
			// Some network must be active, and then the mobile network itself must report
			// CONNECTED; it does not have to be the active one.
			NetworkInfo networkinfo = mConnectivityMgr.getActiveNetworkInfo();
			if (networkinfo != null)
			{
				networkinfo = mConnectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (networkinfo != null &&
						networkinfo.getType() == ConnectivityManager.TYPE_MOBILE &&
						networkinfo.getState() == NetworkInfo.State.CONNECTED) {
					isConnected = true;
					MHPLog.d(TAG, "[MHP_DEV]MOBILE NETOWRK CONNECTED");
				}
			}
		}
		
		return isConnected;
	}
	private void init() {
		mConnectivityMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The looper is created only once per service instance, but every start rebuilds the
		// handler, state, parser and connection manager on that same looper.
		if (mSPGLooper == null) {
			HandlerThread thread = new HandlerThread("TransactionService");
			thread.start();
			mSPGLooper = thread.getLooper();
		}
		if (mSPGLooper == null) {
			MHPLog.e(TAG, "Couldn't start MHPSPGCtrlService" +
					"!!! Because thread.getLooper() return NULL!!!");
		} else {
			mSPGHandler = new SPGHandler(mSPGLooper);		
			mMhpSpvState = new MHPSPVState();
			if (mMhpSpvState != null) {
				mMhpXmlParser = new MHPSPVXmlParser(mContext, mSPGHandler);
			}
			if (mMhpXmlParser != null) {
				// The parser and the connection manager get the same handler, so their results
				// flow back through handleMessage.
				mSpvManager = new MHPSPGConnectionManager(mContext, mMhpXmlParser, mSPGHandler);
			}
		}
	}
	
	/**
	 * Maps -1 and 0 to the no-SIM message and 3 to the SIM-not-detected message; other values post
	 * nothing. The code is 0 on phones and 8 on tablets, and both are terminal. For example, a
	 * tablet whose SIM operator check fails gets 3 and posts code 8.
	 */
	private void checkValidSIM(int sim_state) {
        int id = 0;
        
		if (ISTABLET) { id = 8;}

        switch ( sim_state ) {
            case -1: 
            case 0: 
                {
                    Message msg = mSPGHandler.obtainMessage(id,
                            mContext.getString(R.string.sp_no_sim_error_NORMAL));
                    mSPGHandler.sendMessage(msg);
                }
                break;
            case 3:
                {
                    Message msg = mSPGHandler.obtainMessage(id,
                            mContext.getString(R.string.sp_sim_not_detect_error_NORMAL));
                    mSPGHandler.sendMessage(msg);
                }
                break;
        }
    }
	
	// 1: usable SIM, 3: not a VZW 4G SIM, 0: no SIM on a non-CDMA device
	private int getAvailableGotoNextStep() {
        // Starts at 1. A present card whose operator property is not exactly "VZW4G" gives 3. No
        // card gives 0 unless the default-network property is 4, in which case it stays 1.
        int result = 1;
               
        TelephonyManager tm = TelephonyManager.getDefault();

        if (tm.hasIccCard()) {
                boolean check_4G = false;
                String operatorCode = SystemProperties.get("ril.card_operator");
                if (operatorCode.equals("VZW4G")) {
       	 		check_4G = true;
                } 
                
                if ( check_4G ) {
                    MHPLog.d(TAG, "SIM card is VZW 4G SIM!!!");
                    result = 1;
                } else {
                    MHPLog.d(TAG, "SIM card is not VZW's SIM!!!");
                    result = 3;
                }
        } else {
                int phone_type = SystemProperties.getInt("ro.telephony.default_network", -1);

                if (phone_type != 4) {
                            result = 0;
                }
        }
        return result;
    }
    
	public void startContentRequest() {
		startProcess(0, CONTEXT_REQ_URL);
	}
	
	/**
	 * getAvailableGotoNextStep only returns 0, 1 or 3, so in practice only 1 passes here.
	 */
	private boolean isAvailableGotoNextStep(int sim_state) {
        return (sim_state!= 0) && (sim_state!=3) && (sim_state!= -1 );
	}
	
	private void connectAccessManager() {
	    // Proceeds when idle or when 30,000 ms have passed since the last accepted start. For
	    // example, with state 1 and a start 12,000 ms ago, the call is logged and ignored.
	    long currenttime = System.currentTimeMillis();
	    if((MHPSPVState.getState() == 0) || (currenttime - mProvisionStartTime) >= 30 * 1000) {
	        MHPLog.d(TAG, "[MHP_DEV] process provisioning....");
	        mProvisionStartTime = currenttime;
	        // Marking the run as active here makes the receiver start reacting to data loss.
	        MHPSPVState.setState(1);
	        
			// A tablet without the pass flag checks only the SIM, and success posts code 4 with no
			// network access. A phone without the flag checks the SIM, then mobile data, then
			// either runs the redirect probe (default network 4) or calls MHPAMClient. With the
			// flag set, code 4 is posted directly.
			if (!mIsPass && ISTABLET)
			{
    				final int validationmsg = getAvailableGotoNextStep();
    				if (!isAvailableGotoNextStep(validationmsg)) {
    					checkValidSIM(validationmsg);	
    				} else {
    					MHPLog.d(TAG, "[MHP_DEV] provision done for tablet model.");
    					Message msg = mSPGHandler.obtainMessage(4);
    					mSPGHandler.sendMessage(msg);
    				} 
			} 
			else if(!mIsPass)
			{
				MHPLog.d(TAG, "[MHP_DEV] Check SIM....");
				final int validationmsg = getAvailableGotoNextStep();
				if (!isAvailableGotoNextStep(validationmsg)) {
					checkValidSIM(validationmsg);	
				} else {
					if(!checkMobileNetworkState()) {
						Message msg = mSPGHandler.obtainMessage(0,
								mContext.getString(R.string.sp_data_connect_error_NORMAL));
						mSPGHandler.sendMessage(msg);
					} else {
						int now_phoneType = SystemProperties.getInt("ro.telephony.default_network", -1);
						if (now_phoneType == 4) {
							(new AsyncProvisionAftercheckKnownHostRedirect(mContext)).execute();
						} else {
							MHPAMClient amClient = new MHPAMClient(mContext, mSPGHandler);
							amClient.accessAM();					
						}
					}							
				}
			}
	
			else
			{
				Message msg = mSPGHandler.obtainMessage(4);
				mSPGHandler.sendMessage(msg);
			}
	    }
	    else {
            MHPLog.d(TAG, "[MHP_DEV] Already process provisioning..." + ( currenttime - mProvisionStartTime ));
	    }
		
	}

	/**
	 * Undoes forceUseMobileNetwork's feature request; it runs on every terminal or cancel code,
	 * and a -1 result is only logged.
	 */
	private void forceStopMobileNetwork() {
		MHPLog.d(TAG, "[MHP_DEV] forceStopMobileNetwork");	
		final int result = mConnectivityMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableINTERNET");
		if (result == -1) {
			MHPLog.d(TAG, "Can't force stop EVDO");
		}
	}

	private void forceUseMobileNetwork() {
		MHPLog.d(TAG, "[MHP_DEV] forceUseMobileNetwork");	
		// A -1 result means the request was refused; provisioning continues anyway, and
		// checkMobileNetworkState decides later whether data is up.
		final int result = mConnectivityMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableINTERNET");
		if (result == -1) {
			MHPLog.d(TAG, "Can't connect EVDO");
		}
	}
	private void sendTnCIntent(ArrayList<MHPSPGContentRes.Page> tncInfos) {
		Intent intent = new Intent();
		intent.setClassName(mContext, "com.lge.hotspotprovision.MHPSPGSignActivity");
		// The new-task flag is required because the activity is started from the application
		// context, not from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tnc_response", getTnCInfo(tncInfos));
		mContext.startActivity(intent);
	}

	/**
	 * Keys are "PAGE1", "PAGE2" and so on in list order, so three pages give PAGE1 to PAGE3; an
	 * empty list gives an empty map.
	 */
	private HashMap<String, PageSerializable> getTnCInfo(ArrayList<MHPSPGContentRes.Page> contentres) {
		HashMap<String, PageSerializable> retinfos = new HashMap<String, PageSerializable>();
		int cnt = 0;
		for (MHPSPGContentRes.Page page : contentres) {
			cnt++;
			PageSerializable tncInfo = new PageSerializable();
			tncInfo.title = page.title;
			tncInfo.subTitle = page.subTitle;
			tncInfo.headerText = page.headerText;
			tncInfo.bodyText = page.bodyText;
			tncInfo.buttons = page.buttons;
			
			retinfos.put("PAGE"+cnt, tncInfo);
		}
		return retinfos;
	}
	
	private void showMessage(String title, String desc) {
	    Intent intent = new Intent();
		intent.setClassName(mContext, "com.lge.hotspotprovision.MHPSPGErrorDialog"); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // MHPSPGErrorDialog reads "ErrorCode" as the dialog title and "ErrorDesc" as its body.
	    intent.putExtra("ErrorCode", title);
	    intent.putExtra("ErrorDesc", desc);
	    mContext.startActivity(intent);
	}
	
	 /**
	  * Result 1 marks completion and 0 marks cancellation; as a sticky broadcast, the last result
	  * still reaches receivers registered later.
	  */
	 private void notifyProvisionComplete(int result) {
		Intent completeintent;
		if (1 == mWhereAreYouFrom) {
			completeintent = new Intent("com.lge.hotspotprovision.quicksetting.STATE_CHANGED");
		} else if (2 == mWhereAreYouFrom) {
			completeintent = new Intent("com.lge.hotspotprovision.hotspot.STATE_CHANGED");
		} else {
			completeintent = new Intent("com.lge.hotspotprovision.STATE_CHANGED");
		}
		MHPLog.d(TAG, "WHEREAREYOUFROM : " + mWhereAreYouFrom + " , result : " + result);
		completeintent.putExtra("result", result);
		mContext.sendStickyBroadcast(completeintent);
	}   

	 //To use this service from activity. 
	 public class LocalBinder extends Binder {
	        /**
	         * The returned instance is usable only by clients in the same process.
	         */
	        MHPSPGCtrlService getService() {
	            return MHPSPGCtrlService.this;
	        }
    }
	 
	 private final IBinder mBinder = new LocalBinder();
	 
	 /**
	  * onPreExecute builds the probe URL on the main thread, and doInBackground checks it for a
	  * redirect. A redirect posts code 7 and any other answer posts code 4, both terminal. If the
	  * URL could not be built, nothing is posted and the state stays 1 until a start at least 30 s
	  * later.
	  */
	 class AsyncProvisionAftercheckKnownHostRedirect extends AsyncTask<Void, Void, Boolean> {
	     private URL url;
	     public AsyncProvisionAftercheckKnownHostRedirect(Context ctx) {
	         MHPLog.d(TAG, "AsyncProvisionAftercheckKnownHostRedirect()");
	     }

	     @Override
	     protected void onPostExecute(Boolean result) {
	         MHPLog.d(TAG, "AsyncProvisionAftercheckKnownHostRedirect : onPostExecute()");
	         if (true == result.booleanValue()) {
	             MHPLog.d(TAG, "AsyncProvisionAftercheckKnownHostRedirect : onPostExecute(), mDialogRunning : true" );
	         }
	         super.onPostExecute(result);
	     }
	     @Override
	     protected Boolean doInBackground(Void... params) {
	         MHPLog.d(TAG, "AsyncProvisionAftercheckKnownHostRedirect : doInBackground()");

	         if (url != null) {
	             boolean result = checkRedirection(url);
	             MHPLog.d(TAG, "[MHP]checkKnownHostRedirect result: " + result);

	             if (result) {
	                 MHPLog.d(TAG, "[MHP]3G Hotspot not provisioned , go to browser~~");
					 Message msg = mSPGHandler.obtainMessage(7);
					 mSPGHandler.sendMessage(msg);
	             } else {
	                 MHPLog.d(TAG, "[MHP]3G Hotspot provisioned ~~");
					 Message msg = mSPGHandler.obtainMessage(4);
					 mSPGHandler.sendMessage(msg);
	             }
	         }	         
	         // The value is always true, and onPostExecute only logs it.
	         return true;
	     }
	     @Override
	     protected void onPreExecute() {
	         MHPLog.d(TAG, "AsyncProvisionAftercheckKnownHostRedirect : onPreExecute()");
	         try {
	             url = new URL("http://clients3.google.com/generate_204"); 
	         } catch (MalformedURLException e) {
	             e.printStackTrace();
	         }
	         super.onPreExecute();
	 }
	     /**
	      * A failed openConnection leaves the connection null, and a thrown IOException is
	      * swallowed; either way the result is false, so the probe reports code 4.
	      */
	     private boolean checkRedirection(URL url) {         
	         boolean redirect = false;
	         HttpURLConnection urlConnection = null;

	         try {
	             urlConnection = (HttpURLConnection) url.openConnection();
	         } catch (IOException e1) {
	             e1.printStackTrace();
	         }

	         try {
	             redirect = openConnectionCheckRedirects(urlConnection);
	         } catch (IOException e) {
	             e.printStackTrace();
	         }

	         return redirect;
	     }
	 }

	 /**
	     * Returns true if the connection answers with an HTTP redirection.
	     */
	    private boolean openConnectionCheckRedirects(HttpURLConnection c
	            ) throws IOException {
	        // HttpURLConnection's getInputStream throws IOException for error statuses such as
	        // 404, so those never reach the status test and propagate to checkRedirection.
	        boolean ret = false;
	        int base = 0;
	        int stat = -1;

	        if (c != null) {
	            // Redirects are not followed so that they can be detected here.
	            c.setInstanceFollowRedirects(false);
	            InputStream is = c.getInputStream();
	        
	            try {
	                stat = c.getResponseCode();
	            } catch (IOException ex) {
	                is.close();
	                ex.printStackTrace();
	            }

	            MHPLog.d(TAG, "redirection check status " + stat);

	            // Statuses 300 to 307 count as redirects, except 304 and 306; for example, 204
	            // returns false and 302 returns true.
	            if (stat < 300 || stat > 307 || stat == 306
	                    || stat == HttpURLConnection.HTTP_NOT_MODIFIED) {
	                // not a redirection
	            } else {
	                // it's a redirection, parse the next hop from the headers.
	                String loc = null;
	                URL baseUrl = c.getURL();
	                URL target = null;

	                // Resolving against the request URL lets a relative Location such as "/x"
	                // become an absolute target.
	                loc = c.getHeaderField("Location");
	                if (loc != null) {
	                    try {
	                        target = new URL(baseUrl, loc);
	                    } catch (MalformedURLException ex) {
	                        is.close();
	                        ex.printStackTrace();
	                    }

	                    if (target != null) {
	                        MHPLog.d(TAG,"redirection URL " + target.toString());
	                    }
	                }

	                c.disconnect();
	                // The SecurityException is caught right here and only closes the stream, so
	                // execution still reaches ret = true; any redirect status returns true
	                // whatever the target is.
	                if (target == null
	                        || !(target.getProtocol().equals("http") || target.getProtocol().equals("https"))
	                        || base >= 5) {
	                    // no location header, or not an HTTP(S) target
	                    MHPLog.e(TAG, "illegal URL redirect");
	                    try {
	                        throw new SecurityException("illegal URL redirect");
	                    } catch (SecurityException e) {
	                        is.close();
	                    }
	                }
	                ret = true;
	            }
	            is.close();
	        }
	        
	        return ret;
	    }
	    
	    
}
