/*
 * Login result: member id and name, a numeric role value, a token and an activity URL and image.
 * Fields keep mixed-case names such as MemberId and Token; RoleValue is the only int and reads 0
 * when unset.
 */
package cn.rallerel.ht.shr.bean;

public class LoginBean {

    private String MemberId;
    private int RoleValue;
    private String MemberName;
    private String Token;
    private String active_url;
    private String active_img;

    public String getMemberId() {
        return MemberId;
    }

    public int getRoleValue() {
        return RoleValue;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getToken() {
        return Token;
    }

    public String getActive_url() {
        return active_url;
    }

    public String getActive_img() {
        return active_img;
    }
}
