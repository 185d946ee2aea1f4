/*
 * Plain data holder with getters and setters for string fields, one int field, and three helpers
 * that turn flag strings into booleans. Each helper treats null and empty strings as false.
 */
package cn.rallerel.ht.shr.bean;

import android.text.TextUtils;

public class AdBean {

    private String url;
    private String image;
    private String name;
    private String is_goods;
    private String goods_id;
    private String is_di;
    private String is_film;
    private String is_open;
    /**
     * The only int field; an unset value reads back as 0.
     */
    private int is_rebate;
    private String is_new_people;
    private String is_oto;
    private String is_need_token;
    private String id;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_goods() {
        return is_goods;
    }

    public void setIs_goods(String is_goods) {
        this.is_goods = is_goods;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getIs_di() {
        return is_di;
    }

    public void setIs_di(String is_di) {
        this.is_di = is_di;
    }

    public String getIs_film() {
        return is_film;
    }

    public void setIs_film(String is_film) {
        this.is_film = is_film;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    /**
     * True only when is_open is non-empty and equals "Y" ignoring case: "y" and "Y" give true,
     * while null, "", "N" or "Yes" give false.
     */
    public boolean isOpen(){
        return !TextUtils.isEmpty(is_open) && is_open.toUpperCase().equals("Y");
    }

    public int getIs_rebate() {
        return is_rebate;
    }

    public void setIs_rebate(int is_rebate) {
        this.is_rebate = is_rebate;
    }

    /**
     * Compares with the exact string "1": "1" gives true, while null, "", "0" or " 1" give false.
     */
    public boolean isNewPeople(){
        return !TextUtils.isEmpty(is_new_people) && is_new_people.equals("1");
    }

    /**
     * Same exact-"1" test as isNewPeople, applied to is_oto.
     */
    public boolean isOto() {
        return !TextUtils.isEmpty(is_oto) && is_oto.equals("1");
    }

    public String getIs_need_token() {
        return is_need_token;
    }

    public void setIs_need_token(String is_need_token) {
        this.is_need_token = is_need_token;
    }

    public String getIs_oto() {
        return is_oto;
    }

    public void setIs_oto(String is_oto) {
        this.is_oto = is_oto;
    }

    public String getIs_new_people() {
        return is_new_people;
    }

    public void setIs_new_people(String is_new_people) {
        this.is_new_people = is_new_people;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
