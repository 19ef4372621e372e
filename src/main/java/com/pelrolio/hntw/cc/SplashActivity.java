/*
 * Shows a splash screen for two seconds, then hands off to MainActivity. onCreate starts
 * X5CorePreLoadService, pads the root below any detected notch and posts a delayed message 1. The
 * handler reacts to that message by launching MainActivity with no transition and finishing this
 * activity. onDestroy clears the pending message.
 */
package com.pelrolio.hntw.cc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Window;
import android.view.WindowManager;

import com.pelrolio.hntw.cc.service.X5CorePreLoadService;

public class SplashActivity extends Activity {

    private Context mContext;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * the main thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                toMain();
            }
        }
    };
    private ConstraintLayout clRoot;
    private int heightNotch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Started before any layout work, so it runs during the two-second splash.
        startService(new Intent(this, X5CorePreLoadService.class));


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_splash);
        clRoot = findViewById(R.id.cl_root);
        int deviceBrand = NotchScreenUtil.getDeviceBrand();
        if (deviceBrand == 0) {
            if (NotchScreenUtil.hasNotchInScreenAtXIAOMI(this)) {
                heightNotch = NotchScreenUtil.getNotchSizeAtXiaomi(this);
            }
        }else if(deviceBrand == 2){
            if (NotchScreenUtil.hasNotchInScreenAtHuawei(mContext)){
                heightNotch = NotchScreenUtil.getNotchSizeAtHuawei(mContext);
            }
        }else if(deviceBrand == 1){
            if (NotchScreenUtil.hasNotchInScreenAtOppo(mContext)){
                heightNotch = NotchScreenUtil.getNotchSizeAtOppo(mContext);
            }
        }else if(deviceBrand == 3){
            if (NotchScreenUtil.hasNotchInScreenAtVivo(this)){
                heightNotch = NotchScreenUtil.getNotchSizeAtVivo(this);
            }

        }else if (deviceBrand == 4){
            if (NotchScreenUtil.hasNotchInScreenAtSamsung(this)){
                heightNotch = NotchScreenUtil.getNotchSizeAtSamsung(this);
            }

        }
        // Top padding equal to the notch height keeps the content below the cutout; it is 0 when
        // no notch is detected.
        clRoot.setPadding(0,heightNotch,0,0);
        Message m = new Message();
        m.what = 1;
        mhandler.sendMessageDelayed(m,2000);
    }

    private void toMain() {
        startActivity(new Intent(SplashActivity.this,MainActivity.class));
        // A 0, 0 transition switches screens without animation.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message stops toMain from firing if the splash is destroyed before
        // its 2000 ms delay elapses.
        mhandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies InjectUtil's bar settings on every focus change.
        InjectUtil.NavigationBarStatusBar(this,hasFocus);
    }
}
