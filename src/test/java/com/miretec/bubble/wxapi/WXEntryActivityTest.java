/*
 * Checks that WXEntryActivity, started with a response the way WeChat returns one, finishes itself
 * and reports the share outcome to the game only by the time it is destroyed. It also checks that
 * other responses report nothing. Natives.PlatformNatives replaces PlatformHandler's native
 * callbacks, so each report lands in Natives.calls. deliver builds the Intent with the SDK's own
 * MMessageActV2 sender, and finishAndDestroy asserts the list is still empty before destroy.
 */
package com.miretec.bubble.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.miretec.bubble.AppActivity;
import com.miretec.ccgamelibs.Natives;
import com.miretec.ccgamelibs.PlatformHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.PlatformNatives.class})
public class WXEntryActivityTest {
    private AppActivity activity;

    @Before
    public void start() {
        // Natives.calls is static and shared by every test, so it is emptied before each one.
        Natives.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Starts WXEntryActivity with a response, as WeChat does, and destroys it once it has finished. */
    private void deliver(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        // The content carries the same app key PlatformHandler uses.
        args.content = "weixin://sendresp?appid=" + PlatformHandler.WX_APP_KEY;
        MMessageActV2.send(activity, args);
        // MMessageActV2.send starts the activity through the context, so the application records
        // the Intent instead of launching WXEntryActivity; the test then launches it itself.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        finishAndDestroy(intent);
    }

    private static void finishAndDestroy(Intent intent) {
        // setup() runs the full start, so by now the activity has handled the Intent and must
        // already be finishing.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        // Nothing may be reported yet; the report must appear only once destroy runs.
        assertTrue(Natives.calls.isEmpty());
        controller.destroy();
    }

    private static SendMessageToWX.Resp shareResp(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void successfulShareIsReportedAfterFinishing() {
        deliver(shareResp(BaseResp.ErrCode.ERR_OK));
        // ERR_OK is reported as true, and the next test shows ERR_USER_CANCEL reported as false.
        assertEquals(Collections.singletonList("wxShareEndHandle true"), Natives.calls);
    }

    @Test
    public void cancelledShareIsReportedAsFailed() {
        deliver(shareResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(Collections.singletonList("wxShareEndHandle false"), Natives.calls);
    }

    @Test
    public void authUnknownAndForeignResultsReportNothing() {
        // A SendAuth response and a PayResp add no call, and an Intent with no extras still
        // finishes the activity without reporting.
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code";
        deliver(auth);
        deliver(new PayResp());
        finishAndDestroy(new Intent());
        assertTrue(Natives.calls.isEmpty());
    }
}
