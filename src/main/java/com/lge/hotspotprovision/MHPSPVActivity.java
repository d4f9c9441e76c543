/*
 * Starts the provisioning control service and keeps a wait dialog up until provisioning reports a
 * state change. The QUICKSETTING extra from the launching intent is passed unchanged to the
 * service. While the screen is resumed, a receiver listens for three state-changed actions and
 * closes the screen on any of them. Pausing unregisters that receiver and, once the dialog has
 * been shown, dismisses it and finishes. Cancelling the dialog also finishes the screen.
 */
package com.lge.hotspotprovision;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lge.wifi.impl.mobilehotspot.MHPLog;

import java.util.Locale;

public class MHPSPVActivity extends Activity {
    private final String TAG = "MHPSPVActivity";
    private ProgressDialog mDialog;

    /**
     * Set to true by showWaitdialog from onCreate and never reset, so every onPause after creation
     * dismisses the dialog and finishes the activity.
     */
    private boolean mIsShowingDialog = false;

    // Closes this screen once provisioning reports a state change
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                final Intent intent) {
            // The three actions are the same ones added to the filter in onResume, so any
            // broadcast this receiver gets ends the screen.
            if (intent.getAction().equals(
                    "com.lge.hotspotprovision.STATE_CHANGED")
                    || intent.getAction().equals(
                            "com.lge.hotspotprovision.quicksetting.STATE_CHANGED")
                    || intent.getAction().equals(
                            "com.lge.hotspotprovision.hotspot.STATE_CHANGED")) {
                finish();
            }
        }
    };

    /**
     * Only called after showWaitdialog has set mDialog, so the dialog exists here.
     */
    private void dismissWaitdialog() {
        mDialog.dismiss();
        finish();
    }

    /**
     * Default locale captured in onCreate, so a configuration change can tell whether the language
     * actually changed.
     */
    private Locale locale = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration currentConfig = getBaseContext().getResources().getConfiguration();
        // Only when the default locale differs from the remembered one is it stored and pushed
        // into the base context's resources, so strings load in the new language.
        if (!"".equals(Locale.getDefault()) && !locale.equals(Locale.getDefault())) {
            locale = Locale.getDefault();
            currentConfig.locale = Locale.getDefault();
            getBaseContext().getResources().updateConfiguration(currentConfig,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the launching intent has no QUICKSETTING extra.
        int whereAreYouFrom = getIntent().getIntExtra("QUICKSETTING", 0);
        MHPLog.d(TAG, "mWhereAreYouFrom in MHPSPVActivity : " + whereAreYouFrom);

        locale = Locale.getDefault();

        Intent intent = new Intent(this, MHPSPGCtrlService.class);
        intent.putExtra("QUICKSETTING", whereAreYouFrom);
        startService(intent);
        showWaitdialog();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; broadcasts sent while paused are not received.
        unregisterReceiver(receiver);
        if (mIsShowingDialog) {
            dismissWaitdialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentflt = new IntentFilter();
        intentflt.addAction("com.lge.hotspotprovision.STATE_CHANGED");
        intentflt.addAction("com.lge.hotspotprovision.quicksetting.STATE_CHANGED");
        intentflt.addAction("com.lge.hotspotprovision.hotspot.STATE_CHANGED");
        registerReceiver(receiver, intentflt);
    }

    private void showWaitdialog() {
        String pleaseMsg = getResources().getString(R.string.sp_please_wait_NORMAL);
        // An existing dialog is reused rather than replaced.
        if (mDialog == null)
            mDialog = new ProgressDialog(this);
        mDialog.setMessage(pleaseMsg);
        // Touches outside the dialog do not cancel it, but a cancel such as the back key runs
        // onCancel, which finishes the screen.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.show();
        mIsShowingDialog = true;
    }
}
