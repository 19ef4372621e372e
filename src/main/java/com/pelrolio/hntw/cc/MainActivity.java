/*
 * Hosts a web game in an embedded WebView and bridges it to a native SDK for login, payment, role
 * reporting and exit. onCreate sets up a fullscreen window, probes for a display notch, wires the
 * JavaScript bridge and then initialises the SDK. On init success, bindLogin posts the device code
 * to a server and, unless the server answers code "2", starts SDK login. A successful login stores
 * the game URL, and mHandler loads it one second later. Errors from any thread go through
 * showError into mHandler, so toasts always appear on the main thread.
 */
package com.pelrolio.hntw.cc;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.pelrolio.hntw.cc.entity.RoleUp;
import com.pelrolio.hntw.cc.view.X5WebView;
import com.torterex.sdkproxy.CommonPay;
import com.torterex.sdkproxy.GameApi;
import com.torterex.sdkproxy.config.GameConfig;
import com.torterex.sdkproxy.config.SdkConfig;
import com.torterex.sdkproxy.entity.AuthEntity;
import com.torterex.sdkproxy.entity.ChanelConfig;
import com.torterex.sdkproxy.entity.PayParam;
import com.torterex.sdkproxy.entity.RoleEntity;
import com.torterex.sdkproxy.listener.SdkExitListener;
import com.torterex.sdkproxy.listener.SdkInitListener;
import com.torterex.sdkproxy.listener.SdkLoginListener;
import com.torterex.sdkproxy.listener.SdkPayListener;
import com.torterex.sdkproxy.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements SdkPayListener, SdkLoginListener {
    public static final int ROUNDED_IN_SCREEN_VIVO_MARK = 0x00000008; // vivo全面屏标记
    public final int FLAG_NOTCH_SUPPORT = 0x00010000; //刘海屏全屏显示FLAG
    public static final int NOTCH_IN_SCREEN_VIVO_MARK = 0x00000020; // vivo刘海屏标记

    private X5WebView mGame;
    private ConstraintLayout clLoading;
    private ConstraintLayout clSplash;

    private String mUrl;
    private Activity mContext = null;
    private LinearLayout clRoot;
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int heightNotch;
    private FrameLayout clGameParent;
    private boolean menuLogout = false;

    String mParam;
    PayParam payEventParam;
    private RoleUp roleUp;


    /**
     * Main-looper handler that routes delayed and cross-thread UI work. What 2 shows the WebView,
     * loads whatever mUrl holds at that moment and hides the splash. What 3 toasts the
     * AuthEntity's open-content text when login reports the game as not open. What 4 toasts a
     * String error queued by showError.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg){
            switch (msg.what){
                case 2:
                    mGame.setVisibility(View.VISIBLE);
                    mGame.loadUrl(mUrl);
                    clSplash.setVisibility(View.GONE);

                    break;

                case 3:
                    AuthEntity authEntity = (AuthEntity) msg.obj;
                    ToastUtil.showToastShort(mContext,authEntity.getOpenContent());
                    break;

                case 4:
                    String errMsg = msg.obj.toString();
                    ToastUtil.showToastShort(mContext,errMsg);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GameApi.getInstance().onCreate(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            // Build.VERSION.SDK is a String, so it is parsed here; any exception only skips the
            // hardware-acceleration flag instead of aborting onCreate.
            if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }

        setContentView(R.layout.activity_main);
        clGameParent = findViewById(android.R.id.content);
        mGame = findViewById(R.id.gameweb);
        clRoot = findViewById(R.id.cl_root);
        clSplash = findViewById(R.id.cl_splash);
        clLoading = findViewById(R.id.cl_loading);
        // The brand code picks which vendor-specific NotchScreenUtil probe runs. heightNotch stays
        // 0 when no branch matches or the probe finds no notch, and in this class the value is
        // only stored.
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
        // The first child of android.R.id.content is the root inflated from activity_main, so it
        // can only be read after setContentView. Its layout params are cast to
        // FrameLayout.LayoutParams below and reused by possiblyResizeChildOfContent.
        mChildOfContent = clGameParent.getChildAt(0);
        // Fires on every layout pass of the decor view; possiblyResizeChildOfContent returns
        // without work when the usable height is unchanged.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                MainActivity.this.possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mGame.setWebViewClient(new GameClient());
        mGame.getSettings().setJavaScriptEnabled(true);
        // The page must call the bridge by this exact name, for example
        // andriod.requestGamePay(json).
        mGame.addJavascriptInterface(new GameInterface(), "andriod");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            InjectUtil.closeAndroidPDialog();
        }

        // The SDK is initialised last, so the views and the JavaScript bridge already exist when
        // its callbacks start arriving.
        gameApiInit();

    }

    private void gameApiInit() {
        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.setAssit_showing(2);
        sdkConfig.setScrren_oritentation(1);
        ChanelConfig chanelConfig = new ChanelConfig();
        // Each channel value comes from the manifest's application meta-data; getMetaData returns
        // "" only when the package lookup throws NameNotFoundException.
        chanelConfig.setGameid(getMetaData(this, "gankgameid"));
        chanelConfig.setChannelid(getMetaData(this, "gankchannelid"));
        chanelConfig.setAppid(getMetaData(this, "gankappid"));
        chanelConfig.setChannelGameid(getMetaData(this, "gankchannelgameid"));
        chanelConfig.setChannelGameName(getMetaData(this, "gankchannelgamename"));
        chanelConfig.setAppkey(getMetaData(this, "gankappkey"));

        chanelConfig.setSdkConfig(sdkConfig);
        GameApi.getInstance().sdkInit(mContext, chanelConfig, new SdkInitListener() {
            @Override
            public void onSucceed(final Context context) {
                // Login is not started here: bindLogin first checks this device with the server
                // and only then calls sdkLogin.
                bindLogin();
            }

            @Override
            public void systemExit() {
                // When the SDK asks the app to quit, the whole app is torn down through
                // killAppProcess rather than just finishing this activity.
                killAppProcess();
            }

            @Override
            public void onError(Context context) {

            }

            @Override
            public void onSplashEnd() {
            }
        });
    }

    /**
     * Reads a manifest meta-data entry and converts it with toString, so numeric meta-data values
     * also come back as text.
     */
    public String getMetaData(Activity activity, String key) {
        ApplicationInfo applicationInfo = null;
        try {

            applicationInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);


            Bundle bundle = applicationInfo.metaData;
            return  bundle.get(key).toString();


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sizes the content root to the visible window area, for example when the soft keyboard opens
     * or closes. With a root of 2000 px and a visible height of 1200, the difference of 800
     * exceeds 2000/4 = 500, so the root becomes 1200 tall. With a visible height of 1950, the
     * difference of 50 is under the threshold, so the height resets to 2000.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = MainActivity.this.computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int heightPix = mChildOfContent.getRootView().getHeight();
            int heightDifference = heightPix - usableHeightNow;
            if (heightDifference > (heightPix / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = heightPix - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = heightPix;
            }
            mChildOfContent.requestLayout();
            // Storing the new height stops the same measurement from triggering another
            // requestLayout on the next layout pass.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * The visible display frame excludes regions covered by system bars or the soft keyboard, so
     * bottom minus top is the height actually available in pixels.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * These methods are invoked from the page's JavaScript, which runs on a WebView bridge thread,
     * not on the main thread.
     */
    private class GameInterface {

        /**
         * Called by the page with the payment JSON; parsing and the SDK pay call run before the
         * log line, all on the bridge thread.
         */
        @JavascriptInterface
        public void requestGamePay(String result) {
            // result为游戏传进来的数据
            gamePay(result);
            // 解析游戏数据并调用SDK的支付接口
            Log.e("resPAY", result);

        }
        /**
         * Parses the role JSON from the page and, when it parses, copies the fields into a
         * RoleEntity for sdkReport. The role's type string goes through Integer.parseInt and is
         * passed as the report kind.
         */
        @JavascriptInterface
        public void setGameLoad(String result) {
            //角色上报
            roleUp = parseRole(result);
            if (roleUp != null){
                RoleEntity roleEntity = new RoleEntity();
                roleEntity.setRoleid(roleUp.getUserRoleId());
                roleEntity.setServerid(roleUp.getServerID());
                roleEntity.setServername(roleUp.getServerName());
                roleEntity.setLevel(roleUp.getUserRoleLevel());
                roleEntity.setVip(roleUp.getVipLevel());
                roleEntity.setRolename(roleUp.getUserRoleName());
                GameApi.getInstance().sdkReport(mContext,roleEntity,Integer.parseInt(roleUp.getType()),0);
            }
        }
    }

    /**
     * Turns the page's JSON into a PayParam, maps it onto CommonPay and hands it to the SDK. The
     * outcome comes back through this activity's SdkPayListener methods. If the JSON does not
     * parse, the request is dropped without any message to the user.
     */
    private void gamePay(String result) {
        mParam = result;
        payEventParam = parsePayObj(mParam); // 解析游戏数据
        if (payEventParam == null) {
            return;
        }

        CommonPay commonPay = new CommonPay();

        commonPay.setTxid(payEventParam.getOrderId());
        commonPay.setPrice(payEventParam.getCurrentMoney());
        commonPay.setSubject(payEventParam.getProductName());
        commonPay.setDesc("");
        commonPay.setUserdata(payEventParam.getExt());

        GameApi.getInstance().sdkPayPrice(commonPay,this,this);
    }

    /**
     * 解析游戏数据
     */
    private PayParam parsePayObj(String result) {

        // Returns null when Gson throws on malformed input; Gson also returns null for empty
        // input, which gamePay treats the same way.
        Gson gson = new Gson();

        PayParam payParam = null;
        try{
            payParam = gson.fromJson(result, PayParam.class);
            Log.e("res",result);

        }catch (Exception e){
            Log.e("res",e.getMessage());
        }

        return payParam;
    }
    /**
     * 解析角色数据
     */
    private RoleUp parseRole(String result){

        // Same contract as parsePayObj, except that parse failures are swallowed without logging.
        Gson gson = new Gson();

        RoleUp roleUp = null;

        try{
            roleUp = gson.fromJson(result,RoleUp.class);
        }catch (Exception e){

        }

        return roleUp;
    }

    /**
     * Every navigation is loaded in this same WebView; returning true tells the WebView that the
     * URL was handled here instead of being passed elsewhere.
     */
    private class GameClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            Log.e("res","fins");
            return true;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * SdkLoginListener failure: the error code is not shown, only a fixed login-failed message via
     * showError.
     */
    @Override
    public void onError(int errorCode) {
        showError("登录失败");

    }

    @Override
    public void payCancel() {

    }

    @Override
    public void paySucess() {

    }

    @Override
    public void payError(int msgCode, String msgContent) {
        showError(msgContent);
    }

    @Override
    public void payError(String msgContent) {
        showError(msgContent);
    }

    /**
     * Both outcomes are posted with a 1000 ms delay; mUrl is set first because message 2 loads
     * whatever mUrl holds when it runs.
     */
    @Override
    public void onLoginSuccess(AuthEntity authEntity, String url) {
        mUrl = url;

        if (authEntity.isOpen())
            mHandler.sendEmptyMessageDelayed(2, 1000);
        else {
            Message m = new Message();
            m.what = 3;
            m.obj = authEntity;
            mHandler.sendMessageDelayed(m,1000);
        }
    }

    /**
     * Returning from the SDK resets the screen to the splash state and reopens login with false as
     * the last flag, whereas bindLogin passes true.
     */
    @Override
    public void onLoginBack() {
        mGame.setVisibility(View.GONE);
        clSplash.setVisibility(View.VISIBLE);
        clLoading.setVisibility(View.GONE);
        GameApi.getInstance().sdkLogin(this, this,false);
    }

    @Override
    public void onLoginCancel() {
        GameApi.getInstance().sdkLogin(this, this,false);
    }
    /**
     * An account switch resets the UI the same way as onLoginBack, then runs login again.
     */
    @Override
    public void accoutSwitch() {
        mGame.setVisibility(View.GONE);
        clSplash.setVisibility(View.VISIBLE);
        clLoading.setVisibility(View.GONE);
        GameApi.getInstance().sdkLogin(this, this,false);
    }

    /**
     * Pending handler messages are removed here, so a delayed message 2 cannot run against the
     * nulled mGame.
     */
    protected void onDestroy() {
        if (null != mGame) {
            mGame.removeAllViews();
            mGame = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

        GameApi.getInstance().onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        InjectUtil.NavigationBarStatusBar(this,hasFocus);
    }
    /**
     * Only the first back press (not auto-repeats) is handed to the SDK exit flow. Returning true
     * consumes it, so the default handling does not finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            GameApi.getInstance().sdkExit(new SdkExitListener() {
                @Override
                public void onExit(Activity activity) {
                    killAppProcess();
                }

                @Override
                public void cancelExit() {
                }
            }, this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Kills every other process that getRunningAppProcesses reports, then its own, because killing
     * its own process first would stop this loop. System.exit(0) runs only if killing its own
     * process returns.
     */
    public void killAppProcess() {
        //注意：不能先杀掉主进程，否则逻辑代码无法继续执行，需先杀掉相关进程最后杀掉主进程
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo amPro : mRunningProcess) {
            if (amPro.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(amPro.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameApi.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameApi.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Posts appid, channelid and device_code as a form to the bind-login endpoint before any
     * login. A response code of "2" shows a blocking alert whose only button quits the app. Any
     * other code hides the loading view and starts SDK login on the main thread.
     */
    public void bindLogin(){
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()


                .add("appid", GameConfig.GAMEID)
                .add("channelid", GameConfig.CHANNEL_ID)
                .add("device_code", getDeviceID())
                .build();
        Request request  = new Request.Builder()
                .url(GameConfig.SDK_HOST + "/c/bind_login.php")
                //通过post请求将requestBody发送到服务器
                .post(requestBody)
                .addHeader("content-type", "application/json")
                .build();
        //将request封装成call
        Call call = okHttpClient.newCall(request);
        //执行call
        call.enqueue(new Callback() {
            // OkHttp invokes both callbacks on a background thread, which is why UI work below
            // goes through showError, setAlert or runOnUiThread.
            @Override
            public void onFailure(Call call, IOException e) {
                showError(e.getMessage());

            }

            @Override
            public void onResponse(Call call, final Response response) {

                try {

                    String jsonData = response.body().string();
                    JSONObject jsonObject = new JSONObject(jsonData);

                    // optString yields "" when "code" is absent, so a response without a code
                    // takes the login branch.
                    final String res_code = jsonObject.optString("code");
                    String res_msg = jsonObject.optString("msg");
                    if(res_code.equals("2") ){
                        setAlert(res_msg);
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clLoading.setVisibility(View.GONE);

                                GameApi.getInstance().sdkLogin(MainActivity.this, MainActivity.this,true);
                            }
                        });

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    showError(e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    showError(e.getMessage());
                }
            }

        });
    }

    /**
     * Builds the dialog on the main thread because it is called from the network callback; its
     * only button ends the app through killAppProcess.
     */
    private  void setAlert(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this).setMessage(msg)
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                killAppProcess();

                            }
                        }).create().show();
            }
        });


    }
    /**
     * Callable from any thread: the text is queued as what 4 on the main-looper handler, which
     * shows it as a toast.
     */
    public void showError(String msg){

        Message m = new Message();
        m.obj = msg;
        m.what = 4;
        mHandler.sendMessage(m);

    }
    /**
     * On API 29 and above this returns ANDROID_ID. Otherwise it prefers the telephony identifier,
     * using getImei on API 26 and above, and falls back to ANDROID_ID when getDeviceId is null. An
     * exception leaves whatever value was set before it, starting from "".
     */
    public String getDeviceID(){
        String deviceId = "";
        try {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        }else {

            //获取设备ID，部分平板拿不到
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceId = "";
            }
            if (tm.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    deviceId = tm.getImei();
                else
                    deviceId = tm.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }

            Log.d("deviceId", deviceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
}
