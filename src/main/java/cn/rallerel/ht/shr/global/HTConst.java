/*
 * Shared constants: device type codes, SMS purpose codes, the API key and version, a secret key,
 * the WeChat app id, an anti-shake duration of 500 and the two line-type labels.
 */
package cn.rallerel.ht.shr.global;

public class HTConst {
    public static final int DEVICE_IOS = 0;
    public static final int DEVICE_ANDROID = 1;
    public static final int SMS_REG = 1;
    public static final int SMS_LOGIN = 2;
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String API_VER = "v1.0";
    public static final String key = "YOUR_SECRET_KEY";//秘钥
    public static final String login = "http://app.shop.example/wap/index.php?act=login&op=index";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final int ANTI_SHAKE_DURATION = 500;

    /**
     * G.isHtHotLine and G.isHtSpecialLine match these exact strings, so editing them changes both
     * checks.
     */
    public static final String HT_HOT_LINE = "惠通热线";
    public static final String HT_SPECIAL_LINE = "惠通专线";

}
