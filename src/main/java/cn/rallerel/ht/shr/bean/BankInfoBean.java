/*
 * Plain holder of four string fields, each with a getter and a setter; nothing is validated or
 * defaulted, so a field that was never set reads back as null.
 */
package cn.rallerel.ht.shr.bean;

public class BankInfoBean {

    /**
     * Setters store their argument unchanged, including null or blank values.
     */
    private String pdc_bank_user;
    private String pdc_bank_no;
    private String contect_name;
    private String contect_tel;

    public String getPdc_bank_user() {
        return pdc_bank_user;
    }

    public void setPdc_bank_user(String pdc_bank_user) {
        this.pdc_bank_user = pdc_bank_user;
    }

    public String getPdc_bank_no() {
        return pdc_bank_no;
    }

    public void setPdc_bank_no(String pdc_bank_no) {
        this.pdc_bank_no = pdc_bank_no;
    }

    public String getContect_name() {
        return contect_name;
    }

    public void setContect_name(String contect_name) {
        this.contect_name = contect_name;
    }

    public String getContect_tel() {
        return contect_tel;
    }

    public void setContect_tel(String contect_tel) {
        this.contect_tel = contect_tel;
    }
}
