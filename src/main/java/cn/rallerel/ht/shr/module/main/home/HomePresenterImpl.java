/*
 * Loads the home screen's data through a set of independent network requests and pushes each
 * result to the view. onStart runs the first load only when the "guide_homes" preference is true,
 * then subscribes to LoginBean events on RxBus so that each login triggers refresh. Most requests
 * build a parameter map holding the stored phone and an api_action name, bind to the view's
 * lifecycle, may show a progress dialog, and call one View setter on success. requestBottom is the
 * only request that calls refreshfinish, and getVoipUserInfo stores the user it gets in the HTApp
 * instance instead of giving it to the view.
 */
package cn.rallerel.ht.shr.module.main.home;

import android.content.Context;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.AdBean;
import cn.rallerel.ht.shr.bean.AskBean;
import cn.rallerel.ht.shr.bean.LoginBean;
import cn.rallerel.ht.shr.bean.MessageBean;
import cn.rallerel.ht.shr.bean.VoipUserInfoBean;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.module.redpacket.WebViewActivity;
import cn.rallerel.ht.shr.util.RxBus;
import cn.rallerel.ht.shr.util.ToastUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 描述:首页
 */

public class HomePresenterImpl extends HomeContract.Presenter {

	@Override
	public void onStart() {
		// The flag defaults to false when it is absent, so init is skipped until it has been set;
		// initEvent still runs in both cases.
		boolean guidehome = SPUtils.getInstance().getBoolean("guide_homes", false);
		if (guidehome) {
			init();
		}
		initEvent();
	}

	/**
	 * 首次初始化
	 */
	public void init() {
		// init shows a loading dialog for each ad request but not for the user info request;
		// refresh is the reverse.
		getVoipUserInfo(false);
		requestHead(true);
		requestMiddle(true);
		requestHot(true);
		requestTopLine(true);
		getQuestList();
		requestBottom(true);
	}

	/**
	 * 刷新首页
	 */
	public void refresh(boolean isShow) {
		// The ad requests pass false here, so refreshing shows no dialog; only getVoipUserInfo
		// follows isShow.
		requestHead(false);
		requestMiddle(false);
		requestHot(false);
		requestTopLine(false);
		getQuestList();
		requestBottom(false);
		getVoipUserInfo(isShow);
	}

	/**
	 * 初始化RxEvent
	 */
	public void initEvent() {
		// Each non-null LoginBean posted to RxBus reruns refresh, with the current "guide_homes"
		// flag used as isShow.
		Disposable loginDisposable = RxBus.INSTANCE
				.toFlowable(LoginBean.class)
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(e -> {
					if (e != null) {
						this.refresh(SPUtils.getInstance().getBoolean("guide_homes", false));
					}
				});
		// The subscription is added to the presenter's composite so that it is held with the
		// presenter's other subscriptions.
		getmCompositeSubscription().add(loginDisposable);
	}

	/**
	 * 获取头部广告
	 */
	public void requestHead(boolean isShow) {
		// Position "1" comes from getParams. A null list leaves the header as it is, with no
		// toast, unlike the middle, hot and bottom requests.
		RxHttpUtils.createApi(ApiService.class)
				.getAdData(getParams("1"))
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(isShow ? mView.getProgressDialog(R.string.clm_loading) : null))
				.subscribe(new ResponseObserver<List<AdBean>>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(List<AdBean> list) {
						if (list != null) {
							mView.setHeadData(list);
						}
					}
				});

	}

	/**
	 * 获取中间广告
	 */
	public void requestMiddle(boolean isShow) {
		RxHttpUtils.createApi(ApiService.class)
				.getAdData(getParams("2"))
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(isShow ? mView.getProgressDialog(R.string.clm_loading) : null))
				.subscribe(new ResponseObserver<List<AdBean>>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(List<AdBean> list) {
						if (list != null) {
							mView.setMiddleData(list);
						} else {
							ToastUtil.showToast("空空如也");
						}
					}
				});

	}


	/**
	 * 获取热点广告
	 */
	public void requestHot(boolean isShow) {
		// The hot ads use position "4", not "3"; "3" belongs to requestBottom.
		RxHttpUtils.createApi(ApiService.class)
				.getAdData(getParams("4"))
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(isShow ? mView.getProgressDialog(R.string.clm_loading) : null))
				.subscribe(new ResponseObserver<List<AdBean>>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(List<AdBean> list) {
						if (list != null) {
							mView.setHotData(list);
						} else {
							ToastUtil.showToast("空空如也");
						}
					}
				});

	}

	/**
	 * 获取头条
	 */
	public void requestTopLine(boolean isShow) {
		// The top line uses its own api_action instead of getParams, so no Position key is sent.
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> params = new HashMap<>(10);
		params.put("Phone", phone);
		params.put("api_action", "Core.Index.getToutiaoList");
		RxHttpUtils.createApi(ApiService.class)
				.getAdData(params)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(isShow ? mView.getProgressDialog(R.string.clm_loading) : null))
				.subscribe(new ResponseObserver<List<AdBean>>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(List<AdBean> list) {
						if (list != null) {
							mView.setTopLine(list);
						}
					}
				});
	}

	/**
	 * 获取话费返利链接
	 */
	public void requestRebate(String url, String title) {
		Map<String, Object> params = new HashMap<>(10);
		params.put("Phone", G.getPhone());
		params.put("api_action", "Rebate.Index.register");
		// The progress dialog here is always shown, with its own text instead of the clm_loading
		// string.
		RxHttpUtils.createApi(ApiService.class)
				.getRebate(params)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog("正在打开中...")))
				.subscribe(new ResponseObserver<String>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(String code) {
						// Both branches forward the result, so openRebate can receive a null code
						// and has to handle it.
						if (code != null) {
							mView.openRebate(url, title, code);
						} else {
							mView.openRebate(url, title, null);
						}
					}
				});
	}

	/**
	 * 获取o2o链接地址
	 */
	public void requestUrl(Context context, String title, String id) {
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> params = new HashMap<>(10);
		params.put("Phone", phone);
		params.put("api_action", "Core.Index.getO2OUrl");
		// The O2O address comes from the checkFilm endpoint; on success it opens in
		// WebViewActivity under the caller's title, and on failure the server message is shown as
		// a toast after the base handling.
		RxHttpUtils.createApi(ApiService.class)
				.checkFilm(params)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
				.subscribe(new ResponseObserver<String>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(String url) {
						if (mView != null) {
							startWebView(context, title, url);
						}
					}

					@Override
					protected void onFailure(String code, String msg) {
						super.onFailure(code, msg);
						ToastUtil.showToast(msg);
					}
				});
	}

	/**
	 * 获取底部广告
	 */
	public void requestBottom(boolean isShow) {
		// Position "3". This request is the only one that ends the refresh indicator, whatever the
		// state of the other requests.
		RxHttpUtils.createApi(ApiService.class)
				.getAdData(getParams("3"))
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(isShow ? mView.getProgressDialog(R.string.clm_loading) : null))
				.subscribe(new ResponseObserver<List<AdBean>>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(List<AdBean> list) {
						if (list != null) {
							mView.setBottomData(list);
						} else {
							ToastUtil.showToast("空空如也");
						}
						// refreshfinish is called after success, failure and error alike, so the
						// indicator stops however this call ends.
						mView.refreshfinish();
					}

					@Override
					protected void onFailure(String code, String msg) {
						super.onFailure(code, msg);
						mView.refreshfinish();
					}

					@Override
					protected void onError(String error) {
						super.onError(error);
						mView.refreshfinish();
					}
				});
	}

	/**
	 * 打开网页
	 *
	 * @param context 上下文
	 * @param title   标题
	 * @param url     链接地址
	 */
	public void startWebView(Context context, String title, String url) {
		// Opens the page directly, whereas checkFilm hands the same arguments to the view instead.
		WebViewActivity.toWebViewActivity(context, title, url);
	}

	/**
	 * 通知视图打开网页
	 */
	public void checkFilm(Context context, String title, String url) {
		if (mView != null) {
			mView.onSuccessStartWebView(context, title, url);
		}
	}

	/**
	 * 是否跳转电影
	 */
	public boolean isFilm(String filmFlag) {
		// A null filmFlag throws NullPointerException. Only the exact string "1" returns true.
		if (filmFlag.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取广告位的参数
	 *
	 * @param position 2中间广告 3底部广告
	 */
	private Map<String, Object> getParams(String position) {
		// Shared by the head, middle, hot and bottom requests, which send positions "1", "2", "4"
		// and "3". The map is a HashMap with an initial capacity of 10.
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> params = new HashMap<>(10);
		params.put("Phone", phone);
		params.put("Position", position);
		params.put("api_action", "Core.Index.getAdByPosition");
		return params;
	}

	/**
	 * 消息
	 */
	public void requestMessageList() {
		String phone = SPUtils.getInstance().getString("phone");
		// A TreeMap keeps the keys sorted. PageNumber 1 with PageSize 1 asks for only the first
		// message. Neither init nor refresh calls this method.
		Map<String, Object> params = new TreeMap<>();
		params.put("api_action", "Core.Index.sysMessageList");
		params.put("Phone", phone);
		params.put("PageNumber", 1);
		params.put("PageSize", 1);
		RxHttpUtils.createApi(ApiService.class)
				.getMessageList(params)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog("正在加载...")))
				.subscribe(new ResponseObserver<List<MessageBean>>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(List<MessageBean> list) {
						if (list != null) {
							mView.setCallBackData(list);
						}
					}
				});
	}

	/**
	 * 获取用户常见问题
	 */
	public void getQuestList() {
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> params = new HashMap<>(10);
		params.put("Phone", phone);
		params.put("api_action", "Core.UserCenter.questList");
		RxHttpUtils.createApi(ApiService.class)
				.getQuestList(params)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(null))
				.subscribe(new ResponseObserver<List<AskBean>>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(List<AskBean> list) {
						// A null list and an empty list both reach the view as a new empty
						// ArrayList, so setAskData always gets a non-null list.
						if (list != null && !list.isEmpty()) {
							mView.setAskData(list);
						} else {
							mView.setAskData(new ArrayList<>());
						}
					}

					@Override
					protected void onError(String error) {
						super.onError(error);
					}

					@Override
					protected void onFailure(String code, String msg) {
						super.onFailure(code, msg);
					}
				});
	}

	/**
	 * 获取用户信息
	 */
	@Override
	public void getVoipUserInfo(boolean isShow) {
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> params = new HashMap<>(10);
		params.put("Phone", phone);
		params.put("api_action", "Voip.Voip.getVoipUserInfo");
		RxHttpUtils.createApi(ApiService.class)
				.getVoipUserInfo(params)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(isShow ? mView.getProgressDialog(R.string.clm_loading) : null))
				.subscribe(new ResponseObserver<VoipUserInfoBean>(isShow ? mView.getProgressDialog() : null) {
					@Override
					protected void onSuccess(VoipUserInfoBean bean) {

						if (bean != null) {
							// A null bean leaves the user already stored unchanged.
							HTApp.getInstance().setmUser(bean);
						}
					}
				});
	}
}
