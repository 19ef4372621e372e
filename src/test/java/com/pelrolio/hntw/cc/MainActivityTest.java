/*
 * Robolectric tests for MainActivity against a local GameServer, with each test pointing
 * GameConfig's hosts at it. setUp clears the GameApi singleton, sets the device id and grants the
 * permissions. start builds the activity and waits for the first dialog, the bind check's answer.
 * logIn then agrees to the privacy dialog, presses login, and waits for either a loaded game URL
 * or a toast. Server switches such as banDevice, setFailingPath and setClosedNotice must come
 * before start, since requests go out while the activity is built. Replies arrive off the main
 * looper, so await mixes real sleeps with looper idling.
 */
package com.pelrolio.hntw.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.torterex.sdkproxy.GameApi;
import com.torterex.sdkproxy.config.GameConfig;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Granted in setUp and denied in the permission tests. The order has to match the result
     * arrays passed to onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Role JSON sent through the bridge. Its values 7, S7, r42, 12, Hero and 3 reappear in the SDK
     * log line that roleReportReachesSdk checks.
     */
    private static final String ROLE = "{\"type\":\"1\",\"ServerID\":\"7\",\"ServerName\":\"S7\","
            + "\"userRoleId\":\"r42\",\"userRoleLevel\":\"12\",\"userRoleName\":\"Hero\",\"vipLevel\":\"3\"}";

    private GameServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // GameApi is a process-wide singleton: each test starts from a new process's state.
        Field instance = GameApi.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new GameServer();
        // Both hosts point at the local server, so the bind, login and game URLs all resolve
        // there. getBase() is also the prefix that loginLoadsGameUrlForSignedInUser matches.
        GameConfig.SDK_HOST = server.getBase();
        GameConfig.SDK_API_HOST = server.getBase();
        // bannedDeviceGetsServerMessage bans exactly this id, so the bind check has to send it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        // Granted up front so that agreeing goes straight to the login dialog. The permission
        // tests undo this with denyPermissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDown() {
        // Runs after every test, including unreachableServerShowsToast, which has already stopped
        // the server once.
        server.stop();
    }

    @Test
    public void mainScreenReadsManifestSettingsAndSetsUpGameView() throws Exception {
        // The four GameConfig values must come from the manifest meta-data read during start. The
        // bridge must be registered under the exact name "andriod".
        start();
        assertEquals("1001", GameConfig.GAMEID);
        assertEquals("ccplay", GameConfig.CHANNEL_ID);
        assertEquals("20001", GameConfig.APPID);
        assertEquals("hntwappkey", GameConfig.APPKEY);
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView(activity)).getJavascriptInterface("andriod"));
    }

    @Test
    public void bannedDeviceGetsServerMessage() throws Exception {
        // The ban has to come before start because the bind check runs while the activity is
        // built. The server's text is expected as the dialog message, unchanged.
        server.banDevice("device-1", "该设备已被封禁");
        start();
        assertEquals("该设备已被封禁", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void unreachableServerShowsToast() throws Exception {
        // With the server stopped, the bind request cannot connect. startUntilToast then requires
        // a toast and no dialog at all.
        server.stop();
        startUntilToast();
    }

    @Test
    public void bindErrorPageShowsToast() throws Exception {
        // An error reply on the bind path must give the same toast-only outcome as an unreachable
        // server.
        server.setFailingPath("/c/bind_login.php");
        startUntilToast();
    }

    @Test
    public void loginErrorPageShowsLoginFailure() throws Exception {
        // Only the login path fails, so bind succeeds, both dialogs appear, and then "登录失败" shows
        // while the game view stays gone.
        server.setFailingPath("/c/login/");
        logIn();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.gameweb).getVisibility());
    }

    @Test
    public void loginLoadsGameUrlForSignedInUser() throws Exception {
        logIn();
        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        // The URL must hold uid, gameid=1001, channel=ccplay and a 32-character lowercase hex
        // accesstoken, in that order, with nothing after.
        assertTrue(url, url.matches(server.getBase()
                + "/game/index\\.html\\?uid=\\d+&gameid=1001&channel=ccplay&accesstoken=[0-9a-f]{32}"));
        // The uid must equal GameConfig.UID, so login has to store it before the page loads.
        assertTrue(url.contains("uid=" + GameConfig.UID + "&"));
        // After a load, only the game view shows: the splash and loading views are both gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gameweb).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_splash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_loading).getVisibility());
    }

    @Test
    public void closedGameShowsNoticeInsteadOfGame() throws Exception {
        // A closed game shows its notice as a toast and keeps the splash showing instead of the
        // game view.
        server.setClosedNotice("停服维护中");
        logIn();
        assertEquals("停服维护中", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.gameweb).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_splash).getVisibility());
    }

    @Test
    public void emptyClosedNoticeStillClosesGame() throws Exception {
        // An empty notice still counts as closed. The toast text is "" rather than null, so the
        // open flag decides the outcome, not the notice text.
        server.setClosedNotice("");
        logIn();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.gameweb).getVisibility());
    }

    @Test
    public void cancelledSignInAsksAgain() throws Exception {
        // Agreeing opens the login dialog. Its negative button must bring up another dialog,
        // compared by identity, so reusing the same instance would fail the check.
        AlertDialog privacy = start();
        click(privacy, AlertDialog.BUTTON_POSITIVE);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号登录", shadowOf(login).getTitle());
        click(login, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != login && again.isShowing());
    }

    @Test
    public void permissionResultHandedOnByActivityLetsLoginGoOn() throws Exception {
        // With permissions denied, agreeing requests them with code 2000 and shows no new dialog.
        // Passing a granted result to the activity must then open the login dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        AlertDialog privacy = start();
        click(privacy, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == privacy);
        assertEquals(2000, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2000, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("账号登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void refusedPermissionShowsLoginFailure() throws Exception {
        // Denied results for code 2000 must end in the "登录失败" toast once the main looper runs.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        click(start(), AlertDialog.BUTTON_POSITIVE);
        activity.onRequestPermissionsResult(2000, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatingLogoutShowsSplashAndLogsInAgain() throws Exception {
        logIn();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The logout button is found by the tag "CCPaySdk" under the content view. Clicking it
        // must hide the game, show the splash and open a privacy dialog distinct from the one seen
        // before.
        activity.findViewById(android.R.id.content).findViewWithTag("CCPaySdk").performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.gameweb).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_splash).getVisibility());
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy != before && privacy.isShowing());
    }

    @Test
    public void roleReportReachesSdk() throws Exception {
        start();
        // The SDK logs under tag CCPaySdk. Its first line shows each JSON value beside the SDK's
        // field name, e.g. ServerID 7 as serverID=7.
        bridge("setGameLoad", ROLE);
        String log = ShadowLog.getLogsForTag("CCPaySdk").get(0).msg;
        assertTrue(log, log.contains("serverID=7 serverName=S7 roleID=r42 roleLevel=12 roleName=Hero vip=3"));
    }

    @Test
    public void payAsksSdkAndShowsUnpaidFailure() throws Exception {
        start();
        bridge("setGameLoad", ROLE);
        // Invalid JSON must not reach the SDK, so the log count stays at 1, the role line only.
        bridge("requestGamePay", "not json");
        assertEquals(1, ShadowLog.getLogsForTag("CCPaySdk").size());
        // currentMoney is a JSON number yet appears as price=6. serverID=7 comes from the role
        // sent earlier, so pay depends on setGameLoad having run first.
        bridge("requestGamePay", "{\"orderId\":\"o-9\",\"currentMoney\":6,\"productName\":\"60 gems\",\"ext\":\"x1\"}");
        idle();
        assertEquals("pay4OLGame orderId=o-9 price=6 subject=60 gems ext=x1 serverID=7",
                ShadowLog.getLogsForTag("CCPaySdk").get(1).msg);
        // No payment is made under test, so the result has to be the "未支付" failure toast.
        assertEquals("支付失败：未支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyConfirmsThenExits() throws Exception {
        start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(exit).getMessage());
        // This SecurityManager turns System.exit into an exception so the test JVM survives.
        // checkPermission is overridden to do nothing, so no other operation is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(exit, AlertDialog.BUTTON_POSITIVE);
            // Reaching this line means no exit was attempted. The catch takes only
            // SecurityException, so this AssertionError still fails the test.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            // The app must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that later tests run without the exit guard, whatever the
            // outcome.
            System.setSecurityManager(null);
        }
    }

    /** Builds MainActivity and waits for the bind check's answer: the first dialog shown. */
    private AlertDialog start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Builds MainActivity and waits for the bind check's toast; no dialog is shown. */
    private void startUntilToast() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // A toast alone is not enough here: no dialog may have appeared, because the bind check
        // failed before any.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    private void logIn() throws Exception {
        // Agrees to the privacy dialog, then presses the login dialog's positive button. setUp has
        // granted the permissions, so no permission request comes between the two.
        click(start(), AlertDialog.BUTTON_POSITIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Either outcome ends the wait, so callers must assert which one happened.
                return shadowOf(webView(activity)).getLastLoadedUrl() != null || ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    static WebView webView(Activity activity) {
        // Casts the R.id.gameweb view to the X5 WebView and returns its inner system
        // android.webkit.WebView. That inner view's shadow records loaded URLs and JS interfaces.
        return (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.gameweb)).getView();
    }

    private void bridge(String method, String json) throws Exception {
        // Calls the bridge method the way a page would: by name, with one String argument.
        // setAccessible allows a bridge class that is not public.
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("andriod");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
    }

    static void click(AlertDialog dialog, int button) {
        // Idles the main looper afterwards so that work posted by the click handler, such as the
        // next dialog, runs before the caller checks.
        dialog.getButton(button).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Runs up to 500 rounds of 10 ms real sleep plus 100 ms of looper time, which is about 5 s
        // real and 50 s of looper time. It stops once done is true, and the final assert fails
        // with "timed out".
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }
}
