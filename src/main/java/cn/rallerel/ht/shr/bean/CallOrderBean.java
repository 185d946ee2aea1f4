/*
 * One order record with goods, amount, buyer message, contact and address fields, all strings.
 * Only order_state and service_status have setters, so those two are the fields a caller can
 * change after the record is filled.
 */
package cn.rallerel.ht.shr.bean;

public class CallOrderBean {

    private String order_id;
    private String goods_name;
    private String goods_image;
    private String order_state;
    private String order_amount;
    private String buyer_msg;
    private String add_time;
    private String person_name;
    private String person_tel;
    private String addr;
    private String service_status;

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getOrder_state() {
        return order_state;
    }

    /**
     * Replaces the state string as given; no check of its value happens here.
     */
    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getBuyer_msg() {
        return buyer_msg;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getPerson_tel() {
        return person_tel;
    }

    public String getAddr() {
        return addr;
    }

    public String getService_status() {
        return service_status;
    }

    /**
     * Like setOrder_state, overwrites the service status without any validation.
     */
    public void setService_status(String service_status) {
        this.service_status = service_status;
    }
}
