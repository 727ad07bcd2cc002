/*
 * Runs once per process at startup: configures the Xiaomi game SDK with app credentials and
 * portrait orientation, initializes it with a listener, then pre-initializes Umeng with the
 * "xiaomi" channel. The listener's splash callback publishes its completion through a static flag.
 */
package com.miretec.bubble;

import android.app.Application;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.List;

public class AppApplication extends Application {

    /**
     * Starts false and is set true only by the SDK's splash-end callback; being static, other
     * classes can read it without a reference to this Application.
     */
    public static boolean miSplashEnd;

    @Override
    public void onCreate() {
        super.onCreate();
        /*
         * 声明appInfo对象，并给必要的成员变量赋值
         */
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");// 应用ID
        appInfo.setAppKey("YOUR_MI_APP_KEY");// AppKey
        appInfo.setOrientation(ScreenOrientation.vertical); // 竖屏启动游戏界面

        MiCommplatform.setNeedCheckPayment(false);
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                Log.i("Sudoku", "Init success");
            }

            @Override
            public void onMiSplashEnd() {
                miSplashEnd = true;
            }
        });

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "xiaomi");
    }
}
