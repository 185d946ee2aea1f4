/*
 * Carries what a withdrawal form needs from one response: the withdrawable amount, fee settings,
 * the list of banks and the user's saved bank info. Unlike WithdrawalBean, these getters return
 * fields as they are. pd_fee_set and bank_info stay null until set, and bank_list becomes null
 * after setBank_list(null).
 */
package cn.rallerel.ht.shr.bean;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalPageData {

    private String available_predeposit;
    private FeeSetBean pd_fee_set;
    private List<BankBean> bank_list = new ArrayList<>();
    private BankInfoBean bank_info;

    public String getAvailable_predeposit() {
        return available_predeposit;
    }

    public void setAvailable_predeposit(String available_predeposit) {
        this.available_predeposit = available_predeposit;
    }

    public FeeSetBean getPd_fee_set() {
        return pd_fee_set;
    }

    public void setPd_fee_set(FeeSetBean pd_fee_set) {
        this.pd_fee_set = pd_fee_set;
    }

    public List<BankBean> getBank_list() {
        return bank_list;
    }

    public void setBank_list(List<BankBean> bank_list) {
        this.bank_list = bank_list;
    }

    public BankInfoBean getBank_info() {
        return bank_info;
    }

    public void setBank_info(BankInfoBean bank_info) {
        this.bank_info = bank_info;
    }

}
