/*
 * Holds two count strings and a list of MemberBean. The getters never return null: the counts fall
 * back to "0" and the list to a new empty ArrayList.
 */
package cn.rallerel.ht.shr.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FanceBean {

    private String vip1_count;
    private String vip2_count;

    private List<MemberBean> fance_list;

    public String getVip1_count() {
        // Null or "" reads as "0"; the stored field itself is left as it was.
        if (TextUtils.isEmpty(vip1_count)){
            return "0";
        }
        return vip1_count;
    }

    public void setVip1_count(String vip1_count) {
        this.vip1_count = vip1_count;
    }

    public String getVip2_count() {
        if (TextUtils.isEmpty(vip2_count)){
            return "0";
        }
        return vip2_count;
    }

    public void setVip2_count(String vip2_count) {
        this.vip2_count = vip2_count;
    }

    /**
     * When unset, each call returns a fresh empty list that is not stored, so items added to it
     * are lost; only a list passed to setFance_list is kept.
     */
    public List<MemberBean> getFance_list() {
        if (fance_list == null){
            return new ArrayList<>();
        }
        return fance_list;
    }

    public void setFance_list(List<MemberBean> fance_list) {
        this.fance_list = fance_list;
    }
}
