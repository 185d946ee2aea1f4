/*
 * Activates a user from a scanned code. secActiveUser sends the stored phone as both Phone and
 * ToPhone, with the URL-encoded code and Type "1". Successful data goes to View.onSuccess, while
 * both error paths run the base handling and then View.onFail. onStart does nothing, so activation
 * happens only when secActiveUser is called.
 */
package cn.rallerel.ht.shr.module.qrcode;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QrCodeScanPresenterImpl extends QrCodeScanContract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    void secActiveUser(String secCode) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new HashMap<>(10);
        // URLEncoder.encode declares a checked exception, hence the try; if it throws, the keys
        // after SecCode are never added and the request is still sent.
        try {
            params.put("Phone", phone);
            // Encoding keeps reserved characters in the scanned text from splitting parameters,
            // for example "a b&c" becomes "a+b%26c".
            params.put("SecCode", URLEncoder.encode(secCode,"UTF-8"));
            params.put("Type", "1");
            params.put("ToPhone", phone);
            params.put("api_action", "Member.Member.secActiveUser");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RxHttpUtils
                .createApi(ApiService.class)
                .secActiveUser(params)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<String>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(String data) {
                        // mView is checked before each view call, so a missing view just drops the
                        // result.
                        if (mView != null)
                            mView.onSuccess(data);
                    }

                    @Override
                    protected void onError(String msg) {
                        // The base handling runs first, then the view gets the same message.
                        super.onError(msg);
                        if (mView != null)
                            mView.onFail(msg);
                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        if (mView != null)
                            mView.onFail(msg);
                    }
                });
    }

}
