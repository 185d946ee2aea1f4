/*
 * Drives the Dial tab of the main screen, with contacts and call-log rows seeded through PhoneData
 * and the shared test server. Each test seeds its phone data and then calls open. That builds the
 * main screen, selects the dial tab, takes the fragment by its tag and drains any screens already
 * started, so next returns only what the test itself triggers. List contents are compared as text
 * through rows and names. The until helper waits for a list to settle but still fails with an
 * expected-versus-actual message. The tests cover the keypad, paste, the merged call log and its
 * search, the sorted contact list with its letter bar, the call sheet, the minutes popup and the
 * syncing of the hot and special lines into the phone's contacts.
 */
package cn.rallerel.ht.shr.module.main.dial;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.rallerel.ht.shr.PhoneData;
import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.global.HTConst;
import cn.rallerel.ht.shr.module.main.MainActivity;
import cn.rallerel.ht.shr.util.DensityUtil;
import cn.rallerel.ht.shr.util.RxBusUtil;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonParser;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dial tab of the main screen, with the phone's contacts and call log in PhoneData and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DialFragmentTest {
    /**
     * Handle on the running server, set per test; the line-sync test edits the server's store
     * through it.
     */
    private StubServer.Running server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private DialFragment dial;

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
    }

    @Before
    public void phone() throws Exception {
        server = TestServer.start();
        // Phone data is installed before any test seeds contacts or calls, and the home guide is
        // marked as seen before the main screen is built.
        PhoneData.install();
        SPUtils.getInstance().put("guide_homes", true);
        // ButterKnife's debounce flag is static: a test that ended before the looper re-enabled it would swallow these clicks
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
    }

    @After
    public void close() {
        // the presenter's bus registrations end with the screen (the bus outlives the test)
        if (controller != null) controller.destroy();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // item_1 is the dial tab; the fragment can only be found under its tag once this click has
        // been idled through.
        main.findViewById(R.id.item_1).performClick();
        idle();
        // After taking the fragment, the loop drains every started screen, such as the login
        // redirect a logged-out start triggers.
        dial = (DialFragment) main.getSupportFragmentManager().findFragmentByTag("dial_fragment");
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String digits) {
        View[] keys = {dial.btn0, dial.btn1, dial.btn2, dial.btn3, dial.btn4, dial.btn5, dial.btn6, dial.btn7, dial.btn8, dial.btn9};
        // Maps each digit character to its key by c - '0', so '7' presses btn7; a non-digit would
        // index out of range.
        for (char c : digits.toCharArray()) keys[c - '0'].performClick();
    }

    private String number() {
        return dial.etNumber.getText().toString();
    }

    private Intent next() {
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String shortName(Intent intent) {
        // Strips the package, so only the simple class name, such as CallActivity, is compared.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static String rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ContactBean c = (ContactBean) o;
            // One entry per bean: the name, the number, and x plus the count only when it is above
            // one, e.g. null 13900139000 x2 for a merged number that has no name.
            out.add(c.getName() + " " + c.getNumber() + (c.getTimesContacted() > 1 ? " x" + c.getTimesContacted() : ""));
        }
        return out.toString();
    }

    private static String names(RecyclerView list) {
        // Removes each run of digits that follows a space, turning "name number" into "name"; an
        // x2 suffix stays because it starts with x.
        return rows(list).replaceAll(" \\d+", "");
    }

    private static void until(Callable<String> actual, String expected) throws Exception {
        // On timeout, the AssertionError is replaced by an equality assertion, so the failure
        // shows the expected text and the last actual text.
        try {
            TestServer.until(() -> actual.call().equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, actual.call());
        }
    }

    /** The top offset the letter headers give each attached row, by its position. */
    private static void headerOffsets(RecyclerView list, Map<Integer, Integer> tops) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Rect r = new Rect();
            // Asks decoration 0 for each attached row's offsets and stores the top under the row's
            // adapter position. Unattached rows are missing, so callers merge several scroll
            // states into one map.
            list.getItemDecorationAt(0).getItemOffsets(r, list.getChildAt(i), list, null);
            tops.put(list.getChildAdapterPosition(list.getChildAt(i)), r.top);
        }
    }

    private View sheetButton(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void keypadTypesSpacedNumbersDeletesAndClears() {
        open();
        // The number bar stays hidden until a digit is typed.
        assertEquals(View.GONE, dial.llNumber.getVisibility());
        type("13800138000");
        // Eleven digits are grouped 3-4-4 as they are typed.
        assertEquals("138 0013 8000", number());
        assertEquals(View.VISIBLE, dial.llNumber.getVisibility());
        dial.btnDel.performClick();
        // Deleting the last digit keeps the grouping of the digits left.
        assertEquals("138 0013 800", number());
        dial.etNumber.setText("138 0");
        // With "138 0" set directly, one delete may leave a trailing space after 138, hence the
        // trim.
        dial.btnDel.performClick();
        assertEquals("138", number().trim());
        dial.btnDel.performClick();
        assertEquals("13", number());
        // A long press clears the whole number and hides the bar again.
        dial.btnDel.performLongClick();
        assertEquals("", number());
        assertEquals(View.GONE, dial.llNumber.getVisibility());
    }

    @Test
    public void pasteTakesOnlyAPhoneNumber() {
        open();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        dial.btnPaste.performClick();
        assertEquals("请先复制电话号码", ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "明天见"));
        // Resetting the toast record means the second refusal must be a fresh toast, not the first
        // one read again.
        ShadowToast.reset();
        dial.btnPaste.performClick();
        assertEquals("请先复制电话号码", ShadowToast.getTextOfLatestToast());
        assertEquals("", number());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "010 1234 5678"));
        dial.btnPaste.performClick();
        // A spaced landline number is taken exactly as copied.
        assertEquals("010 1234 5678", number());
        assertEquals(View.VISIBLE, dial.llNumber.getVisibility());
    }

    @Test
    public void callLogIsMergedNewestFirstAndSearchedWhileTyping() throws Exception {
        long now = System.currentTimeMillis();
        PhoneData.contact("张三", "13900139000");
        PhoneData.contact("李四", "13700137000");
        PhoneData.call("13900139000", CallLog.Calls.OUTGOING_TYPE, now - 3000);
        PhoneData.call("13700137000", CallLog.Calls.INCOMING_TYPE, now - 2000);
        // The same number as the first call but written with spaces. It is expected to merge with
        // that call into one row counted twice, which comes first because it holds the newest
        // call.
        PhoneData.call("139 0013 9000", CallLog.Calls.MISSED_TYPE, now - 1000);
        open();
        // Call-log beans keep a null name even when a contact matches; the row itself shows a
        // fallback label with the count in brackets.
        until(() -> rows(dial.rvCallRecord), "[null 13900139000 x2, null 13700137000]");
        until(() -> names(dial.rvContact), "[李四, 张三]");
        TestServer.until(() -> dial.rvCallRecord.getChildCount() > 0);
        View first = dial.rvCallRecord.getChildAt(0);
        assertEquals("未知 (2)", ((TextView) first.findViewById(R.id.tv_name)).getText() + " " + ((TextView) first.findViewById(R.id.tv_count)).getText());

        first.findViewById(R.id.iv_detail).performClick();
        Intent detail = next();
        assertEquals("ContactDetailActivity", shortName(detail));
        // The detail screen receives the matched contact's name even though the call-log bean had
        // none.
        assertEquals("张三", ((ContactBean) detail.getSerializableExtra("ContactBean")).getName());

        type("1370");
        // Typing filters the call log by number, and the search result carries the contact name.
        until(() -> rows(dial.rvCallRecord), "[李四 13700137000]");
        dial.btnDel.performLongClick();
        // Clearing the number brings back the full merged log.
        until(() -> rows(dial.rvCallRecord), "[null 13900139000 x2, null 13700137000]");
    }

    @Test
    public void overlappingSearchesShowOnlyTheLastOnesMatches() throws Exception {
        PhoneData.contact("张三", "13900139000");
        PhoneData.contact("李四", "13700137000");
        open();
        // Waiting for the hint that shows the contact count ensures the first load has finished
        // before the io scheduler is swapped.
        until(() -> dial.etKey.getHint().toString(), "搜索2位联系人");
        TestScheduler io = new TestScheduler();
        // From here, work sent to io waits for triggerActions, so both searches are queued and
        // then run together.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            type("13");
            Thread.sleep(1000);
            idle();
            type("7");
            Thread.sleep(1000);
            idle();
            // Runs both queued searches at once; only the matches of the last one, for 137, may
            // appear in the list.
            io.triggerActions();
            idle();
            assertEquals("[李四 13700137000]", rows(dial.rvCallRecord));
        } finally {
            // Restores the default io scheduler even if the assertion fails.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void contactsAreSortedWithLetterHeadersSearchedAndJumpedTo() throws Exception {
        String[] names = {"张三", "王五", HTConst.HT_HOT_LINE, "Dan", "Alice", "周七", "Carl", "李四", "Bob"};
        // Each number is 1390013900 followed by the index, except for one fixed number used later
        // by the number search.
        for (int i = 0; i < names.length; i++) PhoneData.contact(names[i], names[i].equals("李四") ? "13700137000" : "1390013900" + i);
        open();
        RecyclerView list = dial.rvContact;
        // The hot line comes first, then the names by initial letter, with the two Z names in this
        // fixed order.
        String all = "[" + HTConst.HT_HOT_LINE + ", Alice, Bob, Carl, Dan, 李四, 王五, 周七, 张三]";
        until(() -> names(list), all);
        assertEquals("搜索9位联系人", dial.etKey.getHint().toString());

        Map<Integer, Integer> tops = new TreeMap<>();
        TestServer.until(() -> list.getChildCount() > 0);
        headerOffsets(list, tops);
        // Position 7, the first Z row, is not yet attached before the jump.
        assertNull(list.getLayoutManager().findViewByPosition(7));
        // The bar's inner height is split into 27 equal slots. The touch lands at paddingTop +
        // letter × 25.5, the middle of slot index 25, which is Z.
        float letter = (dial.mSlideBar.getHeight() - dial.mSlideBar.getPaddingTop() - dial.mSlideBar.getPaddingBottom()) / 27f;
        float y = dial.mSlideBar.getPaddingTop() + letter * ('Z' - 'A' + 0.5f);
        long t = SystemClock.uptimeMillis();
        dial.mSlideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals(View.VISIBLE, dial.mTvHint.getVisibility());
        assertEquals("Z", dial.mTvHint.getText().toString());
        // Holding on Z scrolls the list until position 7 is attached.
        TestServer.until(() -> list.getLayoutManager().findViewByPosition(7) != null);
        dial.mSlideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, dial.mTvHint.getVisibility());
        headerOffsets(list, tops);
        list.scrollToPosition(8);
        TestServer.until(() -> list.getLayoutManager().findViewByPosition(8) != null);
        headerOffsets(list, tops);
        // Expected tops: 0 for row 0, a 25dp header for rows 1 to 7 (each starts a letter group),
        // and only a 1dp line for row 8, which shares Z with row 7.
        int group = DensityUtil.dip2px(main, 25), line = DensityUtil.dip2px(main, 1);
        assertEquals(String.format("{0=0, 1=%1$d, 2=%1$d, 3=%1$d, 4=%1$d, 5=%1$d, 6=%1$d, 7=%1$d, 8=%2$d}", group, line), tops.toString());

        // Row 5 is the L contact; clicking it opens the detail screen with that contact's bean.
        list.getLayoutManager().findViewByPosition(5).performClick();
        ContactBean opened = (ContactBean) next().getSerializableExtra("ContactBean");
        assertEquals("李四 13700137000", opened.getName() + " " + opened.getNumber());

        // The search accepts initials, a full syllable, a Chinese character or a number prefix; an
        // empty key restores the full list.
        for (String[] search : new String[][]{{"zs", "[张三]"}, {"zhang", "[张三]"}, {"王", "[王五]"}, {"1370", "[李四]"}, {"", all}}) {
            dial.etKey.setText(search[0]);
            until(() -> names(list), search[1]);
        }
    }

    @Test
    public void titlesAndSwipeSwitchThePages() {
        open();
        dial.tvTitleContact.performClick();
        idle();
        // Tapping the contact title moves to page 1 and draws that title white and larger; setting
        // the pager back reverses both.
        assertEquals(1, dial.viewPager.getCurrentItem());
        assertEquals(Color.WHITE, dial.tvTitleContact.getCurrentTextColor());
        assertTrue(dial.tvTitleContact.getTextSize() > dial.tvTitleDial.getTextSize());
        dial.viewPager.setCurrentItem(0);
        assertEquals(Color.WHITE, dial.tvTitleDial.getCurrentTextColor());
        assertTrue(dial.tvTitleDial.getTextSize() > dial.tvTitleContact.getTextSize());
        dial.tvTitleContact.performClick();
        idle();
        dial.tvTitleDial.performClick();
        idle();
        assertEquals(0, dial.viewPager.getCurrentItem());
    }

    @Test
    public void callSheetChecksTheNumberAndRefusesCallBackWhenLoggedOut() throws Exception {
        PhoneData.contact("张三", "13900139000");
        open();
        until(() -> rows(dial.rvContact), "[张三 13900139000]");
        dial.ivCall.performClick();
        assertEquals("请输入要拨打的电话号码", ShadowToast.getTextOfLatestToast());
        // 1390 is too short, so the call sheet is never shown for it.
        type("1390");
        dial.ivCall.performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        // Appended to 1390, this makes 13900139000, which matches the seeded contact.
        type("0139000");
        dial.ivCall.performClick();
        // The sheet header shows the matched contact's name above the number.
        assertEquals("呼叫 张三\n13900139000", ((TextView) sheetButton(R.id.tv_header)).getText().toString());
        sheetButton(R.id.btn_1).performClick();
        // btn_1 needs a login: when logged out it only shows a toast and starts nothing.
        assertEquals("您还没登录", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        dial.ivCall.performClick();
        sheetButton(R.id.btn_2).performClick();
        Intent call = next();
        // btn_2 hands the bare number to the system dialer.
        assertEquals(Intent.ACTION_DIAL + " tel:13900139000", call.getAction() + " " + call.getData());
    }

    @Test
    public void callBackFromACallLogRowOpensTheCallScreen() throws Exception {
        TestServer.login();
        PhoneData.call("13700137000", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
        open();
        until(() -> rows(dial.rvCallRecord), "[null 13700137000]");
        TestServer.until(() -> dial.rvCallRecord.getChildCount() == 1);
        // Tapping a call-log row opens the sheet directly; since the bean has no name, the header
        // shows the fallback label.
        dial.rvCallRecord.getChildAt(0).performClick();
        assertEquals("呼叫 未知\n13700137000", ((TextView) sheetButton(R.id.tv_header)).getText().toString());
        sheetButton(R.id.btn_1).performClick();
        Intent call = next();
        assertEquals("CallActivity", shortName(call));
        assertEquals("13700137000", ((ContactBean) call.getSerializableExtra("ContactBean")).getNumber());
        // The sheet is dismissed once the call screen has been started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void minutesAndRechargeAskForLoginWhenLoggedOut() {
        open();
        dial.mBtnLeft.performClick();
        assertEquals("LoginWxActivity", shortName(next()));
        // When logged out, the minutes button redirects instead of creating the popup, so the
        // window field stays null.
        assertNull(dial.mWindow);
        dial.tvTitleRight.performClick();
        assertEquals("LoginWxActivity", shortName(next()));
    }

    @Test
    public void minutesPopupShowsMyTimeAndRechargeOpens() throws Exception {
        TestServer.login();
        open();
        // Waits until the user data loaded after login reports 300 before opening the popup.
        TestServer.until(() -> "300".equals(HTApp.getInstance().getmUser().getPhone_time()));
        dial.mBtnLeft.performClick();
        assertTrue(dial.mWindow.isShowing());
        assertEquals("剩余通话时长：300", dial.mTextPhoneTime.getText().toString());
        assertEquals("有效日期：2030-12-31", dial.mTextVolidTime.getText().toString());
        dial.tvTitleRight.performClick();
        assertEquals("RechargeIntegralActivity", shortName(next()));
    }

    /**
     * Each line has two numbers stored as two phone rows under the same display name, with the hot
     * line first.
     */
    private static final String LINES = "[display_name=" + HTConst.HT_HOT_LINE + ", data1=4000000001, display_name=" + HTConst.HT_HOT_LINE
            + ", data1=4000000002, display_name=" + HTConst.HT_SPECIAL_LINE + ", data1=01012345678, display_name=" + HTConst.HT_SPECIAL_LINE + ", data1=02112345678]";

    @Test
    public void registeringSyncsTheLinesOnce() throws Exception {
        open();
        TestServer.login();
        // RegisterPresenter posts "register", and the login screen under it relays it as "login_success"
        RxBusUtil.getInstance().post("register", true);
        RxBusUtil.getInstance().post("login_success", true);
        // The timestamp turns non-zero once a sync has finished. The rows are compared only after
        // TestServer.settle, so any rows written twice by the second event would show up.
        TestServer.until(() -> SPUtils.getInstance().getLong("line_phone_uspdate_timestamp", 0) != 0);
        TestServer.settle();
        assertEquals(LINES, PhoneData.rows(Phone.CONTENT_URI, null, "display_name", "data1").toString());
    }

    @Test
    public void hotAndSpecialLinesAreWrittenOnceAndUpdatedAfter() throws Exception {
        TestServer.login();
        open();
        // Opening the logged-in screen syncs both line contacts and stores their ids in
        // preferences.
        TestServer.until(() -> PhoneData.rows(Phone.CONTENT_URI, null, "display_name", "data1").toString().equals(LINES)
                && SPUtils.getInstance().getLong("hot_contact_id", 0) != 0 && SPUtils.getInstance().getLong("special_contact_id", 0) != 0);
        // The contact list shows one row per line contact, each with the later of its two numbers.
        until(() -> rows(dial.rvContact), "[" + HTConst.HT_HOT_LINE + " 4000000002, " + HTConst.HT_SPECIAL_LINE + " 02112345678]");

        // the server sends the same lines again: nothing is added
        SPUtils.getInstance().put("line_phone_uspdate_timestamp", 1L);
        RxBusUtil.getInstance().post("register", true);
        // Setting the timestamp to 1 and posting register forces another sync; it has run once the
        // value moves off 1.
        TestServer.until(() -> SPUtils.getInstance().getLong("line_phone_uspdate_timestamp", 0) != 1);
        assertEquals(LINES, PhoneData.rows(Phone.CONTENT_URI, null, "display_name", "data1").toString());

        // the hot line changes: its contact is replaced, the special line stays
        server.db().getAsJsonObject("lines").add("hotLine", new JsonParser().parse("[{\"phone\": \"4000000009\"}]"));
        SPUtils.getInstance().put("line_phone_uspdate_timestamp", 1L);
        RxBusUtil.getInstance().post("register", true);
        TestServer.until(() -> SPUtils.getInstance().getLong("line_phone_uspdate_timestamp", 0) != 1);
        // The replaced hot line now follows the special line's rows and holds only its single new
        // number.
        assertEquals("[display_name=" + HTConst.HT_SPECIAL_LINE + ", data1=01012345678, display_name=" + HTConst.HT_SPECIAL_LINE + ", data1=02112345678, "
                + "display_name=" + HTConst.HT_HOT_LINE + ", data1=4000000009]", PhoneData.rows(Phone.CONTENT_URI, null, "display_name", "data1").toString());
    }
}
