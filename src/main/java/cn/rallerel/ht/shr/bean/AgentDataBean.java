/*
 * Holds one agent entry: member phone, name and avatar, time added, and order and real amounts,
 * all strings with getters only and no setters or constructor, so nothing in the class itself
 * assigns them.
 */
package cn.rallerel.ht.shr.bean;

public class AgentDataBean {

    private String member_mobile;
    private String member_name;
    private String member_avatar;
    private String add_time;
    private String order_amount;
    private String real_amount;

    public String getMember_mobile() {
        return member_mobile;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getReal_amount() {
        return real_amount;
    }
}
