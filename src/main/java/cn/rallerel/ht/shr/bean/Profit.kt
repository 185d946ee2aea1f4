/*
 * Carries profit and withdrawal totals as plain strings without parsing or validation.
 */
package cn.rallerel.ht.shr.bean

class Profit(var available_predeposit:String,var withdraw_profit:String,var estimate_profit:String,var confirm_porfit:String,
             var withdraw_total_history:String,var share_profit:String,var radio:String,var team_profit:String)
