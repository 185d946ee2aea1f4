/*
 * Fetches one page of the user's business entries for the business view. The request map carries
 * the phone number kept in shared preferences, the action name, the page size and the page number.
 * On success the result goes to setCallBack. Both error paths call onLoadFailure after the base
 * observer's own handling, so the list footer switches to its retry state.
 */
package cn.rallerel.ht.shr.module.business;

import android.support.annotation.NonNull;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.BusinessBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.mvp.ClmPresenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessPresenter extends ClmPresenter<BusinessContract.View> implements BusinessContract.Presenter {

    public BusinessPresenter(@NonNull BusinessContract.View view) {
        super(view);
    }


    @Override
    public void loadBusiness(int page_size, int current_pos) {
        // The phone number saved under the key "phone" is sent as Phone, and PageNumber is the
        // fragment's 1-based page counter.
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> requestMap = new HashMap(10);
        requestMap.put("Phone", phone);
        requestMap.put("api_action", "Core.UserCenter.myBusiness");
        requestMap.put("PageSize", page_size);
        requestMap.put("PageNumber", current_pos);
        // The request is bound to the view's lifecycle and shows the loading dialog. A failure
        // leaves the fragment's page counter unchanged, so the page is asked for again.
        RxHttpUtils
                .createApi(ApiService.class)
                .getBusiness(requestMap)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<List<BusinessBean>>(mView.getProgressDialog()) {

                    @Override
                    protected void onSuccess(List<BusinessBean> businessBean) {
                        // The page is passed on as received, including an empty or null list,
                        // which the fragment treats as the end of the list.
                        mView.setCallBack(businessBean);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // The super call runs first, so the base observer handles the error before
                        // the view is told the page failed.
                        super.onError(errorMsg);
                        mView.onLoadFailure();
                    }

                    @Override
                    protected void onFailure(String code, String errorMsg) {
                        super.onFailure(code, errorMsg);
                        mView.onLoadFailure();
                    }
                });

    }
}
