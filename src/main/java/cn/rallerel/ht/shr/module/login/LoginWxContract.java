/*
 * Declares the WeChat login screen's callbacks for token and user-info replies, errors and
 * closing. It also declares a presenter base whose one required step exchanges an authorization
 * code.
 */
package cn.rallerel.ht.shr.module.login;

import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface LoginWxContract {
    interface View extends BaseView {

        void onSuccess(String result);

        void onWxSuccess(String result);

        void onError(String msg);

        void onLoginWeChatError(String msg, String openId, String unionid);

        void finishActivity();

        void showToast(String text);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Package-private, so only classes in this package can start the exchange.
         */
        abstract void onAuthWeChat(String code);
    }
}
