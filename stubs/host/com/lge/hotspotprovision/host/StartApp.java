/*
 * The start: runs the app under Robolectric the way the hotspot settings start it, on the device
 * and system stand-ins of SystemHost. It opens MHPSPVActivity with the QUICKSETTING given, taps
 * the chosen button on each page, and prints each screen, each result broadcast and the outcome
 * of the LTE check (the service's "[MHP]" log lines).
 *   mvn -q test -Dtest=StartApp [-Dquicksetting=0|1|2] [-Dsim=vzw4g|other|none] [-Dnetwork=3g|lte]
 *       [-Dbutton=1|2]
 */
package com.lge.hotspotprovision.host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Set<View> mShown = new HashSet<>();
    private int mResults;
    private int mLogs;

    @Test
    public void run() throws Exception {
        SystemHost host = new SystemHost();
        host.device(System.getProperty("sim", "vzw4g"), System.getProperty("network", "3g"));
        int button = Integer.getInteger("button", 1);
        host.start(Integer.getInteger("quicksetting", 0));
        long end = System.currentTimeMillis() + 100000;
        while (System.currentTimeMillis() < end) {
            boolean ended = host.ended();
            host.step();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MHPSPGCtrlService");
            for (; mLogs < logs.size(); mLogs++) {
                if (logs.get(mLogs).msg.startsWith("[MHP]")) {
                    System.out.println("log " + logs.get(mLogs).msg);
                }
            }
            for (; mResults < host.results.size(); mResults++) {
                System.out.println("result " + host.results.get(mResults).getAction() + " result="
                        + host.results.get(mResults).getIntExtra("result", -1));
            }
            List<Button> buttons = new ArrayList<>();
            for (ActivityController<? extends Activity> screen : host.screens) {
                buttons.addAll(show("screen " + screen.get().getClass().getSimpleName(),
                        screen.get().getWindow().getDecorView()));
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    buttons.addAll(show("  dialog", dialog.getWindow().getDecorView()));
                }
            }
            if (!buttons.isEmpty()) {
                Button tap = buttons.get(Math.min(button, buttons.size()) - 1);
                System.out.println("tap [" + tap.getText() + "]");
                tap.performClick();
            }
            if (ended && host.screens.isEmpty()) {
                return;
            }
            Thread.sleep(20);
        }
        System.out.println("timed out");
    }

    /** Prints what a window shows, once, and returns its buttons. */
    private List<Button> show(String heading, View root) {
        List<Button> buttons = new ArrayList<>();
        if (mShown.add(root)) {
            System.out.println(heading);
            print(root, buttons);
        }
        return buttons;
    }

    private void print(View view, List<Button> buttons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            buttons.add((Button) view);
            System.out.println("    [" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }
}
