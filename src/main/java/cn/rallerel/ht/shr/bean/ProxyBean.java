/*
 * Holds four summary strings and a list of MemberBean. Only the list getter adds a default; the
 * string getters return each field as stored, possibly null.
 */
package cn.rallerel.ht.shr.bean;

import java.util.ArrayList;
import java.util.List;

public class ProxyBean {

    private String proxy_count;
    private String rebate_total;
    private String buy_points_total;
    private String water_amount_sum;
    private List<MemberBean> list;

    public String getProxy_count() {
        return proxy_count;
    }

    public void setProxy_count(String proxy_count) {
        this.proxy_count = proxy_count;
    }

    public String getRebate_total() {
        return rebate_total;
    }

    public void setRebate_total(String rebate_total) {
        this.rebate_total = rebate_total;
    }

    public String getBuy_points_total() {
        return buy_points_total;
    }

    public void setBuy_points_total(String buy_points_total) {
        this.buy_points_total = buy_points_total;
    }

    public String getWater_amount_sum() {
        return water_amount_sum;
    }

    public void setWater_amount_sum(String water_amount_sum) {
        this.water_amount_sum = water_amount_sum;
    }

    /**
     * A null list yields a new empty ArrayList on each call without storing it, so additions to
     * that list do not persist; a list that was set is returned as the same object.
     */
    public List<MemberBean> getList() {
        if (list == null){
            return new ArrayList<>();
        }
        return list;
    }

    public void setList(List<MemberBean> list) {
        this.list = list;
    }
}
