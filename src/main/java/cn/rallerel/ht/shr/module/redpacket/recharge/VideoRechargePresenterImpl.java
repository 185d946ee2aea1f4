/*
 * Loads the film membership list for the stored phone number when started, and exchanges a chosen
 * film entry on request. Both calls build a parameter map whose api_action names the server
 * action. Each request is bound to the view's lifecycle and shows a progress dialog while it runs.
 * Results go back through VideoRechargeContract.View.
 */
package cn.rallerel.ht.shr.module.redpacket.recharge;

import cn.rallerel.ht.shr.bean.FilmBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.Map;
import java.util.TreeMap;

public class VideoRechargePresenterImpl extends VideoRechargeContract.Presenter {
    @Override
    public void onStart() {
        // 请求电影数据
        requestFilmVipList();
    }

    /**
     * 请求视频充值列表数据
     */
    public void requestFilmVipList() {
        // The phone number comes from the "phone" preference, which RegisterPresenter writes after
        // a successful registration.
        String phone = SPUtils.getInstance().getString("phone");
        // TreeMap sends the parameters ordered by key, and uppercase sorts first, so this map
        // holds Phone and then api_action.
        Map<String, Object> map = new TreeMap<>();
        map.put("api_action", "Goods.Goods.getGoodsFilmVipList");
        map.put("Phone", phone);

        RxHttpUtils.createApi(ApiService.class)
                .getFilmData(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在加载...")))
                .subscribe(new ResponseObserver<FilmBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(FilmBean bean) {
                        // A null body is dropped, so the view is told only about a real list.
                        if (bean != null) {
                            mView.onSuccess(bean);
                        }
                    }
                });
    }

    /**
     * 请求兑换电影
     * @param filmVipId 购买电影编号
     */
    public void requestBuyFilmVip(String filmVipId) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new TreeMap<>();
        map.put("api_action", "Goods.Goods.buyFilmVip");
        map.put("Phone", phone);
        map.put("FilmVipId", filmVipId);

        RxHttpUtils.createApi(ApiService.class)
                .buyFilmVip(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在兑换...")))
                .subscribe(new ResponseObserver<Object>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(Object data) {
                        // The response payload is ignored; only success matters here.
                        mView.onBuySuccess();
                    }
                });
    }
}
