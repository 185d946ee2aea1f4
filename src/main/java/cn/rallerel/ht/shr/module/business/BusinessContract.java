/*
 * Declares the paged business list's contract: the presenter fetches one page by size and number,
 * and the view receives each page or a failure.
 */
package cn.rallerel.ht.shr.module.business;

import cn.rallerel.ht.shr.bean.BusinessBean;
import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

import java.util.List;

public interface BusinessContract {

    interface View extends IClmView<Presenter> {
        void setCallBack(List<BusinessBean> list);

        /** A page failed; its footer offers it again. */
        void onLoadFailure();
    }

    interface Presenter extends IClmPresenter {
        void loadBusiness(int page_size, int current_pos);
    }
}
