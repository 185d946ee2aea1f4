/*
 * Pairs a view that receives a success or failure message with a presenter whose package-private
 * secActiveUser sends a scanned code.
 */
package cn.rallerel.ht.shr.module.qrcode;

import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface QrCodeScanContract {

    interface View extends BaseView {
        void onFail(String msg);

        void onSuccess(String msg);

    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * 扫码后激活用户
         */
        abstract void secActiveUser(String secCode);
    }


}
