package com.lge.hotspotprovision;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Access manager client of the 3G path. accessAM hands on to the SPG content request by sending
 * message 1 to the given handler.
 */
public class MHPAMClient {
	private final Handler mHandler;

	/**
	 * The context is not kept. The handler must be non-null, or accessAM throws a
	 * NullPointerException.
	 */
	public MHPAMClient(Context context, Handler handler) {
		mHandler = handler;
	}

	public void accessAM() {
		Message msg = mHandler.obtainMessage(1);
		mHandler.sendMessage(msg);
	}
}
