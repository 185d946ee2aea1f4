/*
 * One profit entry: member mobile, time added, money, real amount, radio and amount, all strings
 * with getters only, so any arithmetic on them needs the caller to parse them first.
 */
package cn.rallerel.ht.shr.bean;

public class ProfitBean {

    private String member_mobile;
    private String add_time;
    private String money;
    private String real_amount;
    private String radio;
    private String amount;

    public String getMember_mobile() {
        return member_mobile;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public String getRadio() {
        return radio;
    }

    public String getAmount() {
        return amount;
    }
}
