/*
 * Shows an error code as the title and an error description as the message, taken from the
 * "ErrorCode" and "ErrorDesc" intent extras, with one OK button. onCreate binds to
 * MHPSPGCtrlService, and onServiceConnected stores it. Tapping OK calls startTnC and closes the
 * screen once the service is connected. A tap before the connection only requests binding again
 * and leaves the screen open. Back and leaving the screen call cancelProvision.
 */
package com.lge.hotspotprovision;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import java.util.Locale;

public class MHPSPGSuccessDialog extends Activity implements ServiceConnection {
    private final boolean DBG = SPGConfig.DBG;
    private final String TAG = "MHPSPGSuccessDialog";

    private MHPSPGCtrlService mSpgCtrlService;

    private String mErrorCode;
    private String mErrorDesc = null;

    private Button mButton;
    private TextView mText;
    private TextView mTitle;
    private boolean mIsServiceBound;
    
    private Locale locale = null;    

    private void doBinding() {
        if (DBG)
            MHPLog.d(TAG, "[MHP_GOOKY] SPG Service binding....");
        Intent i = new Intent(MHPSPGSuccessDialog.this,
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

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* Locale ; start */
        locale = Locale.getDefault();
        /* Locale ; end */

        Intent intent = getIntent();
        setContentView(R.layout.spg_error_dialog);

        // Both extras are read without checks; absent extras give null values that go straight
        // into the views.
        mErrorCode = intent.getStringExtra("ErrorCode");
        mErrorDesc = intent.getStringExtra("ErrorDesc");

        mTitle = findViewById(R.id.alertTitle);
        mButton = findViewById(R.id.Okbutton);
        mText = findViewById(R.id.message);
        mTitle.setText(mErrorCode);
        mText.setText(mErrorDesc);

        // The button label comes from a resource rather than from the intent.
        mButton.setText(R.string.sp_ok_NORMAL);

        mButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTnC is called before finish, so the next step is requested while this
                // screen is still alive.
                if (mSpgCtrlService != null) {
                    mSpgCtrlService.startTnC();
                    finish();
                } else {
                    // Rebinds while keeping the dialog open; the user has to tap again after the
                    // connection to proceed.
                    doBinding();
                }
            }

        });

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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /* Cancel provisioning */
            if (mSpgCtrlService != null) {
                mSpgCtrlService.cancelProvision();
            }
            // Returning true consumes back, so back does not close this screen itself; only OK
            // calls finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
    public void onUserLeaveHint() {
        // No flag guards this, so any leave hint after the connection cancels provisioning.
        if (mSpgCtrlService != null) {
            mSpgCtrlService.cancelProvision();
        }
        super.onUserLeaveHint();
    }
    
    private void unBinding() {
        unbindService(this);
        mIsServiceBound = false;
    }
}
