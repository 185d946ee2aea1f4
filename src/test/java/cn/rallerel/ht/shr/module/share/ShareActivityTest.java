/*
 * Robolectric test of ShareActivity after logging in on TestServer. It waits for the page model to
 * load and checks that the banner holds three posters. It then puts the recording proxy from
 * WaterCleanerDetailTest.weChat into the activity's api and shares twice. The link button with the
 * dialog's WeChat button sends a webpage to a chat session; the poster button with the moments
 * button sends one to the timeline.
 */
package cn.rallerel.ht.shr.module.share;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.life.WaterCleanerDetailTest;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Invite friends: the posters, the invite link to a WeChat friend and the shown poster to the moments. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void sharesTheInviteLinkAndTheShownPosterToWeChat() throws Exception {
        TestServer.login();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The title and posters come from the server's answer, so the checks wait until getModel
        // returns non-null.
        TestServer.until(() -> activity.getModel() != null);
        assertEquals("邀请好友", ((TextView) activity.findViewById(R.id.mTitle)).getText().toString());
        // The banner's first child is a RecyclerView, and its adapter count is the number of
        // posters.
        RecyclerView posters = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.mShareBanner)).getChildAt(0);
        assertEquals(3, posters.getAdapter().getItemCount());

        BaseReq[] sent = new BaseReq[1];
        activity.api = WaterCleanerDetailTest.weChat(sent);
        activity.findViewById(R.id.mShareBtnUrl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat).performClick();
        // The share may complete off the main thread, so the test polls until the proxy has
        // recorded a request.
        TestServer.until(() -> sent[0] != null);
        SendMessageToWX.Req link = (SendMessageToWX.Req) sent[0];
        assertEquals(SendMessageToWX.Req.WXSceneSession, link.scene);
        assertEquals("邀请你一起打电话省话费", link.message.title);
        assertEquals("http://app.shop.example/wap/invite.html?inviter=10001", ((WXWebpageObject) link.message.mediaObject).webpageUrl);

        // Cleared so the wait below sees only the poster request, not the earlier link request.
        sent[0] = null;
        activity.findViewById(R.id.mShareBtnPoster).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_circle_of_friends).performClick();
        TestServer.until(() -> sent[0] != null);
        SendMessageToWX.Req poster = (SendMessageToWX.Req) sent[0];
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, poster.scene);
        assertEquals("打电话省话费", poster.message.title);
        assertEquals("注册即送通话时长", poster.message.description);
    }
}
