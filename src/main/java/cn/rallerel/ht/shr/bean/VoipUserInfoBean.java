/*
 * Holds the VoIP user record the server returns: phone number, balances, expiry, role, call time,
 * points, VIP state and WeChat binding. Every value is kept as the server's string except
 * role_value, which is an int. Getters return fields unchanged except getExpired and
 * getPhone_time, which turn a null or empty value into "" so callers can display or join them
 * without a null check.
 */
package cn.rallerel.ht.shr.bean;

import android.text.TextUtils;

public class VoipUserInfoBean {

    private String mobile;
    private String balance;
    private String expired;

    /**
     * Money values such as balance and available_predeposit are strings and must be parsed before
     * any arithmetic.
     */
    private String available_predeposit;
    private String role;
    /**
     * This is a primitive, so a bean whose value was never set reports 0, not null.
     */
    private int role_value;
    private String phone_time;

    private String member_points;

    public String getIs_bind_wechat() {
        return is_bind_wechat;
    }

    public void setIs_bind_wechat(String is_bind_wechat) {
        this.is_bind_wechat = is_bind_wechat;
    }

    private String is_bind_wechat;

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    private String quota;

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    private String vip_end_time;

    public String getIs_film_vip() {
        return is_film_vip;
    }

    public void setIs_film_vip(String is_film_vip) {
        this.is_film_vip = is_film_vip;
    }

    private String is_film_vip;
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExpired() {
        // TextUtils.isEmpty is true for both null and "", so a missing expiry comes back as ""
        // rather than null.
        if (TextUtils.isEmpty(expired))
            return "";
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getAvailable_predeposit() {
        return available_predeposit;
    }

    public void setAvailable_predeposit(String available_predeposit) {
        this.available_predeposit = available_predeposit;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getRole_value() {
        return role_value;
    }

    public void setRole_value(int role_value) {
        this.role_value = role_value;
    }

    public String getPhone_time() {
        // This follows the same rule as getExpired: a null call-time value reads as "".
        if (TextUtils.isEmpty(phone_time))
            return "";
        return phone_time;
    }

    public void setPhone_time(String phone_time) {
        this.phone_time = phone_time;
    }

    public String getMember_points() {
        return member_points;
    }

    public void setMember_points(String member_points) {
        this.member_points = member_points;
    }
}
