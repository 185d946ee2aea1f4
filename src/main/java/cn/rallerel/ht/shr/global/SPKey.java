/*
 * Keys for values stored in SharedPreferences through SPUtils. They include the token and phone
 * that G reads for isLogin, contact ids, VIP and WeChat flags, role data and the guide-page
 * marker.
 */
package cn.rallerel.ht.shr.global;

public class SPKey {

    public static final String TOKEN = "access_token";
    public static final String PHONE = "phone";
    /**
     * User and RoleValue hold the same string, so both read and write the same stored entry.
     */
    public static final String User = "rolevalue";
    public static final String HOT_CONTACT_ID = "hot_contact_id";
    public static final String SPECIAL_CONTACT_ID = "special_contact_id";
    public static final String LINE_PHONE_UPDATE_TIMESTAMP = "line_phone_uspdate_timestamp";
    public static final String VipLevel = "vipLevel";
    public static final String IsFilmVip = "is_film_vip";
    public static final String IsBindWeChat = "is_bind_wechat";

    public final static String RoleValue = "rolevalue";
    public final static String MemberId = "MemberId";
    public final static String Role = "role";
    public final static String GoodsId = "GoodsId";


    //引导页
    public static final String Guide_Home = "guide_homes";
}
