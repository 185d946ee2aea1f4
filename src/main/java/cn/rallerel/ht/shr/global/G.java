/*
 * Static helpers that read login state from SharedPreferences through SPUtils and sort requests
 * and line types. isLogin needs both a stored phone and a stored token. needToken names six API
 * actions that are sent without a token.
 */
package cn.rallerel.ht.shr.global;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import cn.rallerel.ht.shr.http.ApiAction;

public class G {

    public static String getToken(){
        // Both stored-value getters default to "", never null, so an absent key counts as logged
        // out in isLogin.
        return SPUtils.getInstance().getString(SPKey.TOKEN, "");
    }

    public static String getPhone(){
        return SPUtils.getInstance().getString(SPKey.PHONE, "");
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getPhone()) && !TextUtils.isEmpty(getToken());
    }

    public static boolean needToken(String act) {
        // TextUtils.equals is null-safe, so a null act matches nothing here and is treated as
        // needing a token.
        if (TextUtils.equals(act, ApiAction.CHECK_VERSION)
                || TextUtils.equals(act, ApiAction.SEND_SMS)
                || TextUtils.equals(act, ApiAction.REGISTER)
                || TextUtils.equals(act, ApiAction.Wx_Login)
                || TextUtils.equals(act, ApiAction.Bind_WeChat)
                || TextUtils.equals(act, ApiAction.LOGIN)) {
            return false;
        }
        return true;
    }

    public static boolean isHtSpecialLine(String lineType){
        // These compare against the Chinese labels in HTConst; a null lineType returns false.
        return TextUtils.equals(HTConst.HT_SPECIAL_LINE, lineType);
    }
    public static boolean isHtHotLine(String lineType){
        return TextUtils.equals(HTConst.HT_HOT_LINE, lineType);
    }
}
