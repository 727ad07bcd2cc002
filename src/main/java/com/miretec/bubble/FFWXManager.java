/*
 * Wraps the WeChat open SDK for one activity. The constructor creates and registers the API
 * object. The send methods build a web-page share, an image share or a payment request and hand it
 * to sendReq. Share thumbnails come from an asset or from the shared image and are turned into PNG
 * bytes through FFUtils. Each share request is tagged with the current time in seconds.
 */
package com.miretec.bubble;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

public class FFWXManager {
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private IWXAPI mApi;
	private Activity mActivity;

	/**
	 * registerApp runs right after creation, so every send method below works with an API already
	 * registered under appId.
	 */
	public FFWXManager(Activity activity, String appId) {
		mActivity = activity;
		mApi = WXAPIFactory.createWXAPI(activity, appId, false);
		mApi.registerApp(appId);
	}

	private boolean isWXSupportTimeline() {
		if (mApi != null) {
			return mApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
		}

		return true;
	}

	/**
	 * False when there is no API object, otherwise whether the WeChat app is installed.
	 */
	public boolean isSupportWX() {
		if (mApi != null) {
			return mApi.isWXAppInstalled();
		}

		return false;
	}

	public void sendWebDataToWX(String url, String title, String desc, int scene) {
		if (mApi == null) return;
		//使用WXWebpageObject对象作为消息内容
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		//使用WXMediaMessage包装消息内容
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;    

        //加载缩略图
        Bitmap bmp = getImageFromAssetsFile("wx_share_icon.png");
        // Without the asset icon the share is dropped with no request sent; the icon goes out at
        // its decoded size and is recycled once its PNG bytes are taken.
        if (bmp == null) return;
        msg.thumbData = FFUtils.bmpToByteArray(bmp, true);  

		//发送消息，构造Req对象
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = getTransactionStr();	// transaction字段用于唯一标识一个请求
		req.message = msg;	//构建message
		req.scene = scene;	//指定聊天消息类型（WXSceneSession或者WXSceneTimeline）
		mApi.sendReq(req);	//发送消息至微信客户端
	}

	public void sendImageDataToWX(String filePath, String title, int scene) {
		if (mApi == null || filePath == null) return;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) return;

		Bitmap tmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
		// The full image is sent as PNG bytes. tmp is recycled by this call unless the scale
		// handed back the decoded bitmap itself, which the thumbnail still needs.
		byte[] data = FFUtils.bmpToByteArray(tmp, tmp != bitmap);

		// From here on thumbBmp is the bitmap to use, since fixWXThumbImg may have recycled bitmap
		// and returned a smaller copy.
		Bitmap thumbBmp = FFUtils.fixWXThumbImg(bitmap);
		if (thumbBmp != bitmap) bitmap.recycle();
        
        WXImageObject imgObj = new WXImageObject(data);
 
        //使用WXMediaMessage包装消息内容
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is recycled after encoding; the full image bytes were already taken from
        // tmp above.
        msg.thumbData = FFUtils.bmpToByteArray(thumbBmp, true);

        //发送消息，构造Req对象
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = getTransactionStr();	// transaction字段用于唯一标识一个请求
		req.message = msg;	//构建message
		req.scene = scene;	//指定聊天消息类型（WXSceneSession或者WXSceneTimeline）
		mApi.sendReq(req);	//发送消息至微信客户端		
    }

	/**
	 * The caller supplies the signed fields and only packageValue is fixed; timeStamp is sent as
	 * its decimal text, so 1234 becomes "1234".
	 */
	public void sendPayReqToWX(String appId, String partnerId, String prepayId, String nonceStr, String sign, final int timeStamp) {
		if (mApi == null) return;
		PayReq req = new PayReq();
		req.appId = appId;
		req.timeStamp = String.valueOf(timeStamp);
		req.packageValue = "Sign=WXPay";
		req.partnerId = partnerId;				// 商家id
		req.prepayId = prepayId;				// 预支付交易会话
		req.nonceStr = nonceStr;				// 随机字符串
		req.sign = sign;			            // sign签名
		mApi.sendReq(req);
	}

    /**
     * Returns null when there is no activity, when the asset cannot be opened (the IOException is
     * printed and swallowed) or when decoding fails.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
    	if (mActivity == null) return null;
        Bitmap image = null;
        AssetManager am = mActivity.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }
 
 	private String getTransactionStr() {
 		// Seconds since the epoch, so two requests sent within the same second carry the same
 		// transaction string.
 		return String.valueOf(System.currentTimeMillis() / 1000);
 	}
}
