/*
 * Fetches one page of the user's order list for a given type and hands it to the bound view. start
 * loads page 1 of type "3" at size 20; later pages come from the view calling request. Both error
 * and failure responses call onLoadFailure so the view can reset its load-more footer.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.CallOrderBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.mvp.ClmPresenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallOrderPresenter extends ClmPresenter<CallOrderContract.View> implements CallOrderContract.Presenter {

    public CallOrderPresenter(@NonNull CallOrderContract.View view) {
        super(view);
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {
        super.start(savedInstanceState);
        // Initial load; the view's own counter also starts at 1 and moves to 2 once this page
        // arrives with data.
        request("3",20,1);
    }

    @Override
    public void request(String type, int pageSize, int pageNumber) {
        // The phone number saved in shared preferences under "phone" identifies whose orders are
        // listed.
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("Type", type);
        // api_action names the server action the form map is sent to.
        map.put("api_action", "Core.UserCenter.myOrderList");
        map.put("PageSize", pageSize);
        map.put("PageNumber", pageNumber);
        RxHttpUtils.createApi(ApiService.class)
                .getOrderList(map)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<List<CallOrderBean>>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(List<CallOrderBean> data) {
                        mView.setCallBackData(data);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // The base handling runs first; the view is then told so the adapter can
                        // show its retry footer.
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
