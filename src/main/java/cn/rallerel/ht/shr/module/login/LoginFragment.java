/*
 * Shows the phone and SMS-code login form and forwards taps to the presenter. The WeChat ids in
 * its arguments decide which login call is made. The presenter writes back through the setters,
 * such as the countdown text on the code button and the version label. Arguments must be set
 * through newInstance, because initView reads them without a null check.
 */
package cn.rallerel.ht.shr.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.module.register.RegisterActivity;
import cn.rallerel.ht.shr.mvp.ClmFragment;

/**
 * @describe 登录page，fragment
 */
public class LoginFragment extends ClmFragment<LoginContract.Presenter> implements LoginContract.View,View.OnClickListener{
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.iv_cj)
    ImageView ivCj;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tvReg)
    TextView tvReg;

    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * Empty when the screen was opened without a WeChat identity; never null when the fragment is
     * built through newInstance.
     */
    private String openId;
    private String unionid;

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(View view) {
        openId = getArguments().getString("OpenId");
        unionid = getArguments().getString("Unionid");
        tvReg.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    //对View的点击事件
    @Override
    public void onClick(View view) {
        // The code and login taps send trimmed text, and the presenter does all the checking, so
        // empty fields reach it as empty strings.
        switch (view.getId()) {
            case R.id.tvReg:
                RegisterActivity.start(getContext());
                break;
            case R.id.tv_code:
                //获取验证码
                mPresenter.getCode(etName.getText().toString().trim());
                break;
            case R.id.tv_login:
                //登录
                if (TextUtils.isEmpty(openId)) {
                    mPresenter.login(etName.getText().toString().trim(), etCode.getText().toString().trim());
                } else {
                    mPresenter.loginWeChat(etName.getText().toString().trim(), etCode.getText().toString().trim(), openId, unionid);
                }
                break;
            default:
        }
    }

    @Override
    public void setCodeText(String text) {
        tvCode.setText(text);
    }

    @Override
    public void resetCodeText() {
        // Restores the button's label from R.string.code once the countdown ends.
        tvCode.setText(R.string.code);
    }

    @Override
    public void setCodeEnable(boolean enable) {
        tvCode.setEnabled(enable);
    }

    @Override
    public void setTvLoginText(String text) {
        tvLogin.setText(text);
    }

    @Override
    public void setTvRegVisibility(int visibility) {
        tvReg.setVisibility(visibility);
    }

    @Override
    public void setTvVersionVisibility(int visibility) {
        tvVersion.setVisibility(visibility);
    }

    @Override
    public void setTvVersion(String text) {
        tvVersion.setText(text);
    }

    /**
     * Fragment 新建实例
     */
    public static LoginFragment newInstance(String openid, String unionid) {
        Bundle args = new Bundle();
        // Null or empty ids are stored as "", so getString in initView returns "" rather than null
        // for these keys.
        args.putString("OpenId", TextUtils.isEmpty(openid) ? "" : openid);
        args.putString("Unionid", TextUtils.isEmpty(unionid) ? "" : unionid);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
