/*
 * Stand-in for the game channel's SDK (CCPaySdk: sign-in, billing, floating menu, exit), which no
 * registry serves. Plain, with only the members the app calls; not the channel's own code.
 * Its dialogs and floating button let every job run through it; pay always answers unpaid (201).
 */
package com.lion.ccpay.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccsdk.OnPermissionsListener;
import com.lion.ccsdk.OnPrivacyAgreementListener;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CCPaySdk {
    private static final String TAG = "CCPaySdk";
    private static CCPaySdk sInstance;

    private Activity mActivity;
    private SdkLogoutListener mLogoutListener;
    private OnPermissionsListener mPermissionsListener;
    private int mPermissionRequestCode;
    private int mUserCount;

    public static synchronized CCPaySdk getInstance() {
        if (sInstance == null) {
            sInstance = new CCPaySdk();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setOnLoginOutListener(SdkLogoutListener listener) {
        mLogoutListener = listener;
    }

    public void showDlgPrivacyAgreement(Activity activity, final OnPrivacyAgreementListener listener) {
        new AlertDialog.Builder(activity).setTitle("隐私协议")
                .setMessage("请阅读并同意用户协议与隐私政策")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDisagree();
                    }
                }).show();
    }

    public void requestPermission(String[] permissions, int requestCode, OnPermissionsListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (mActivity.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess(requestCode);
            return;
        }
        mPermissionsListener = listener;
        mPermissionRequestCode = requestCode;
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionsListener listener = mPermissionsListener;
        if (listener == null || requestCode != mPermissionRequestCode) {
            return;
        }
        mPermissionsListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onFail(requestCode);
                return;
            }
        }
        listener.onSuccess(requestCode);
    }

    public void login(Activity activity, boolean isLogoReturn, final SdkLoginListener listener) {
        new AlertDialog.Builder(activity).setTitle("账号登录")
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SdkUser user = new SdkUser();
                        // Sign-in here never reaches the channel: the uid is 10000 plus a count
                        // kept by the singleton (the first sign-in gives "10001", the next
                        // "10002"), and the token is a random UUID without dashes, so no account
                        // stands behind either. The isLogoReturn argument is ignored.
                        user.uid = String.valueOf(10000 + (++mUserCount));
                        user.token = UUID.randomUUID().toString().replace("-", "");
                        listener.onLoginSuccess(user);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLoginCancel();
                    }
                }).show();
    }

    /**
     * The floating menu: one button, top right, that signs the user out.
     */
    public void showFloating(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.findViewWithTag(TAG) != null) {
            return;
        }
        Button logout = new Button(activity);
        logout.setTag(TAG);
        logout.setText("注销");
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLogoutListener != null) {
                    mLogoutListener.onLoginOut();
                }
            }
        });
        content.addView(logout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void exitApp(Activity activity, boolean showDialog, final SdkExitAppListener listener) {
        // The showDialog argument is ignored, so the confirmation dialog always appears. Cancel
        // only closes it and calls no listener method.
        new AlertDialog.Builder(activity).setMessage("确定退出游戏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitApp();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public void pay4OLGame(Activity activity, String orderId, String goodsId, String subject, String price,
                           String ext, PlayUserInfo playUserInfo, SdkPayListener listener) {
        Log.i(TAG, "pay4OLGame orderId=" + orderId + " price=" + price + " subject=" + subject
                + " ext=" + ext + " serverID=" + playUserInfo.getServerID());
        // No payment screen opens and nothing is charged. Every call answers at once with code 201
        // and the orderId it was given.
        listener.onPayResult(201, "未支付", orderId);
    }

    public void submitExtraData(PlayUserInfo playUserInfo) {
        Log.i(TAG, "submitExtraData " + playUserInfo);
    }

    /**
     * This lifecycle hook and every one after it to the end of the class is empty, so calling
     * them, or leaving them out, changes nothing in this stub.
     */
    public void onCreate(Context context) {
    }

    public void attachBaseContext(Application application, Context base) {
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onTerminate() {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void handleIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
