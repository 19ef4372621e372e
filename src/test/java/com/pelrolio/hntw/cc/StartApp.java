/*
 * Runs the whole launch by hand and prints each screen instead of asserting. It points GameConfig
 * at a local GameServer, sets a device id, launches SplashActivity with a launcher intent,
 * advances the main looper 2 s and feeds the started intent to MainActivity. It then waits for the
 * bind-check dialog, agrees, grants whatever permissions were requested, taps login and waits for
 * a URL or a toast. show prints the state after each step. The steps must keep this order, because
 * each one acts on what the step before brought up.
 */
package com.pelrolio.hntw.cc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.torterex.sdkproxy.config.GameConfig;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The app's start, run in its host (Robolectric) from the launcher: `mvn -B test -Dtest=StartApp`.
 * It plays the device's and the user's part and prints what the screen shows; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Same host and device-id setup as MainActivityTest, but with no GameApi reset, so this
        // run assumes a new process.
        GameServer server = new GameServer();
        GameConfig.SDK_HOST = server.getBase();
        GameConfig.SDK_API_HOST = server.getBase();
        System.out.println("game server stand-in at " + server.getBase());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3c9a1d2e7b4c60");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show("launched", splash);
        System.out.println("service started: " + shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        // Two seconds is the splash delay that LaunchTest pins, so next should be MainActivity's
        // intent. If the delay grows, getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finishing: " + splash.isFinishing());

        // Builds MainActivity from the splash's own intent, so any extras the splash added are
        // kept.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        MainActivityTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        show("bind check answered", main);
        // No permissions were granted in this run, so agreeing leads to a permission request
        // rather than straight to the login dialog.
        MainActivityTest.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        show("tapped agree", main);

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        System.out.println("permissions asked: " + Arrays.toString(asked) + "; the user grants them");
        // Grants in the shadow application first, so later permission checks agree with the result
        // passed in below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Builds an all-granted result the same length as the request, e.g. three entries for
        // three permissions, because results and permissions are parallel arrays.
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, asked, granted);
        show("permissions granted", main);

        // The latest dialog is now the login dialog, and its positive button sends the login
        // request.
        MainActivityTest.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        MainActivityTest.await(new Callable<Boolean>() {
            public Boolean call() {
                // Uses getUrl on the view itself rather than the shadow, so the wait ends on what
                // the view reports.
                return MainActivityTest.webView(main).getUrl() != null || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        show("tapped login", main);
        server.stop();
    }

    /**
     * Prints the step name and the activity class, then the latest dialog if it is still showing
     * and the latest toast if any. For MainActivity it also prints the three views' visibility,
     * whether the logout button exists, and the game URL.
     */
    private static void show(String step, Activity activity) {
        System.out.println("== " + step + ": " + activity.getClass().getSimpleName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be one that was already dismissed, which is why isShowing is
        // checked. The latest toast, by contrast, prints even when it came from an earlier step.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + " | " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (activity instanceof MainActivity) {
            System.out.println("   game view " + visible(activity, R.id.gameweb) + ", splash "
                    + visible(activity, R.id.cl_splash) + ", loading " + visible(activity, R.id.cl_loading)
                    + ", logout button " + (activity.findViewById(android.R.id.content).findViewWithTag("CCPaySdk") != null));
            System.out.println("   game view URL: " + MainActivityTest.webView(activity).getUrl());
        }
    }

    private static String visible(Activity activity, int id) {
        // Both INVISIBLE and GONE print as "hidden".
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
