/*
 * Pairs the login screen's view setters with the presenter actions that drive them. The presenter
 * sends SMS codes and logs in, then updates the code button, login text, register link and version
 * label through View.
 */
package cn.rallerel.ht.shr.module.login;

import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

/**
 * @describe 登录contract
 */
public interface LoginContract {

    interface View extends IClmView<Presenter> {

        void setCodeText(String text);

        void resetCodeText();

        void setCodeEnable(boolean enable);

        void setTvLoginText(String text);

        void setTvRegVisibility(int visibility);

        void setTvVersionVisibility(int visibility);

        void setTvVersion(String text);
    }

    interface Presenter extends IClmPresenter {

        void getCode(String phone);

        void login(String phone, String code);

        /**
         * Used instead of login when the screen carries a WeChat openId; both ids go to the server
         * with the phone and code.
         */
        void loginWeChat(String phone, String code, String openId, String unionid);
    }
}
