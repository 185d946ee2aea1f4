/*
 * Holds the same seven string fields for each of three tiers named gold, crown and business. Per
 * tier these are an is_ field, count, limit, amount, award percent, order amount sum and buy time.
 * The tiers' getters differ. Gold and crown getters replace null or empty with a default, except
 * the buy-time ones. Every business getter and every buy-time getter returns the raw field, which
 * can be null. Setters store values unchanged.
 */
package cn.rallerel.ht.shr.bean;

import android.text.TextUtils;

public class PartnerBean {

    /**
     * Gold tier: every getter except getGold_buy_time maps null or "" to "".
     */
    private String is_gold;
    private String gold_count;
    private String gold_limit;
    private String gold_amount;
    private String gold_award_precent;
    private String gold_order_amount_sum;
    private String gold_buy_time;

    /**
     * Crown tier: getters map null or "" to "", except getIs_crown, which defaults to "n", and
     * getCrown_buy_time, which returns the raw value.
     */
    private String is_crown;
    private String crown_count;
    private String crown_limit;
    private String crown_amount;
    private String crown_award_precent;
    private String crown_order_amount_sum;
    private String crown_buy_time;

    /**
     * Business tier: no getter substitutes a default, so fields that were never set come back as
     * null.
     */
    private String is_business;
    private String business_count;
    private String business_limit;
    private String business_amount;
    private String business_award_precent;
    private String business_order_amount_sum;
    private String business_buy_time;

    /**
     * Turns null into "" so callers can display or append the value without a null check; the
     * field itself stays null.
     */
    public String getGold_order_amount_sum() {
        if (TextUtils.isEmpty(gold_order_amount_sum)){
            return "";
        }
        return gold_order_amount_sum;
    }

    public void setGold_order_amount_sum(String gold_order_amount_sum) {
        this.gold_order_amount_sum = gold_order_amount_sum;
    }

    public String getGold_count() {
        if (TextUtils.isEmpty(gold_count)){
            return "";
        }
        return gold_count;
    }

    public void setGold_count(String gold_count) {
        this.gold_count = gold_count;
    }

    public String getGold_amount() {
        if (TextUtils.isEmpty(gold_amount)){
            return "";
        }
        return gold_amount;
    }

    public void setGold_amount(String gold_amount) {
        this.gold_amount = gold_amount;
    }

    /**
     * An unset gold flag reads as "" while an unset crown flag reads as "n", so a caller comparing
     * with "n" matches an absent crown flag but not an absent gold flag.
     */
    public String getIs_gold() {
        if (TextUtils.isEmpty(is_gold)){
            return "";
        }
        return is_gold;
    }

    public void setIs_gold(String is_gold) {
        this.is_gold = is_gold;
    }

    public String getGold_limit() {
        if (TextUtils.isEmpty(gold_limit)){
            return "";
        }
        return gold_limit;
    }

    public void setGold_limit(String gold_limit) {
        this.gold_limit = gold_limit;
    }

    public String getGold_award_precent() {
        if (TextUtils.isEmpty(gold_award_precent)){
            return "";
        }
        return gold_award_precent;
    }

    public void setGold_award_precent(String gold_award_precent) {
        this.gold_award_precent = gold_award_precent;
    }

    public String getCrown_order_amount_sum() {
        if (TextUtils.isEmpty(crown_order_amount_sum)){
            return "";
        }
        return crown_order_amount_sum;
    }

    public void setCrown_order_amount_sum(String crown_order_amount_sum) {
        this.crown_order_amount_sum = crown_order_amount_sum;
    }

    public String getCrown_count() {
        if (TextUtils.isEmpty(crown_count)){
            return "";
        }
        return crown_count;
    }

    public void setCrown_count(String crown_count) {
        this.crown_count = crown_count;
    }

    public String getCrown_amount() {
        if (TextUtils.isEmpty(crown_amount)){
            return "";
        }
        return crown_amount;
    }

    public void setCrown_amount(String crown_amount) {
        this.crown_amount = crown_amount;
    }

    /**
     * With is_crown null or "" this returns "n"; any other value, e.g. "y", is returned as stored.
     */
    public String getIs_crown() {
        if (TextUtils.isEmpty(is_crown)){
            return "n";
        }
        return is_crown;
    }

    public void setIs_crown(String is_crown) {
        this.is_crown = is_crown;
    }

    public String getCrown_limit() {
        if (TextUtils.isEmpty(crown_limit)){
            return "";
        }
        return crown_limit;
    }

    public void setCrown_limit(String crown_limit) {
        this.crown_limit = crown_limit;
    }

    public String getCrown_award_precent() {
        if (TextUtils.isEmpty(crown_award_precent)){
            return "";
        }
        return crown_award_precent;
    }

    public void setCrown_award_precent(String crown_award_precent) {
        this.crown_award_precent = crown_award_precent;
    }

    /**
     * Returns null when unset, unlike getGold_order_amount_sum and getCrown_order_amount_sum,
     * which return "".
     */
    public String getBusiness_order_amount_sum() {
        return business_order_amount_sum;
    }

    public void setBusiness_order_amount_sum(String business_order_amount_sum) {
        this.business_order_amount_sum = business_order_amount_sum;
    }

    public String getBusiness_count() {
        return business_count;
    }

    public void setBusiness_count(String business_count) {
        this.business_count = business_count;
    }

    public String getBusiness_amount() {
        return business_amount;
    }

    public void setBusiness_amount(String business_amount) {
        this.business_amount = business_amount;
    }

    public String getIs_business() {
        return is_business;
    }

    public void setIs_business(String is_business) {
        this.is_business = is_business;
    }

    public String getBusiness_limit() {
        return business_limit;
    }

    public void setBusiness_limit(String business_limit) {
        this.business_limit = business_limit;
    }

    public String getBusiness_award_precent() {
        return business_award_precent;
    }

    public void setBusiness_award_precent(String business_award_precent) {
        this.business_award_precent = business_award_precent;
    }

    /**
     * None of the three buy-time getters applies a default, so each can return null.
     */
    public String getBusiness_buy_time() {
        return business_buy_time;
    }

    public void setBusiness_buy_time(String business_buy_time) {
        this.business_buy_time = business_buy_time;
    }

    public String getGold_buy_time() {
        return gold_buy_time;
    }

    public void setGold_buy_time(String gold_buy_time) {
        this.gold_buy_time = gold_buy_time;
    }

    public String getCrown_buy_time() {
        return crown_buy_time;
    }

    public void setCrown_buy_time(String crown_buy_time) {
        this.crown_buy_time = crown_buy_time;
    }
}
