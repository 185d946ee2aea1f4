package cn.rallerel.ht.shr;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the Me tab's screens show: texts, list rows, pager pages, the screen started last, the seed member's state. */
public final class Screen {
    private Screen() {
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The page a ViewPager (id R.id.mViewPager) holds at position, as FragmentPagerAdapter tags it. */
    public static Fragment page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
    }

    /** Lays the list out tall enough for every row (binding the load-more row asks for the next page) and reads one text per row. */
    public static List<String> rows(RecyclerView list, int id) {
        int width = list.getWidth() > 0 ? list.getWidth() : 320;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 4000);
        List<String> out = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            View text = list.getChildAt(k).findViewById(id);
            if (text instanceof TextView && text.getVisibility() == View.VISIBLE) out.add(((TextView) text).getText().toString());
        }
        return out;
    }

    /** Taps a row of the list as laid out by rows. */
    public static void tap(RecyclerView list, int position) {
        rows(list, View.NO_ID);
        list.getChildAt(position).performClick();
    }

    /** The screen the activity started last (earlier ones are dropped), or null. */
    public static Intent started(Activity activity) {
        Intent last = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    public static JsonObject member(JsonObject db) {
        for (JsonElement m : db.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("mobile").getAsString().equals("13800138000")) return m.getAsJsonObject();
        }
        return null;
    }
}
