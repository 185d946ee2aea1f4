package cn.rallerel.ht.shr.bean

import android.text.TextUtils

class MemberBean(var member_id: String, var member_name: String, var member_time: String, var vip_level: String, var role: String) {
    /**
     * Level from vip_level when set; otherwise 2 for roles containing "代理" or "高级", else 1.
     */
    val proxy: Int
        get() = if (TextUtils.isEmpty(vip_level)) {
            if (role.contains("代理") || role.contains("高级")) {
                2
            } else {
                1
            }
        } else {
            // A non-numeric vip_level throws NumberFormatException here.
            vip_level.toInt()
        }
}
