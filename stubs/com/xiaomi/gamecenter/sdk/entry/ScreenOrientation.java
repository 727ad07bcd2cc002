// Stand-in for the Mi game-center SDK's screen orientation.
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    vertical
}
