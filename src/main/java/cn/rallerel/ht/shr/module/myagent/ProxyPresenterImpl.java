/*
 * Implements the proxy-profit presenter: request sends the stored phone, month, paging values and
 * query type to the myProxyProfit action and returns the ProxyBean with the index, while
 * getDateList builds a twelve-month picker from a month cursor. onStart sets that cursor to the
 * current month, so it must run before getDateList; until then both fields are 0.
 */
package cn.rallerel.ht.shr.module.myagent;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.ProxyBean;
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

public class ProxyPresenterImpl extends ProxyContract.Presenter {
    /**
     * Month cursor shared by onStart and getDateList; getDateList leaves it twelve months back and
     * only onStart resets it.
     */
    private int mYear;
    private int mMonth;

    @Override
    public void request(String month, int pageSize, int pageNumer, final int index, String queryType, boolean isShow) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        // queryType is sent unchanged. The api_action here is myProxyProfit, not myProxy.
        map.put("QueryType", queryType);
        map.put("Month", month);
        map.put("api_action", "Core.UserCenter.myProxyProfit");
        map.put("PageSize", pageSize);
        map.put("PageNumber", pageNumer);
        RxHttpUtils.createApi(ApiService.class).getProxy(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(isShow ? mView.getProgressDialog(R.string.clm_loading) : null))
                .subscribe(new ResponseObserver<ProxyBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(ProxyBean proxyBean) {
                        mView.setCallBackList(proxyBean, index);
                    }
                });
    }


    /**
     * Twelve entries, newest first, one month back per step, wrapping month 1 to 12 of the
     * previous year; only the first entry is checked, and only for position 0.
     */
    @Override
    public void getDateList(int position) {
        List<YearMonthBean> beanList = new ArrayList<>();
        for (int i = 12; i > 0; i--) {
            YearMonthBean bean = new YearMonthBean();
            if (position == 0 && i == 12) {
                bean.setChecked(true);
            }
            bean.setMonth(mMonth + "月");
            bean.setYear(mYear + "");
            bean.setM(mMonth);
            bean.setY(mYear);
            beanList.add(bean);
            mMonth--;
            if (mMonth == 0) {
                mMonth = 12;
                mYear--;
            }
        }

        mView.setDateList(beanList);
    }

    /**
     * Reads the clock, not the cursor; e.g. month 7 gives the year followed by "07".
     */
    @Override
    public String getCurrentDate() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        if (month < 10) {
            return year + "0" + month;
        }
        return year + "" + month;
    }

    /**
     * Resets the cursor to the current month, shifting Calendar.MONTH from 0-based to 1 to 12.
     */
    @Override
    public void onStart() {
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;
    }
}
