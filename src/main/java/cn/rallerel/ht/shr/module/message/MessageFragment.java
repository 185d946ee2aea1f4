/*
 * Shows system notifications in a paged list, asking the presenter for page 1 on setup and for the
 * next page whenever the list scrolls to its end. Each delivered page replaces the rows when it is
 * page 1 and is appended otherwise. pageNumber advances only after a full page, so it names the
 * page to fetch next.
 */
package cn.rallerel.ht.shr.module.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.MessageBean;
import cn.rallerel.ht.shr.mvp.ClmFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知提醒页面
 */
public class MessageFragment extends ClmFragment<MessageContract.Presenter>
        implements MessageContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mTitleTv)
    TextView mTitle;
    @BindView(R.id.mBtnRight)
    TextView mTxtClear;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private View mViewEmpty;

    private BaseQuickAdapter mAdapter;
    /**
     * Next page to request, starting at 1 and advanced only in setCallBackData.
     */
    private int pageNumber = 1;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.activity_messae;
    }

    @Override
    protected void initView(android.view.View view) {
        mPresenter.requestMessageList(pageNumber);
        initAdapter();
        mTitle.setText("通知提醒");
        mTxtClear.setText("清除");
        mTxtClear.setOnClickListener(v -> {
        });
    }

    /**
     * 动态分配数据
     */
    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder holder, MessageBean bean) {
                holder.setText(R.id.mMsgName, bean.getTitle());
                holder.setText(R.id.mMsgTime, bean.getAdd_time());
                holder.setText(R.id.mMsgContent, bean.getContent());
            }
        };
        mViewEmpty = View.inflate(getActivity(), R.layout.view_empty, null);
        mAdapter.setEmptyView(mViewEmpty);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Registering with the RecyclerView makes the adapter call onLoadMoreRequested when the
        // user scrolls to the last row.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
    }

    @Override
    public void setCallBackData(List<MessageBean> list) {
        mViewEmpty.setVisibility(android.view.View.GONE);
        if (pageNumber == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        mAdapter.loadMoreComplete();
        // A page shorter than 10 rows, the presenter's PageSize, is the last one. For example, 10
        // rows on page 1 move pageNumber to 2, and then 4 rows on page 2 end paging with
        // pageNumber still at 2.
        if (list.size() < 10) {
            mAdapter.loadMoreEnd(false);
            return;
        }
        pageNumber++;
    }

    @Override
    public void onLoadMoreRequested() {
        mPresenter.requestMessageList(pageNumber);
    }
}
