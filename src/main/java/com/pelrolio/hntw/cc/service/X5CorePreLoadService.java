/*
 * Starts the X5 web core in the background as an IntentService. On Android O and later, onCreate
 * first builds a notification channel and promotes the service to the foreground with an ongoing
 * notification. Each intent then runs initX5Web on the service's worker thread. That method
 * pre-initialises the core when needed, applies the loader settings and starts the X5 environment
 * with a callback that ignores both results. onDestroy leaves the foreground state on O and later,
 * and otherwise calls stopSelf.
 */
package com.pelrolio.hntw.cc.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelrolio.hntw.cc.R;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

public class X5CorePreLoadService extends IntentService {
  private final static String TAG = X5CorePreLoadService.class.getSimpleName();
  public X5CorePreLoadService() {
    super(TAG);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Notification channels exist only from Android O, so the channel and the foreground
    // notification that uses its id are both built inside this check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String CHANNEL_ONE_ID = getPackageName()+".service";
      String CHANNEL_ONE_NAME = "X5CorePreLoadService";
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
          CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
      notificationChannel.setLightColor(Color.BLUE);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      manager.createNotificationChannel(notificationChannel);

      // Fixed id for the foreground notification; stopForeground(true) in onDestroy removes the
      // notification shown under it.
      int id = 2;

      Notification notification = new NotificationCompat.Builder(this,
          CHANNEL_ONE_ID)
          .setOngoing(true)
          .setSmallIcon(R.mipmap.icon)
          .setContentTitle("启动X5")
          .setPriority(Notification.PRIORITY_HIGH)
          .setCategory(Notification.CATEGORY_SERVICE).build();

      startForeground(id, notification);
    }
  }

  /**
   * Both methods are empty, so the outcome of view and core initialisation is not acted on here.
   */
  QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
    @Override
    public void onViewInitFinished(boolean b) {

    }

    @Override
    public void onCoreInitFinished() {

    }
  };

  private void initX5Web(Context context) {
    // Pre-initialisation is skipped once the core reports itself initialised, but the settings and
    // environment init below run on every intent.
    if(!QbSdk.isTbsCoreInited()) {
    QbSdk.preInit(context, null);
    }
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("use_speedy_classloader", true);
    map.put("use_dexloader_service", false);
    QbSdk.initTbsSettings(map);
    QbSdk.initX5Environment(context, cb);
  }


  @Override
  protected void onHandleIntent(Intent intent) {
    initX5Web(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A foreground state is entered only on O and later, so only that branch calls stopForeground.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      stopForeground(true);
    } else {
      stopSelf();
    }
  }
}
