/*
 * Shows the splash layout and hands off to MainActivity straight away in onCreate, then finishes
 * itself. If it is launched while its task is only being brought to the front, it finishes without
 * doing anything. The ad path sets an 8-second fallback timer and listens to a splash ad.
 * jumpWhenCanClick, onPause and onResume work together so that MainActivity is opened only while
 * this screen is in the foreground.
 */
package cn.rallerel.ht.shr.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.module.main.MainActivity;

import com.hubcloud.adhubsdk.AdListener;
import com.hubcloud.adhubsdk.SplashAd;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class SplashActivity extends RxAppCompatActivity {

    boolean hasJump = false;  //是否已经跳转到主界面
    public boolean canJumpImmediately = false;  //是否可以立即跳转主界面
    private CountDownTimer countDownTimer;  //广告倒计时器


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 已有任务被带到前台时直接关闭
        boolean broughtToFront = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (broughtToFront) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        toMainActivity();
    }

    private void ads(){
        // 8000 ms total with 1000 ms ticks. onTick does nothing; only onFinish matters, as the
        // fallback jump if the ad neither shows nor fails.
        countDownTimer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                //结束倒计时

                toMainActivity();

            }
        };
        countDownTimer.start(); //启动

        FrameLayout mAdsFl = findViewById(R.id.mAdsFl);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //广告加载失败
                toMainActivity();

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                //广告关闭，是否能跳转
                jumpWhenCanClick();
                // Cancelling after jumpWhenCanClick also stops the timer when the jump was only
                // deferred.
                countDownTimer.cancel();  //停止倒计时
            }

            @Override
            public void onAdShown() {
                //广告已展示
                countDownTimer.cancel();  //停止倒计时

            }
        };

        new SplashAd(SplashActivity.this,mAdsFl,adListener,"YOUR_AD_UNIT_ID");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only once ads() has run, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 控制当前开屏页面是否可以跳转：首次调用只标记可跳转，
     * 再次调用时才打开主页并关闭自己
     */
    private void jumpWhenCanClick() {
        if (hasJump)
            return;
        if (canJumpImmediately) {
            hasJump = true;
            countDownTimer.cancel(); //结束倒计时

            startActivity(new Intent(SplashActivity.this,MainActivity.class));//打开主页


            SplashActivity.this.finish(); //自己的界面按回退不会再回到这里
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Losing focus clears the flag, so a close that arrives while paused only sets it, and the
        // jump waits for onResume.
        canJumpImmediately = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: an ad closed while paused sets the flag, and onResume sees it and jumps.
        // Otherwise onResume just arms the flag so that a later close jumps at once.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    /**
     * 跳转到主页
     */
    public void toMainActivity() {
        MainActivity.start(this);
        finish();
    }
}
