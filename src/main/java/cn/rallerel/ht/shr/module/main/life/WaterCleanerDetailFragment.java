/*
 * Shows one good's detail and starts ordering it. newInstance stores the ID and title in the
 * arguments. initView shows the title and asks the presenter for the detail, and setCallBackData
 * fills in the image, name, price and HTML body. Clicking btn_order asks the presenter for the
 * order dialog. onSuccess passes the PayBean to payWx on the UI thread, and onFail closes the
 * screen.
 */
package cn.rallerel.ht.shr.module.main.life;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.GoodDetailBean;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.mvp.ClmFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WaterCleanerDetailFragment extends ClmFragment<WaterCleanerDetailContract.Presenter>
		implements WaterCleanerDetailContract.View {
	public static final String KEY_GOOD_ID = "KEY_GOOD_ID";
	public static final String KEY_TITLE = "Title";
	private List<String> mList = new ArrayList<>();
	@BindView(R.id.good_name_tv)
	TextView mGoodName;
	@BindView(R.id.good_price_tv)
	TextView mGoodPrice;

	@BindView(R.id.good_detail_tv)
	WebView mGoodDetail;

	@BindView(R.id.head_iv)
	ImageView mHeadIv;
	@BindView(R.id.top_title)
	TextView mTopTitle;

	public static WaterCleanerDetailFragment newInstance(String id,String title) {
		Bundle args = new Bundle();
		args.putString(KEY_GOOD_ID, id);
		args.putString(KEY_TITLE,title);
		WaterCleanerDetailFragment fragment = new WaterCleanerDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView(View view) {
		initWX();
		// The arguments are only set by newInstance, so the fragment has to be created through it
		// for these reads to find the ID and title.
		String goodId = getArguments().getString(KEY_GOOD_ID);
		mTopTitle.setText(getArguments().getString("Title"));
		// mPresenter has to be set before this runs, because the detail request is made as soon as
		// the view is initialised.
		mPresenter.requestGoodDetail(goodId);
	}

	@Override
	protected int attachLayoutId() {
		return R.layout.fragment_water_cleaner_detail;
	}

	@Override
	public void setPresenter(WaterCleanerDetailContract.Presenter presenter) {
		super.setPresenter(presenter);
	}

	@OnClick({R.id.btn_order})
	public void onViewClick(View view) {
		mPresenter.showOrderDialog(getContext());
	}


	@Override
	public void setCallBackData(GoodDetailBean bean) {
		if (bean != null) {
			Glide.with(getContext()).load(bean.getGoods_image()).into(mHeadIv);
			mGoodName.setText(bean.getGoods_name());
			// The price is shown as "¥" followed by the raw value, for example "¥199".
			mGoodPrice.setText("¥" + bean.getGoods_price());
			String html = getNewContent(bean.getGoods_body());
			// The HTML is loaded with no base URL, as text/html in utf-8, after the img tags have
			// been rewritten by getNewContent.
			mGoodDetail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	@Override
	public void onSuccess(PayBean bean) {
		//打开微信
		getActivity().runOnUiThread(()->{
			payWx(bean);
		});
	}

	@Override
	public void onFail(String msg) {
		finishActivity();
	}

	/**
	 * 转换webview内容
	 */
	public static String getNewContent(String htmltext) {

		try {
			// Jsoup wraps the input in a full html, head and body document. For example, <p><img
			// src="a"></p> comes back inside a body with the img set to width="100%" and
			// height="auto", so images scale to the WebView's width.
			Document doc = Jsoup.parse(htmltext);
			Elements elements = doc.getElementsByTag("img");

			for (Element element : elements) {

				element.attr("width", "100%").attr("height", "auto");

			}

			return doc.toString();

		} catch (Exception e) {

			// On any exception the original text is returned unchanged, so the WebView still gets
			// the body.
			return htmltext;
		}
	}
}
