/*
 * Shows the first terms-and-conditions page from the launching intent as a dialog-style screen and
 * lets the user go on to the second page or decline. onCreate copies the page map from the
 * "tnc_response" extra, fills the title and body from PAGE1, wires one or two buttons, and then
 * binds to MHPSPGCtrlService. Once onServiceConnected has stored the service, the back key,
 * leaving the screen, or the right button call cancelProvision. The left button starts
 * MHPSPGTnCActivity with PAGE2 and sets mGotoTnC so that leaving does not cancel. onDestroy
 * unbinds only if doBinding ran.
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class MHPSPGSignActivity extends Activity implements ServiceConnection {
    private final boolean DBG = SPGConfig.DBG;
    private final String TAG = "MHPSPGSignActivity";

    /**
     * Null until onServiceConnected runs, and every use checks for null, so a cancel requested
     * before the bind completes is skipped.
     */
    private MHPSPGCtrlService mSpgCtrlService;

    /**
     * Page map keyed by page name and copied from the intent extra; only "PAGE1" and "PAGE2" are
     * read.
     */
    private Hashtable<String, PageSerializable> mTnCData;

    private Button mButtonLeft;
    private Button mButtonRight;
    private Button mButtonOk;
    
    private TextView mText;
    private TextView mTitle;
    private boolean mIsServiceBound;
    /**
     * Once showTnC sets this, onUserLeaveHint stops cancelling provisioning for the rest of this
     * activity's life.
     */
    private boolean mGotoTnC = false;
    
    /**
     * Locale captured in onCreate; onConfigurationChanged compares the current default against it.
     */
    private Locale locale = null;    

    private void doBinding() {
        if (DBG)
            MHPLog.d(TAG, "[MHP_GOOKY] SPG Service binding....");
        Intent i = new Intent(MHPSPGSignActivity.this,
                MHPSPGCtrlService.class);
        bindService(i, this, Context.BIND_AUTO_CREATE);
        // Set as soon as bindService is requested, before any connection, so onDestroy's unbind
        // pairs with this request.
        mIsServiceBound = true;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration c = getBaseContext().getResources().getConfiguration();
        if (!"".equals(Locale.getDefault())) {
            // Base resources are updated only when the default locale differs from the remembered
            // one, and the new locale becomes the reference for the next change.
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
        // The extra must hold a HashMap of PageSerializable values; the cast below is unchecked,
        // so a map with other value types fails only when a page is read.
        Serializable serial = intent.getSerializableExtra("tnc_response");
        if (serial != null) {
            HashMap<String, PageSerializable> m = (HashMap<String, PageSerializable>) serial;
            mTnCData = new Hashtable<String, PageSerializable>(m);
        } else {
            MHPLog.e(TAG,
                    "intent.getSerializableExtra(MHPSPGCtrlService.TNC_RESPONSE) return NULL!!!");
            // Returning here leaves the layout unfilled, with no listeners and no binding, so back
            // and leave-hint cannot cancel provisioning.
            return;
        }

        PageSerializable page1 = mTnCData.get("PAGE1");

        if (page1 == null) {
            MHPLog.e(TAG, "mTnCData.get(\"PAGE1\") return NULL!!!");
            return;
        }

        // Only the first title and first body entry are shown; an empty list throws here.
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

        // One button gives a single button that only closes the screen. Two give accept on the
        // left and decline on the right. Any other count makes no button visible in this method.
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
            registBtnListener(mButtonLeft, mButtonRight);
        }

        // Binding comes last, so the page is already readable and clickable while mSpgCtrlService
        // is still null.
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
        // mSpgCtrlService stays null until onServiceConnected runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSpgCtrlService != null) {
            mSpgCtrlService.cancelProvision();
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
        MHPLog.w(TAG, "[MHP_GOOKY] onUserLeaveHint");

        if(!mGotoTnC && mSpgCtrlService != null)
            mSpgCtrlService.cancelProvision();

        super.onUserLeaveHint();
    }

    /**
     * The single button closes the screen without cancelling and without opening PAGE2.
     */
    private void registBtnListener(Button button) {
        button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * Left opens PAGE2 and closes this screen. Right cancels provisioning, if the service is
     * connected, and closes.
     */
    private void registBtnListener(Button left, Button right) {
        left.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            showTnC();
            finish();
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
    
    /**
     * If PAGE2 is missing, only the flag is set and the caller still finishes, so the flow ends
     * with nothing cancelled.
     */
    private void showTnC() {
        mGotoTnC = true;
        if (mTnCData.get("PAGE2") != null) {
            Intent intent = new Intent(MHPSPGSignActivity.this,
                    MHPSPGTnCActivity.class);
            // PAGE2 is passed under "TNC", the key MHPSPGTnCActivity reads.
            intent.putExtra("TNC", mTnCData.get("PAGE2"));
            startActivity(intent);
        }
    }
    
    private void unBinding() {
        unbindService(this);
        mIsServiceBound = false;
    }
}
