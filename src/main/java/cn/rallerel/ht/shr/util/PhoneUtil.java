package cn.rallerel.ht.shr.util;

import android.text.TextUtils;

/**
 * Groups a phone number as 3-4-4 digits.
 */
public class PhoneUtil {

    /**
     * 号码分段显示, as the dial pad types it: "13812345678" gives "138 1234 5678".
     */
    public static String transformNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        // Existing spaces are dropped first, so formatting an already formatted number gives the
        // same result.
        String digits = number.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before index 3 and index 7. For example, "1381" gives "138 1", and any
            // digits past the eleventh stay in the last group.
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
