/*
 * Loads and buys recharge goods for the user saved under the "phone" key in SPUtils. onStart loads
 * the header ads. The view calls the other methods to list point packages or goods, create a paid
 * order, exchange points for time, or check film access before opening a web page. Each request
 * builds a parameter map and binds the call to the view's lifecycle. It shows a loading dialog and
 * sends the result to the view. Both list requests deliver to View.onSuccess and all order and
 * exchange requests deliver to onOrderSuccess, so the view has to track which one it asked for.
 */
package cn.rallerel.ht.shr.module.recharge;

import android.content.Context;
import android.content.Intent;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.AdBean;
import cn.rallerel.ht.shr.bean.FilmBean;
import cn.rallerel.ht.shr.bean.GoodDetailBean;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.module.redpacket.WebViewActivity;
import cn.rallerel.ht.shr.util.ToastUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RechargePresenterImpl extends RechargeContract.Presenter {

    public interface OnSuccessBackCall {
        void onSuccess(FilmBean filmBean);
    }

    @Override
    public void onStart() {
        // Every start reloads the header ads, so returning to the screen fetches them again.
        requestHead();
    }

    /**
     * Builds the ad query; Position picks the ad slot, and requestHead asks for slot "1".
     */
    private Map<String, Object> getParams(String position) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new HashMap<>(10);
        params.put("Phone", phone);
        params.put("Position", position);
        params.put("api_action", "Core.Index.getAdByPosition");
        return params;
    }


    /**
     * 获取头部数据
     */
    @Override
    public void requestHead() {
        RxHttpUtils
                .createApi(ApiService.class)
                .<List<AdBean>>getAdData(getParams("1"))
                .compose(mView.<List<AdBean>>bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.get_sms_ing)))
                .subscribe(new ResponseObserver<List<AdBean>>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(List<AdBean> data) {
                        // When the data is null, a toast is shown instead of calling the view, so
                        // any header already shown stays as it is.
                        if (data != null) {
                            mView.setHeadData(data);
                        } else {
                            ToastUtil.showToast("空空如也");
                        }
                    }
                });
    }


    /**
     * 会员列表数据
     */
    public void requestGoodsPoints() {
        String phone = SPUtils.getInstance().getString("phone");
        // A TreeMap keeps keys sorted by String order; capitals sort first ('P' is 80 and 'a' is
        // 97), so these go out as Phone, then api_action.
        Map<String, Object> params = new TreeMap<>();
        params.put("api_action", "Goods.Goods.getGoodsPointsList");
        params.put("Phone", phone);
        RxHttpUtils
                .createApi(ApiService.class)
                .getGoods(params)
                .compose(mView.<List<GoodDetailBean>>bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在加载...")))
                .subscribe(new ResponseObserver<List<GoodDetailBean>>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(List<GoodDetailBean> data) {
                        // A null list is ignored without any message, so the view keeps whatever
                        // it showed before.
                        if (data != null) {
                            mView.onSuccess(data);
                        }
                    }
                });
    }

    /**
     * 充值会员卡
     */
    public void requestBuyPoints(String goodsPointsId) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new TreeMap<>();
        params.put("api_action", "Goods.Goods.buyPoints");
        params.put("Phone", phone);
        params.put("GoodsPointsId", goodsPointsId);
        // The payment code is fixed and exactly one package is bought per order.
        params.put("PaymentCode", "wxpay");
        params.put("GoodsNumber", 1);
        RxHttpUtils
                .createApi(ApiService.class)
                .getOrder(params)
                .compose(mView.<PayBean>bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在下单...")))
                .subscribe(new ResponseObserver<PayBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(PayBean data) {
                        if (data != null) {
                            // The PayBean goes to the view, which carries out the payment; nothing
                            // here waits for the payment to finish.
                            mView.onOrderSuccess(data);
                        }
                    }
                });
    }


    /**
     * 产品列表数据
     */
    public void requestGoods() {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new TreeMap<>();
        params.put("api_action", "Goods.Goods.goodsList");
        params.put("Phone", phone);
        // Page size, page number and card type are fixed at 1, so this asks for the first page
        // holding a single item.
        params.put("PageSize", 1);
        params.put("PageNumber", 1);
        params.put("CardType", 1);
        RxHttpUtils
                .createApi(ApiService.class)
                .getGoods(params)
                .compose(mView.<List<GoodDetailBean>>bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在加载...")))
                .subscribe(new ResponseObserver<List<GoodDetailBean>>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(List<GoodDetailBean> data) {
                        if (data != null) {
                            mView.onSuccess(data);
                        }
                    }
                });
    }

    /**
     * 创建订单
     */
    public void requestOrders(String goodsId) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new TreeMap<>();
        params.put("api_action", "Member.Member.createVrOrder");
        params.put("Phone", phone);
        // Uses the same getOrder call and onOrderSuccess path as requestBuyPoints, but with the
        // createVrOrder action and a goods id.
        params.put("GoodsId", goodsId);
        params.put("PaymentCode", "wxpay");
        RxHttpUtils
                .createApi(ApiService.class)
                .getOrder(params)
                .compose(mView.<PayBean>bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在下单...")))
                .subscribe(new ResponseObserver<PayBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(PayBean data) {
                        if (data != null) {
                            mView.onOrderSuccess(data);
                        }
                    }
                });
    }


    /**
     * 兑换时长
     */
    public void requestRecharge(String goodsId) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new TreeMap<>();
        params.put("api_action", "Goods.Goods.pointForTime");
        params.put("Phone", phone);
        params.put("GoodsId", goodsId);
        RxHttpUtils
                .createApi(ApiService.class)
                .pointForTime(params)
                .compose(mView.<Object>bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在兑换...")))
                .subscribe(new ResponseObserver<Object>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(Object data) {
                        // No payment data exists for an exchange, so onOrderSuccess gets null and
                        // the view must accept a null PayBean.
                        mView.onOrderSuccess(null);
                    }
                });
    }

    /**
     * Returns true only for exactly "1"; "01" or " 1" return false, and openType must not be null.
     */
    public boolean isFilm(String openType) {
        boolean flag = false;
        if (openType.equals("1")) {
            flag = true;
        }
        return flag;
    }


    /**
     * context, title and url are final so the observer can pass them to the view once the server
     * confirms access.
     */
    public void checkFilm(final Context context, final String title, final String url) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> params = new HashMap<>(10);
        params.put("Phone", phone);
        params.put("api_action", "Core.Index.checkFilm");
        RxHttpUtils
                .createApi(ApiService.class)
                .checkFilm(params)
                .compose(mView.<String>bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<String>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(String data) {
                        // The server's message is shown first, then the view is asked to open the
                        // page with the captured title and url.
                        ToastUtil.showToast(data);
                        if (mView != null)
                            mView.onSuccessStartWebView(context, title, url);
                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                        // After the base handling, the failure message is shown and no page is
                        // opened.
                        super.onFailure(code, msg);
                        ToastUtil.showToast(msg);
                    }
                });
    }

    /**
     * 进入电影完整版
     *
     * @param url 视频地址
     */
    public void startWebView(Context context, String title, String url) {
        // Starts WebViewActivity directly from the given context with the url and title extras, so
        // an Activity context is expected.
        Intent intent = new Intent(context, WebViewActivity.class);
        //视频地址
        intent.putExtra("url", url);
        //标题
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
