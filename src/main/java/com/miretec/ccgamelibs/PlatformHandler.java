/*
 * Connects the game's native code to Android services through static methods. Ad requests go
 * through a MiAdHelper and WX sharing goes through an FFWXManager, and results come back through
 * the declared native methods. init must run first because it fills the shared static fields.
 * Every other method checks those fields for null, so before init the calls do nothing and
 * isSupportWX returns false. Ad work is posted to the UI thread, while reward and share results
 * are posted to the GL thread before native code is called.
 */
package com.miretec.ccgamelibs;

import android.util.Log;
import android.widget.Toast;

import com.miretec.bubble.AppActivity;
import com.miretec.bubble.FFWXManager;

public class PlatformHandler {
    public final static String WX_APP_KEY = "WX_APP_ID_PLACEHOLDER";
    private final static String MIAD_APP_ID = "MIAD_APP_ID_PLACEHOLDER";
    private final static String MIAD_INTERSTITIAL_AD_ID = "MIAD_INTERSTITIAL_AD_ID_PLACEHOLDER";
    private final static String MIAD_REWARD_AD_ID = "MIAD_REWARD_AD_ID_PLACEHOLDER";

    /**
     * Set once by init and read by every static method here; null means init has not run.
     */
    private static AppActivity mActivity = null;
    private static FFWXManager wxManager = null;
    private static MiAdHelper mMiAdHelper = null;

    public static void init(AppActivity activity) {
        mActivity = activity;
        wxManager = new FFWXManager(mActivity, WX_APP_KEY);
        // The last argument is 1 * 60 * 1000 = 60000 milliseconds, which is one minute.
        mMiAdHelper = new MiAdHelper(mActivity, MIAD_APP_ID, MIAD_INTERSTITIAL_AD_ID, MIAD_REWARD_AD_ID, 1 * 60 * 1000);
    }

    public static String getChannelId() {
        return "xiaomi";
    }

    public static void purchaseItemByIndex(int index) {
    }

    public static boolean isShowStore() {
        return false;
    }

    public static void loadInterstitialByAdShowType(int type) {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mMiAdHelper != null) {
                        mMiAdHelper.loadInterstitialAd();
                    }
                }
            });
        }
    }

    /**
     * Returns true as soon as the request is posted or skipped, before the runnable runs on the UI
     * thread, so the value does not tell whether an ad appeared.
     */
    public static boolean showInterstitialByAdShowType(int type) {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mMiAdHelper != null) {
                        mMiAdHelper.showInterstitialAd();
                    }
                }
            });
        }
        return true;
    }

    public static void loadRewardAd() {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mMiAdHelper != null) {
                        mMiAdHelper.loadRewardAd();
                    }
                }
            });
        }
    }

    public static void showRewardAd() {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing helper is treated like a failed show and gets the same long toast.
                    boolean success = false;
                    if(mMiAdHelper != null) {
                        success = mMiAdHelper.showRewardAd();
                    }

                    if(!success) {
                        Toast.makeText(mActivity, "观看广告失败，无法获取奖励，请稍后再试!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Only a true result reaches native code; a false result ends here with no callback.
     */
    public static void rewardAdHandler(boolean success) {
        if (success) {
            if(mActivity != null) {
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardAdSuccess();
                    }
                });
            }
        }
    }

    public static boolean isSupportWX() {
        boolean result = false;
        if(wxManager != null) {
            result = wxManager.isSupportWX();
        }
        return result;
    }

    public static void shareAppLinkToWX(final String url, final String title, 
                final String description, final int selectedIndex) {
        if(wxManager != null) {
            // Converts the caller's menu index into a WX scene index before sending.
            final int wxSceneIndex = getWXSceneIndexBySelectIndex(selectedIndex);
            wxManager.sendWebDataToWX(url, title, description, wxSceneIndex);
        }
    }

    // the WX share's Scene index : 0-会话, 1-朋友圈, 2-收藏
    private static int getWXSceneIndexBySelectIndex(int selectedIndex) {
        // For example, selectedIndex 2 gives scene 1 and selectedIndex 3 gives scene 2, while any
        // other value, such as 0, 1 or a negative, gives scene 0.
        int wxSceneIndex = 0;
        if(selectedIndex == 2) {
            // 微信朋友圈
            wxSceneIndex = 1;
        } else if(selectedIndex == 3) {
            // 微信收藏
            wxSceneIndex = 2;
        } else {
            // 微信好友会话
            wxSceneIndex = 0;
        }
        return wxSceneIndex;
    }

    // Passes the WX share result on to the GL thread
    public static void wxShareHandle(final boolean shared) {

        Log.e("miretec", "wxSharedHandle!!!!!!!!!!");
        if(mActivity != null) {
            // The native callback is moved onto the GL thread instead of running on the thread
            // that reported the share result.
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    wxShareEndHandle(shared);
                }
            });
        }
    }

    //////////////// native method prototype /////////////////
    public static native void purchaseHandle(boolean success, final int index);
    /**
     * Within this class, rewardAdSuccess and wxShareEndHandle are called only from runnables
     * posted to the GL thread.
     */
    public static native void rewardAdSuccess();
    public static native void wxShareEndHandle(boolean shared);

}
