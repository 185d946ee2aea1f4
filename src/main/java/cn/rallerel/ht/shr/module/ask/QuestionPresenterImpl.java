/*
 * Presenter for the question screen that issues three requests through RxHttpUtils: the question
 * list, the goods filter list and a VR order. Each builds a parameter map with the stored phone
 * number and an api_action name, binds the call to the view's lifecycle and progress dialog, and
 * subscribes with a ResponseObserver. List results go to the view's setCallBack; the order result
 * goes to a caller-supplied FilterCallBack.
 */
package cn.rallerel.ht.shr.module.ask;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.AskBean;
import cn.rallerel.ht.shr.bean.GoodsFliter;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.HttpParam;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QuestionPresenterImpl extends QuestionContract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void getQuestList() {
        // Read from SharedPreferences under the key "phone"; each request method repeats this
        // lookup.
        String phone = SPUtils.getInstance().getString("phone");
        // Capacity 10 is only a sizing hint; each list request puts two entries.
        Map<String, Object> maps = new HashMap<>(10);
        maps.put(HttpParam.PHONE, phone);
        // HtHttpInterceptor reads this key from the request query to decide whether to append the
        // token.
        maps.put(HttpParam.API_ACTION, "Core.UserCenter.questList");
        // bindLifecycle ties the request to the view's lifecycle; switchSchedulers gets a dialog
        // with the loading text, and the observer gets mView.getProgressDialog() to dismiss when
        // done.
        RxHttpUtils.createApi(ApiService.class).getQuestList(maps)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<List<AskBean>>(mView.getProgressDialog()) {

                    @Override
                    protected void onSuccess(List<AskBean> result) {
                        // Null or empty results become a new empty list, so the view always
                        // receives a non-null list.
                        if (result != null && !result.isEmpty()) {
                            mView.setCallBack(result);
                        } else {
                            mView.setCallBack(new ArrayList<>());
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }

                    @Override
                    protected void onFailure(String code, String errorMsg) {
                        super.onFailure(code, errorMsg);
                    }
                });
    }

    /**
     * Same flow as getQuestList with the Goods.Goods.filterList action; because View is used raw,
     * setCallBack receives a List<GoodsFliter> here and a List<AskBean> there, and the view has to
     * tell them apart.
     */
    public void getFilterList() {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> maps = new HashMap<>(10);
        maps.put(HttpParam.PHONE, phone);
        maps.put(HttpParam.API_ACTION, "Goods.Goods.filterList");
        RxHttpUtils.createApi(ApiService.class).getFilterList(maps)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<List<GoodsFliter>>(mView.getProgressDialog()) {

                    @Override
                    protected void onSuccess(List<GoodsFliter> result) {
                        if (result != null && !result.isEmpty()) {
                            mView.setCallBack(result);
                        } else {
                            mView.setCallBack(new ArrayList<>());
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {

                        super.onError(errorMsg);
                    }

                    @Override
                    protected void onFailure(String code, String errorMsg) {
                        super.onFailure(code, errorMsg);
                    }
                });
    }

    /**
     * Places a VR order paid by wxpay and hands the PayBean to onBack; nothing is passed to the
     * view.
     */
    public void requestOrders(String goodId, String personName,
                              String personTel, String address,
                              FilterCallBack onBack) {
        String phone = SPUtils.getInstance().getString("phone");
        /**
         *     api_action: Member.Member.createVrOrder
         *     Phone: 用户手机号
         *     PaymentCode: wxpay
         *     GoodsId: 商品ID
         *     PersonName: 收货人
         *     PersonTel: 收货人电话
         *     Addr: 收货地址
         */
        Map<String, Object> maps = new TreeMap();
        // If any step throws, the stack trace is printed and the request still goes out with the
        // entries put so far; a null personName, for example, leaves the map ending at
        // PaymentCode.
        try {
            maps.put(HttpParam.API_ACTION, "Member.Member.createVrOrder");
            maps.put(HttpParam.PHONE, phone);
            maps.put(HttpParam.GoodsId, goodId);
            maps.put(HttpParam.Payment_Code, "wxpay");
            // Name and address are URL-encoded here, so a space becomes '+': "a b" is stored as
            // "a+b".
            maps.put("PersonName", URLEncoder.encode(personName,"UTF-8"));
            maps.put("PersonTel", personTel);
            maps.put("Addr", URLEncoder.encode(address,"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RxHttpUtils.createApi(ApiService.class).getOrder(maps)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在下单...")))
                .subscribe(new ResponseObserver<PayBean>(mView.getProgressDialog()) {

                    @Override
                    protected void onSuccess(PayBean result) {
                        // Nothing is reported when either the result or onBack is null.
                        if (result != null) {
                            if (onBack != null) {
                                onBack.onCallBack(result);
                            }
                        }
                    }
                });
    }

    /**
     * Receives the order's payment data from requestOrders.
     */
    public interface FilterCallBack {
        void onCallBack(PayBean result);
    }
}
