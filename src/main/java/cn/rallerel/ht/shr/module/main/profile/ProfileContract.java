/*
 * Declares the profile screen's contract: view callbacks for VoIP user info, refresh end, the
 * login redirect, the rebate page and profit data, plus an abstract presenter with logout and VoIP
 * info loading.
 */
package cn.rallerel.ht.shr.module.main.profile;

import cn.rallerel.ht.shr.bean.Profit;
import cn.rallerel.ht.shr.bean.VoipUserInfoBean;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface ProfileContract {

    interface View extends BaseView {

        void setVoipUserInfo(VoipUserInfoBean bean);

        void refreshfinish();

        void startLogin();

        void openRebate(String url, String title, String register);

        void setCallBackData(Profit t);
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void logout();

        abstract void getVoipUserInfo(boolean showProgress);
    }
}
