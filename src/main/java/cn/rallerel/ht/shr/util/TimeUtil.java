package cn.rallerel.ht.shr.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats call times and call durations as display strings.
 */
public class TimeUtil {

    /**
     * 通话时间: "14:05" today, "昨天 14:05", "03-18 14:05" this year, else "2018-03-18".
     */
    public static String getDateDesc(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Date date = time.getTime();
        // Only the calendar year is compared first. A time on 31 December seen on 1 January falls
        // to the date-only format, not "昨天".
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // A time later today or later in the year gives a negative difference and falls to the
            // "MM-dd HH:mm" form.
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            } else if (days == 1) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * 通话时长: "1小时2分3秒", "2分3秒", "3秒".
     */
    public static String getDurationDesc(int seconds) {
        // For example, 3723 s gives 1 h, 2 min, 3 s.
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        // Once hours are present, zero parts are still printed: 3600 gives "1小时0分0秒".
        if (hour > 0) {
            return hour + "小时" + minute + "分" + second + "秒";
        } else if (minute > 0) {
            return minute + "分" + second + "秒";
        }
        // Zero gives "0秒".
        return second + "秒";
    }
}
