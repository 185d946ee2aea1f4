/*
 * Fetches one page of withdrawal records for the phone number stored in SPUtils and hands the
 * result to the view. requestCashRecord builds a parameter map that also names the remote action,
 * then sends it through ApiService. The call is tied to the view's lifecycle and shows a loading
 * dialog while it runs, and the same dialog is handed to the observer.
 */
package cn.rallerel.ht.shr.module.cashrecord;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.WithdrawalBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现记录Presenter
 */

public class CashRecordPresenterImpl extends CashRecordContract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void requestCashRecord(int pageNumber, int pageSize) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new HashMap<>(10);
        params.put("Phone", phone);
        // Page size and page number are sent as strings, so page 2 with 20 rows per page becomes
        // "2" and "20".
        params.put("PageSize", pageSize + "");
        params.put("PageNumber", pageNumber + "");
        params.put("api_action", "Core.UserCenter.withdrawalList");
        RxHttpUtils.createApi(ApiService.class)
                .getWithdrawalList(params)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<WithdrawalBean>(mView.getProgressDialog()) {

                    @Override
                    protected void onSuccess(WithdrawalBean bean) {
                        // A null body is replaced by an empty WithdrawalBean, so setCallBack never
                        // receives null from this path.
                        if (bean != null) {
                            mView.setCallBack(bean);
                        } else {
                            mView.setCallBack(new WithdrawalBean());
                        }
                    }
                });
    }

}
