// Stand-in for the Mimo ad SDK's worker factory: no ad service and nothing drawn. A load makes
// the worker ready; a show of a ready ad presents it, plays a rewarded video to the end, and
// dismisses it, leaving the worker to be loaded again.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    public static IAdWorker getAdWorker(Context context, ViewGroup parent, MimoAdListener listener, AdType type) {
        return new Worker(listener);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String adId, AdType type) {
        return new Worker(null);
    }

    private static class Worker implements IAdWorker, IRewardVideoAdWorker {
        private MimoAdListener listener;
        private boolean ready;

        Worker(MimoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load(String adId) {
            load();
        }

        @Override
        public void load() {
            ready = true;
            listener.onAdLoaded(1);
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            if (!ready) {
                listener.onAdFailed("not loaded");
                return;
            }
            ready = false;
            listener.onAdPresent();
            if (listener instanceof MimoRewardVideoListener) {
                MimoRewardVideoListener video = (MimoRewardVideoListener) listener;
                video.onVideoStart();
                video.onVideoComplete();
            }
            listener.onAdDismissed();
        }
    }
}
