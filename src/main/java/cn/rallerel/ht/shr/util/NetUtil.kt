/*
 * Answers connectivity questions for a Context and extracts a session id from a cookie string. The
 * Wi-Fi and mobile checks each ask ConnectivityManager about one network type, and they return
 * false when the context or that network's info is null. strCookie parses semicolon-separated
 * key=value pairs into a JSONObject and returns only the PHPSESSID value.
 */
package cn.rallerel.ht.shr.util

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import org.json.JSONObject

object NetUtil {


    fun isNetConnected(context: Context): Boolean {
        return true
    }

    fun isWifiConnected(context: Context?): Boolean {
        context?.let {
            val manager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (null != networkInfo) {
                return networkInfo.isAvailable && networkInfo.isConnected
            }
        }
        return false
    }

    fun isMobileConnected(context: Context?): Boolean {
        context?.let {
            val manager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (null != networkInfo) {
                return networkInfo.isAvailable && networkInfo.isConnected
            }
        }
        return false
    }



    /**
     * For example, "a=1; PHPSESSID=abc" yields "abc"; empty input, or input without PHPSESSID,
     * yields "".
     */
    fun strCookie(cookieStr: String): String {
        var sessionId = ""
        val jsonObject = JSONObject()
        if (TextUtils.isEmpty(cookieStr)) {
            return ""
        }
        val itemArray = cookieStr.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        itemArray.forEach {
            val item = it.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Pieces that do not split into exactly two parts, such as "x=y=z" or a bare flag, are
            // skipped. Keys are trimmed but values keep their spaces, and a repeated key
            // overwrites the earlier one.
            if (item.size == 2)
                jsonObject.put(item[0].trim(), item[1])
        }
        if (jsonObject.has("PHPSESSID")) {
            sessionId = jsonObject.getString("PHPSESSID")
        }
        return sessionId
    }

}
