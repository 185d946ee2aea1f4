/*
 * Declares the view and presenter pair for the VIP upgrade screen. The presenter places a VR VIP
 * order and fetches VOIP account info, and the view receives bundled products, the payment result
 * and that info.
 */
package cn.rallerel.ht.shr.module.memberupdate;

import cn.rallerel.ht.shr.bean.BundlingBean;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.bean.VoipUserInfoBean;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

import java.util.List;

public interface VipUpdateContract {
    interface View extends BaseView {
        void setCallBackData(List<BundlingBean> bundlingBeans);
        void onSuccess(PayBean payBean);
        void setVoipUserInfo(VoipUserInfoBean bean);
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void createVrVipOrder(String blId);
        abstract void getVoipUserInfo(boolean isShowProgress);
    }
}
