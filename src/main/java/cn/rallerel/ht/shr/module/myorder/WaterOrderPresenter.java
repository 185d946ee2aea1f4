/*
 * Sends the current user's order requests: fetching a page of orders, applying for after-sales
 * service and redeeming a code. Each method reads the phone number saved under the "phone" key
 * with SPUtils and builds a parameter map whose api_action names the operation. It then calls the
 * matching ApiService method through RxHttpUtils and binds the call to the view's lifecycle. A
 * loading dialog is shown through Transformer.switchSchedulers, and the result is handed back from
 * ResponseObserver.onSuccess. All three methods share the mView given to the constructor, and none
 * depends on another having run first.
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
import cn.rallerel.ht.shr.util.ToastUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增票记录-实现类
 */
public class WaterOrderPresenter extends ClmPresenter<WaterOrderContract.View> implements WaterOrderContract.Presenter {

    /**
     * The view passed here becomes mView in ClmPresenter, and every request below uses it for
     * lifecycle binding, dialogs and results.
     */
    public WaterOrderPresenter(@NonNull WaterOrderContract.View view) {
        super(view);
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {
        // Nothing is loaded on start, so the view must call request itself to fill the list.
        super.start(savedInstanceState);

    }

    /**
     * 订单列表
     */
    @Override
    public void request(String type, int pageSize, int pageNumber) {
        String phone = SPUtils.getInstance().getString("phone");
        // A fresh map is built on each call, so parameters never carry over between requests.
        Map<String, Object> params = new HashMap<>(10);
        params.put("Phone", phone);
        params.put("Type", type);
        params.put("api_action", "Core.UserCenter.myOrderList");
        // Paging values go out exactly as given; whether pages count from 0 or 1 is decided by the
        // server.
        params.put("PageSize", pageSize);
        params.put("PageNumber", pageNumber);
        // Lifecycle binding is composed before the scheduler switch, and the observer is given the
        // same view's dialog to close when the call ends.
        RxHttpUtils
                .createApi(ApiService.class)
                .getOrderList(params)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<List<CallOrderBean>>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(List<CallOrderBean> data) {
                        // The whole returned list is passed on, and the view decides whether it
                        // replaces or extends what is shown.
                        mView.setCallBackData(data);
                    }
                });

    }

    /**
     * 申请售后
     *
     * @param position 刷新数据
     */
    @Override
    public void applyService(final int position, String OrderId) {
        // position is never sent to the server; it only tells the view which row to refresh once
        // the application succeeds.
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new HashMap<>(10);
        params.put("Phone", phone);

        params.put("OrderId", OrderId);
        params.put("api_action", "Core.UserCenter.applyService");
        RxHttpUtils
                .createApi(ApiService.class)
                .applyService(params)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.my_order_apply_loading)))
                .subscribe(new ResponseObserver<Void>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(Void data) {
                        // Only a successful reply refreshes the row; on failure the list is left
                        // unchanged.
                        mView.setNotifyDataSetChanged(position);
                    }
                });
    }

    /**
     * 兑换水票
     *
     * @param name     联系人
     * @param tel      联系方式
     * @param addr     兑换地址
     * @param callBack 兑换成功后触发事件
     */
    @Override
    public void exChargeCode(String name, String tel, String addr, String Code, final WaterOrderContract.CallBack callBack) {
        // Name, phone number, address and code are sent as PersonName, PersonTel, Addr and Code,
        // together with the stored phone that identifies the account.
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new HashMap<>(10);
        params.put("Phone", phone);
        params.put("PersonName", name);
        params.put("PersonTel", tel);
        params.put("Addr", addr);
        params.put("Code", Code);
        params.put("api_action", "Member.Member.cardWaterAdd");
        RxHttpUtils
                .createApi(ApiService.class)
                .cardWaterAdd(params)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.my_order_apply_loading)))
                .subscribe(new ResponseObserver<Object>(mView.getProgressDialog("正在兑换中...")) {
                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtil.showToast("兑换成功");
                        // callBack is optional: when it is null the success toast still appears,
                        // but no follow-up action runs.
                        if (null != callBack) {
                            callBack.onCallBack();
                        }
                    }
                });
    }

}
