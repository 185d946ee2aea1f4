/*
 * Summary of one listed goods item: id, name, jingle, image and market price, each a string
 * exposed by a getter, with no setters.
 */
package cn.rallerel.ht.shr.bean;

public class GoodsFliter {

    private String goods_id;
    private String goods_name;
    private String goods_jingle;
    private String goods_image;
    private String goods_marketprice;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_jingle() {
        return goods_jingle;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }
}
