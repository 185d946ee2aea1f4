/*
 * Checks the banners of the cash recharge screen and the points exchange screen against a stub
 * server. The tap helper clicks one banner page and waits for either a started activity or a
 * toast, returning the intent or null. On the recharge screen, the film banner is refused with a
 * toast while the member is not a film VIP. After the member record is flagged with an end date,
 * the same banner shows the expiry toast and opens the video web screen, and the second banner
 * opens the plain web screen. On the exchange screen, the film page opens in the plain web screen
 * with isClose set, and that screen's close button is invisible.
 */
package cn.rallerel.ht.shr.module.recharge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.redpacket.WebVedioActivity;
import cn.rallerel.ht.shr.module.redpacket.WebViewActivity;

import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The banners of the two recharge screens: a film banner opens its page only after the server's film check. */
@RunWith(RobolectricTestRunner.class)
public class RechargeBannerPagesTest {
    /**
     * The page address both film banners are expected to carry.
     */
    private static final String FILM = "http://partner-video.example/index.html";
    /**
     * Reassigned in login before each test, so every test edits the database of the server it just
     * started.
     */
    private StubServer.Running server;

    @BeforeClass
    public static void start() throws Exception {
        // The returned handle is dropped here; login starts the server again and keeps that
        // handle.
        TestServer.start();
    }

    @Before
    public void login() throws Exception {
        server = TestServer.start();
        TestServer.login();
    }

    private Intent tap(Activity activity, int page) throws Exception {
        // The Banner's first child is its ViewPager, and each banner page is a child of that
        // pager.
        ViewPager banner = (ViewPager) ((Banner) activity.findViewById(R.id.mBanner)).getChildAt(0);
        // The tests tap pages 0 and 1, so at least two pages must be laid out first.
        TestServer.until(() -> banner.getChildCount() >= 2);
        // Cleared so that the toast count polled below counts only toasts raised by this tap.
        ShadowToast.reset();
        banner.getChildAt(page).performClick();
        // A one-element array lets the lambda store the intent, because a lambda may only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // Stops at whichever comes first, a started activity or any toast. The result is null when
        // only a toast arrived.
        TestServer.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || ShadowToast.shownToastCount() > 0);
        return next[0];
    }

    @Test
    public void filmBannerOpensTheFilmPageOnlyForFilmMembers() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertNull(tap(recharge, 0));
        // tap returns on the first toast, and the refusal is the second. The count has to reach 2
        // before the latest toast is read.
        TestServer.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("您还不是影视VIP，请先开通", ShadowToast.getTextOfLatestToast());

        // Editing the stub record in place makes the next film check see a film VIP with an end
        // date.
        JsonObject member = server.db().getAsJsonArray("members").get(0).getAsJsonObject();
        member.addProperty("is_film_vip", "1");
        member.addProperty("vip_end_time", "2030-12-31");
        Intent film = tap(recharge, 0);
        assertEquals("影视VIP有效期至2030-12-31", ShadowToast.getTextOfLatestToast());
        assertEquals(WebVedioActivity.class.getName(), film.getComponent().getClassName());
        // Title and url are joined with a space so that both are checked in one assertion.
        assertEquals("影视VIP " + FILM, film.getStringExtra("title") + " " + film.getStringExtra("url"));
        Intent plain = tap(recharge, 1);
        assertEquals(WebViewActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("新人专享 http://app.shop.example/wap/newcomer.html", plain.getStringExtra("title") + " " + plain.getStringExtra("url"));

        RechargeIntegralActivity exchange = Robolectric.buildActivity(RechargeIntegralActivity.class).setup().get();
        Intent page = tap(exchange, 0);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("影视VIP " + FILM, page.getStringExtra("title") + " " + page.getStringExtra("url"));
        // isClose is set only on the exchange screen's page. The web screen built from this intent
        // then hides its close button as INVISIBLE rather than GONE.
        assertTrue(page.getBooleanExtra("isClose", false));
        View close = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.m_iv_close);
        assertEquals(View.INVISIBLE, close.getVisibility());
    }
}
