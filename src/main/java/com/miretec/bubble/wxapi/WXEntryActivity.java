/*
 * Receives the result that the WeChat SDK sends back to the app and forwards share outcomes to
 * PlatformHandler. onCreate and onNewIntent pass the launching intent to the SDK, which then calls
 * onReq or onResp. onResp records in msgIndex which kind of response arrived and, for shares,
 * whether it succeeded, then finishes the activity. The share result is reported only from
 * onDestroy, so it reaches PlatformHandler after the activity has been finished.
 */
package com.miretec.bubble.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miretec.ccgamelibs.PlatformHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private IWXAPI api;
	
	private final int MSG_AUTH = 1;
	private final int MSG_SHARE = 2;
	/**
	 * Kind of response handled by this instance: -1 for none, otherwise MSG_AUTH or MSG_SHARE;
	 * onDestroy reads it to decide what to report.
	 */
	private int msgIndex = -1;
	
	private int authErrCode = -1;
    private String authCode = null;
    
    private boolean isShareSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, PlatformHandler.WX_APP_KEY, false);
        // handleIntent returns false when the intent is not an SDK callback; the activity then
        // closes with nothing to report.
        if (!api.handleIntent(getIntent(), this)) {
        	msgIndex = -1;
            finish();
        }
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	
    	switch(msgIndex){
    	case MSG_AUTH:
    		break;
    		
    	case MSG_SHARE:
    		PlatformHandler.wxShareHandle(isShareSuccess);
    		break;
    	}
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent comes first so that getIntent below returns the new callback intent rather
        // than the one that created the activity.
        setIntent(intent);
        if (!api.handleIntent(getIntent(), this)) {
        	msgIndex = -1;
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("miretec","onReq-------------------");
		msgIndex = -1;
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("miretec","onResp-----------------");

        // Reset before dispatch so that a malformed or unknown response leaves nothing for
        // onDestroy to report.
        msgIndex = -1;
        
        if (resp == null || !resp.checkArgs()) {
            finish();
            return;
        }
        
        switch (resp.getType()) {
        case  ConstantsAPI.COMMAND_SENDAUTH:
            
            wxAuthCallback((SendAuth.Resp) resp);
            
            break;
            
        case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://分享
            wxShareCallback((SendMessageToWX.Resp) resp);
            
            break;
            
        default:
            Log.e("miretec","未处理的微信信息");
            break;
        }        
        finish();
    }
    
    private void wxAuthCallback(SendAuth.Resp resp){
    	if(resp == null){
    		return;
    	}
		
		msgIndex = MSG_AUTH;
    	
    	authErrCode = resp.errCode;
    	authCode = resp.code;
    }
    
    private void wxShareCallback(SendMessageToWX.Resp resp){
		if (resp == null) {
			return;
		}
		
		msgIndex = MSG_SHARE;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	isShareSuccess = true;
        	break;
        default:
        	isShareSuccess = false;
        	break;
        }
		
    }
    
}
