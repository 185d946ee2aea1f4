/*
 * Pairs a presenter base with a view for the video recharge screen: the view receives the loaded
 * film list and a successful exchange.
 */
package cn.rallerel.ht.shr.module.redpacket.recharge;

import cn.rallerel.ht.shr.bean.FilmBean;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface VideoRechargeContract {
    abstract class Presenter extends BasePresenter<View> {
    }

    interface View extends BaseView {
        // 请求视频充值列表成功
        void onSuccess(FilmBean bean);

        // 兑换成功
        void onBuySuccess();
    }
}
