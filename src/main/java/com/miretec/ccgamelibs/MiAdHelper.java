/*
 * Wraps the Mimo ad SDK to load and show one interstitial ad and one rewarded video ad for an
 * activity. The constructor starts SDK initialisation; until its listener reports success, loading
 * and interstitial showing do nothing. Each ad worker is created lazily on the first load or show
 * call. A show attempt that finds no worker, or no ready ad, starts loading instead and returns
 * false. After an ad is dismissed, a message to the internal Handler reloads it one second later.
 * Each ad type also enforces its own minimum interval between shows, in milliseconds.
 */
package com.miretec.ccgamelibs;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class MiAdHelper {
    /**
     * Set from the SDK init listener, possibly after the constructor has returned; worker creation
     * and loading are skipped while it is false.
     */
    private boolean isInitSuccess = false;

    private IRewardVideoAdWorker mRewardAd;
    private IAdWorker mInterstitialAd;

    private final int TYPE_LOAD_INTERSTITIAL_AD = 1;
    private final int TYPE_LOAD_REWARD_AD = 2;

    private Activity mActivity = null;
    private String mAppId = null;
    private String mInterstitialAdId = null;
    private String mRewardAdId = null;

    private final String TAG = "miretec-MiAd:";

    /**
     * Both timestamps start at zero, so the first show of each type passes the interval check for
     * any realistic interval.
     */
    private long mLastShowInterstitialTime = 0; //上次显示广告时间
    private long mLastShowRewardTime = 0; //上次显示广告时间
    /**
     * Minimum gap between two shows of the same ad type, in milliseconds, since it is compared
     * with differences of System.currentTimeMillis.
     */
    private int mAdInterval = 0;//广告间隔时间
    
    private Handler mHandler = null;

    public MiAdHelper(Activity activity, String appId, String interstitialAdId, String rewardAdId, int adInterval) {
        mActivity = activity;
        mAppId = appId;
        mInterstitialAdId = interstitialAdId;
        mRewardAdId = rewardAdId;
        mAdInterval = adInterval;
        
        MimoSdk.init(mActivity, mAppId, "fake_app_key", "fake_app_token",
            new IMimoSdkListener() {
                @Override
                public void onSdkInitSuccess() {
                    isInitSuccess = true;
                    return;
                }

                @Override
                public void onSdkInitFailed() {
                    isInitSuccess = false;
                    return;
                }
        });

        // The Handler is bound to the Looper of the thread that constructs the helper. Message
        // what values are the TYPE_ constants, so delayed reloads run on that thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case TYPE_LOAD_INTERSTITIAL_AD: {
                        loadInterstitialAd();
                    } break;

                    case TYPE_LOAD_REWARD_AD: {
                        loadRewardAd();
                    }break;
                }

                // Returns true for every message, so unknown what values are consumed and ignored.
                return true;
            }
        });
    }
    
    /**
     * Posts a reload of the given ad type after 1000 ms instead of loading directly inside the
     * SDK's dismiss callback.
     */
    private void reloadAd(int adType) {
        Log.e(TAG, "reloadAd: " + adType);
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = adType;
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    private void initInterstitialAndLoad() {
        Log.e(TAG, "initInterstitialAndLoad");
        if (mActivity != null && isInitSuccess) {
            try {
                // The interstitial worker renders into the window's decor view; the SDK reports ad
                // events through this listener.
                mInterstitialAd = AdWorkerFactory.getAdWorker(mActivity, (ViewGroup)(mActivity.getWindow().getDecorView()),
                    new MimoAdListener() {
                        @Override
                        public void onAdPresent() {
                            Log.e(TAG, "interstitial onAdPresent");
                        }

                        @Override
                        public void onAdClick() {
                            Log.e(TAG, "interstitial onAdClick");
                        }

                        @Override
                        public void onAdDismissed() {
                            Log.e(TAG, "interstitial onAdDismissed");
                            // Only dismissal triggers an automatic reload; a failed load is only
                            // logged and waits for the next load or show call.
                            reloadAd(TYPE_LOAD_INTERSTITIAL_AD);
                        }

                        @Override
                        public void onAdFailed(String s) {
                            Log.e(TAG, "interstitial onAdFailed");
                        }

                        @Override
                        public void onAdLoaded(int i) {
                            Log.e(TAG, "interstitial onAdLoaded");
                        }

                        @Override
                        public void onStimulateSuccess() {
                            Log.e(TAG, "interstitial onStimulateSuccess");
                        }
                    }, AdType.AD_INTERSTITIAL);
                
                // Loads with the configured ad unit id right after the worker is created, so a
                // later show call can find the ad ready.
                mInterstitialAd.load(mInterstitialAdId);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadInterstitialAd() {
        Log.e(TAG, "loadInterstitialAd");
        if (mActivity != null && isInitSuccess) {
            // No worker yet: creating it also starts the first load, so no second load is issued
            // here.
            if (mInterstitialAd == null) {
                initInterstitialAndLoad();
                return;
            }
            
            try {
                mInterstitialAd.load(mInterstitialAdId);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean showInterstitialAd() {
        Log.e(TAG, "showInterstitialAd");
        boolean result = false;
        if (mActivity != null && isInitSuccess) {
            // The first call only creates the worker and starts loading, then returns false; the
            // ad can be shown on a later call.
            if (mInterstitialAd == null) {
                initInterstitialAndLoad();
                return result;
            }

            long curTime = System.currentTimeMillis();
            // Example: with mAdInterval 30000 and a show at time T, every call before T+30000
            // returns false without touching the ad.
            if (curTime - mLastShowInterstitialTime < mAdInterval) {
                return result;
            }

            try {
                if (mInterstitialAd.isReady()) {
                    mInterstitialAd.show();
                    result = true;
                    // The timestamp is updated only when show is called on a ready ad, so failed
                    // attempts do not restart the interval.
                    mLastShowInterstitialTime = curTime;
                } else {
                    loadInterstitialAd();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private void initRewardAdAndLoad() {
        Log.e(TAG, "initRewardAdAndLoad");
        if (mActivity != null && isInitSuccess) {
            try {
                // The reward worker is bound to its ad unit id when it is created, so later load
                // calls take no id.
                mRewardAd = AdWorkerFactory.getRewardVideoAdWorker(mActivity, mRewardAdId, AdType.AD_REWARDED_VIDEO);
                mRewardAd.setListener( new MimoRewardVideoListener() {
                    @Override
                    public void onVideoStart() {
                        Log.e(TAG, "reward onVideoStart");
                    }

                    @Override
                    public void onVideoPause() {
                        Log.e(TAG, "reward onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.e(TAG, "reward onVideoComplete");
                        // The game is told to grant the reward when the video completes, not when
                        // the ad is dismissed.
                        PlatformHandler.rewardAdHandler(true);
                    }

                    @Override
                    public void onAdPresent() {
                        Log.e(TAG, "reward onAdPresent");
                    }

                    @Override
                    public void onAdClick() {
                        Log.e(TAG, "reward onAdClick");
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.e(TAG, "reward onAdDismissed");
                        reloadAd(TYPE_LOAD_REWARD_AD);
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.e(TAG, "reward onAdFailed");
                    }

                    @Override
                    public void onAdLoaded(int i) {
                        Log.e(TAG, "reward onAdLoaded");
                    }

                    @Override
                    public void onStimulateSuccess() {
                        Log.e(TAG, "reward ");
                    }
                });
                mRewardAd.load();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadRewardAd() {
        Log.e(TAG, "loadRewardAd");
        if (mActivity != null && isInitSuccess) {
            if (mRewardAd == null) {
                initRewardAdAndLoad();
                return;
            }
            
            try {
                mRewardAd.load();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean showRewardAd() {
        Log.e(TAG, "showRewardAd");
        boolean result = false;
        if (mActivity == null) {
            return result;
        }

        // There is no isInitSuccess check here. The create and load paths below check it
        // themselves, so before SDK init this method returns false without loading.
        if (mRewardAd == null) {
            initRewardAdAndLoad();
            return result;
        }
        
        long curTime = System.currentTimeMillis();
        if (curTime - mLastShowRewardTime < mAdInterval) {
            return result;
        }
        
        try {
            if (mRewardAd.isReady()) {
                mRewardAd.show();
                result = true;
                // Same interval rule as the interstitial, tracked separately, so showing one ad
                // type does not delay the other.
                mLastShowRewardTime = curTime;
            } else {
                loadRewardAd();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
}
