// Stand-in for the Cocos2d-x engine's host activity: no renderer and no native library. The GL
// thread is not started, so runOnGLThread runs the task at once on the caller's thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(final Runnable runnable) {
        runnable.run();
    }
}
