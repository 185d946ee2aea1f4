/*
 * Pairs a code string with a flag for authorization success.
 */
package cn.rallerel.ht.shr.bean

class WxBean(var code: String, var isAuthSuccess: Boolean)
