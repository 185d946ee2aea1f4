/*
 * Defines the view and presenter pair for the dial screen. The view exposes its contact and
 * call-log lists and two text fields. The presenter searches, dials, pastes, resolves contacts and
 * maps an index letter to a list position.
 */
package cn.rallerel.ht.shr.module.main.dial;

import android.support.v7.widget.RecyclerView;

import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

public interface DialContract {

    interface View extends IClmView<Presenter> {

        RecyclerView getContactRecyclerView();

        RecyclerView getCallLogRecyclerView();

        void setEtKeyHint(String hint);

        void setEtNumber(String number);
    }

    interface Presenter extends IClmPresenter {

        void searchContact(CharSequence key);

        void searchCallLog(CharSequence key);

        void doPaste();

        void htDial(String number);

        void htDial(ContactBean contact);

        int getScrollIndex(String indexer);

        ContactBean getContact(String number);

        ContactBean getContact(ContactBean contact);

        void refresh();

        boolean isNumberValid(String number);
    }
}
