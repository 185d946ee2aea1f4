/*
 * Pairs the notification list screen with its presenter: the presenter fetches one page of system
 * messages by page number, and the view takes each page's list.
 */
package cn.rallerel.ht.shr.module.message;

import cn.rallerel.ht.shr.bean.MessageBean;
import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

import java.util.List;

public interface MessageContract {
    /**
     * 通知提醒页
     */
    interface View extends IClmView<Presenter> {
        void setCallBackData(List<MessageBean> list);
    }

    interface Presenter extends IClmPresenter {
        void requestMessageList(int pageNumber);
    }
}
