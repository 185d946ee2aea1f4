/*
 * Drives a goods detail screen and its order flow. requestGoodDetail loads the item for the given
 * id, using the phone stored in SPUtils, and hands the result to the view; it also keeps the id in
 * mGoodsId. showOrderDialog then builds an order form whose pay button checks the entered name,
 * phone and address before calling requestOrders with that kept id. A detail request must come
 * first, or the order goes out with an empty goods id. requestOrders posts the order with wxpay as
 * the payment code and gives the returned PayBean to the view.
 */
package cn.rallerel.ht.shr.module.main.life;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.GoodDetailBean;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.mvp.ClmPresenter;
import cn.rallerel.ht.shr.util.ToastUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class WaterCleanerDetailPresenter extends ClmPresenter<WaterCleanerDetailContract.View>
        implements WaterCleanerDetailContract.Presenter {
    /**
     * Created on the first showOrderDialog call and reused after that; each call replaces its
     * content with a newly inflated form.
     */
    Dialog mDialog = null;
    /**
     * Written by requestGoodDetail and read only when the pay button is pressed, so it holds the
     * id of the last detail requested.
     */
    private String mGoodsId = "";

    public WaterCleanerDetailPresenter(@NonNull WaterCleanerDetailContract.View view) {
        super(view);
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {
        super.start(savedInstanceState);
    }

    @Override
    public void requestGoodDetail(String goodsId) {
        mGoodsId = goodsId;
        String mPhone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", mPhone);
        map.put("GoodsId", goodsId);
        map.put("api_action", "Goods.Goods.goodsDetail");

        // The call is bound to the view's lifecycle before schedulers are switched, and the view's
        // progress dialog goes both to the switch and to the observer.
        RxHttpUtils.createApi(ApiService.class)
                .getGoodDetail(map)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<GoodDetailBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(GoodDetailBean data) {
                        // A null body is dropped silently, so in that case the view gets neither
                        // data nor an onFail call.
                        if (data != null)
                            mView.setCallBackData(data);
                    }

                    @Override
                    protected void onError(String errMsg) {
                        // Both failure paths run the base observer's handling first and then pass
                        // the message to the view's onFail.
                        super.onError(errMsg);
                        mView.onFail(errMsg);
                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        mView.onFail(msg);
                    }
                });
    }

    @Override
    public void showOrderDialog(Context mContext) {
        if (mDialog == null)
            mDialog = new Dialog(mContext);
        // The layout is inflated on every call, so the fields are blank each time the dialog
        // opens.
        View layout = View.inflate(mContext, R.layout.dialog_water_cleaner_order, null);
        Button btn_pay = layout.findViewById(R.id.btn_pay);
        TextView edt_name = layout.findViewById(R.id.edt_name);
        TextView btn_phone_num = layout.findViewById(R.id.btn_phone_num);
        TextView edt_address = layout.findViewById(R.id.edt_address);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edt_name.getText().toString().trim();
                String phone = btn_phone_num.getText().toString().trim();
                String address = edt_address.getText().toString().trim();
                // Fields are checked in the order name, phone, address, after trimming; the first
                // empty one shows its toast and returns, so each press gives at most one prompt.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("请输入姓名！");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号码！");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast("请输入收货地址！");
                    return;
                }
                requestOrders(mGoodsId, name, phone, address);
            }
        });
        mDialog.setContentView(layout);
        mDialog.show();
    }

    @Override
    public void requestOrders(String goodsId, String name, String phone, String address) {
        String mPhone = SPUtils.getInstance().getString("phone");
        // A TreeMap keeps the parameters ordered by key, unlike the HashMap used for the detail
        // request.
        Map<String, Object> map = new TreeMap<>();
        try {
            map.put("api_action", "Member.Member.createVrOrder");
            map.put("Phone", mPhone);
            map.put("GoodsId", goodsId);
            map.put("PaymentCode", "wxpay");
            // Only the name and the address are URL-encoded as UTF-8; the phone and the fixed
            // fields are sent as they are.
            map.put("PersonName", URLEncoder.encode(name, "UTF-8"));
            map.put("PersonTel", phone);
            map.put("Addr", URLEncoder.encode(address, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RxHttpUtils.createApi(ApiService.class)
                .getOrder(map)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在下单...")))
                .subscribe(new ResponseObserver<PayBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(PayBean data) {
                        // No onError or onFailure is overridden here, so the view's onFail is not
                        // called for a failed order.
                        if (data != null)
                            mView.onSuccess(data);
                    }
                });
    }
}
