package cn.rallerel.ht.shr.module.share;

import cn.rallerel.ht.shr.bean.ShareMessage;
import cn.rallerel.ht.shr.bean.ShareModel;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface ShareContract {

    interface View extends BaseView {
        void setShare(ShareModel model);
        /**
         * scene is passed through unchanged so the view knows where to share the result.
         */
        void setSharePoster(ShareMessage message, int scene);
        void setShareUrl(ShareMessage message, int scene);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Package-private, so any implementation must live in this package.
         */
        abstract void getPosterList();
    }
}
