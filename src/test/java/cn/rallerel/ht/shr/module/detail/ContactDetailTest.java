/*
 * Installs fake contacts and a fake call log, then opens ContactDetailActivity either for a saved
 * contact or for a bare number. It checks the activity's two lists, the contact's numbers and the
 * calls made with them. It also checks the actions on each number row and the title-bar menu. Rows
 * are clicked directly and the main looper is idled, so posted work runs and started intents can
 * be read back through Robolectric's shadows.
 */
package cn.rallerel.ht.shr.module.detail;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.rallerel.ht.shr.PhoneData;
import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.global.HTConst;
import cn.rallerel.ht.shr.util.ContactUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact's detail as the Dial tab opens it (a contact row, or a call-log row of an unsaved number). */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
    /**
     * Set by open and read by tap.
     */
    private ContactDetailActivity activity;
    private RecyclerView phones;
    /**
     * Row id returned by PhoneData.contact, expected in the edit URI and in the called
     * ContactBean.
     */
    private long id;

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
    }

    @Before
    public void phone() throws Exception {
        PhoneData.install();
        // ButterKnife's debounce flag is static: a test that ended before the looper re-enabled it would swallow these clicks
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        // The contact has two numbers, and only the second of them appears in the call log below.
        id = PhoneData.contact("张三", "13900139001", "13900139000");
        long now = System.currentTimeMillis();
        // Three calls at increasing times: two with the contact's second number (outgoing, then
        // the newest, missed) and one incoming from an unsaved number.
        PhoneData.call("13900139000", CallLog.Calls.OUTGOING_TYPE, now - 2000);
        PhoneData.call("13700137000", CallLog.Calls.INCOMING_TYPE, now - 1000);
        PhoneData.call("13900139000", CallLog.Calls.MISSED_TYPE, now);
    }

    /** Opens the detail for the contact list's entry with that name, or for a bare number. */
    private void open(String name, String number) throws Exception {
        ContactBean contact = new ContactBean();
        contact.setNumber(number);
        // A matching name replaces the bare bean with the contact list's entry, which carries the
        // id and numbers; a null name never matches, so the number-only bean stays.
        for (ContactBean c : ContactUtil.getContacts()) if (c.getName().equals(name)) contact = c;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class);
        intent.putExtra("ContactBean", contact);
        activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        phones = activity.findViewById(R.id.rv_phones);
        TestServer.until(() -> phones.getChildCount() > 0);
    }

    private static List<String> data(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Call rows are ContactBeans and are reduced to their call type; number rows use toString.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) out.add(o instanceof ContactBean ? "type " + ((ContactBean) o).getCallType() : o.toString());
        return out;
    }

    private Intent tap(int row, int id) {
        phones.getChildAt(row).findViewById(id).performClick();
        // Idling lets click handling posted to the main looper run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheNumbersAndTheCallsWithThisNumberAndClearsThem() throws Exception {
        open("张三", null);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // Both of the contact's numbers, in their order.
        assertEquals("[13900139001, 13900139000]", data(phones).toString());
        RecyclerView calls = activity.findViewById(R.id.recyclerView);
        // Only calls with the contact's numbers, newest first: missed (3), then outgoing (2); the
        // incoming call from the other number is left out.
        TestServer.until(() -> data(calls).toString().equals("[type 3, type 2]"));
        activity.findViewById(R.id.tv_clear).performClick();
        assertEquals("[]", data(calls).toString());
        // Clearing empties the list shown, but all three call-log rows remain.
        assertEquals(3, PhoneData.rows(CallLog.Calls.CONTENT_URI, null, "number").size());
    }

    @Test
    public void eachNumberCallsBackCallsOrTexts() throws Exception {
        open("张三", null);
        // Without a login, the call-back starts nothing and shows a toast.
        assertNull(tap(1, R.id.tv_ht_dial));
        assertEquals("您还没登录", ShadowToast.getTextOfLatestToast());
        TestServer.login();
        // Once logged in, the call-back on row 1 starts CallActivity with that number and the
        // contact's id and name.
        ContactBean called = (ContactBean) tap(1, R.id.tv_ht_dial).getSerializableExtra("ContactBean");
        assertEquals(id + " 张三 13900139000", called.getContactId() + " " + called.getName() + " " + called.getNumber());
        Intent dial = tap(0, R.id.tv_nor_dial);
        // Row 0's plain dial and text buttons use the first number through system intents.
        assertEquals(Intent.ACTION_DIAL + " tel:13900139001", dial.getAction() + " " + dial.getData());
        Intent sms = tap(0, R.id.tv_sms);
        assertEquals(Intent.ACTION_SENDTO + " smsto:13900139001", sms.getAction() + " " + sms.getData());
    }

    @Test
    public void editOpensTheContactsEditorAndDeleteRemovesTheContact() throws Exception {
        open("张三", null);
        activity.findViewById(R.id.tv_title_right).performClick();
        // The menu dialog's first button opens the system contact editor for this contact's URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT + " content://com.android.contacts/contacts/" + id, edit.getAction() + " " + edit.getData());
        // Idled before reopening the menu so the first dialog's work has finished.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second button deletes the contact, leaving no data rows and an empty contact list.
        assertTrue(PhoneData.rows(ContactsContract.Data.CONTENT_URI, null, "_id").isEmpty());
        assertTrue(ContactUtil.getContacts().isEmpty());
    }

    @Test
    public void anUnsavedNumberShowsAloneAndIsAdded() throws Exception {
        open(null, "13700137000");
        assertEquals("未知", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("[13700137000]", data(phones).toString());
        // For an unsaved number, the title button leads to an insert intent with the number filled
        // in.
        activity.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT + " " + ContactsContract.Contacts.CONTENT_URI, add.getAction() + " " + add.getData());
        assertEquals("13700137000", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void theHotLineShowsOnlyTheNumberCalled() throws Exception {
        // A contact saved under the hot-line name with two numbers; of these, only the second is
        // expected in the list.
        PhoneData.contact(HTConst.HT_HOT_LINE, "4000000001", "4000000002");
        open(HTConst.HT_HOT_LINE, null);
        assertEquals("[4000000002]", data(phones).toString());
    }
}
