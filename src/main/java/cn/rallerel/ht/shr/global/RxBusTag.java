/*
 * String tags for events posted on an RxBus: login, logout, registration and a refresh of the
 * member page. A subscriber must use the same constant to receive an event.
 */
package cn.rallerel.ht.shr.global;

public class RxBusTag {

    // 登录成功
    public static final String LOGIN_SUCCESS = "login_success";

    // 退出登录成功
    public static final String LOGOUT_SUCCESS = "logout_success";
    // 注册
    public static final String REGISTER = "register";

    // 刷新我的页面
    public static final String MEMBER_REFRESH = "member_refresh";

}
