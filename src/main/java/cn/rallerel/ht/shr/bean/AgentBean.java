/*
 * Plain holder for a registration count, three order amounts, a rebate total and a list of
 * AgentDataBean, with getters and setters. Fields are package-private, so code in the same package
 * can read and write them without the accessors.
 */
package cn.rallerel.ht.shr.bean;

import java.util.ArrayList;
import java.util.List;

public class AgentBean {

    /**
     * The numeric fields are primitives, so any that are never set read as 0 or 0.0.
     */
    long member_reg;
    double order_amt;
    double order_amt1;
    double order_amt2;
    double rebate_total;
    /**
     * Starts as an empty list, so getOrder_list returns a non-null list until setOrder_list or
     * deserialization assigns something else.
     */
    List<AgentDataBean> order_list = new ArrayList<>();

    public long getMember_reg() {
        return member_reg;
    }

    public void setMember_reg(long member_reg) {
        this.member_reg = member_reg;
    }

    public double getOrder_amt() {
        return order_amt;
    }

    public void setOrder_amt(double order_amt) {
        this.order_amt = order_amt;
    }

    public double getOrder_amt1() {
        return order_amt1;
    }

    public void setOrder_amt1(double order_amt1) {
        this.order_amt1 = order_amt1;
    }

    public double getOrder_amt2() {
        return order_amt2;
    }

    public void setOrder_amt2(double order_amt2) {
        this.order_amt2 = order_amt2;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this bean.
     */
    public List<AgentDataBean> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<AgentDataBean> order_list) {
        this.order_list = order_list;
    }

    public double getRebate_total() {
        return rebate_total;
    }

    public void setRebate_total(double rebate_total) {
        this.rebate_total = rebate_total;
    }
}
