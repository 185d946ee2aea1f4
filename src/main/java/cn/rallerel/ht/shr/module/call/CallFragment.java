/*
 * Shows the callee and a pulsing three-ring animation while a call is placed. Each ring runs the
 * same endless scale-and-fade set. On resume, delayed handler messages start the rings 600 ms
 * apart, so they pulse out of step. On pause the animations are cleared, and the activity closes
 * if the presenter reports that the call request succeeded. The call button also closes the
 * activity.
 */
package cn.rallerel.ht.shr.module.call;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.mvp.ClmFragment;

public class CallFragment extends ClmFragment<CallContract.Presenter> implements CallContract.View {

    /**
     * Delay between ring starts: ring two starts at 600 ms and ring three at 1200 ms after resume.
     */
    private static final long ANIMATION_EACH_OFFSET = 600;
    @BindView(R.id.wave1)
    ImageView wave1;
    @BindView(R.id.wave2)
    ImageView wave2;
    @BindView(R.id.wave3)
    ImageView wave3;
    @BindView(R.id.mTxtCallOutName)
    TextView mTxtCallOutName;
    @BindView(R.id.mTxtCallOutPhone)
    TextView mTxtCallOutPhone;
    @BindView(R.id.mTxtCallOutAddress)
    TextView mTxtCallOutAddress;
    @BindView(R.id.mTxtTip)
    TextView mTxtTip;
    @BindView(R.id.mTxtCallOutWait)
    TextView mTxtCallOutWait;
    @BindView(R.id.mTxtCall)
    TextView mTxtCall;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 546 starts the second ring and message 819 the third; both are posted from
            // onResume.
            if (msg.what == 546) {
                wave2.startAnimation(aniSet2);
            } else if (msg.what == 819) {
                wave3.startAnimation(aniSet3);
            }
        }
    };
    private AnimationSet aniSet;
    private AnimationSet aniSet2;
    private AnimationSet aniSet3;

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_call;
    }

    public static CallFragment newInstance() {
        return new CallFragment();
    }

    @Override
    protected void initView(View view) {
        // Each ring gets its own set, so each can be started at its own time.
        aniSet = getNewAnimationSet();
        aniSet2 = getNewAnimationSet();
        aniSet3 = getNewAnimationSet();
    }

    @Override
    public void onResume() {
        super.onResume();
        wave1.startAnimation(aniSet);
        mHandler.sendEmptyMessageDelayed(546, ANIMATION_EACH_OFFSET);
        mHandler.sendEmptyMessageDelayed(819, ANIMATION_EACH_OFFSET * 2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause after the call request has succeeded closes the screen; before that, a pause
        // only stops the rings.
        if (mPresenter.isSuccess()) {//呼叫成功时关闭
            finishActivity();
        }
        cancelWaveAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) wave1.getParent()).removeView(wave1);
        ((ViewGroup) wave2.getParent()).removeView(wave2);
        ((ViewGroup) wave3.getParent()).removeView(wave3);
        // Pending ring-start messages are dropped, so they cannot fire on the views removed above.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private void cancelWaveAnimation() {
        wave1.clearAnimation();
        wave2.clearAnimation();
        wave3.clearAnimation();
    }

    private AnimationSet getNewAnimationSet() {
        AnimationSet outerAnimatioSet = new AnimationSet(true);

        // In each cycle the ring grows from 1x to 2.3x about its centre while its alpha fades from
        // 1.0 to 0.1, and the cycle repeats forever.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        // The set's 1800 ms duration is applied to both children, which gives the alpha fade the
        // same cycle length as the scale.
        outerAnimatioSet.setDuration(1800);
        outerAnimatioSet.addAnimation(scaleAnimation);
        outerAnimatioSet.addAnimation(alphaAnimation);

        return outerAnimatioSet;
    }

    @Override
    public void showName(String name) {
        if (TextUtils.isEmpty(name)) {
            // An empty or null name shows the fallback "未知" instead of a blank line.
            name = "未知";
        }
        mTxtCallOutName.setText(name);
    }

    @Override
    public void showNumber(String number) {
        mTxtCallOutPhone.setText(number);
    }

    @Override
    public void showPlace(String place) {
        mTxtCallOutAddress.setText(place);
    }

    @OnClick(R.id.mTxtCall)
    public void onViewClicked() {
        finishActivity();
    }
}
