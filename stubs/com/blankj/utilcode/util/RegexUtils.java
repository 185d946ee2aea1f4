// Stand-in for AndroidUtilCode (the served 1.30.7 needs AndroidX at run time): only the members this app calls.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    /** 简单手机号：1 开头的 11 位数字 */
    public static boolean isMobileSimple(CharSequence input) {
        return isMatch("^[1]\\d{10}$", input);
    }

    /** 固定电话：0 开头的区号加 7 到 8 位号码 */
    public static boolean isTel(CharSequence input) {
        return isMatch("^0\\d{2,3}[- ]?\\d{7,8}$", input);
    }

    private static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
