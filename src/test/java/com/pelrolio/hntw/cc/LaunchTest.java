/*
 * Robolectric tests of the launch path. The first builds SplashActivity, checks that it started
 * X5CorePreLoadService, then advances the main looper in two steps to pin the hand-off to
 * MainActivity at two seconds. The second runs the service through create and startCommand and
 * checks its foreground notification icon. It then polls the X5 init flag with real sleeps rather
 * than looper idling, so completion is expected on another thread.
 */
package com.pelrolio.hntw.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.pelrolio.hntw.cc.service.X5CorePreLoadService;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsPreloadThenOpensMainAfterTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(X5CorePreLoadService.class.getName(), service.getComponent().getClassName());

        // 1900 ms is just short of the delay, so no activity may have started yet. The next 100 ms
        // reaches 2000 ms and must trigger the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void preloadServiceGoesForegroundAndInitialisesX5() throws Exception {
        // Requires a process where X5 is not yet initialised, so the later assertTrue shows that
        // the service did the work.
        assertFalse(QbSdk.getIsInitX5Environment());
        ServiceController<X5CorePreLoadService> controller =
                Robolectric.buildService(X5CorePreLoadService.class, new Intent()).create().startCommand(0, 1);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(R.mipmap.icon, notification.getSmallIcon().getResId());
        // Waits up to 500 × 10 ms, which is 5 s of real time, and leaves early once the flag is
        // set.
        for (int i = 0; i < 500 && !QbSdk.getIsInitX5Environment(); i++) {
            Thread.sleep(10);
        }
        assertTrue(QbSdk.getIsInitX5Environment());
    }
}
