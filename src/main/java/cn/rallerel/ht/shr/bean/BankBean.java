/*
 * Pairs a bank's name with its code, both strings exposed only by getters.
 */
package cn.rallerel.ht.shr.bean;

public class BankBean {

    private String bank_name;
    private String bank_code;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_code() {
        return bank_code;
    }
}
