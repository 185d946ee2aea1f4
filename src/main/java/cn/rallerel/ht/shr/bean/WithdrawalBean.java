/*
 * Pairs the withdrawable amount with the list of past withdrawal records. getList never returns
 * null: if the field was set to null, it returns a new empty list.
 */
package cn.rallerel.ht.shr.bean;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalBean {

    private String available_predeposit;
    private List<WithdrawalRecord> list = new ArrayList<>();

    public String getAvailable_predeposit() {
        return available_predeposit;
    }

    public void setAvailable_predeposit(String available_predeposit) {
        this.available_predeposit = available_predeposit;
    }

    public List<WithdrawalRecord> getList() {
        // That empty list is not stored back, so items added to it are lost; use setList to attach
        // a real list.
        if (list == null)
            return new ArrayList<>();
        return list;
    }

    public void setList(List<WithdrawalRecord> list) {
        this.list = list;
    }

}
