/*
 * Declares the contact-detail view, which shows a name, call-log entries and phone numbers. It
 * also declares the presenter, which exposes the contact's number, name and id and carries out
 * dialing, editing and deletion.
 */
package cn.rallerel.ht.shr.module.detail;

import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

import java.util.List;

/**
 * 联系人详情 Contract
 */

public class ContactDetailContract {

    interface View extends IClmView<Presenter> {

        void showName(String name);

        void showCallLog(List<?> callLog);

        void showPhones(List<?> numbers);

    }

    interface Presenter extends IClmPresenter {

        String getNumber();

        String getName();

        long getContactId();

        void htDial(String number);

        void norDial(String number);

        void edit();

        void delete();

    }
}
