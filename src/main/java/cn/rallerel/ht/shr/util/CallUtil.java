/*
 * Opens the phone's dial pad with a number filled in.
 */
package cn.rallerel.ht.shr.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CallUtil {

    /**
     * 普通拨号: hands the number to the phone's dialer.
     */
    public static void call(Activity activity, String number) {
        // ACTION_DIAL only pre-fills the number; the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
