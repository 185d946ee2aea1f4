/*
 * Opens WaterCleanerDetailActivity with the extras the Home shortcut sends, waits for the goods
 * from TestServer, and checks the title, name, price and HTML detail. It then replaces the
 * fragment's WeChat API with a recording proxy and walks the order dialog through its three
 * required fields. Finally it checks the PayReq the fragment passes to sendReq.
 */
package cn.rallerel.ht.shr.module.main.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The water purifier detail as the Home shortcut opens it: goods 101, title "净水器". */
@RunWith(RobolectricTestRunner.class)
public class WaterCleanerDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() {
        TestServer.login();
    }

    /** Plays the WeChat app: keeps the request the code sends. */
    public static IWXAPI weChat(BaseReq[] sent) {
        // The handler keeps the argument of sendReq in sent[0] and answers TRUE to any method
        // returning boolean; every other method gets null.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) sent[0] = (BaseReq) a[0];
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    @Test
    public void showsTheGoodsAndOrdersToWeChatPay() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterCleanerDetailActivity.class)
                .putExtra("KEY_GOOD_ID", "101").putExtra("Title", "净水器");
        WaterCleanerDetailActivity activity = Robolectric.buildActivity(WaterCleanerDetailActivity.class, intent).setup().get();
        TextView price = activity.findViewById(R.id.good_price_tv);
        // The price stays empty until the goods response arrives, so its text serves as the load
        // signal.
        TestServer.until(() -> price.getText().length() > 0);
        assertEquals("净水器", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        assertEquals("家用净水器", ((TextView) activity.findViewById(R.id.good_name_tv)).getText().toString());
        assertEquals("¥1980.00", price.getText().toString());
        // The detail is loaded as HTML through loadDataWithBaseURL, and the shadow keeps the last
        // such call.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.good_detail_tv)).getLastLoadDataWithBaseURL().data.contains("五级过滤"));

        // The fragment's api field is swapped before the order button is tapped, so any request
        // goes to the proxy.
        BaseReq[] sent = new BaseReq[1];
        ((WaterCleanerDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment")).api = weChat(sent);
        activity.findViewById(R.id.btn_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each pass taps pay while one field is still blank, expects that field's refusal, then
        // fills it; this means the dialog checks name, phone and address in that order.
        String[] refusals = {"请输入姓名！", "请输入手机号码！", "请输入收货地址！"};
        int[] fields = {R.id.edt_name, R.id.btn_phone_num, R.id.edt_address};
        String[] values = {"张三", "13900139000", "北京市朝阳区1号"};
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.btn_pay).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            ((TextView) dialog.findViewById(fields[i])).setText(values[i]);
        }
        dialog.findViewById(R.id.btn_pay).performClick();
        // The pay request is sent only after the server answers the order, hence the wait.
        TestServer.until(() -> sent[0] != null);
        PayReq pay = (PayReq) sent[0];
        assertTrue(pay.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", pay.packageValue);
        assertEquals(32, pay.sign.length());
    }
}
