/*
 * Fetches paged call-log and point-detail entries for the phone number stored in shared
 * preferences, and builds a twelve-month picker list. onStart seeds the mYear/mMonth cursor from
 * the current date, and getDateList walks that cursor backward, so it must run after onStart. Both
 * request methods hand results to setCallBackList and show a progress dialog only for the first
 * page.
 */
package cn.rallerel.ht.shr.module.record;

import cn.rallerel.ht.shr.bean.CallLogBean;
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

/**
 * 描述: 通话记录
 */
public class RecordPresenterImpl extends RecordContract.Presenter {
    /**
     * Year and 1-based month cursor: set by onStart and moved back one month for each entry
     * getDateList builds.
     */
    private int mYear;
    private int mMonth;

    @Override
    public void onStart() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        //month 从零开始记数
        mMonth = calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Posts the Voip.Voip.getCallLog action with page size, page number and month; dialogs go to
     * the scheduler and the observer only when pagenum is 1, so later pages load without one.
     */
    public void requestCallLog(int pagesize, int pagenum, String month) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> maps = new HashMap<>(10);
        maps.put("Phone", phone);
        maps.put("api_action", "Voip.Voip.getCallLog");
        maps.put("PageSize", pagesize);
        maps.put("PageNumber", pagenum);
        maps.put("Month", month);
        RxHttpUtils
                .createApi(ApiService.class)
                .getCallLog(maps)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(pagenum == 1 ? mView.getProgressDialog("通话用量获取中...") : null))
                .subscribe(new ResponseObserver<List<CallLogBean>>(pagenum == 1 ? mView.getProgressDialog() : null) {
                    @Override
                    protected void onSuccess(List<CallLogBean> t) {
                        // A null body becomes an empty list, so the view always gets a non-null
                        // list and can tell "no more entries" from a failed parse.
                        if (t != null) {
                            mView.setCallBackList(t);
                        } else {
                            mView.setCallBackList(new ArrayList<>());
                        }
                    }
                });
    }

    /**
     * Same flow as requestCallLog but with the Core.UserCenter.pointDetail action on the same
     * getCallLog endpoint, so point entries are parsed as CallLogBean.
     */
    public void request(int pagesize,int pagenum,String month) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> maps = new HashMap<>(10);
        maps.put("Phone", phone);
        maps.put("api_action", "Core.UserCenter.pointDetail");
        maps.put("PageSize", pagesize);
        maps.put("PageNumber", pagenum);
        maps.put("Month", month);
        RxHttpUtils
                .createApi(ApiService.class)
                .getCallLog(maps)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(pagenum == 1 ? mView.getProgressDialog("惠币用量获取中...") : null))
                .subscribe(new ResponseObserver<List<CallLogBean>>(pagenum == 1 ? mView.getProgressDialog() : null) {
                    @Override
                    protected void onSuccess(List<CallLogBean> t) {
                        if (t != null) {
                            mView.setCallBackList(t);
                        } else {
                            mView.setCallBackList(new ArrayList<>());
                        }
                    }
                });
    }

    @Override
    public void getDateList(int type) {
        List<YearMonthBean> list = new ArrayList<>();
        // Counts twelve entries, newest first; with type 0 only the first one, the cursor's
        // starting month, is marked checked.
        for (int i = 12; i > 0; i--) {
            YearMonthBean yearMonthBean = new YearMonthBean();
            if(type==0){
                if(i==12){
                    yearMonthBean.setChecked(true);
                }
            }
            yearMonthBean.setMonth(mMonth + "月");
            yearMonthBean.setYear(mYear+"");
            yearMonthBean.setM(mMonth);
            yearMonthBean.setY(mYear);
            yearMonthBean.setDayStart(1);
            list.add(yearMonthBean);
            // Wraps month 0 to 12 of the previous year: starting at month 3 of year Y gives 3, 2,
            // 1 of Y, then 12 down to 4 of Y-1. After twelve steps the cursor rests at month 3 of
            // Y-1, so a second call without onStart lists the year before.
            mMonth--;
            if (mMonth == 0) {
                mMonth = 12;
                mYear--;
            }
        }
        mView.setDateList(list);
    }

    public String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        //month 从零开始记数
        int m = calendar.get(Calendar.MONTH) + 1;
        // Zero-pads the month to build a yyyyMM string: month 7 gives the year followed by "07",
        // while month 11 gives the year followed by "11".
        if (m < 10) {
            return y + "0" + m;
        } else {
            return y + "" + m;
        }
    }
}
