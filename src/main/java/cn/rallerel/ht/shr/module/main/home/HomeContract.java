/*
 * Declares the MVP contract for the home screen. The abstract Presenter is tied to View through
 * BasePresenter, fetches home data and pushes it to the View. Each View setter takes one list of
 * ads, messages or questions. refreshfinish tells the view that loading is over, and openRebate
 * and onSuccessStartWebView pass the view what it needs to open a web page.
 */
package cn.rallerel.ht.shr.module.main.home;

import android.content.Context;

import cn.rallerel.ht.shr.bean.AdBean;
import cn.rallerel.ht.shr.bean.AskBean;
import cn.rallerel.ht.shr.bean.MessageBean;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

import java.util.List;

/**
 * 首页
 */

public interface HomeContract {
	/**
	 * Package-private and abstract, so only getVoipUserInfo is required here; isShow picks whether
	 * a loading dialog is shown.
	 */
	abstract class Presenter extends BasePresenter<View> {
		/**
		 * 获取用户信息
		 */
		abstract void getVoipUserInfo(boolean isShow);
	}


	interface View extends BaseView {

		/**
		 * 设置头条数据
		 *
		 * @param list 头条列表
		 */
		void setTopLine(List<AdBean> list);


		/**
		 * 打开话费返利
		 *
		 * @param url   链接地址
		 * @param title 标题
		 */
		void openRebate(String url, String title, String code);

		/**
		 * 设置底部广告
		 */
		void setBottomData(List<AdBean> list);

		/**
		 * 设置中间广告
		 *
		 * @param list 广告列表
		 */
		void setMiddleData(List<AdBean> list);

		/**
		 * 设置热点广告
		 */
		void setHotData(List<AdBean> list);


		/**
		 * 设置轮播头部广告
		 */
		void setHeadData(List<AdBean> list);


		/**
		 * 加载完成后
		 */
		void refreshfinish();


		/**
		 * 设置消息列表
		 */
		void setCallBackData(List<MessageBean> list);

		/**
		 * 设置用户常见问题
		 */
		void setAskData(List<AskBean> list);


		/**
		 * Only called on a non-null view, from the presenter's checkFilm, which forwards its three
		 * arguments unchanged.
		 */
		void onSuccessStartWebView(Context context, String title, String url);


	}
}
