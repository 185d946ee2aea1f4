/*
 * Connects the goods detail fragment to its presenter. The presenter loads a good by ID, shows an
 * order dialog, and submits an order with shr_people, shr_mobile and shr_address. The view
 * receives the detail, a PayBean or a failure message.
 */
package cn.rallerel.ht.shr.module.main.life;

import android.content.Context;

import cn.rallerel.ht.shr.bean.GoodDetailBean;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

public interface WaterCleanerDetailContract {
	interface Presenter extends IClmPresenter {
		void requestGoodDetail(String id);
		void showOrderDialog(Context context);
		void requestOrders(String goodId, String shr_people, String shr_mobile, String shr_address);
	}

	interface View extends IClmView<WaterCleanerDetailContract.Presenter> {
		void setCallBackData(GoodDetailBean bean);
		void onSuccess(PayBean bean);
		void onFail(String msg);
	}

}
