/*
 * Fetches paged agent records from the server and builds a twelve-month picker for the view. Both
 * fetch methods send the stored phone, a month and paging values to the myProxy action, differ
 * only in QueryType, and return the AgentBean with the caller's index. The picker reads mYear and
 * mMonth, which start at the current month and are moved back by each getDateList call;
 * getCurrentDate reads the clock itself.
 */
package cn.rallerel.ht.shr.module.myagent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.AgentBean;
import cn.rallerel.ht.shr.bean.YearMonthBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.mvp.ClmPresenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ================================================
 * <p>
 * 我的代理
 * ================================================
 */
public class AgentPresenter extends ClmPresenter<AgentContract.View> implements AgentContract.Presenter {


    //当前年份
    private int mYear;
    //当前月份
    private int mMonth;

    /**
     * Seeds the month cursor used by getDateList; Calendar.MONTH is zero-based, so adding 1 gives
     * 1 to 12.
     */
    public AgentPresenter(@NonNull AgentContract.View view) {
        super(view);
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {
        super.start(savedInstanceState);
    }

    /**
     * Fetches "buy" records. The index is not checked or changed here; it is handed back in
     * setCallBackList so the view can match the result to its own list or page.
     */
    @Override
    public void request(String month, int pageSize, int pageNumer, final int index) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("QueryType", "buy");
        map.put("Month", month);
        map.put("api_action", "Core.UserCenter.myProxy");
        map.put("PageSize", pageSize);
        map.put("PageNumber", pageNumer);
        // Only onSuccess is overridden, so errors are left to ResponseObserver's own handling.
        RxHttpUtils.createApi(ApiService.class).getMyAgent(map)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<AgentBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(AgentBean agentBean) {
                        mView.setCallBackList(agentBean, index);
                    }
                });
    }

    /**
     * Same request with QueryType "rebate"; results arrive through the same setCallBackList, so
     * only the index tells them apart.
     */
    @Override
    public void requestRebate(String month, int pageSize, int pageNumer, final int index) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("QueryType", "rebate");
        map.put("Month", month);
        map.put("api_action", "Core.UserCenter.myProxy");
        map.put("PageSize", pageSize);
        map.put("PageNumber", pageNumer);
        RxHttpUtils.createApi(ApiService.class).getMyAgent(map)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<AgentBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(AgentBean agentBean) {
                        mView.setCallBackList(agentBean, index);
                    }
                });
    }

    /**
     * Builds twelve entries, newest first, stepping the cursor back one month each time; only the
     * first entry is checked, and only when position is 0. The cursor is not reset, so a second
     * call lists the twelve months before the first list.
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
            // Example: from month 2 of year Y this gives 2/Y, 1/Y, then 0 wraps to 12/(Y-1),
            // continuing down to 3/(Y-1).
            if (mMonth == 0) {
                mMonth = 12;
                mYear--;
            }
        }

        mView.setDateList(beanList);
    }

    /**
     * Year plus month padded to two digits: month 3 gives the year followed by "03", month 11 the
     * year followed by "11".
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


}
