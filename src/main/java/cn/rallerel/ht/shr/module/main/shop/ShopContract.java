/*
 * Pairs the shop screen's view, which opens a page from two URLs, with its presenter base type.
 */
package cn.rallerel.ht.shr.module.main.shop;

import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface ShopContract {
    interface View extends BaseView {
        void openRebate(String url, String rebateUrl);
    }
    
    abstract class Presenter extends BasePresenter<View> {
    }
}
