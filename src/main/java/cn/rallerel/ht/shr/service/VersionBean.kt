/*
 * Holds one app version record: code, name, force-update flag, remark and download URL.
 */
package cn.rallerel.ht.shr.service

data class VersionBean(
        var versionCode: Int,
        var version: String,
        var is_force_update: Int,
        var remark: String,
        var app_url: String
)
