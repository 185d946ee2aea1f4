/*
 * Shows a two-page pager of order lists, with call orders at page 0 and water orders at page 1,
 * plus a tab button and an underline for each. initView builds both child fragments with their
 * presenters and passes them to the pager adapter through the child fragment manager. The
 * underline follows the selected page whether the page changed by a swipe or by a tab tap.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.adapter.FragmentMyOrderAdapter;
import cn.rallerel.ht.shr.mvp.ClmFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends ClmFragment<MyOrderContract.Presenter> implements MyOrderContract.View {


    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.call_line)
    View mCallLine;
    @BindView(R.id.water_line)
    View mWaterLine;

    /**
     * Pages in display order; indexes 0 and 1 must match the checks in onPageSelected and
     * onViewClick.
     */
    private List<Fragment> mList = new ArrayList<>();

    public static MyOrderFragment newInstance() {
        Bundle bundle = new Bundle();
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Cleared so that a repeated initView does not add a second pair of pages.
        if (mList != null) {
            mList.clear();
        }

        mTitle.setText(R.string.my_order_title);


        CallOrderFragment callOrderFragment = CallOrderFragment.newInstance();
        new CallOrderPresenter(callOrderFragment);

        WaterOrderFragment waterOrderFragment = WaterOrderFragment.newInstance();
        new WaterOrderPresenter(waterOrderFragment);

        mList.add(callOrderFragment);
        mList.add(waterOrderFragment);

        // The child fragment manager keeps the pages scoped to this fragment rather than to the
        // activity.
        FragmentMyOrderAdapter adapter = new FragmentMyOrderAdapter(getChildFragmentManager(), mList);
        mViewPager.setAdapter(adapter);


        // The page listener is only attached below, so this selection raises no callback and the
        // underline has to be set directly.
        mViewPager.setCurrentItem(0);
        setCallLine();


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    setCallLine();
                } else {
                    setWaterLine();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_my_order;
    }

    @OnClick({R.id.call_btn, R.id.water_btn})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.call_btn://打电话订单
                // Tapping the tab of the page already shown does nothing.
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0);
                    setCallLine();
                }
                break;

            case R.id.water_btn:
                if (mViewPager.getCurrentItem() != 1) {
                    mViewPager.setCurrentItem(1);
                    setWaterLine();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Exactly one underline is visible at a time; INVISIBLE keeps the hidden line's space, so the
     * layout does not shift when tabs switch.
     */
    private void setCallLine() {
        mCallLine.setVisibility(View.VISIBLE);
        mWaterLine.setVisibility(View.INVISIBLE);
    }

    private void setWaterLine() {
        mCallLine.setVisibility(View.INVISIBLE);
        mWaterLine.setVisibility(View.VISIBLE);
    }
}
