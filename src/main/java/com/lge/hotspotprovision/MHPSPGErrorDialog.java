/*
 * Shows one alert dialog whose title comes from the "ErrorCode" extra and whose body comes from
 * "ErrorDesc", as sent by the control service's showMessage. The body is placed in layouts looked
 * up by name at runtime and nested inside a frame layout. The activity finishes when the dialog is
 * cancelled, when OK is pressed or when the user leaves, and it dismisses the dialog on destroy.
 */
package com.lge.hotspotprovision;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MHPSPGErrorDialog extends Activity{		
	private String TAG = "MHPSPGErrorDialog";
	final private static String TARGET_NAME = SystemProperties.get("ro.product.name");

	private StatusBarManager mStatusBarManager;
	private String mErrorCode;
	private String mErrorDesc = null;
	private AlertDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	
		// This must come before any content is added; the activity sets no layout of its own, and
		// the dialog supplies all the UI.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		mStatusBarManager = (StatusBarManager)getSystemService(Context.STATUS_BAR_SERVICE);
			
		mErrorCode = intent.getStringExtra("ErrorCode");
		mErrorDesc = intent.getStringExtra("ErrorDesc");
                
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
                builder.setTitle(mErrorCode);
                builder.setIconAttribute(android.R.attr.alertDialogIcon);                                          
		
		// getIdentifier returns 0 for a missing layout, and inflating 0 throws
		// Resources.NotFoundException, so these three layouts must exist in the named package.
		int id_frame = getResources().getIdentifier("dialog_c_frame2", "layout", "com.lge");
		int id_c_1 = getResources().getIdentifier("dialog_c_1", "layout", "com.lge");
		int id_c_11 = getResources().getIdentifier("dialog_c_11", "layout", "com.lge");
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(id_frame, null /*root*/);
		LinearLayout c_frame = view.findViewById(android.R.id.content);
	
		// Inflated with the frame's content container as parent but not attached, then added
		// explicitly so its layout params fit that container.
		View c_1 = inflater.inflate(id_c_1, c_frame, false);
		c_frame.addView(c_1);
	
		TextView text1 = c_1.findViewById(android.R.id.text1);
		text1.setText(mErrorDesc);

        builder.setView(view);       

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog)
			{ 
			    finish();
			}			
		});
                builder.setPositiveButton(R.string.sp_ok_NORMAL, new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int whichButton){
                	finish();                    	
                    }
                });
         
		// On the two product names listed, the description is drawn in bold.
		if(TARGET_NAME.equals("fx3q_vzw") || TARGET_NAME.equals("altev_vzw")){		    
		    text1.setTypeface(null,Typeface.BOLD);
		}
			
		// Collapses any open status bar panels before the dialog is shown.
		if (mStatusBarManager != null)
			mStatusBarManager.collapsePanels();

        mDialog = builder.show();		      
	}


	@Override
	public void onPause() {
		super.onPause();
		
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity.
		if (mDialog != null)
			mDialog.dismiss();
		super.onDestroy();
	}


	@Override
	public void onUserLeaveHint() {
		// Leaving the activity, for example with Home, finishes it so the error dialog is not left
		// behind.
		super.onUserLeaveHint();      
		finish();
	}
}
