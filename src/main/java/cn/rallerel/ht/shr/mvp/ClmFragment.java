/*
 * Base MVP fragment that drives a presenter through the fragment lifecycle. The presenter must
 * arrive through setPresenter before the view is created; start runs once the host activity is
 * created, state saving is forwarded to it, and onDestroy destroys the presenter and drops it.
 * onCreateView inflates attachLayoutId, binds ButterKnife and then calls initView and initData.
 * The class also supplies the IClmView helpers: one reused progress dialog, toasts, an Rx
 * lifecycle transformer, and a WeChat pay call that needs initWX first.
 */
package cn.rallerel.ht.shr.mvp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.util.ToastUtil;
import cn.rallerel.ht.shr.view.MaterialDialogFactory;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Clm包 [ MVP模式Fragment 基类 ]
 */
public abstract class ClmFragment<T extends IClmPresenter> extends RxFragment implements IClmView<T> {
    /**
     * Set through setPresenter; onCreateView throws while it is null, and onDestroy sets it back
     * to null.
     */
    protected T mPresenter;
    /**
     * One dialog shared by all three getProgressDialog overloads; later calls only change its text
     * instead of building a new dialog.
     */
    protected MaterialDialog mMaterialDialog;

    protected abstract int attachLayoutId();

    protected abstract void initView(View view);

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 强制检测
        if (mPresenter == null) {
            throw new ExceptionInInitializerError("请先初始化Presenter！");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(attachLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView(rootView);
        initData(savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the presenter starts with the view already built, and
        // it gets back the bundle that onSaveInstanceState filled.
        mPresenter.start(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }

    // The presenter outlives the view, which is rebuilt when the fragment is attached again.
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
        mPresenter = null;
    }

    @Override
    public void finishActivity() {
        // getActivity() is null once the fragment is detached, and then nothing is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(T presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public Dialog getProgressDialog(@StringRes int strResId) {
        if (mMaterialDialog == null) {
            mMaterialDialog = MaterialDialogFactory.getProgressDialog(getContext(), strResId);
        } else {
            mMaterialDialog.setContent(strResId);
        }
        return mMaterialDialog;
    }

    @Override
    public Dialog getProgressDialog(CharSequence message) {
        if (mMaterialDialog == null) {
            mMaterialDialog = MaterialDialogFactory.getProgressDialog(getContext(), message);
        } else {
            mMaterialDialog.setContent(message);
        }
        return mMaterialDialog;
    }

    @Override
    public Dialog getProgressDialog() {
        // An empty message is used only when the dialog is first created; an existing dialog keeps
        // its last message.
        if (mMaterialDialog == null) {
            mMaterialDialog = MaterialDialogFactory.getProgressDialog(getContext(), "");
        }
        return mMaterialDialog;
    }

    @Override
    public <V> LifecycleTransformer<V> bindToLife() {
        // Streams bound with this are disposed at DESTROY_VIEW, so they stop with the view even
        // while the fragment instance lives on.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void showToast(int res) {
        ToastUtil.showToast(res);
    }

    @Override
    public void showToast(String res) {
        ToastUtil.showToast(res);
    }

    public IWXAPI api;

    /**
     * Must run before payWx; otherwise api stays null and payWx only shows a failure toast.
     */
    protected void initWX() {
        api = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID_PLACEHOLDER", false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");//App Id
    }

    /**
     * Copies the PayBean fields into a PayReq and sends it through api. The boolean returned by
     * sendReq is not checked, and any exception is caught and reported with a toast.
     */
    public void payWx(PayBean res) {
        try {
            PayReq req = new PayReq();
            req.appId = res.getAppid();
            req.partnerId = res.getPartnerId();
            req.prepayId = res.getPrepayId();
            req.packageValue = res.getPackaged();
            req.nonceStr = res.getNonceStr();
            req.timeStamp = res.getTimeStamp();
            req.sign = res.getSign();
            req.extData = "app data"; // optional
            if (api == null) {
                ToastUtil.showToast("支付失败");
                return;
            }
            api.sendReq(req);
        } catch (Exception e) {
            ToastUtil.showToast("微信支付失败");
            e.printStackTrace();
        }
    }
}
