/*
 * Robolectric shadows that replace the native callbacks of FFPlatformHandler and PlatformHandler
 * with Java methods that record them. Each method appends one line built from its name and
 * arguments to the shared calls list. A test class picks the set it needs through @Config(shadows
 * = ...) and must clear calls before each test, because the list is static.
 */
package com.miretec.ccgamelibs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the calls the bridge makes into the game's C++ side, in the order they are made.
 */
public class Natives {
    /**
     * Entries read like "shareGameHandle text" or "purchaseHandle true 2", so assertions compare
     * whole strings, including how each argument prints.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implements(FFPlatformHandler.class)
    public static class FFPlatformNatives {
        @Implementation
        protected static void commentHandle() {
            calls.add("commentHandle");
        }

        @Implementation
        protected static void shareGameHandle(String shareMsg) {
            calls.add("shareGameHandle " + shareMsg);
        }
    }

    @Implements(PlatformHandler.class)
    public static class PlatformNatives {
        @Implementation
        protected static void rewardAdSuccess() {
            calls.add("rewardAdSuccess");
        }

        @Implementation
        protected static void wxShareEndHandle(boolean shared) {
            // A boolean prints as true or false, giving "wxShareEndHandle true" for a successful
            // share.
            calls.add("wxShareEndHandle " + shared);
        }

        @Implementation
        protected static void purchaseHandle(boolean success, int index) {
            calls.add("purchaseHandle " + success + " " + index);
        }
    }
}
