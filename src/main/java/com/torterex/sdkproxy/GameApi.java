/*
 * Wraps the CCPay SDK behind one singleton that the game calls for init, login, role reports,
 * payment and exit, and it forwards activity lifecycle events to the SDK. sdkInit copies the
 * channel config into static GameConfig fields and reports success at once. sdkLogin then shows
 * the privacy dialog, requests permissions, runs the SDK login and posts the returned uid and
 * token to the game server, whose answer becomes an AuthEntity and a game URL. sdkReport builds
 * the PlayUserInfo that sdkPayPrice later reads. Listeners and the current activity are stored in
 * fields and replaced on each call.
 */
package com.torterex.sdkproxy;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.OnPermissionsListener;
import com.lion.ccsdk.OnPrivacyAgreementListener;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkUser;
import com.torterex.sdkproxy.config.GameConfig;
import com.torterex.sdkproxy.entity.AuthEntity;
import com.torterex.sdkproxy.entity.ChanelConfig;
import com.torterex.sdkproxy.entity.RoleEntity;
import com.torterex.sdkproxy.listener.SdkControllorListener;
import com.torterex.sdkproxy.listener.SdkExitListener;
import com.torterex.sdkproxy.listener.SdkInitListener;
import com.torterex.sdkproxy.listener.SdkLoginListener;
import com.torterex.sdkproxy.listener.SdkPayListener;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GameApi implements SdkControllorListener {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile GameApi mInstance;
    private Context mContext;
    private SdkLoginListener mSdkLoginListener;
    private SdkExitListener mSdkExitListener;
    private SdkPayListener mSdkPayListener;
    private SdkInitListener mSdkInitListener;
    private boolean screen_landspce;
    private boolean assist_show;
    private Activity mActivity;
    private String accessToken;
    private int currentType;
    private String costPoint; // 消费金额
    private long mExitTime = 0;
    String openContent;
    PlayUserInfo playUserInfo;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private static final int REQUEST_CODE = 1;
    /**
     * Set back to true at the start of every server answer, and cleared only when that answer
     * carries the GankClosesuitCement key.
     */
    boolean isOpen = true;

    private static final int RNA_REQUEST = 2;
    /**
     * Stays true until the permission step succeeds or is cancelled; while it is true, sdkLogin
     * also calls CCPaySdk.init before logging in.
     */
    private boolean isFristActInit = true;

    /**
     * 获取 GameApi 实类例
     *
     * @return
     */
    public static GameApi getInstance() {
        // The first check avoids taking the lock once the instance exists; the second check,
        // inside the lock, stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (GameApi.class) {
                if (mInstance == null) {
                    mInstance = new GameApi();
                }
            }
        }
        return mInstance;
    }

    private GameApi(){

    }

    /**
     * 游戏初始化
     *
     * @param mContext
     * @param mChanelConfig
     * @param mSdkInitListener
     */
    public void sdkInit(Context mContext, ChanelConfig mChanelConfig, SdkInitListener mSdkInitListener) {
        // The Context kept here is later used by killAppProcess, so sdkInit must run before any
        // login whose privacy agreement can be refused.
        this.mSdkInitListener = mSdkInitListener;
        this.mContext = mContext;
        loadChanelConfig(mChanelConfig);
        // Success is reported synchronously right after the config is copied; no SDK call is made
        // during init.
        mSdkInitListener.onSucceed(mContext);
    }

    private void loadChanelConfig(ChanelConfig mChanelConfig) {
        // These go into static GameConfig fields; loadGame reads CHANNEL_ID and GAMEID from them
        // to build the login URL.
        GameConfig.APPID = mChanelConfig.getAppid();
        GameConfig.APPKEY = mChanelConfig.getAppkey();
        GameConfig.GAMEID = mChanelConfig.getGameid();
        GameConfig.CPID = mChanelConfig.getCpid();
        GameConfig.CHANNEL_ID = mChanelConfig.getChannelid();

        // Only an orientation value of 0 sets screen_landspce; any other value clears it.
        if (mChanelConfig.getSdkConfig().getScrren_oritentation() == 0) {
            screen_landspce = true;
        } else {
            screen_landspce = false;
        }

        if (mChanelConfig.getSdkConfig().getAssit_showing() == 2) { // 2 表示展示
            assist_show = true;
        } else {
            assist_show = false;
        }
    }

    /**
     * 登陆
     *
     * @param mActivity
     * @param mSdkLoginListener
     * @param isLogoReturn
     */
    public void sdkLogin(final Activity mActivity, final SdkLoginListener mSdkLoginListener, boolean isLogoReturn) {
        this.mActivity = mActivity;
        this.mSdkLoginListener = mSdkLoginListener;
        // Registered again on every sdkLogin call, and it reads the field rather than the
        // parameter, so a logout reaches whichever login listener was stored last.
        CCPaySdk.getInstance().setOnLoginOutListener(new SdkLogoutListener() {
            @Override
            public void onLoginOut() {
                // 登录注销
                GameApi.this.mSdkLoginListener.onLoginBack();
            }
        });
        // Both branches log in; only a pass made before the permission step has finished also
        // inits the SDK with the activity.
        if (isFristActInit) {
            CCPaySdk.getInstance().init(mActivity);
            login(isLogoReturn);
        }else{
            login(isLogoReturn);
        }
    }

    private void login(final boolean isLogoReturn) {
        // Login runs in three stages, each inside the previous one's callback: privacy agreement,
        // permission request, then the SDK login in loginReal.
        CCPaySdk.getInstance().showDlgPrivacyAgreement(mActivity, new OnPrivacyAgreementListener() {
            @Override
            public void onAgree() {
                CCPaySdk.getInstance().requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE}, 2000,
                        new OnPermissionsListener() {
                            @Override
                            public void onSuccess(int requestCode) {
                                isFristActInit = false;
                                loginReal(isLogoReturn);
                            }

                            // A refused permission ends this login with an error.
                            @Override
                            public void onFail(int resquestCode) {
                                mSdkLoginListener.onError(-1);
                            }

                            @Override
                            public String getPermissionTip() {
                                return null;
                            }

                            @Override
                            public boolean onShowTipDialog() {
                                return true;
                            }

                            // Cancelling the permission prompt still goes on to login, just as
                            // success does, so only onFail stops the flow.
                            @Override
                            public void onCancel() {
                                isFristActInit = false;
                                loginReal(isLogoReturn);
                            }
                        });
            }

            @Override
            public void onDisagree() {
                // Refusing the privacy agreement ends the whole app, not just the login.
                killAppProcess();
            }
        });

    }

    public void killAppProcess() {
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        // Every listed process other than the current one is killed first, because killing the
        // current process would end this loop; System.exit follows as a last step.
        for (ActivityManager.RunningAppProcessInfo amPi : mRunningProcess) {
            if (amPi.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(amPi.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void loginReal(boolean isLogoReturn) {
        CCPaySdk.getInstance().login(mActivity,isLogoReturn, new com.lion.ccsdk.SdkLoginListener() {
            @Override
            public void onLoginSuccess(SdkUser user) {
                // The floating view and onResume are sent only after a successful SDK login; the
                // uid and token then go to the game server.
                CCPaySdk.getInstance().showFloating(mActivity);
                CCPaySdk.getInstance().onResume(mActivity);
                loadGame(mSdkLoginListener, user.uid, user.token);
            }

            @Override
            public void onLoginFail(String reason) {
                // The SDK's reason text is dropped, so the game only receives -1.
                mSdkLoginListener.onError(-1);
            }

            @Override
            public void onLoginCancel() {
                mSdkLoginListener.onLoginCancel();
            }
        });
    }

    private void loadGame(SdkLoginListener mSdkLoginListener, String uid, String token) {
        // A new OkHttpClient is built on each login.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().
                add("user_id", uid).add("token", token).
                build();

        // post() after get() makes this a POST of the form. Example: host H, channel 7 and game 12
        // give H/c/login/7.php?12.
        Request request = new Request.Builder().
                url(GameConfig.SDK_API_HOST + "/c/login/" + GameConfig.CHANNEL_ID + ".php?" + GameConfig.GAMEID)
                .get().post(formBody).build();
        // enqueue delivers the callbacks on an OkHttp worker thread, so every listener call below
        // also runs off the main thread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mSdkLoginListener.onError(-1);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // body().string() consumes the body, so it is read exactly once, into
                // responseText.
                final String responseText = response.body().string();
                // Unescapes "\/" and drops quotes so the body reads as a plain URL. An HTTP error or
                // a body without '?' is a login error; only the text between the first and second
                // '?' is parsed.
                final String result = responseText.replace("\\/", "/");
                String gameUrl = result.replace("\"", "");
                // Example: a body of p?uid=5&gameid=9 splits into p and uid=5&gameid=9, and that
                // second part becomes the query.
                String[] urlParts = gameUrl.split("\\?");
                if (!response.isSuccessful() || urlParts.length < 2) {
                    mSdkLoginListener.onError(-1);
                    return;
                }
                String query = urlParts[1];
                String[] userInfo = query.split("&");
                String gameid = "";
                String uid = "";
                String channel = "";
                isOpen = true;
                for (String info : userInfo) {
                    // Limit -1 keeps empty values, so uid= gives an empty uid. Only the part
                    // between the first and second '=' is kept: uid=a=b gives a. A matched key
                    // with no '=' has no index 1.
                    String key = info.split("=")[0];
                    if (key.equals("uid")) {
                        uid = info.split("=", -1)[1];
                        // The uid is also stored in static GameConfig.UID for other code to read.
                        GameConfig.UID = uid;
                    } else if (key.equals("gameid")) {
                        gameid = info.split("=", -1)[1];
                    } else if (key.equals("channel")) {
                        channel = info.split("=", -1)[1];
                    }
                    // accesstoken and GankClosesuitCement are separate ifs, tested on every pair.
                    // If a key appears twice, the later pair overwrites the earlier value.
                    if (key.equals("accesstoken")) {
                        accessToken = info.split("=", -1)[1];
                    }
                    if (key.equals("GankClosesuitCement")) {
                        isOpen = false;
                        openContent = info.split("=", -1)[1];
                    }
                }
                AuthEntity authEntity = new AuthEntity();
                authEntity.setGameUid(uid);
                authEntity.setGameid(gameid);
                authEntity.setChannel(channel);
                // isOpen is set again from each answer.
                if (!isOpen) {
                    authEntity.setOpen(false);
                    authEntity.setOpenContent(openContent);
                } else {
                    authEntity.setOpen(true);
                }
                sdkSideShow(mActivity);
                // The game receives the whole unescaped, unquoted URL text, not just its query.
                mSdkLoginListener.onLoginSuccess(authEntity, gameUrl);
            }
        });
    }

    public void sdkExit(final SdkExitListener mSdkExitListener, final Activity activity) {
        this.mSdkExitListener = mSdkExitListener;
        // The game's exit listener is called only from onExitApp.
        CCPaySdk.getInstance().exitApp(activity, true,new SdkExitAppListener() {
            @Override
            public void onExitApp() {
                mSdkExitListener.onExit(activity);
            }
        });
    }

    private void sdkSideShow(Activity mActivity) {
    }

    /**
     * 提交游戏的角色信息
     *
     * @param context
     * @param mRoleEntity 角色信息
     * @param mCreateRole sdk的数据类型
     * @param createTime
     */
    public void sdkReport(Context context, RoleEntity mRoleEntity, int mCreateRole, int createTime) {
        // Each report replaces the previous PlayUserInfo. sdkPayPrice dereferences it, so at least
        // one report must come before the first payment.
        playUserInfo = new PlayUserInfo();
        playUserInfo.setDataType(mCreateRole);
        // Money, both times, gender and party id are fixed values; only the data type, server,
        // role id, level, name and vip come from the caller.
        playUserInfo.setMoneyNum(500);
        playUserInfo.setRoleCreateTime(1498115418);  //玩家创建角色时间
        playUserInfo.setRoleGender(1);  //角色性别
        playUserInfo.setRoleLevelUpTime(1498115418); // 角色升级时间：玩家创建角色时间
        // Server id and level must be decimal integer strings: parseInt throws
        // NumberFormatException for anything else, including null.
        playUserInfo.setServerID(Integer.parseInt(mRoleEntity.getServerid())); // 服务器id
        playUserInfo.setServerName(mRoleEntity.getServername()); // 服务器名
        playUserInfo.setPartyID("1"); // 工会id
        playUserInfo.setRoleID(mRoleEntity.getRoleid()); //、角色id
        playUserInfo.setRoleLevel(Integer.parseInt(mRoleEntity.getLevel())); //  角色等级
        playUserInfo.setRoleName(mRoleEntity.getRolename()); // 角色名称
        playUserInfo.setVip(mRoleEntity.getVip());   //vip 等级
        CCPaySdk.getInstance().submitExtraData(playUserInfo);
    }


    public void sdkPayPrice(CommonPay mCommonPay, final SdkPayListener mSdkPayListener, Activity activity) {
        this.mSdkPayListener = mSdkPayListener;
        String userExtraData = mCommonPay.getUserdata();
        // The order's server id is overwritten with the one from the last role report; server 3
        // becomes "3".
        mCommonPay.setServerid(playUserInfo.getServerID() + "");
        CCPaySdk.getInstance().pay4OLGame(activity, mCommonPay.getTxid(), "", mCommonPay.getSubject(), mCommonPay.getPrice(), userExtraData, playUserInfo,
                new com.lion.ccsdk.SdkPayListener() {
                    @Override
                    public void onPayResult(int code, String msg, String orderId) {
                        // Only codes 200, 201 and 203 reach the game listener. Any other code
                        // falls to default, and the game is not told.
                        switch (code) {
                            case 200:
                                mSdkPayListener.paySucess();
                                break;
                            case 201:
                                mSdkPayListener.payError("支付失败：" + msg);
                                break;

                            case 203:
                                mSdkPayListener.payCancel();
                                break;
                            default:
                                break;
                        }
                    }
                });

    }


    /**
     * Each lifecycle method passes its event straight to the SDK, so the game activity has to call
     * the matching method from each of its own callbacks.
     */
    @Override
    public void onCreate(Activity activity) {
        CCPaySdk.getInstance().onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        CCPaySdk.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        CCPaySdk.getInstance().onStart(activity);
    }


    /**
     * This no-argument variant does nothing; only the Configuration overload below reaches the
     * SDK.
     */
    @Override
    public void onConfigurationChanged() {
    }


    @Override
    public void onPause(Activity activity) {
        CCPaySdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        CCPaySdk.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        CCPaySdk.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        CCPaySdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewItent(Activity activity, Intent intent) {
        CCPaySdk.getInstance().handleIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        CCPaySdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CCPaySdk.getInstance().onConfigurationChanged(newConfig);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CCPaySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
