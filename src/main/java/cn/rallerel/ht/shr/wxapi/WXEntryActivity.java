/*
 * Receives results that the WeChat open SDK delivers by intent. onCreate and onNewIntent both hand
 * the intent to the IWXAPI built with HTApp.APP_ID, which calls back onReq or onResp here. Only
 * auth responses are forwarded on RxBus, as a WxBean holding the code (a null code becomes "") and
 * whether errCode is ERR_OK. Every response closes the screen.
 */
package cn.rallerel.ht.shr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.rallerel.ht.shr.bean.WxBean;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.util.RxBus;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录/分享回调: an auth answer is passed on as a WxBean; the screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, HTApp.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest result when this
        // activity is reused instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            RxBus.INSTANCE.post(new WxBean(code == null ? "" : code, resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
