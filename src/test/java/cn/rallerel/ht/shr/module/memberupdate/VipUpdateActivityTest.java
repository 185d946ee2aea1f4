/*
 * Drives VipUpdateActivity against TestServer: it checks the level header and the privilege page
 * in the embedded WebView, then pays for the upgrade through a recording WeChat API. A success
 * response given to WXPayEntryActivity must hide the upgrade button and store rolevalue 2. The
 * activity-centre and task-centre entries must open WebActivity with the stored token and phone
 * appended. The WeChat API has to be swapped before the upgrade click, so the pay request lands in
 * the test's array.
 */
package cn.rallerel.ht.shr.module.memberupdate;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.life.WaterCleanerDetailTest;
import cn.rallerel.ht.shr.module.redpacket.WebActivity;
import cn.rallerel.ht.shr.wxapi.WXPayEntryActivity;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member centre: my level, the senior-member offer paid by WeChat, and the activity and task pages. */
@RunWith(RobolectricTestRunner.class)
public class VipUpdateActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Depth-first search for the first WebView under v, in child order; null when there is none.
     */
    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void upgradesThroughWeChatPayAndOpensTheActivityAndTaskPages() throws Exception {
        TestServer.login();
        VipUpdateActivity activity = Robolectric.buildActivity(VipUpdateActivity.class).setup().get();
        // One entry in the activity's list is taken as the sign that the first load finished.
        TestServer.until(() -> activity.getMList().size() == 1);
        assertEquals("会员中心", ((TextView) activity.findViewById(R.id.mTitle)).getText().toString());
        assertEquals("13800138000", ((TextView) activity.findViewById(R.id.mTextVipPhone)).getText().toString());
        assertEquals("http://app.service.example/wap/index.php?op=teQuan", shadowOf(web(activity.findViewById(R.id.mVipWebLayout))).getLastLoadedUrl());

        // A one-slot array lets the recorder hand the sent request back out of its lambda.
        BaseReq[] sent = new BaseReq[1];
        activity.api = WaterCleanerDetailTest.weChat(sent);
        activity.findViewById(R.id.mBtnUpdate).performClick();
        TextView offer = ShadowDialog.getLatestDialog().findViewById(R.id.mTextJoin);
        assertEquals("399RMB升级高级会员", offer.getText().toString());
        offer.performClick();
        TestServer.until(() -> sent[0] != null);
        // The server's prepay id starts with wx, so the request really came from the pay order.
        assertTrue(((PayReq) sent[0]).prepayId.startsWith("wx"));
        // Sending the pay request alone must not count as an upgrade.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mBtnUpdate).getVisibility());

        PayResp paid = new PayResp();
        paid.errCode = 0;
        // errCode 0 is WeChat's success code; the response goes through the pay entry activity as
        // a real callback would.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        // Idling 500 ms lets work posted after the response run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.until(() -> activity.findViewById(R.id.mBtnUpdate).getVisibility() == View.INVISIBLE);
        assertEquals(2, SPUtils.getInstance().getInt("rolevalue"));

        // The query is built from whatever access_token login stored, so it matches the token the
        // activity appends.
        String query = "&token=" + SPUtils.getInstance().getString("access_token") + "&phone=13800138000";
        activity.findViewById(R.id.mLyActivityCenter).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://app.service.example/wap/index.php?op=yaoqing" + query, page.getStringExtra("url"));
        activity.findViewById(R.id.mLyTaskCenter).performClick();
        assertEquals("https://app.service.example/wap/index.php?op=sign" + query, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
