/*
 * Exercises FFPlatformHandler's static dialog, share, store, browser and exit calls against a
 * started AppActivity. It checks the dialogs shown, the Intents started and the native callbacks
 * recorded through Natives.FFPlatformNatives. Every test first starts AppActivity and clears the
 * Intents its start-up recorded, so only the handler's own Intents are seen. Buttons are pressed
 * with AppActivityTest.click, which idles the main looper so the click's effects are visible at
 * once. The empty-text test shows that empty or null text makes each dialog and toast call show
 * nothing.
 */
package com.miretec.ccgamelibs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

import com.miretec.bubble.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.miretec.bubble.AppActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.FFPlatformNatives.class})
public class FFPlatformHandlerTest {
    private AppActivity activity;
    private ShadowApplication app;

    @Before
    public void start() {
        Natives.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = shadowOf(activity.getApplication());
        // Start-up may record started activities; clearing them makes the next recorded Intent one
        // the handler started.
        app.clearNextStartedActivities();
    }

    // Returns the latest dialog and fails unless it is showing; if no dialog was ever shown, the
    // null result fails with a NullPointerException.
    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // AlertDialog hides a button the builder never set rather than leaving it out, so visibility
    // tells which buttons the dialog offers.
    private static boolean hasButton(AlertDialog dialog, int button) {
        return dialog.getButton(button).getVisibility() == View.VISIBLE;
    }

    // Takes the next recorded Intent and checks that it is a VIEW of exactly this URI.
    private void assertViewed(String uri) {
        Intent intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void appVersionIsTheManifestsOrADefaultBeforeInit() {
        assertEquals("1.0", FFPlatformHandler.getAppVersion());
        // init accepts null here, and only after it does getAppVersion return 1.0.0 instead of
        // 1.0.
        FFPlatformHandler.init(null);
        assertEquals("1.0.0", FFPlatformHandler.getAppVersion());
    }

    @Test
    public void commentDialogOkOpensTheStoreAndTellsTheGame() {
        FFPlatformHandler.showCommentDialog("给个好评吧");
        AlertDialog dialog = dialog();
        assertEquals("泡泡游戏", shadowOf(dialog).getTitle());
        assertEquals("给个好评吧", shadowOf(dialog).getMessage());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The store URI is built from the app's package name.
        assertViewed("market://details?id=com.miretec.bubble");
        assertEquals(Collections.singletonList("commentHandle"), Natives.calls);

        FFPlatformHandler.showCommentDialog("给个好评吧");
        // Cancelling a second comment dialog starts nothing and adds no call, so the count stays
        // at the one from OK.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(app.getNextStartedActivity());
        assertEquals(1, Natives.calls.size());
    }

    @Test
    public void shareDialogOkHandsTheTextToTheGame() {
        FFPlatformHandler.showShareDialog("一起来玩");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("shareGameHandle 一起来玩"), Natives.calls);
    }

    @Test
    public void webDialogOkOpensTheUrlAndForceClickDropsCancel() {
        FFPlatformHandler.showWebDialog("新游戏", "https://example.com/game", false);
        AlertDialog dialog = dialog();
        assertTrue(hasButton(dialog, DialogInterface.BUTTON_NEGATIVE));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertViewed("https://example.com/game");

        FFPlatformHandler.showWebDialog("新游戏", "https://example.com/game", true);
        // With force set, the cancel button is hidden, leaving OK as the only way out of the
        // dialog.
        assertFalse(hasButton(dialog(), DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void tipsDialogHasOnlyOk() {
        FFPlatformHandler.showTipsDialog("小提示");
        AlertDialog dialog = dialog();
        assertEquals("小提示", shadowOf(dialog).getMessage());
        assertTrue(hasButton(dialog, DialogInterface.BUTTON_POSITIVE));
        assertFalse(hasButton(dialog, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void dialogsShowNothingForEmptyText() {
        // Each call gets an empty or null text, including an empty URL or an empty title for the
        // web dialog, and none of them shows a dialog or a toast.
        FFPlatformHandler.showCommentDialog("");
        FFPlatformHandler.showShareDialog(null);
        FFPlatformHandler.showWebDialog("新游戏", "", false);
        FFPlatformHandler.showWebDialog("", "https://example.com/game", false);
        FFPlatformHandler.showTipsDialog("");
        FFPlatformHandler.showToast("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void simpleShareSendsThePlainText() {
        FFPlatformHandler.simpleShareGame("快来挑战");
        Intent intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("快来挑战", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void toastShowsTheTextLong() {
        FFPlatformHandler.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void openWebUrlViewsTheUriAndOnlyLogsWhenNothingHandlesIt() {
        FFPlatformHandler.openWebUrl("https://example.com/");
        assertViewed("https://example.com/");

        // From here startActivity throws when no activity resolves the Intent; the test passes
        // only because openWebUrl catches that, so nothing is recorded.
        app.checkActivities(true);
        FFPlatformHandler.openWebUrl("https://example.com/");
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void exitDialogOkKillsTheProcess() {
        FFPlatformHandler.showExitView();
        AlertDialog dialog = dialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void rateAppInStoreOpensThePackagesStorePage() {
        FFPlatformHandler.rateAppInStore();
        assertViewed("market://details?id=com.miretec.bubble");
    }
}
