/*
 * Shows a single terms page passed in the "TNC" extra and lets the user start or cancel
 * provisioning through the bound MHPSPGCtrlService. onCreate fills the title, body and buttons and
 * then binds; the left button calls startProvisioning and shows a progress dialog. Between
 * onResume and onPause a receiver listens for "com.lge.hotspotprovision.STATE_CHANGED" and
 * finishes the screen when "result" is 1. onPause unregisters the receiver and dismisses the wait
 * dialog, which also finishes the activity once that dialog exists. Back, the right button and
 * leaving the screen cancel provisioning.
 */
package com.lge.hotspotprovision;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lge.wifi.impl.mobilehotspot.MHPLog;

import java.io.Serializable;
import java.util.Locale;

public class MHPSPGTnCActivity extends Activity implements ServiceConnection{

    private final String TAG = "MHPSPGTnCActivity";
    private final boolean DBG = SPGConfig.DBG;

    /**
     * Created on the first showWaitdialog call and reused afterwards; a non-null value makes
     * dismissWaitdialog finish the activity.
     */
    private ProgressDialog mDialog = null;
    private boolean mIsShowingDialog = false;

    private MHPSPGCtrlService mSpgCtrlService;

    private Button mButtonLeft;
    private Button mButtonRight;
    private Button mButtonOk;
    
    private TextView mText;
    private TextView mTitle;
    private boolean mIsServiceBound;
    
    private Locale locale = null;    

    /**
     * finish depends only on mDialog having been created, so after the first wait dialog any later
     * pause ends the activity; before that, a pause leaves it alive.
     */
    private void dismissWaitdialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mIsShowingDialog = false;
            finish();
        }
    }
    
    private void doBinding() {
        if (DBG)
            MHPLog.d(TAG, "[MHP_GOOKY] SPG Service binding....");
        Intent i = new Intent(MHPSPGTnCActivity.this,
                MHPSPGCtrlService.class);
        bindService(i, this, Context.BIND_AUTO_CREATE);
        mIsServiceBound = true;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration c = getBaseContext().getResources().getConfiguration();
        if (!"".equals(Locale.getDefault())) {
            if (!locale.equals(Locale.getDefault())) {
                locale = Locale.getDefault();
                c.locale = Locale.getDefault();
                getBaseContext().getResources().updateConfiguration(c,
                        getBaseContext().getResources().getDisplayMetrics());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        MHPLog.d(TAG, "[MHP_GOOKY] onCreate");
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* Locale ; start */
        locale = Locale.getDefault();
        /* Locale ; end */
        
        Intent intent = getIntent();
        setContentView(R.layout.spg_tnc_dialog);
        Serializable serial = intent.getSerializableExtra("TNC");
        if (serial == null) {
            MHPLog.e(TAG, "intent.getSerializableExtra(\"TNC\") return NULL!!!");
            // Returning here skips the listeners and the binding, so the screen stays up with an
            // empty layout and nothing to cancel.
            return;
        }
        // The extra must be one PageSerializable. The first title and first body entry are used,
        // and an empty list throws.
        PageSerializable page1 = (PageSerializable) serial;

        String title = page1.title.get(0);
        String text = page1.bodyText.get(0);

        MHPLog.d(TAG, "[MHP_GOOKY] TNC TITLE text : "
                + page1.title.get(0));

        mTitle = findViewById(R.id.alertTitle);
        mText = findViewById(R.id.message);
        mButtonOk = findViewById(R.id.Okbutton);
        mButtonLeft = findViewById(R.id.button1);
        mButtonRight = findViewById(R.id.button2);
        mTitle.setText(title);
        mText.setText(text);

        // One button only closes. Two buttons start or cancel provisioning. Any other count makes
        // no button visible in this method.
        if(page1.buttons.size()==1) {
            mButtonOk.setVisibility(View.VISIBLE);
            mButtonOk.setText(page1.buttons.get(0));
            registBtnListener(mButtonOk);
        }
        else if(page1.buttons.size()==2) {
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonRight.setVisibility(View.VISIBLE);
            mButtonLeft.setText(page1.buttons.get(0));
            mButtonRight.setText(page1.buttons.get(1));
            registBtnListener(mButtonLeft,mButtonRight);
        }

        doBinding();

    }

    @Override
    public void onDestroy() {
        if (mIsServiceBound) {
            unBinding();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MHPLog.w(TAG, "[MHP_GOOKY] Cancel MHPSPGSuccessDialog");
        // Back cancels only after the connection and then falls through to the default handling,
        // which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSpgCtrlService != null) {
            mSpgCtrlService.cancelProvision();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The receiver is registered in onResume, and each onPause follows an onResume, so every
        // unregister matches a registration.
        unregisterReceiver(receiver);
        super.onPause();
        // Runs after super.onPause, so leaving the screen while waiting closes both the dialog and
        // the activity.
        dismissWaitdialog();
    }

    @Override
    public void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action string broadcast by the sender of provisioning results.
        intentFilter.addAction("com.lge.hotspotprovision.STATE_CHANGED");
        registerReceiver(receiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (DBG)
            MHPLog.d(TAG, "[MHP_GOOKY] SPG Service connected");
        mSpgCtrlService = ((MHPSPGCtrlService.LocalBinder) service)
                .getService();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (DBG)
            MHPLog.d(TAG, "[MHP_GOOKY] SPG Service disconnected");

    }

    @Override
    protected void onUserLeaveHint() {
        MHPLog.w(TAG, "[MHP_GOOKY] onUserLeaveHint");
        if (mSpgCtrlService != null) {
            mSpgCtrlService.cancelProvision();
        }
        super.onUserLeaveHint();
    }

    private void registBtnListener(Button button) {
        button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void registBtnListener(Button left, Button right) {
        left.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {            
                    // Provisioning starts only when the service is connected. Otherwise the tap
                    // requests binding, shows no dialog, and the user must tap again.
                    if (mSpgCtrlService != null) {
                        /* Start provisioning */
                        mSpgCtrlService.startProvisioning();
                        showWaitdialog();
                    } else {
                        doBinding();
                    }
            }
        });    
        right.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpgCtrlService != null) {
                    mSpgCtrlService.cancelProvision();
                }
                finish();
            }
        });
    }
    
    private void showWaitdialog() {
        String msg = getResources().getString(R.string.sp_please_wait_NORMAL);

        if (mDialog == null) {
            mDialog = new ProgressDialog(MHPSPGTnCActivity.this);
        }
        mDialog.setMessage(msg);
        // The listener is set again on each show. Cancelling the dialog finishes the activity
        // without calling cancelProvision.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.show();
        mIsShowingDialog = true;
    }
    
    /* [S] MHP_Provisioning_Broadcast */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.lge.hotspotprovision.STATE_CHANGED")) {
                MHPLog.w(TAG, "[MHP_GOOKY] hotspotprovision.STATE_CHANGED");

                // A missing extra reads as 0, so only an explicit 1 closes the screen. Any other
                // value leaves it open with the wait dialog showing.
                int state = intent.getIntExtra("result", 0);
                /* 1 means provisioning succeeded */
                if (state == 1) {
                    finish();
                }
            }
        }

    };

    /* [E] MHP_Provisioning_Broadcast */
    
    private void unBinding() {
        // Clearing the flag records that the connection registered in doBinding has been released.
        unbindService(this);
        mIsServiceBound = false;
    }
    
}
