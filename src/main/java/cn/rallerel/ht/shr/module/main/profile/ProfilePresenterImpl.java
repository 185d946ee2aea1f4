/*
 * Loads and updates the profile screen's account data through separate requests. Each request
 * builds a parameter map with the user's phone and an api_action name, is bound to the view's
 * lifecycle, and answers through view callbacks. onStart subscribes to RxBus events so that login
 * or refresh messages fetch the VoIP user info again; these subscriptions are kept in the
 * presenter's composite container. The logout, profit, rebate and charge-code requests report to
 * the view or to a caller's callback, and the class holds no fields of its own.
 */
package cn.rallerel.ht.shr.module.main.profile;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.LoginBean;
import cn.rallerel.ht.shr.bean.Profit;
import cn.rallerel.ht.shr.bean.VoipUserInfoBean;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.module.myorder.WaterOrderContract;
import cn.rallerel.ht.shr.util.RxBus;
import cn.rallerel.ht.shr.util.RxBusUtil;
import cn.rallerel.ht.shr.util.ToastUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class ProfilePresenterImpl extends ProfileContract.Presenter {

    @Override
    public void onStart() {
        // Only the event subscriptions are set up here; no request is sent until an event arrives
        // or the view calls one of the methods.
        initEvent();
    }

    /**
     * Two subscriptions: a String event named login_success or member_refresh reloads without a
     * dialog, while any non-null LoginBean reloads with the loading dialog. Other strings are
     * ignored.
     */
    private void initEvent() {
        //登录成功和编辑更新
        getmCompositeSubscription().add(
                RxBus.INSTANCE.toFlowable(String.class)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            // equals is called on the event itself, so a posted String event must
                            // not be null.
                            if (event.equals("login_success") || event.equals("member_refresh")) {
                                getVoipUserInfo(false);
                            }
                        })
        );
        //登录了获取信息
        getmCompositeSubscription().add(
                RxBus.INSTANCE.toFlowable(LoginBean.class)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            if (data != null) {
                                getVoipUserInfo(true);
                            }
                        }));
    }

    @Override
    public void logout() {
        Map<String, Object> map = new HashMap<>(10);
        // The phone comes from G.getPhone() here and in requestRebate, while the other requests
        // read it from SPUtils directly.
        map.put("Phone", G.getPhone());
        map.put("Token", 2);
        map.put("api_action", "Member.Member.logOut");
        RxHttpUtils.createApi(ApiService.class)
                .logout(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.logout_ing)))
                .subscribe(new ResponseObserver<Void>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(Void data) {
                        ToastUtil.showToast(R.string.logout_success);
                        SPUtils.getInstance().remove("access_token");
                        RxBusUtil.getInstance().post("logout_success", true);
                        mView.startLogin();

                    }

                    // Failure also posts logout_success and opens login, just as success does, so
                    // the user leaves the account either way. Only the success path shows the
                    // toast and removes access_token.
                    @Override
                    protected void onFailure(String code, String msg) {
                        RxBusUtil.getInstance().post("logout_success", true);
                        mView.startLogin();

                    }
                });
    }

    public void requestProfit() {
        String mPhone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", mPhone);
        map.put("api_action", "Rebate.Index.UserInfo");

        // Runs with no progress dialog, because null is passed both to the scheduler switch and to
        // the observer, so the profit data loads in the background.
        RxHttpUtils.createApi(ApiService.class)
                .getMyProfit(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new ResponseObserver<Profit>(null) {
                    @Override
                    protected void onSuccess(Profit data) {
                        if (data != null)
                            mView.setCallBackData(data);
                    }
                });
    }

    @Override
    public void getVoipUserInfo(boolean showDialog) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("api_action", "Voip.Voip.getVoipUserInfo");
        RxHttpUtils.createApi(ApiService.class)
                .getVoipUserInfo(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(showDialog ? mView.getProgressDialog(R.string.clm_loading) : null))
                .subscribe(new ResponseObserver<VoipUserInfoBean>(showDialog ? mView.getProgressDialog() : null) {
                    @Override
                    protected void onSuccess(VoipUserInfoBean data) {
                        if (data != null)
                            mView.setVoipUserInfo(data);
                        // refreshfinish runs on success, failure and error, so the view's refresh
                        // indicator ends on each of these paths; on success it runs even when the
                        // body is null.
                        mView.refreshfinish();

                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        mView.refreshfinish();

                    }

                    @Override
                    protected void onError(String errMsg) {
                        super.onError(errMsg);
                        mView.refreshfinish();

                    }
                });
    }

    public void requestRebate(String  url,String title) {
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", G.getPhone());
        map.put("api_action", "Rebate.Index.register");
        RxHttpUtils.createApi(ApiService.class)
                .getRebate(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在打开中...")))
                .subscribe(new ResponseObserver<String>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(String data) {
                        // A null result still opens the page, with null passed as the register
                        // value.
                        if (data!=null){
                        //打开抵现页面
                            mView.openRebate(url, title, data);
                        } else {
                            mView.openRebate(url,title,null);
                        }


                    }
                });
    }

    /**
     * Redeems a card code for the stored phone. On success it shows a toast and then runs the
     * optional callback; a null callBack is skipped. Failures get only the base observer's
     * handling.
     */
    public void exChargeCode(String code, WaterOrderContract.CallBack callBack) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("Code", code);
        map.put("api_action", "Member.Member.activePointsCard");
        RxHttpUtils.createApi(ApiService.class)
                .cardWaterAdd(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.my_order_apply_loading)))
                .subscribe(new ResponseObserver<Object>(mView.getProgressDialog("正在兑换中...")) {
                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtil.showToast("兑换成功");
                        if (callBack != null) {
                            callBack.onCallBack();
                        }
                    }
                });

    }
}
