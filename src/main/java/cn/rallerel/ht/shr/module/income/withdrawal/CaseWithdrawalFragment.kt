/*
 * Collects a cash withdrawal to a bank card. initView shows the amount passed in the arguments,
 * wires the click handlers and asks the presenter for page data. setPageDataCallBack then replaces
 * the amount and fills bankList, which dialogList reads so the user can pick a bank; the pick sets
 * BankCode. The apply button checks the form and calls applyWithdrawal, and success shows a toast,
 * posts an RxBus event and finishes the host activity.
 */
package cn.rallerel.ht.shr.module.income.withdrawal

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.BankBean
import cn.rallerel.ht.shr.bean.WithdrawalPageData
import cn.rallerel.ht.shr.module.base.BaseFragment
import cn.rallerel.ht.shr.util.RxBus
import cn.rallerel.ht.shr.util.ToastUtil

/**
 * 申请现金提现
 */
class CaseWithdrawalFragment : BaseFragment<WithdrawalPresenterImpl>(), WithdrawalContract.View {

    private var mTextAmount: TextView? = null
    private var mValanceEdt: EditText? = null
    private var mBankCode: TextView? = null
    private var mBankUser: EditText? = null
    private var mBankUserAccount: EditText? = null
    private var mTipTv: TextView? = null
    /**
     * Filled only by setPageDataCallBack, so until page data arrives the bank picker opens with no
     * items.
     */
    private var bankList: MutableList<BankBean> = ArrayList()
    private var ContectName = ""
    private var ContectTel = ""
    /**
     * Code of the chosen bank, set only in dialogList; while it is empty the apply handler refuses
     * to submit.
     */
    private var BankCode = ""

    override fun initView(view: View) {
        mTextAmount = view.findViewById(R.id.amount_tv)
        mValanceEdt = view.findViewById(R.id.balance_edt)
        mBankCode = view.findViewById(R.id.cash_bank_edt)
        mBankUser = view.findViewById(R.id.receipt_edt)
        mBankUserAccount = view.findViewById(R.id.account_edt)
        mTipTv = view.findViewById(R.id.tip_tv)
        // Needs the arguments Bundle from newInstance; the text is overwritten with
        // available_predeposit once page data loads.
        mTextAmount!!.text = arguments!!.getString(CaseWithdrawalActivity.AMOUNT)
        initEvent(view)
        mPresenter.loadWithdrawalPageData()
    }

    private fun initEvent(view: View) {
        view.findViewById<TextView>(R.id.cash_bank_edt).setOnClickListener { dialogList() }
        view.findViewById<Button>(R.id.btn_apply).setOnClickListener {
            val amount = mValanceEdt!!.text.toString()
            val name = mBankUser!!.text.toString()
            val code = mBankUserAccount!!.text.toString()
            // The checks stop at the first empty field, so only one toast shows: with both amount
            // and name empty, only the amount tip appears.
            if (TextUtils.isEmpty(amount)) {
                ToastUtil.showToast(R.string.profit_withdraw_tip_amount)
            } else if (TextUtils.isEmpty(BankCode)) {
                ToastUtil.showToast(R.string.profit_withdraw_tip_bank_code)
            } else if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(R.string.profit_withdraw_tip_bank_user)
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(R.string.profit_withdraw_tip_bank_user_account)
            } else {
                ContectName = name
                // The typed name is sent twice, as payee name and as contact name.
                mPresenter.applyWithdrawal(amount, BankCode, name, code, ContectName)
            }
        }

    }

    private fun dialogList() {
        // The array is built index-aligned with bankList, so the dialog's which index maps
        // straight back to the same BankBean.
        val bankNames = arrayOfNulls<CharSequence>(bankList.size)
        for (i in bankList.indices) {
            bankNames[i] = bankList[i].bank_name
        }

        val alertDialog = AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle("列表").setIcon(R.mipmap.ic_launcher).setItems(bankNames
        ) { dialog, which ->
            dialog.dismiss()
            // Keeps which in range if bankList was refilled by a later page-data load while the
            // dialog was open.
            if (which < bankList.size) {
                BankCode = bankList[which].bank_code
                mBankCode!!.setText(bankList[which].bank_name)
            }
        }.setPositiveButton("确定") { dialog, which -> dialog.dismiss() }.create()// 创建对话框
        alertDialog.show()

    }

    override fun onSuccess(result: String?) {

    }

    override fun getContentViewLayoutID(): Int = R.layout.fragment_withdrawal

    override fun success(msg: String) {
        ToastUtil.showToast(msg)
        RxBus.post("login_success")
        activity!!.finish()

    }

    override fun fail(message: String?) {
        ToastUtil.showToast(message)

    }

    override fun setPageDataCallBack(pageData: WithdrawalPageData) {
        mTextAmount!!.text = pageData.available_predeposit
        // Clearing first means a repeated page-data load replaces the banks instead of adding
        // duplicates.
        bankList.clear()
        bankList.addAll(pageData.bank_list)
        // The tax tip is a fixed string, not taken from pageData.
        mTipTv!!.text = "提现需扣除12%个人所得税等综合税费"
    }

    override fun binduccess(message: String) {
    }

    companion object {
        /**
         * Stores the amount under CaseWithdrawalActivity.AMOUNT, the key initView reads back.
         */
        fun newInstance(amount: String): CaseWithdrawalFragment {
            val bundle = Bundle()
            bundle.putString(CaseWithdrawalActivity.AMOUNT, amount)
            val fragment = CaseWithdrawalFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


}
