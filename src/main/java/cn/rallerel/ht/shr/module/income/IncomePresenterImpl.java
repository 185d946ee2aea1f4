/*
 * Loads the user's income summary and pushes it to the view. On start it subscribes to string
 * events on RxBus, so a "login_success" event reloads the summary without a loading dialog. It
 * then makes the first load with a dialog. The subscription is kept in the presenter's composite
 * subscription. getCurrentDate separately formats the current year and month as the year followed
 * by a two-digit month.
 */
package cn.rallerel.ht.shr.module.income;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.Profit;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.util.RxBus;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class IncomePresenterImpl extends IncomeContract.Presenter {

    @Override
    public void onStart() {
        // Registered before the first request, so a login event arriving while that request runs
        // still triggers a reload.
        getmCompositeSubscription().add(RxBus.INSTANCE
                .toFlowable(String.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s.equals("login_success")) {
                        requestProfit(false);
                    }
                })
        );
        requestProfit(true);
    }


    /**
     * flag controls both the scheduler dialog and the observer dialog: false passes null to each,
     * so no dialog shows.
     */
    void requestProfit(boolean flag) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> param = new HashMap<>(10);
        param.put("Phone", phone);
        param.put("api_action", "Rebate.Index.UserInfo");
        RxHttpUtils
                .createApi(ApiService.class)
                .getMyProfit(param)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(flag ? mView.getProgressDialog(R.string.loading) : null))
                .subscribe(new ResponseObserver<Profit>(flag ? mView.getProgressDialog() : null) {
                    @Override
                    protected void onSuccess(Profit profit) {
                        // A null summary is ignored and the view is not called.
                        if (profit != null) {
                            mView.setCallBackData(profit);
                        }
                    }
                });
    }

    /**
     * Builds the year followed by a zero-padded month: March gives the year then 03, and November
     * gives the year then 11.
     */
    public String getCurrentDate(){
        Calendar calendar = Calendar.getInstance();
        //定义当前年
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        // Months below 10 need the explicit 0, because concatenating an int adds no padding.
        if (month<10){
            return year + "0" + month;
        }else {
            // The leading "" makes this string concatenation; without it year + month would be
            // added as numbers.
            return "" + year + month;
        }

    }
}
