/*
 * One bean covers two shapes of answer, so in any one record only one group of fields is expected
 * to be filled and the other group's getters return whatever was left unset, null by default.
 * Callers must read the group that matches the request they made.
 */
package cn.rallerel.ht.shr.bean;

/**
 * Points packages and film plans use id/name/price/vip_price/end_time, goods use the goods_* keys.
 */
public class GoodDetailBean {

    /**
     * First group: id, name, price, vip_price and end_time.
     */
    private String id;
    private String name;
    private String price;
    private String vip_price;
    private String end_time;
    /**
     * Second group: the goods_* keys.
     */
    private String goods_id;
    private String goods_name;
    private String goods_price;
    private String goods_image;
    private String goods_body;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getVip_price() {
        return vip_price;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_body() {
        return goods_body;
    }
}
