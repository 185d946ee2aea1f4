/*
 * Holds a member name and a member time as strings, with getters only.
 */
package cn.rallerel.ht.shr.bean;

public class BusinessBean {

    private String member_name;
    private String member_time;

    public String getMember_name() {
        return member_name;
    }

    public String getMember_time() {
        return member_time;
    }
}
