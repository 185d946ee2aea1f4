/*
 * Drives the filter-cartridge list screen against the shared test server. After login it waits for
 * the list to show three rows, checks the title and one item's name and price, and then orders
 * from a row. It walks the order dialog's refusals until a payment request reaches the WeChat API
 * swapped in on the activity.
 */
package cn.rallerel.ht.shr.module.filter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.life.WaterCleanerDetailTest;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The filter-cartridge list the Home shortcut opens: its goods and an order handed to WeChat pay. */
@RunWith(RobolectricTestRunner.class)
public class FilterListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void listsTheFiltersAndOrdersOneToWeChatPay() throws Exception {
        TestServer.login();
        FilterListActivity activity = Robolectric.buildActivity(FilterListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // The rows are filled from a server reply, so the test polls for them rather than checking
        // right after setup.
        TestServer.until(() -> list.getChildCount() == 3);
        assertEquals("滤芯购买", ((TextView) activity.findViewById(R.id.mTitle)).getText().toString());
        assertEquals("PP棉滤芯", ((TextView) list.getChildAt(1).findViewById(R.id.mTextGoodsName)).getText().toString());
        assertEquals("59.00", ((TextView) list.getChildAt(1).findViewById(R.id.mTextGoodsPrice)).getText().toString());

        // One-slot holder for the request the replacement API is given; the test later waits for
        // it to become non-null.
        BaseReq[] sent = new BaseReq[1];
        activity.api = WaterCleanerDetailTest.weChat(sent);
        list.getChildAt(2).findViewById(R.id.mBtnGoods).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] refusals = {"姓名不能为空", "电话不能为空", "地址不能为空"};
        int[] fields = {R.id.mEditName, R.id.mEditPhone, R.id.mEditAddress};
        String[] values = {"张三", "13900139000", "北京市朝阳区1号"};
        // Each pass presses OK with field i still empty and expects refusal i, then fills that
        // field. This shows the dialog checks name, phone and address in that order.
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.mBtnWaterCodeOk).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        }
        dialog.findViewById(R.id.mBtnWaterCodeOk).performClick();
        TestServer.until(() -> sent[0] != null);
        assertTrue(((PayReq) sent[0]).prepayId.startsWith("wx"));
        assertFalse(dialog.isShowing());
    }
}
