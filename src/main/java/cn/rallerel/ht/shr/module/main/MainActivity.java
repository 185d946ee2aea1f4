/*
 * Hosts the app's four main tabs (dial, home, shop, personal) in one container and swaps them by
 * hide/show, so each fragment is created once and then reused. Bottom-bar clicks go through
 * onViewClicked, which requires G.isLogin() for every tab except dial before calling
 * switchToFragment. switchToFragment hides everything, shows the target (creating it on first use)
 * and records mCurrentIndex. Event-bus subscriptions made in initView switch tabs on login and
 * logout, and react to LoginBean and NotifactionUrl posts by showing a promo dialog or opening a
 * web page. mCurrentIndex survives recreation, and the fragments are found again by their tags.
 */
package cn.rallerel.ht.shr.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.LoginBean;
import cn.rallerel.ht.shr.bean.NotifactionUrl;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.module.login.LoginActivity;
import cn.rallerel.ht.shr.module.main.dial.DialFragment;
import cn.rallerel.ht.shr.module.main.dial.DialPresenter;
import cn.rallerel.ht.shr.module.main.home.HomeFragment;
import cn.rallerel.ht.shr.module.main.profile.PersonalFragment;
import cn.rallerel.ht.shr.module.main.shop.ShopFragment;
import cn.rallerel.ht.shr.module.redpacket.WebActivity;
import cn.rallerel.ht.shr.module.redpacket.WebViewActivity;
import cn.rallerel.ht.shr.mvp.ClmActivity;
import cn.rallerel.ht.shr.util.Alert;
import cn.rallerel.ht.shr.util.AppExitUtil;
import cn.rallerel.ht.shr.util.FragmentUtil;
import cn.rallerel.ht.shr.util.RxBus;
import cn.rallerel.ht.shr.util.RxBusUtil;
import cn.rallerel.ht.shr.util.impl.BackHandlerHelper;
import cn.rallerel.ht.shr.view.NavigationBarItem;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class MainActivity extends ClmActivity implements MainView {
    @BindView(R.id.item_1)
    NavigationBarItem itemDial;
    @BindView(R.id.item_2)
    NavigationBarItem itemLife;
    @BindView(R.id.item_4)
    NavigationBarItem itemMe;
    @BindView(R.id.item_3)
    NavigationBarItem itemVip;

    /**
     * Each fragment field stays null until its tab is first shown; hideAllFragment and the show
     * methods treat null as "not yet added to the container".
     */
    private DialFragment mDialFragment;
    private HomeFragment mLifeFragment;
    private ShopFragment mVipFragment;
    private PersonalFragment mMeFragment;
    /**
     * Kept so that onDestroy can unregister this exact observable under the key it was registered
     * with.
     */
    private Observable<Boolean> mLoginObservable;
    private Observable<Boolean> mLogoutObservable;
    /**
     * Collects every subscription made in initEvent and is disposed once in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Tag of the visible tab. It starts at home, so a fresh launch opens the home tab and, when
     * logged out, the login screen as well.
     */
    private String mCurrentIndex = HOME_FRAGMENT_TAG;
    private static final String HOME_FRAGMENT_TAG = "home_fragment";
    private static final String Vip_FRAGMENT_TAG = "shop_fragment";
    private static final String ME_FRAGMENT_TAG = "me_fragment";
    private static final String DIAL_FRAGMENT_TAG = "dial_fragment";

    @Override
    protected int getContentViewLayoutId() {
        // A window feature can only be requested before content is added, so it is requested here,
        // while the layout id is being supplied.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On API 21 and later the content is laid out behind the status bar, and the window
            // draws the bar's background itself.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        return R.layout.activity_main;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // After recreation the fragment manager already holds the added fragments. They are looked
        // up by tag instead of being added again, which would stack duplicates in fl_container.
        if (savedInstanceState != null) {
            initByRestart(savedInstanceState);
        } else {
            switchToFragment(mCurrentIndex);
        }
        versionUpdate();
        mainActivity = this;
        initEvent();
        HTApp.mainContext = this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that initByRestart reads back.
        outState.putString("mCurrentIndex", mCurrentIndex);
    }

    @Override
    public void onBackPressed() {
        // BackHandlerHelper handles the press first; the app exits through AppExitUtil only when
        // it returns false.
        if (BackHandlerHelper.handleBackPress(this)) {
            // do nothing
        } else {
            AppExitUtil.exitApp(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same key strings used in initEvent before disposing the
        // subscriptions.
        RxBusUtil.getInstance().unregister("logout_success", mLogoutObservable);
        RxBusUtil.getInstance().unregister("login_success", mLoginObservable);
        mCompositeDisposable.dispose();
    }

    private void initEvent() {
        // When login_success carries true, itemLife is clicked. The click goes through
        // onViewClicked, whose login check now passes, so the home tab is shown.
        mLoginObservable = RxBusUtil.getInstance().register("login_success");
        mCompositeDisposable.add(mLoginObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext -> {
                    if (onNext) {
                        itemLife.performClick();
                    }
                }));
        // When logout_success carries true, the app jumps to the dial tab. It calls
        // switchToFragment directly, which skips the login gate in the click handler.
        mLogoutObservable = RxBusUtil.getInstance().register("logout_success");
        mCompositeDisposable.add(mLogoutObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext -> {
                    if (onNext) {
                       switchToFragment(DIAL_FRAGMENT_TAG);
                    }
                }));
        mCompositeDisposable.add(RxBus.INSTANCE.toFlowable(LoginBean.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(loginBean -> {
                    // The promo dialog appears only when the bean has a non-empty activity URL and
                    // the "guide_homes" preference is true; otherwise the event is ignored.
                    if (!TextUtils.isEmpty(loginBean.getActive_url()) && SPUtils.getInstance().getBoolean("guide_homes", false)) {
                        View inflateView = View.inflate(MainActivity.this, R.layout.dialog_red_packet, null);
                        ImageView mImgDialog = inflateView.findViewById(R.id.mImgDialog);
                        Glide.with(MainActivity.this).load(loginBean.getActive_img()).into(mImgDialog);
                        // The close button only dismisses the dialog. Tapping the image opens the
                        // activity URL in WebActivity and then dismisses.
                        Alert.showAlert(this, inflateView, (view, dialog) -> {
                            view.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
                            view.findViewById(R.id.mImgDialog).setOnClickListener(v -> {
                                WebActivity.Companion.toWebActivity(this, loginBean.getActive_url());
                                dialog.dismiss();
                            });
                        });
                    }
                }));


        // Every NotifactionUrl post opens WebViewActivity with the post's name and url.
        mCompositeDisposable.add(RxBus.INSTANCE.toFlowable(NotifactionUrl.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    WebViewActivity.toWebViewActivity(this, data.getName(), data.getUrl());
                 }));
    }

    private void initByRestart(Bundle savedInstanceState) {
        // Restores the tab tag. A fragment field stays null for any tab that was never opened, so
        // its show method will still create it later.
        mCurrentIndex = savedInstanceState.getString("mCurrentIndex");
        mDialFragment = (DialFragment) getSupportFragmentManager().findFragmentByTag(DIAL_FRAGMENT_TAG);
        mLifeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HOME_FRAGMENT_TAG);
        mVipFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag(Vip_FRAGMENT_TAG);
        mMeFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag(ME_FRAGMENT_TAG);
        // The dial fragment gets a DialPresenter here, just as showAddFragment gives one to a
        // newly created fragment.
        if (mDialFragment != null) {
            new DialPresenter(mDialFragment);
        }
    }

    /**
     * 切换页面
     */
    private void switchToFragment(String targetPage) {
        // Hides every existing fragment and clears all bar selections first, so that afterwards
        // only the target tab is visible and highlighted. An unknown tag reaches default, leaving
        // everything hidden, but still becomes mCurrentIndex.
        hideAllFragment();
        switch (targetPage) {
            case HOME_FRAGMENT_TAG: // 订单页
                showOrderFragment();
                // Even when these tabs are reached directly, as with the initial home tab,
                // LoginActivity starts if the user is logged out, and the tab is still shown
                // beneath it.
                if (!G.isLogin()) {
                    LoginActivity.start(this);
                }
                break;
            case Vip_FRAGMENT_TAG: // vip页
                showVipFragment();
                if (!G.isLogin()) {
                    LoginActivity.start(this);
                }
                break;
            case ME_FRAGMENT_TAG: // 个人中心
                showMeFragment();
                if (!G.isLogin()) {
                    LoginActivity.start(this);
                }
                break;

            case DIAL_FRAGMENT_TAG:
                showAddFragment();
                break;
            default:
                break;
        }
        mCurrentIndex = targetPage;
    }

    /**
     * 显示add页面
     */
    private void showAddFragment() {
        if (!itemDial.isSelected()) {
            itemDial.setSelected(true);
        }
        // On the first visit the fragment is added under its tag, so initByRestart can find it
        // later; later visits only show it.
        if (mDialFragment == null) {
            mDialFragment = DialFragment.newInstance();
            FragmentUtil.add(getSupportFragmentManager(), mDialFragment, R.id.fl_container, DIAL_FRAGMENT_TAG);
            new DialPresenter(mDialFragment);
        } else {
            FragmentUtil.show(getSupportFragmentManager(), mDialFragment);
        }

    }

    /**
     * 显示order页面
     */
    private void showOrderFragment() {
        if (!itemLife.isSelected()) {
            itemLife.setSelected(true);
        }
        if (mLifeFragment == null) {
            mLifeFragment = HomeFragment.Companion.newInstance();
            FragmentUtil.add(getSupportFragmentManager(), mLifeFragment, R.id.fl_container, HOME_FRAGMENT_TAG);
        } else {
            FragmentUtil.show(getSupportFragmentManager(), mLifeFragment);
        }
    }

    /**
     * 显示shop页面
     */
    private void showVipFragment() {
        if (!itemVip.isSelected()) {
            itemVip.setSelected(true);
        }
        if (mVipFragment == null) {
            mVipFragment = ShopFragment.newInstance();
            FragmentUtil.add(getSupportFragmentManager(), mVipFragment, R.id.fl_container, Vip_FRAGMENT_TAG);
        } else {
            FragmentUtil.show(getSupportFragmentManager(), mVipFragment);
        }

    }

    /**
     * 显示me页面
     */
    private void showMeFragment() {
        if (!itemMe.isSelected()) {
            itemMe.setSelected(true);
        }
        if (mMeFragment == null) {
            mMeFragment = PersonalFragment.Companion.newInstance();
            FragmentUtil.add(getSupportFragmentManager(), mMeFragment, R.id.fl_container, ME_FRAGMENT_TAG);
        } else {
            // "member_refresh" is posted only when the personal fragment already exists, that is,
            // on a repeat visit.
            RxBus.INSTANCE.post("member_refresh");
            FragmentUtil.show(getSupportFragmentManager(), mMeFragment);
        }
    }

    /**
     * 隐藏全部Fragment
     */
    private void hideAllFragment() {
        if (mDialFragment != null) {
            FragmentUtil.hide(getSupportFragmentManager(), mDialFragment);
        }
        if (mLifeFragment != null) {
            FragmentUtil.hide(getSupportFragmentManager(), mLifeFragment);
        }
        if (mVipFragment != null) {
            FragmentUtil.hide(getSupportFragmentManager(), mVipFragment);
        }
        if (mMeFragment != null) {
            FragmentUtil.hide(getSupportFragmentManager(), mMeFragment);
        }
        itemDial.setSelected(false);
        itemLife.setSelected(false);
        itemVip.setSelected(false);
        itemMe.setSelected(false);
    }

    @OnClick({R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4})
    public void onViewClicked(View view) {
        // Tapping the current tab again does nothing. For a gated tab while logged out,
        // LoginActivity starts and the method returns before switching, so mCurrentIndex is
        // unchanged.
        switch (view.getId()) {
            case R.id.item_1:
                if (!DIAL_FRAGMENT_TAG.equals(mCurrentIndex)) {
                    switchToFragment(DIAL_FRAGMENT_TAG);
                }
                break;
            case R.id.item_2:
                if (!G.isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (!HOME_FRAGMENT_TAG.equals(mCurrentIndex)) {
                    switchToFragment(HOME_FRAGMENT_TAG);
                }
                break;
            case R.id.item_3:
                if (!G.isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (!Vip_FRAGMENT_TAG.equals(mCurrentIndex)) {
                    switchToFragment(Vip_FRAGMENT_TAG);
                }

                break;
            case R.id.item_4:
                if (!G.isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (!ME_FRAGMENT_TAG.equals(mCurrentIndex)) {
                    switchToFragment(ME_FRAGMENT_TAG);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换到指定的Fragment：2为shop页，3为me页，其余为home页
     */
    @Override
    public void switchFragment(int id) {
        // Each case goes through performClick, so the login gate and same-tab check in
        // onViewClicked still apply. For example, switchFragment(2) while logged out opens
        // LoginActivity rather than the shop tab.
        switch (id) {
            case 2:
                itemVip.performClick();
                break;
            case 3:

                itemMe.performClick();
                break;
            default:
                itemLife.performClick();
                break;
        }
    }

    /**
     * Starts the activity with a plain intent that has no extras or flags.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }
}
