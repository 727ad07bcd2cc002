/*
 * Drives AppActivity under Robolectric and checks its start-up and lifecycle work. It covers SDK
 * setup seen through log lines, the keep-screen-on flag, the WeChat registration broadcast, the
 * delayed privacy dialog and its stored consent, the runtime permission request and its result
 * handling, and the analytics session calls. Time moves only when a test advances the main
 * looper's clock, which is what makes the dialog delay testable. The static helpers idle, logs and
 * click are also imported by the ccgamelibs tests, so changing their signatures breaks those
 * classes too.
 */
package com.miretec.bubble;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.WindowManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Moves the main looper's clock forward by whole seconds and runs every task that falls due on
     * the way, so delayed posts such as the privacy dialog and the ad timers fire.
     */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns only the message text of entries logged under exactly this tag, in logging order;
     * ShadowLog keeps entries for the whole test, so the list covers everything since start or the
     * last ShadowLog.clear().
     */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Starts a fresh AppActivity and lets five seconds pass, returning the privacy dialog if it is
     * showing and null otherwise, so a test can check whether a second start asks again.
     */
    private static AlertDialog privacyDialogAfterStart() {
        // Without this reset getLatestAlertDialog could still return a dialog from an earlier
        // start in the same test, and the check below would judge the wrong dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(AppActivity.class).setup();
        idle(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Clicks the button and then runs the main looper's pending tasks, so the dismissal and
     * whatever the listener posts have happened before the caller asserts.
     */
    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the consent flag the activity writes; the false default means a missing key counts as
     * not agreed.
     */
    private static boolean agreed() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ffprivacy", Context.MODE_PRIVATE)
                .getBoolean("miretec_privacy", false);
    }

    @Test
    public void startSetsUpTheSdksScreenAndHandlers() {
        // setup() runs create, start, post-create, resume and visible in one go, so everything
        // asserted below must happen during that first start without any idling.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // MiCommplatform.Init on the test classpath calls onMiSplashEnd synchronously, so the flag
        // is already set when setup returns.
        assertTrue(AppApplication.miSplashEnd);
        // The order is checked as well: pre-init must be logged before init, and the trailing 1 is
        // UMConfigure.DEVICE_TYPE_PHONE.
        assertEquals(Arrays.asList("preInit YOUR_UMENG_APP_KEY xiaomi", "init YOUR_UMENG_APP_KEY xiaomi 1"),
                logs("UMConfigure"));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the first recorded broadcast is checked, so the registration has to be the first
        // broadcast sent during start-up.
        assertEquals(ConstantsAPI.ACTION_HANDLE_APP_REGISTER, broadcasts.get(0).getAction());
    }

    @Test
    public void privacyDialogComesAfterFiveSecondsAndAgreeingEndsIt() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Four seconds show nothing and one more second shows the dialog, which pins its delay to
        // more than four and at most five seconds.
        idle(4);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户协议和隐私策略", shadowOf(dialog).getTitle());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(agreed());
        // The consent is persisted in shared preferences, so a second start in the same test shows
        // no dialog.
        assertNull(privacyDialogAfterStart());
    }

    @Test
    public void cancellingThePrivacyDialogOnlyClosesIt() {
        AlertDialog dialog = privacyDialogAfterStart();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Cancelling leaves the flag unset, so the next start shows the dialog again.
        assertFalse(agreed());
        assertTrue(privacyDialogAfterStart() != null);
    }

    @Test
    public void startRequestsThePermissionsNotYetGranted() {
        // INTERNET is granted beforehand, so it must be absent from the request; the expected list
        // fixes both which permissions are asked for and their order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void permissionResultToastsOnlyWhenSomethingIsMissing() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET};
        int granted = PackageManager.PERMISSION_GRANTED;

        // With request code 1024 and every result granted, no toast appears; one denied result is
        // enough to show the warning toast.
        activity.onRequestPermissionsResult(1024, permissions, new int[]{granted, granted});
        assertNull(ShadowToast.getLatestToast());

        activity.onRequestPermissionsResult(1024, permissions, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals("应用缺少必要的权限！请在设置中，打开所需要的权限。", ShadowToast.getTextOfLatestToast());

        // Clearing the earlier toast makes the next check see only the new one: with code 7 the
        // warning appears even though every result is granted.
        ShadowToast.reset();
        activity.onRequestPermissionsResult(7, permissions, new int[]{granted, granted});
        assertEquals("应用缺少必要的权限！请在设置中，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeAndPauseOpenAndCloseTheAnalyticsSession() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        controller.pause();
        // setup() ends in resume, so onResume comes first, then pause adds onPause; the class name
        // in each line comes from the context handed to MobclickAgent.
        assertEquals(Arrays.asList("onResume AppActivity", "onPause AppActivity"), logs("MobclickAgent"));
    }
}
