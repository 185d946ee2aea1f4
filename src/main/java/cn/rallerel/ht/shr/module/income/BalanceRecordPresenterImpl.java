/*
 * Loads profit records for a month and builds a twelve-entry month picker for the income record
 * screen. onStart captures the current year and month into mYear and mMonth, and getDateList then
 * walks them backwards. The two request methods call different server actions. request wraps a
 * single ProfitBean into a one-item list, while requestProfit passes the server's list through.
 * Both hand the view an empty list when there is no data.
 */
package cn.rallerel.ht.shr.module.income;

import cn.rallerel.ht.shr.bean.ProfitBean;
import cn.rallerel.ht.shr.bean.YearMonthBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceRecordPresenterImpl extends BalanceRecordContract.Presenter {

    /**
     * Current year and month (1 to 12), set by onStart; getDateList moves them back as it builds
     * entries, so they act as shared cursor state.
     */
    private int mYear;
    private int mMonth;

    @Override
    public void onStart() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to get 1 for January through 12 for December.
        mMonth = calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * The server returns a single ProfitBean here, which is wrapped in a one-item list so the view
     * gets the same list shape as from requestProfit.
     */
    public void request(int pageSize, int pageNumber, String Month) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> param = new HashMap<>(10);
        param.put("Phone", phone);
        param.put("api_action", "Rebate.Index.userRebateDetail");
        param.put("Month", Month);
        RxHttpUtils
                .createApi(ApiService.class)
                .getProfit(param)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("获取中...")))
                .subscribe(new ResponseObserver<ProfitBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(ProfitBean bean) {
                        if (bean != null) {
                            List<ProfitBean> list = new ArrayList<>();
                            list.add(bean);
                            mView.setCallBackList(list);
                        } else {
                            // No data yields an empty list rather than null, so the view always
                            // receives a list.
                            mView.setCallBackList(new ArrayList<>());
                        }
                    }
                });
    }

    @Override
    public void requestProfit(int pageSize, int pageNumber, String Month) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> param = new HashMap<>(10);
        param.put("Phone", phone);
        param.put("api_action", "Core.UserCenter.myProfitList");
        // Paging values are put as ints, and Month is passed through unchanged.
        param.put("PageSize", pageSize);
        param.put("PageNumber", pageNumber);
        param.put("Month", Month);
        RxHttpUtils
                .createApi(ApiService.class)
                .getShareProfit(param)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("获取中...")))
                .subscribe(new ResponseObserver<List<ProfitBean>>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(List<ProfitBean> list) {
                        // A null list and an empty list both become a fresh empty list for the
                        // view.
                        if (list != null && !list.isEmpty()) {

                            mView.setCallBackList(list);
                        } else {
                            mView.setCallBackList(new ArrayList<>());
                        }
                    }
                });
    }

    @Override
    public void getDateList(int selectIndex) {
        // Builds 12 entries from the current mMonth and mYear backwards; for example, starting at
        // month 2 of year Y gives 2/Y, 1/Y, then 12/(Y-1) down to 3/(Y-1).
        List<YearMonthBean> list = new ArrayList<>();
        final int monthCount = 12;
        for (int i = monthCount; i > 0; i--) {
            YearMonthBean bean = new YearMonthBean();
            // Only the first entry (i == 12, the newest month) is pre-checked, and only when
            // selectIndex is 0; any other index leaves every entry unchecked.
            if (selectIndex == 0 && i == 12) {
                bean.setChecked(true);
            }
            // The display month carries the 月 suffix, while setM and setY keep the numeric values;
            // each entry starts at day 1.
            bean.setMonth(mMonth + "月");
            bean.setYear(mYear + "");
            bean.setM(mMonth);
            bean.setY(mYear);
            bean.setDayStart(1);

            list.add(bean);
            // Month 0 wraps to 12 of the previous year. Because the fields themselves change,
            // after the loop they sit twelve months before where they started, and a second call
            // without onStart continues further back.
            mMonth--;
            if (mMonth == 0) {
                mMonth = 12;
                mYear--;
            }
        }
        mView.setDateList(list);
    }
}
