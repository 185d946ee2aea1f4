/*
 * Holds sub-level values as strings and derives a whole percent and a yes flag from them.
 */
package cn.rallerel.ht.shr.bean

import android.text.TextUtils

class PartnerSubBean(var order_amount_sum: String, var count: String, var amount: String, var is_level: String,
                     var limit: String, var award_precent: String, var name: String, var buy_time: String) {

    /**
     * Turns the fraction text into a whole percent truncated toward zero, so "0.155" gives 15, and
     * empty or unparsable text gives 0.
     */
    val precent: Int
        get() {
            if (TextUtils.isEmpty(award_precent)) {
                return 0
            }
            val floatPercent: Float
            floatPercent = try {
                java.lang.Float.parseFloat(award_precent)
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }

            return (floatPercent * 100).toInt()
        }

    /**
     * True only for exactly lowercase "y".
     */
    val isYes: Boolean
        get() = is_level == "y"

}
