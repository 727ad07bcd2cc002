/*
 * Sets up the game's main activity. On start it asks at runtime for any of six permissions not yet
 * granted, keeps the screen on, and initialises the two platform handlers and the analytics SDK.
 * It then queues a message that opens a privacy-agreement dialog five seconds later. That dialog
 * path runs through a static Handler: onCreate queues TYPE_SHOW_PRIVACY, the handler callback
 * calls showPrivacyDialog, and onDestroy removes any such message still waiting. Agreement is
 * stored in shared preferences so the dialog stops once accepted, and permission results only lead
 * to a toast.
 */
package com.miretec.bubble;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.miretec.ccgamelibs.FFPlatformHandler;
import com.miretec.ccgamelibs.PlatformHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Passed as the app key to UMConfigure.init in onCreate.
     */
    private static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";
    /**
     * Message code for the delayed privacy dialog; the handler callback matches on it and
     * onDestroy removes queued messages by it.
     */
    private final int TYPE_SHOW_PRIVACY = 1;
    /**
     * Static, so each onCreate replaces it; built there without a Looper argument, so its callback
     * runs on the thread that created it, the UI thread.
     */
    private static Handler mHandler;
    private static AppActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before the init calls below, which all receive it, and before the handler can
        // call showPrivacyDialog, which reads it.
        mActivity = this;

        //check permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission and requestPermissions exist on Activity only from API 23, hence
            // this guard matching @TargetApi(23).
            checkAndRequestPermission();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FFPlatformHandler.init(mActivity);
        PlatformHandler.init(mActivity);

        // The channel id comes from PlatformHandler, which is initialised on the line above.
        UMConfigure.init(mActivity, UMENG_KEY, PlatformHandler.getChannelId(), UMConfigure.DEVICE_TYPE_PHONE, null);

        // Returning true marks every message handled, including codes other than
        // TYPE_SHOW_PRIVACY, which pass through the switch with no effect.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case TYPE_SHOW_PRIVACY:
                        showPrivacyDialog();
                        break;
                }
                return true;
            }
        });

        Message msg = mHandler.obtainMessage();
        msg.what = TYPE_SHOW_PRIVACY;
        // 5 * 1000 ms gives a 5-second delay; if the activity is destroyed sooner, onDestroy
        // removes the message and no dialog opens.
        mHandler.sendMessageDelayed(msg, 5 * 1000);
    }

    @Override
    protected void onPause() {
        // Analytics session hooks come in a pair, this one and the one in onResume, each called
        // before the superclass method.
        MobclickAgent.onPause(this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A privacy dialog still pending is dropped with this activity; the next one posts its own.
        mHandler.removeMessages(TYPE_SHOW_PRIVACY);
        super.onDestroy();
    }

    //隐私弹窗
    private void showPrivacyDialog(){
        // A fresh install has no "miretec_privacy" entry, so the default false lets the dialog
        // show; once true, the method returns without building anything.
        final SharedPreferences sp = mActivity.getSharedPreferences("ffprivacy", MODE_PRIVATE);
        boolean bIsAgree = sp.getBoolean("miretec_privacy", false);

        if(bIsAgree){
            return;
        }

        String strTitle = "用户协议和隐私策略";
        String strMessage = "为切实保护用户隐私权，优化用户体验，本游戏根据现行法规及政策，制定本《游戏隐私政策》。\n\n" +
                "个人信息的收集\n" +
                "您已知悉且同意，在您注册、使用游戏服务时，我们收集与个人身份有关的信息，例如email地址。如果您无法提供此类信息，可能会不能使用对应服务。\n\n" +
                "个人信息的管理\n" +
                "为了向您提供更好的服务或产品，会在下述情形使用您的个人信息：\n" +
                "1)符合法律法规的要求；\n" +
                "2)根据您的授权；\n" +
                "3)符合游戏相关服务条款、应用许可使用协议的约定；\n" +
                "未经您本人允许，不会向任何第三方披露您的个人信息，下列情形除外：　　\n" +
                "1)已经取得您或您监护人的授权；　\n" +
                "2)司法机关或行政机关给予法定程序要求披露的；　　\n" +
                "3)为维护自身合法权益而向用户提起诉讼或仲裁时；　　\n" +
                "4)根据您与游戏相关服务条款、应用许可使用协议的约定；　　\n" +
                "5)法律法规规定的其他情形。\n\n" +
                "个人信息的安全\n" +
                "严格保护您的个人信息安全。我们使用各种制度、安全技术和程序等措施来保护您的个人信息不被未经授权的访问、使用或泄漏。如果您对我们的个人信息保护有任何疑问，请联系我们。\n\n" +
                "个人信息的访问\n" +
                "当您完成游戏的帐号注册后，您可以查阅或修改您提交给的个人信息。一般情况下，您可随时浏览、修改自己提交的信息，但出于安全性和身份识别（如帐号申诉服务）的考虑，您可能无法修改注册时提供的某些初始注册信息及验证信息。\n\n" +
                "未成年人的个人信息保护\n" +
                "本游戏非常重视对未成年人个人信息的保护。若您是18周岁以下的未成年人，在使用游戏的服务前，应事先取得您家长或法定监护人的书面同意。本游戏根据国家相关法律法规的规定保护未成年人的个人信息。\n\n" +
                "隐私保护政策的修改\n" +
                "本游戏有权随时修改《游戏隐私政策》的任何条款，一旦《游戏隐私政策》的内容发生变动，将会直接在网站上公布修改之后的《游戏隐私政策》，该公布行为视为游戏已经通知您修改内容。也可通过其他适当方式向用户提示修改内容。如果您不同意对本《游戏隐私政策》相关条款所做的修改，您有权停止使用游戏服务。如果您继续使用游戏服务，则视为您接受游戏对本协议相关条款所做的修改。";

        // The positive button dismisses and stores agreement; the negative one only dismisses, so
        // the flag stays false and the dialog returns after the next onCreate.
        AlertDialog alDialog = new AlertDialog.Builder(mActivity)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(strTitle)
                .setMessage(strMessage)
                .setPositiveButton("已阅读并同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SharedPreferences.Editor editor = sp.edit();   //获取编辑器
                        editor.putBoolean("miretec_privacy", true);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so a later read in this process already sees true.
                        editor.apply();  //存入数据
                    }
                }).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alDialog.show();
    }

    @TargetApi(23)
    private void checkAndRequestPermission() {
        // Collects each of the six permissions not yet granted; if all are granted the list stays
        // empty and no request is made.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.INTERNET);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_WIFI_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() != 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The answer arrives later in onRequestPermissionsResult, which checks for this same
            // request code 1024.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false at the first denied entry; an empty array, as delivered when the request is
     * interrupted, yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A toast asking the user to enable permissions in settings is the only reaction; the game
        // carries on either way.
        if (requestCode != 1024 || !hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(this, "应用缺少必要的权限！请在设置中，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
        }
    }

}
