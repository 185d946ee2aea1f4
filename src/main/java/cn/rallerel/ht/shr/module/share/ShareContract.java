package cn.rallerel.ht.shr.module.share;

import cn.rallerel.ht.shr.bean.ShareMessage;
import cn.rallerel.ht.shr.bean.ShareModel;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface ShareContract {

    interface View extends BaseView {
        void setShare(ShareModel model);
        /**
         * position is passed through unchanged so the view knows which item the result belongs to.
         */
        void setSharePoster(ShareMessage file, int position);
        void setShareUrl(ShareMessage file, int position);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Package-private, so any implementation must live in this package.
         */
        abstract void getPosterList();
    }
}
