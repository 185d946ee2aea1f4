/*
 * Requests the rebate URL for the stored phone number and passes the result to the view. The url
 * argument is not sent to the server; it is passed back unchanged to openRebate together with the
 * server's answer, which may be null.
 */
package cn.rallerel.ht.shr.module.main.shop;

import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopPresenterImpl extends ShopContract.Presenter {
    
    
    @Override
    public void onStart() {
    
    }
    
    /**
     * The stored "guide_homes" flag decides the progress dialog: when it is true, switchSchedulers
     * gets a dialog with loading text, and when it is false it gets null.
     */
    public void requestRebate(String url) {
        boolean guide_homes = SPUtils.getInstance().getBoolean("guide_homes", false);
        Map<String, Object> params = new HashMap<>(10);
        params.put("Phone", G.getPhone());
        params.put("api_action", "Rebate.Index.register");
        RxHttpUtils.createApi(ApiService.class)
                .getRebate(params)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(guide_homes ? mView.getProgressDialog("正在打开中...") : null))
                .subscribe(new ResponseObserver<String>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(String rebateUrl) {
                        if (rebateUrl != null){
                            mView.openRebate(url, rebateUrl);
                        }else{
                            mView.openRebate(url, null);
                        }
                    }
                });
    }
}
