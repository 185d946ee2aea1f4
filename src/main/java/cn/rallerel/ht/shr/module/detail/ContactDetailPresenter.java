/*
 * Loads one contact passed in a Bundle under "ContactBean" and carries out actions on it. start
 * shows the name and then filters the device call log down to entries with the same number. If the
 * contact has no id, start first looks it up by number and only then loads the phone numbers. Each
 * query runs through switchSchedulers and the view's lifecycle binding and is added to
 * mCompositeDisposable. The dial, edit and delete actions all read the same mContact, whose id
 * that lookup may fill in.
 */
package cn.rallerel.ht.shr.module.detail;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.module.call.CallActivity;
import cn.rallerel.ht.shr.mvp.ClmPresenter;
import cn.rallerel.ht.shr.util.CallLogUtil;
import cn.rallerel.ht.shr.util.CallUtil;
import cn.rallerel.ht.shr.util.ContactUtil;

import com.allen.library.interceptor.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详情 Presenter
 */

public class ContactDetailPresenter extends ClmPresenter<ContactDetailContract.View> implements ContactDetailContract.Presenter {

    /**
     * Shared by every query and action. start may update its contact id in place.
     */
    private ContactBean mContact;

    public ContactDetailPresenter(@NonNull ContactDetailContract.View view,
                                  @NonNull Bundle bundle) {
        super(view);
        mContact = (ContactBean) bundle.getSerializable("ContactBean");
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {
        super.start(savedInstanceState);
        mView.showName(mContact.getName());
        /* 1. 获取通信记录 */
        mCompositeDisposable.add(CallLogUtil.getCallLogAsObservable(null, null, false)
                .map(callLogList -> {
                    List<ContactBean> temp = new ArrayList<>();
                    // Matching is exact string equality on the number, so "123" and "+123" count
                    // as different. A null contact number matches only null entries.
                    for (ContactBean contact : callLogList) {
                        if (TextUtils.equals(contact.getNumber(), mContact.getNumber())) {
                            temp.add(contact);
                        }
                    }
                    return temp;
                })
                .compose(Transformer.switchSchedulers())
                .compose(mView.bindToLife())
                .subscribe(callLog -> {
                    mView.showCallLog(callLog);
                }));
        /* 2. 获取联系人 Id */
        if (mContact.getContactId() <= 0) {
            // Reached only when the id is zero or less. loadNumbers runs after the lookup, so it
            // sees any id that was found.
            mCompositeDisposable.add(ContactUtil.getContactAsObservable(mContact.getNumber())
                    .compose(Transformer.switchSchedulers())
                    .compose(mView.bindToLife())
                    .subscribe(contactBean -> {
                        // A missing result or a non-positive id keeps the old id, and loadNumbers
                        // then uses its single-number fallback.
                        if (contactBean != null && contactBean.getContactId() > 0) {
                            mContact.setContactId(contactBean.getContactId());
                        }
                        loadNumbers();
                    }));
        } else {
            loadNumbers();
        }
    }

    /**
     * Shows every number stored for the contact when it has an id and its name passes neither name
     * check on G. Otherwise it shows a one-item list holding only mContact's number.
     */
    private void loadNumbers() {
        if (mContact.getContactId() > 0
                && !G.isHtSpecialLine(mContact.getName())
                && !G.isHtHotLine(mContact.getName())) {
            /* 3. 根据联系人 Id 获取联系人所有号码 */
            mCompositeDisposable.add(ContactUtil.getNumbersAsObservable(mContact.getContactId())
                    .compose(Transformer.switchSchedulers())
                    .compose(mView.bindToLife())
                    .subscribe(phones -> {
                        mView.showPhones(phones);
                    }));
        } else {
            List<String> phones = new ArrayList<>();
            phones.add(mContact.getNumber());
            mView.showPhones(phones);
        }
    }

    @Override
    public String getNumber() {
        return mContact.getNumber();
    }

    @Override
    public String getName() {
        return mContact.getName();
    }

    @Override
    public long getContactId() {
        return mContact.getContactId();
    }

    @Override
    public void htDial(String number) {
        // When G.isLogin() is false, a toast is shown and no call starts.
        if (!G.isLogin()) {
            mView.showToast("您还没登录");
            return;
        }
        // A new ContactBean carries the chosen number, so mContact's own number stays unchanged
        // for later filtering and edits.
        ContactBean contact = new ContactBean();
        contact.setContactId(mContact.getContactId());
        contact.setName(mContact.getName());
        contact.setNumber(number);
        CallActivity.start(mView.getContext(), contact);
    }

    @Override
    public void norDial(String number) {
        // The view's context must be an Activity for this cast to work.
        CallUtil.call((Activity) mView.getContext(), number);
    }

    @Override
    public void edit() {
        // From the fragment's sheet this takes the edit branch, because the sheet is only shown
        // for ids above zero.
        if (getContactId() <= 0) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, getName());
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, getNumber());
            mView.getContext().startActivity(intent);
        } else {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            uri = ContentUris.withAppendedId(uri, getContactId());
            Intent intent = new Intent(Intent.ACTION_EDIT, uri);
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void delete() {
        ContactUtil.deleteContact(mContact);
    }
}
