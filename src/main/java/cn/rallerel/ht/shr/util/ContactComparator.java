/*
 * Orders contacts by indexer string, ignoring case; as getIndexer yields "#" or one uppercase
 * letter, "#" entries sort before letters.
 */
package cn.rallerel.ht.shr.util;

import cn.rallerel.ht.shr.bean.ContactBean;

import java.util.Comparator;

public class ContactComparator implements Comparator<ContactBean> {

    @Override
    public int compare(ContactBean o1, ContactBean o2) {

        return o1.getIndexer().compareToIgnoreCase(o2.getIndexer());
    }
}
