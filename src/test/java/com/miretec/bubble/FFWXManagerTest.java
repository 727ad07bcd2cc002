/*
 * Checks what the WeChat share and pay helpers pass to the WeChat SDK. The test registers a
 * package named com.tencent.mm and decodes the Intent the SDK starts back into SDK request
 * objects. Each test first starts AppActivity, whose start-up sends the registration broadcast
 * checked in AppActivityTest. installWeChat must run before any share, because until then
 * PlatformHandler.isSupportWX reports false. sentToWeChat and sentMessage each take one Intent off
 * the recorded queue, so every send has to be matched by exactly one read.
 */
package com.miretec.bubble;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.miretec.ccgamelibs.PlatformHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FFWXManagerTest {
    private AppActivity activity;
    /**
     * Shadow of the application, which records Intents passed to startActivity instead of
     * launching anything.
     */
    private ShadowApplication app;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = shadowOf(activity.getApplication());
    }

    /**
     * Registers a com.tencent.mm package whose application info carries build-info metadata under
     * the WeChat SDK's keys, so the SDK sees WeChat as installed.
     */
    private void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "Pay");
        shadowOf(activity.getPackageManager()).installPackage(wx);
        // Drops activities started so far, including any from AppActivity start-up, so the next
        // recorded Intent is the request sent after this point.
        app.clearNextStartedActivities();
    }

    /** The extras of the request the WeChat SDK handed to WeChat. */
    private Bundle sentToWeChat() {
        // getNextStartedActivity removes the Intent from the queue, so the following call sees the
        // next request; if nothing was sent it returns null and the test fails on getComponent.
        Intent intent = app.getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    private SendMessageToWX.Req sentMessage() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the Intent extras the SDK wrote with toBundle.
        req.fromBundle(sentToWeChat());
        return req;
    }

    private File imageFile(int width, int height) throws IOException {
        // One fixed cache file name, so each call overwrites the previous image.
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An all-transparent ARGB_8888 bitmap of the requested size, written as PNG so its
            // decoded width can be compared after the share.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void linkShareSendsAWebPageWithTheShareIcon() {
        // No com.tencent.mm package exists yet, so support is reported false until installWeChat
        // runs.
        assertFalse(PlatformHandler.isSupportWX());
        installWeChat();
        assertTrue(PlatformHandler.isSupportWX());

        PlatformHandler.shareAppLinkToWX("https://example.com/bubble", "泡泡游戏", "快来玩", 2);
        SendMessageToWX.Req req = sentMessage();
        // Share index 2 gives scene 1 here, and the next test shows 3 gives 2 and 1 gives 0, so
        // the scene is the index minus one.
        assertEquals(1, req.scene);
        assertEquals("泡泡游戏", req.message.title);
        assertEquals("快来玩", req.message.description);
        assertEquals("https://example.com/bubble", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail data must decode to an image 64 pixels wide.
        assertEquals(64, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
    }

    @Test
    public void shareIndexPicksTheScene() {
        installWeChat();
        PlatformHandler.shareAppLinkToWX("https://example.com/bubble", "泡泡游戏", "快来玩", 3);
        assertEquals(2, sentMessage().scene);
        PlatformHandler.shareAppLinkToWX("https://example.com/bubble", "泡泡游戏", "快来玩", 1);
        assertEquals(0, sentMessage().scene);
    }

    @Test
    public void imageShareSendsTheImageWithASmallThumbnail() throws IOException {
        installWeChat();
        // The manager is built directly with the same app key PlatformHandler uses, bypassing
        // PlatformHandler.
        FFWXManager manager = new FFWXManager(activity, PlatformHandler.WX_APP_KEY);
        manager.sendImageDataToWX(imageFile(800, 600).getPath(), "截图", 1);

        SendMessageToWX.Req req = sentMessage();
        assertEquals(1, req.scene);
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        // The image itself keeps its 800-pixel width, while the thumbnail's decoded pixel bytes
        // (getByteCount, not the compressed size) must stay within 32 KB.
        assertEquals(800, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertTrue(thumb.getByteCount() <= 32 * 1024);
    }

    @Test
    public void payRequestCarriesTheSignedFields() {
        installWeChat();
        FFWXManager manager = new FFWXManager(activity, PlatformHandler.WX_APP_KEY);
        // The time stamp goes in as a number and comes back as its decimal string; packageValue is
        // not passed in, so the manager supplies it.
        manager.sendPayReqToWX("wxapp", "partner", "prepay", "nonce", "sign", 1700000000);

        PayReq req = new PayReq();
        req.fromBundle(sentToWeChat());
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("prepay", req.prepayId);
        assertEquals("sign", req.sign);
    }

    @Test
    public void largeThumbnailShrinksToAtMost32KB() {
        // An 800x600 ARGB_8888 bitmap holds 1,920,000 bytes; at 105 pixels wide the height must be
        // at most 78, since 105 x 78 x 4 = 32,760 fits under 32 x 1024 = 32,768 bytes.
        Bitmap thumb = FFUtils.fixWXThumbImg(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        assertTrue(thumb.getByteCount() <= 32 * 1024);
        assertEquals(105, thumb.getWidth());
    }
}
