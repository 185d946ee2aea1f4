/*
 * Shows the user's business entries as a paged list. initView sets up the adapter and asks the
 * presenter for page 1. Each scroll to the end asks again with the current page number, and
 * setCallBack appends a non-empty page and advances mCurrentPos. A null or empty page ends paging.
 * A failure leaves the counter alone, so the footer's retry requests the same page again.
 */
package cn.rallerel.ht.shr.module.business;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.adapter.BusinessAdapter;
import cn.rallerel.ht.shr.bean.BusinessBean;
import cn.rallerel.ht.shr.mvp.ClmFragment;
import cn.rallerel.ht.shr.view.ClmLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusinessFragment extends ClmFragment<BusinessContract.Presenter> implements BusinessContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mTitleTv)
    TextView mTitleTv;

    BaseQuickAdapter mAdapter;
    List<BusinessBean> mList = new ArrayList<>();

    /**
     * The 1-based number of the next page to request; only setCallBack advances it, and only after
     * a non-empty page.
     */
    int mCurrentPos = 1;
    int mPageSize = 20;


    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_business;
    }

    public static BusinessFragment newInstance() {
        Bundle bundle = new Bundle();
        BusinessFragment fragment = new BusinessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        mTitleTv.setText(R.string.my_commer);
        mAdapter = new BusinessAdapter(mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        //设置空布局
        mAdapter.setEmptyView(View.inflate(getContext(), R.layout.view_empty, null));

        //设置是否开启加载更多
        mAdapter.setEnableLoadMore(true);
        //设置自定义加载中布局
        mAdapter.setLoadMoreView(new ClmLoadMoreView());
        //设置加载更多监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mCurrentPos already points past the last loaded page, so this requests the next
                // one, or repeats a page whose load failed.
                mPresenter.loadBusiness(mPageSize, mCurrentPos);
            }
        }, mRecyclerView);
        //开始请求网络数据
        mPresenter.loadBusiness(mPageSize, mCurrentPos);
    }


    @Override
    public void setCallBack(List<BusinessBean> list) {
        if (list != null && !list.isEmpty()) {

            mList.addAll(list);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mAdapter.loadMoreComplete();//结束加载
            }
            // Advanced only after a page has arrived: page 1 loaded here makes the next scroll to
            // the end request page 2.
            mCurrentPos++;
        } else {
            // A null or empty page means there is nothing more to load; passing true hides the
            // load-more footer instead of showing an end-of-list footer.
            if (mAdapter != null)
                mAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onLoadFailure() {
        if (mAdapter != null) mAdapter.loadMoreFail();
    }
}
