/*
 * Stand-in for the device and the system around the app, under Robolectric. The device: a VZW4G
 * SIM, a line number, mobile data on, 3G, with the maker's framework resources (package com.lge)
 * present. The system's part, which Robolectric leaves to the test: it builds MHPSPGCtrlService
 * from the intent MHPSPVActivity starts, registers its binder for bindService, opens each activity
 * the app asks for (the one in front pauses), closes the finished ones, and records each result
 * broadcast. It also starts the SPG gateway and connectivity check stand-ins.
 */
package com.lge.hotspotprovision.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lge.hotspotprovision.MHPSPGCtrlService;
import com.lge.hotspotprovision.MHPSPVActivity;
import com.lge.hotspotprovision.MHPSPVState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

public class SystemHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    public final List<Intent> results = new ArrayList<>();
    public ServiceController<MHPSPGCtrlService> service;
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();

    public SystemHost() throws Exception {
        SpgGateway.start();
        ConnectivityCheck.start();
        app.getAssets().addAssetPath(new File("target/framework-res-lge.apk").getAbsolutePath());
        MHPSPVState.setState(0);
        MHPSPVState.setRevdContentResMsg(null);
        device("vzw4g", "3g");
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+15551234567");
        IntentFilter filter = new IntentFilter("com.lge.hotspotprovision.STATE_CHANGED");
        filter.addAction("com.lge.hotspotprovision.quicksetting.STATE_CHANGED");
        filter.addAction("com.lge.hotspotprovision.hotspot.STATE_CHANGED");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, filter);
    }

    /** sim: vzw4g, other (another operator's) or none; network: 3g or lte. */
    public void device(String sim, String network) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(
                sim.equals("none") ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        ShadowSystemProperties.override("ril.card_operator", sim.equals("vzw4g") ? "VZW4G" : "OTHER");
        ShadowSystemProperties.override("ro.telephony.default_network", network.equals("lte") ? "4" : "0");
    }

    public void dataOff() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Opens the wait screen as the hotspot settings do, and runs the service it starts. */
    public MHPSPVActivity start(int quicksetting) {
        open(new Intent(app, MHPSPVActivity.class).putExtra("QUICKSETTING", quicksetting));
        Intent started = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(MHPSPGCtrlService.class, started).create();
            shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(),
                    service.get().onBind(started));
        }
        // The start id is always 1 here, while Android gives each start of a service a new,
        // increasing id.
        service.withIntent(started).startCommand(0, 1);
        return (MHPSPVActivity) screens.get(screens.size() - 1).get();
    }

    public void open(Intent intent) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (paused.add(screen)) {
                screen.pause();
            }
        }
        try {
            // Only the explicit component is used and flags are ignored; an intent without a
            // component throws here, whereas Android resolves it by intent filters.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is due on the main thread, closes finished screens and opens the asked-for ones. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                if (paused.add(screen)) {
                    screen.pause();
                }
                // The screen below stays paused; Android would resume it once the one in front
                // finishes.
                screen.stop().destroy();
                screens.remove(screen);
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
        }
    }

    /** Steps until the condition holds, for at most 40 seconds. */
    public <T> T await(Supplier<T> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            step();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for an open screen of the given class. */
    public <T extends Activity> T await(Class<T> type) throws InterruptedException {
        return await(() -> {
            for (ActivityController<? extends Activity> screen : screens) {
                if (type.isInstance(screen.get()) && !screen.get().isFinishing()) {
                    return type.cast(screen.get());
                }
            }
            return null;
        });
    }

    /** Waits for the result broadcast and the end of provisioning, and returns the broadcast. */
    public Intent awaitResult() throws InterruptedException {
        return await(() -> ended() ? results.get(results.size() - 1) : null);
    }

    /** A result was broadcast and the service's state is back to 0. */
    public boolean ended() {
        return !results.isEmpty() && MHPSPVState.getState() == 0;
    }

    /** The title and the text of the last alert shown, as "title / text". */
    public static String alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getTitle() + " / "
                + ((TextView) alert.findViewById(android.R.id.text1)).getText();
    }
}
