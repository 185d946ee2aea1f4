/*
 * Declares the withdrawal screen's view callbacks for apply success or failure, page data, a raw
 * string result and WeChat binding success, plus the presenter's required apply and page-load
 * methods.
 */
package cn.rallerel.ht.shr.module.income.withdrawal;

import cn.rallerel.ht.shr.bean.WithdrawalPageData;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface WithdrawalContract {
	interface View extends BaseView {
		void success(String message);


		void setPageDataCallBack(WithdrawalPageData pageData);

		/**
		 * Receives the raw response body of the WeChat authorization request in
		 * WithdrawalPresenterImpl.
		 */
		void onSuccess(String result);

		void fail(String message);
		void binduccess(String message);
	}


	abstract class Presenter extends BasePresenter<View> {
		abstract void applyWithdrawal(String amount, String bankCode,
		                              String bankUser, String bankUserAccount, String contactName);

		abstract void loadWithdrawalPageData();
	}

}
