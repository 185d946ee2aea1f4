/*
 * Shows an agent's monthly figures in two tabs, orders and rebates, over a paged list, with a
 * horizontal month picker. The fields index, currentDate and mCurrentPos together choose what to
 * fetch: index picks request or requestRebate, currentDate the month, and mCurrentPos the page.
 * Tab clicks, month clicks and scrolling to the list's end all call the presenter with these.
 * setCallBackList then writes into mList, the list the adapter was built on, and advances
 * mCurrentPos. Months arrive through setDateList in batches, the first on setup and more as the
 * picker scrolls to its end.
 */
package cn.rallerel.ht.shr.module.myagent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.adapter.AgentAdapter;
import cn.rallerel.ht.shr.adapter.AgentSelectDateAdapter;
import cn.rallerel.ht.shr.bean.AgentBean;
import cn.rallerel.ht.shr.bean.AgentDataBean;
import cn.rallerel.ht.shr.bean.YearMonthBean;
import cn.rallerel.ht.shr.mvp.ClmFragment;
import cn.rallerel.ht.shr.view.ClmLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代理
 */
public class AgentFragment extends ClmFragment<AgentContract.Presenter> implements AgentContract.View {

    @BindView(R.id.person_num)
    TextView mPersonNum;
    @BindView(R.id.consume)
    TextView mConsume;
    @BindView(R.id.consumeSum)
    TextView consumeSum;
    @BindView(R.id.reimburse)
    TextView mReimburse;
    @BindView(R.id.reimburseSum)
    TextView mReimburseSum;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mTitleTv)
    TextView mTitleTv;
    @BindView(R.id.dateRecyclerView)
    RecyclerView mDateRecyclerView;
    /**
     * Built on mList itself, so rows added to or cleared from mList appear once the adapter is
     * notified.
     */
    AgentAdapter mAdapter;
    List<AgentDataBean> mList = new ArrayList<>();

    List<YearMonthBean> mDateList = new ArrayList<>();

    BaseQuickAdapter mDateAdapter;
    /**
     * Page of the next request, starting at 1. It is reset to 1 whenever the tab or month changes,
     * which tells setCallBackList to replace rows rather than append them.
     */
    int mCurrentPos = 1;
    int mPageSize = 20;
    /**
     * Selected month as year digits followed by a two-digit month, set from the presenter on setup
     * and from the picker on each click.
     */
    String currentDate = "";
    int checkedPos = 0;

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_agent;
    }

    public static AgentFragment newInstance() {
        Bundle args = new Bundle();
        AgentFragment fragment = new AgentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selected tab: 0 means orders, fetched by request, and any other value, set to 1, means
     * rebates, fetched by requestRebate. It is also passed to the presenter with each request.
     */
    private int index;

    @Override
    protected void initView(View view) {
        currentDate = mPresenter.getCurrentDate();
        mTitleTv.setText("我的代理");
        setCheck();
        mAdapter = new AgentAdapter(mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mAdapter.setEnableLoadMore(true);
        mAdapter.setLoadMoreView(new ClmLoadMoreView());
        mAdapter.setEmptyView(View.inflate(getContext(), R.layout.view_empty, null));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more follows the current tab, so later pages come from the same source as
                // page 1.
                if (index == 0) {
                    mPresenter.request(currentDate, mPageSize, mCurrentPos, index);
                } else {
                    mPresenter.requestRebate(currentDate, mPageSize, mCurrentPos, index);
                }
            }
        }, mRecyclerView);
        mPresenter.request(currentDate, mPageSize, mCurrentPos, index);

        //日期选择器
        mDateAdapter = new AgentSelectDateAdapter(mDateList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mDateRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mDateRecyclerView.setAdapter(mDateAdapter);
        mDateRecyclerView.setHasFixedSize(true);
        mDateAdapter.setEnableLoadMore(true);
        mDateAdapter.setLoadMoreView(new ClmLoadMoreView());
        mDateAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.getDateList(1);
            }
        }, mDateRecyclerView);
        // paramType 0 asks for the first batch of months, while load-more on the picker passes 1
        // for further batches, which setDateList appends.
        mPresenter.getDateList(0);
        mDateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unchecking the old position before checking the new one keeps a single month
                // marked.
                mDateList.get(checkedPos).setChecked(false);
                checkedPos = position;

                YearMonthBean bean = mDateList.get(position);
                bean.setChecked(true);
                mDateAdapter.notifyDataSetChanged();

                int y = bean.getY();
                int m = bean.getM();
                // The month is zero-padded to two digits: a month of 3 becomes 03 after the year
                // digits, while 11 stays 11.
                if (m < 10) {
                    currentDate = y + "0" + m;
                } else {
                    currentDate = y + "" + m;
                }
                // Restarting at page 1 and clearing mList makes the next response replace the
                // rows.
                mCurrentPos = 1;
                mList.clear();
                if (index == 0) {
                    mPresenter.request(currentDate, mPageSize, mCurrentPos, index);
                } else {
                    mPresenter.requestRebate(currentDate, mPageSize, mCurrentPos, index);
                }
            }
        });
    }

    @Override
    public void setCallBackList(AgentBean bean, int type) {
        // The first page replaces the rows and later pages append; it also opens paging again after
        // another tab or month reached its end.
        if (mCurrentPos == 1) {
            mList.clear();
            mAdapter.setNewData(mList);
        }
        if (bean == null || bean.getOrder_list() == null || bean.getOrder_list().isEmpty()) {
            // Passing true hides the load-more footer instead of showing an end marker. An empty
            // first page leaves the empty view showing.
            mAdapter.loadMoreEnd(true);
        } else {
            mList.addAll(bean.getOrder_list());
            mAdapter.loadMoreComplete();
            // Only a non-empty page moves mCurrentPos on to the next page number.
            mCurrentPos++;
        }
        if (bean != null) {
            // Each total shows the month's own value, zero included.
            mPersonNum.setText(bean.getMember_reg() + "人");
            mConsume.setText("￥" + bean.getOrder_amt());
            mReimburse.setText("￥" + bean.getRebate_total());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDateList(List<YearMonthBean> list) {
        // Batches are appended, so each new batch extends the picker after the months already
        // shown.
        mDateList.addAll(list);
        mDateAdapter.notifyDataSetChanged();
        mDateAdapter.loadMoreComplete();
    }

    @OnClick({R.id.mLyConsumeSum, R.id.mLyReBateSum})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mLyConsumeSum:
                // The adapter's rebate flag is set on every click, but a request is sent only when
                // the tab actually changes. Resetting mCurrentPos makes setCallBackList clear the
                // old tab's rows.
                mAdapter.setRebate(false);
                if (index != 0) {
                    index = 0;
                    setCheck();
                    mCurrentPos = 1;
                    mPresenter.request(currentDate, mPageSize, mCurrentPos, index);
                }
                break;
            case R.id.mLyReBateSum:
                mAdapter.setRebate(true);
                if (index != 1) {
                    index = 1;
                    setCheck();
                    mCurrentPos = 1;
                    mPresenter.requestRebate(currentDate, mPageSize, mCurrentPos, index);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives the selected tab's two text views the highlight colour and the other tab's pair the
     * plain colour, keeping the tabs' look in step with index.
     */
    private void setCheck() {
        if (index == 0) {
            mConsume.setTextColor(Color.parseColor("#05bdff"));
            consumeSum.setTextColor(Color.parseColor("#05bdff"));
            mReimburse.setTextColor(Color.parseColor("#333333"));
            mReimburseSum.setTextColor(Color.parseColor("#333333"));
        } else {
            mConsume.setTextColor(Color.parseColor("#333333"));
            consumeSum.setTextColor(Color.parseColor("#333333"));
            mReimburse.setTextColor(Color.parseColor("#05bdff"));
            mReimburseSum.setTextColor(Color.parseColor("#05bdff"));
        }
    }
}
