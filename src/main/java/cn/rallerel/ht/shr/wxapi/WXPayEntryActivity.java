/*
 * Receives WeChat pay results: the intent from onCreate or onNewIntent goes to an IWXAPI built
 * with HTApp.APP_ID, which calls onResp. Only a pay-type response with errCode ERR_OK sets HTApp's
 * success-pay flag and posts the string "isSuccessPay" on RxBus. Failures, cancels and other types
 * only close the screen.
 */
package cn.rallerel.ht.shr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.util.RxBus;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调: a paid order is flagged on HTApp and announced as "isSuccessPay".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            HTApp.getInstance().setSuccessPay(true);
            RxBus.INSTANCE.post("isSuccessPay");
        }
        // finish runs for every response, so this screen, which sets no content, closes whether or
        // not the payment went through.
        finish();
    }
}
