/*
 * One withdrawal record: time added, member name, amount, bank name and payment state, all strings
 * that keep the pdc_ prefix in names and getters.
 */
package cn.rallerel.ht.shr.bean;

public class WithdrawalRecord {

    private String pdc_add_time;
    private String pdc_member_name;
    private String pdc_amount;
    private String pdc_bank_name;
    private String pdc_payment_state;

    public String getPdc_add_time() {
        return pdc_add_time;
    }

    public String getPdc_member_name() {
        return pdc_member_name;
    }

    public String getPdc_amount() {
        return pdc_amount;
    }

    public String getPdc_bank_name() {
        return pdc_bank_name;
    }

    public String getPdc_payment_state() {
        return pdc_payment_state;
    }
}
