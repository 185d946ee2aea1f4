/*
 * Detail of one order: goods name, remark, time added and amount, plus the list of its cards.
 */
package cn.rallerel.ht.shr.bean;

import java.util.List;

public class OrderDetailCardBean {

    private String goods_name;
    private String remark;
    private String add_time;
    private String order_amount;
    /**
     * Returned as held, so callers share the same list; it is null when unset.
     */
    private List<OrderCardBean> card_list;

    public String getGoods_name() {
        return goods_name;
    }

    public String getRemark() {
        return remark;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public List<OrderCardBean> getCard_list() {
        return card_list;
    }
}
