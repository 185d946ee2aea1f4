/*
 * Holds one bundle's id, name and pay amount as strings, each exposed only through a getter.
 */
package cn.rallerel.ht.shr.bean;

public class BundlingBean {

    private String bl_id;
    private String bl_name;
    private String pay_amount;

    public String getBl_id() {
        return bl_id;
    }

    public String getBl_name() {
        return bl_name;
    }

    public String getPay_amount() {
        return pay_amount;
    }
}
