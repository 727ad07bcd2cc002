// Stand-in for the Mimo ad SDK's rewarded-video worker.
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener);

    void load() throws Exception;

    boolean isReady();

    void show() throws Exception;
}
