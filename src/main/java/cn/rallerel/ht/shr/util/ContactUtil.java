/*
 * Reads phone contacts from the contacts provider into ContactBean objects, one per lookup key,
 * deriving an uppercase-initial or "#" indexer from each bean's pinyin, and sorts them with
 * ContactComparator. The Observable methods defer the blocking queries until subscription. Writes
 * go the other way: deleteContact removes a contact by id, and addContacts uses getContactNumbers
 * to decide between creating a contact, skipping an unchanged one, and deleting and recreating a
 * changed one. Both readers store the ids of contacts whose names G classifies as special or hot
 * lines in SPUtils.
 */
package cn.rallerel.ht.shr.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.global.HTApp;

import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtil {
    /**
     * Deferred so the contacts query runs when subscribed, once per subscription, rather than at
     * call time.
     */
    public static Observable<List<ContactBean>> getContactAsObservable() {
        return Observable.defer(() -> Observable.just(getContacts()));
    }

    public static Observable<List<ContactBean>> getSortedContactAsObservable() {
        return Observable.defer(() -> {
            List<ContactBean> contactList = getContacts();
            sortContact(contactList);
            return Observable.just(contactList);
        });
    }

    /**
     * The list is sorted in place when subscribed and the same instance is emitted, so the
     * caller's list is reordered too.
     */
    public static Observable<List<ContactBean>> sortContactAsObservable(List<ContactBean> contacts) {
        return Observable.just(contacts)
                .flatMap(list -> {
                    sortContact(list);
                    return Observable.just(list);
                });
    }

    /**
     * Maps pinyin to its uppercase first letter, or "#" for null, empty or a start that isn't an
     * ASCII letter; e.g. "zhang" gives "Z", "1a" gives "#".
     */
    private static String getIndexer(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        if (pinyin.length() > 0) {
            char mChar = pinyin.charAt(0);
            Pattern mPattern = Pattern.compile("^[A-Za-z]+$");
            Matcher mMatcher = mPattern.matcher(mChar + "");
            if (mMatcher.matches()) {
                // 是字母就转换成大写字母
                return (mChar + "").toUpperCase();
            } else {
                // 不规则的 符号作为 #
                return "#";
            }
        } else {
            return "#";
        }
    }

    @NonNull
    public static List<ContactBean> getContacts() {
        List<ContactBean> contactList = new ArrayList<>();
        // Column order fixes the indices 0 to 7 read below; getContact uses the same layout.
        String[] phoneProjection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                BaseColumns._ID};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                phoneProjection,
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        if (cursor == null) {
            return contactList;
        }
        // Grouping state: a row whose lookup key equals the previous row's updates the current
        // bean instead of adding a new one.
        String lastLookUpKey = "";
        ContactBean contactBean = null;
        if (cursor.moveToFirst()) {
            do {
                String currentLookUpKey = cursor.getString(2);
                if (!currentLookUpKey.equals(lastLookUpKey) || contactBean == null) {
                    contactBean = new ContactBean();
                    contactBean.setContactId(cursor.getLong(0));
                    contactBean.setName(cursor.getString(1));

                    // Stored on every matching row, so when several contacts match, the id of the
                    // last one read is kept.
                    if (G.isHtSpecialLine(contactBean.getName())) {
                        SPUtils.getInstance().put("special_contact_id", cursor.getLong(0));
                    }
                    if (G.isHtHotLine(contactBean.getName())) {
                        SPUtils.getInstance().put("hot_contact_id", cursor.getLong(0));
                    }
                    contactBean.setLookUpKey(currentLookUpKey);
                    contactBean.setPhotoUri(cursor.getString(3));
                    contactBean.setNumber(cursor.getString(4));
                    contactBean.setCallType(cursor.getInt(5));
                    contactBean.setSortKey(cursor.getString(6));
                    contactBean.toTinyPinyin();
                    // The indexer comes from the pinyin computed by toTinyPinyin, and
                    // ContactComparator sorts by it.
                    String indexer = getIndexer(contactBean.getPinyin());
                    contactBean.setIndexer(indexer);
                    contactList.add(contactBean);

                    lastLookUpKey = currentLookUpKey;
                } else {
                    String number = cursor.getString(4);
                    int callType = cursor.getInt(5);
                    contactBean.setNumber(number);
                    contactBean.setCallType(callType);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return contactList;
    }

    /**
     * Sorts in place; Collections.sort is stable, so contacts with the same indexer keep their
     * incoming order, which from getContacts is sort-key order.
     */
    public static void sortContact(List<ContactBean> list) {
        Collections.sort(list, new ContactComparator());
    }

    /**
     * Deletes raw contacts and their data rows selected by the bean's contact id in one
     * applyBatch; failures such as a missing permission are only logged.
     */
    public static void deleteContact(ContactBean bean) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                .withSelection(RawContacts.CONTACT_ID + "=" + bean.getContactId(), null).build());
        ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                .withSelection(Data.CONTACT_ID + "=" + bean.getContactId(), null).build());
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the raw-contact insert yields no uri or when the stored numbers already
     * match numberList one for one; otherwise writes a fresh raw contact with the name and numbers
     * and returns true. With no stored numbers, e.g. contactId 0, it creates a new contact;
     * otherwise it deletes the old one and recreates it.
     */
    public static boolean addContacts(List<String> numberList, long contactId, String name) {
        //1.查询指定联系人的号码
        List<String> numbers = getContactNumbers(contactId);
        if (numbers.isEmpty()) {
            //2、向RawContacts.CONTENT_URI插入一条空数据，以获得新的raw_contact_id
            ContentValues values = new ContentValues();
            Uri uri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // parseId takes the id from the end of the returned uri; each data row below must
            // carry it as RAW_CONTACT_ID.
            long rawContactId = ContentUris.parseId(uri);
            // The same ContentValues is reused, so it is cleared after each insert to keep one
            // row's columns out of the next.
            values.clear();

            //3.1、添加联系人姓名数据
            values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Contacts.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.GIVEN_NAME, name);
            getContentResolver().insert(Data.CONTENT_URI, values);
            values.clear();

            //3.2插入电话信息
            for (String number : numberList) {
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, number);
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                getContentResolver().insert(Data.CONTENT_URI, values);
                values.clear();
            }
            return true;
        } else {
            int size = numbers.size();
            LogUtil.d("==========>size=" + size);
            LogUtil.d("==========>mList.size()=" + numberList.size());
            // Multiset comparison: e.g. stored [a, b] and new [b, a] reach size 0 and return
            // false; new [a, c] leaves 1 and the contact is rebuilt. Lists of different lengths
            // always rebuild.
            if (size == numberList.size()) {
                for (String number : numberList) {
                    for (String num : numbers) {
                        if (number.equals(num)) {
                            // The break right after remove is needed: continuing the for-each over
                            // numbers after removing would throw ConcurrentModificationException.
                            numbers.remove(num);
                            --size;
                            break;
                        }
                    }
                }
                LogUtil.d("==========>size=" + size);
                if (size == 0) {
                    return false;
                }
            }

            // The old contact and its raw contacts are deleted and a new raw contact is inserted
            // below, so the update is a delete-and-recreate rather than an edit of existing rows.
            if (contactId != 0) {
                ContentResolver resolver = getContentResolver();
                //删除contacts里面对应的一个联系人
                resolver.delete(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID + " =?", new String[]{contactId + ""});
                //删除raw_contacts表对应的联系人
                resolver.delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID + " =?", new String[]{contactId + ""});
            }
            //2、向RawContacts.CONTENT_URI插入一条空数据，以获得新的raw_contact_id
            ContentValues values = new ContentValues();
            Uri contentUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
            long rawContantId = ContentUris.parseId(contentUri);
            values.clear();


            //3.1、添加联系人姓名数据
            values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContantId);
            values.put(ContactsContract.Contacts.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.GIVEN_NAME, name);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();


            //3.2插入电话信息
            int nSize = numberList.size();
            for (int i = 0; i < nSize; ++i) {
                String number = numberList.get(i);
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContantId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, number);
                // The first number is stored as mobile and the rest as other, whereas the
                // new-contact branch marks every number mobile.
                if (i == 0) {
                    values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                } else {
                    values.put(Phone.TYPE, Phone.TYPE_OTHER);
                }
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
            return true;

        }

    }

    /**
     * Returns all NUMBER values of phone rows for the contact, duplicates kept, or an empty list
     * for id 0 or a null cursor.
     */
    public static List<String> getContactNumbers(long contactId) {
        List<String> numberList = new ArrayList<>();
        if (contactId != 0) {
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null,
                    null);
            if (cursor == null) {
                return numberList;
            }
            while (cursor.moveToNext()) {
                // With a null projection every column is returned, so the index is looked up by
                // name.
                int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phone = cursor.getString(phoneColumn);
                numberList.add(phone);
            }
            cursor.close();
        }
        return numberList;
    }

    public static Observable<List<String>> getNumbersAsObservable(long contactId) {
        return Observable.defer(() -> Observable.just(getContactNumbers(contactId)));
    }

    /**
     * Returns null for empty input but an empty ContactBean, not null, when no row matches; only
     * the first row in sort-key order is used.
     */
    public static ContactBean getContact(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        String[] phoneProjection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                BaseColumns._ID};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                phoneProjection,
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                new String[]{phoneNumber},
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        ContactBean contactBean = new ContactBean();
        if (cursor != null && cursor.moveToFirst()) {
            String currentLookUpKey = cursor.getString(2);
            contactBean = new ContactBean();
            contactBean.setContactId(cursor.getLong(0));
            contactBean.setName(cursor.getString(1));

            if (G.isHtSpecialLine(contactBean.getName())) {
                SPUtils.getInstance().put("special_contact_id", cursor.getLong(0));
            }
            if (G.isHtHotLine(contactBean.getName())) {
                SPUtils.getInstance().put("hot_contact_id", cursor.getLong(0));
            }
            contactBean.setLookUpKey(currentLookUpKey);
            contactBean.setPhotoUri(cursor.getString(3));
            contactBean.setNumber(cursor.getString(4));
            contactBean.setCallType(cursor.getInt(5));
            contactBean.setSortKey(cursor.getString(6));
            contactBean.toTinyPinyin();
            String indexer = getIndexer(contactBean.getPinyin());
            contactBean.setIndexer(indexer);
        }
        if (cursor != null) cursor.close();

        return contactBean;
    }

    /**
     * Overload of getContactAsObservable(); deferred so the lookup runs once per subscription.
     */
    public static Observable<ContactBean> getContactAsObservable(String phoneNumber) {
        return Observable.defer(() -> Observable.just(getContact(phoneNumber)));
    }

    /**
     * Resolver of the context returned by HTApp.getContext(); every query and write in this class
     * goes through it.
     */
    private static ContentResolver getContentResolver() {
        return HTApp.getContext().getContentResolver();
    }
}
