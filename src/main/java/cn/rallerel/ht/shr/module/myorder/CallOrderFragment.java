/*
 * Shows a paged list of call orders and opens the detail screen for a tapped row. The presenter,
 * attached from outside, requests page 1 when it starts. Each later load-more request asks for
 * page mCurrentPos with type "3" and size 20. Results come back through setCallBackData, which
 * appends rows and advances the page, or ends paging when a page is empty; onLoadFailure lets the
 * adapter offer a retry.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.adapter.CallOrderAdapter;
import cn.rallerel.ht.shr.bean.CallOrderBean;
import cn.rallerel.ht.shr.mvp.ClmFragment;
import cn.rallerel.ht.shr.view.ClmLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallOrderFragment extends ClmFragment<CallOrderContract.Presenter> implements CallOrderContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Built over mList itself, so appending to mList and notifying is how new rows appear.
     */
    BaseQuickAdapter mCallOrderAdapter;
    private List<CallOrderBean> mList = new ArrayList<>();

    /**
     * Next page number to request; it starts at 1 and only advances after a non-empty page
     * arrives, so a failed load is retried with the same page.
     */
    private int mCurrentPos = 1;

    @Override
    protected int attachLayoutId() {
        return R.layout.recyclerview;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCallOrderAdapter = new CallOrderAdapter(mList);
        mRecyclerView.setAdapter(mCallOrderAdapter);
        mRecyclerView.setHasFixedSize(true);
        mCallOrderAdapter.setLoadMoreView(new ClmLoadMoreView());

        mCallOrderAdapter.setEmptyView(View.inflate(getContext(), R.layout.view_empty, null));
        mCallOrderAdapter.setEnableLoadMore(true);
        // Fires when the list scrolls near its end and uses the current counter, e.g. after pages
        // 1 and 2 have arrived it asks for page 3.
        mCallOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.request("3", 20, mCurrentPos);
            }
        }, mRecyclerView);
        mCallOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mList directly, which matches the rows because the adapter was
                // built over this same list.
                CallOrderDetailActivity.start(getContext(), mList.get(position).getOrder_id());
            }
        });
    }

    public static CallOrderFragment newInstance() {
        Bundle bundle = new Bundle();
        CallOrderFragment fragment = new CallOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setCallBackData(List<CallOrderBean> list) {
        // A null or empty page is read as the end of the data: loadMoreEnd(true) stops further
        // load-more calls and the page counter stays put.
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
            if (mCallOrderAdapter != null) {
                mCallOrderAdapter.loadMoreComplete();
            }
            mCurrentPos++;
        } else {
            if (mCallOrderAdapter != null) {
                mCallOrderAdapter.loadMoreEnd(true);
            }
        }
        mCallOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailure() {
        if (mCallOrderAdapter != null) mCallOrderAdapter.loadMoreFail();
    }
}
