package cn.rallerel.ht.shr;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cn.rallerel.ht.shr.util.FragmentUtil;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** Hosts, for the tests, a fragment that no screen of the app opens (agents, merchants, order tabs), with its presenter. */
public class FragmentHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_title);
    }

    /** Adds the fragment as MyOrderActivity adds its own, then makes its presenter (which attaches itself). */
    public static <F extends Fragment> FragmentHost open(F fragment, Consumer<F> presenter) {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        FragmentUtil.add(host.getSupportFragmentManager(), fragment, R.id.fl_container, "fragment");
        presenter.accept(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }
}
