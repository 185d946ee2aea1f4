/*
 * Holds a member name, a VIP flag string, an end-time string and a list of GoodDetailBean, with
 * plain accessors and no defaults.
 */
package cn.rallerel.ht.shr.bean;

import java.util.List;

public class FilmBean {

    private String member_name;
    /**
     * Stored as a raw string; no boolean helper reads it.
     */
    private String is_film_vip;
    private String vip_end_time;
    private List<GoodDetailBean> list;

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getIs_film_vip() {
        return is_film_vip;
    }

    public void setIs_film_vip(String is_film_vip) {
        this.is_film_vip = is_film_vip;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    /**
     * Returns null when no list was set, unlike the list getters in FanceBean and ProxyBean, which
     * substitute an empty list.
     */
    public List<GoodDetailBean> getList() {
        return list;
    }

    public void setList(List<GoodDetailBean> list) {
        this.list = list;
    }
}
