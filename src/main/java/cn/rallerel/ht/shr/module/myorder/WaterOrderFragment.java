/*
 * Shows a paged list of water orders with a title-bar action for redeeming a code. Data is loaded
 * lazily: fetchData asks for page 1 of type "2" at size 20, and load-more asks for page
 * mCurrentPos. setCallBackData appends the results and advances that counter. A row's install
 * action opens a confirm dialog whose OK button sends applyService, after which
 * setNotifyDataSetChanged shows a success dialog and marks that row as in progress. The redeem
 * button opens a sheet that checks four fields before calling exChargeCode.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.adapter.WaterOrderAdapter;
import cn.rallerel.ht.shr.bean.CallOrderBean;
import cn.rallerel.ht.shr.mvp.ClmLazyLoadFragment;
import cn.rallerel.ht.shr.util.Alert;
import cn.rallerel.ht.shr.util.ToastUtil;
import cn.rallerel.ht.shr.view.ClmLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class WaterOrderFragment extends ClmLazyLoadFragment<WaterOrderContract.Presenter> implements WaterOrderContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.mBtnRight)
    TextView mBtnRight;

    WaterOrderAdapter mWaterOrderAdapter;
    /**
     * Backing list shared with the adapter; rows are appended in place, and positions from the
     * adapter index it directly.
     */
    private List<CallOrderBean> mList = new ArrayList<>();

    /**
     * Next page to request; it starts at 1 and only increases when a non-empty page arrives, e.g.
     * it becomes 2 after fetchData's page 1 succeeds.
     */
    private int mCurrentPos = 1;

    @Override
    protected int attachLayoutId() {
        return R.layout.recyclerview;
    }

    @Override
    protected void initView(View view) {

        mTitle.setText("我的订单");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mWaterOrderAdapter = new WaterOrderAdapter(mList);
        mRecyclerView.setAdapter(mWaterOrderAdapter);
        mRecyclerView.setHasFixedSize(true);
        mWaterOrderAdapter.setLoadMoreView(new ClmLoadMoreView());
        mWaterOrderAdapter.setEmptyView(View.inflate(getContext(), R.layout.view_empty, null));
        mWaterOrderAdapter.setEnableLoadMore(true);
        mWaterOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // fetchData leaves the counter alone, so the first load-more after page 1 has
                // arrived asks for page 2.
                mPresenter.request("2", 20, mCurrentPos);
            }
        }, mRecyclerView);

        mWaterOrderAdapter.setInstallListener(new WaterOrderAdapter.IApplyInstallListener() {
            @Override
            public void onClickInstall(final int position, final CallOrderBean bean) {
                View installView = View.inflate(getContext(), R.layout.dialog_install, null);
                Alert.showAlert(getActivity(), installView, (installV, dialog) -> {
                    installV.findViewById(R.id.mBtnCancel).setOnClickListener(v -> dialog.dismiss());
                    installV.findViewById(R.id.mBtnSure).setOnClickListener(v -> {
                        dialog.dismiss();
                        // The order id goes to the server, and the position is passed along so the
                        // result can be applied to this row.
                        mPresenter.applyService(position, bean.getOrder_id());
                    });
                }, R.style.dialog);
            }
        });

        mBtnRight.setText("净水器兑换");
        mBtnRight.setOnClickListener(v -> {
            View rootView = View.inflate(getActivity(), R.layout.dialog_water_code, null);
            // This overload takes the style before the setup callback, unlike the other showAlert
            // calls here.
            Alert.showAlert(getActivity(), rootView, R.style.ThemeSheet, (dialogView, dialog) -> {
                dialogView.findViewById(R.id.mBtnDialogClose).setOnClickListener(v1 -> dialog.dismiss());
                // Fields are trimmed and checked in order (name, phone, address, code); the first
                // empty one shows its toast and stops, leaving the dialog open with what was
                // typed.
                dialogView.findViewById(R.id.mBtnWaterCodeOk).setOnClickListener(v1 -> {
                    EditText nameEdit = dialogView.findViewById(R.id.mEditName);
                    String name = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showToast("姓名不能为空");
                        return;
                    }

                    EditText phoneEidt = dialogView.findViewById(R.id.mEditPhone);
                    String phone = phoneEidt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showToast("电话不能为空");
                        return;
                    }

                    EditText addressEidt = dialogView.findViewById(R.id.mEditAddress);
                    String address = addressEidt.getText().toString().trim();
                    if (TextUtils.isEmpty(address)) {
                        ToastUtil.showToast("地址不能为空");
                        return;
                    }

                    EditText codeEdit = dialogView.findViewById(R.id.mEditCode);
                    String code = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showToast("兑换码不能为空");
                        return;
                    }
                    // The sheet closes only when the presenter invokes this callback, not when the
                    // request is sent.
                    mPresenter.exChargeCode(name, phone, address, code, () -> {
                        dialog.dismiss();
                    });
                });
            });
        });
    }

    public static WaterOrderFragment newInstance() {
        Bundle bundle = new Bundle();
        WaterOrderFragment fragment = new WaterOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setCallBackData(List<CallOrderBean> list) {

        // A null or empty page ends load-more, and the counter moves only on data, e.g. it is left
        // at 3 after pages 1 and 2 have been received.
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
            if (mWaterOrderAdapter != null) {
                mWaterOrderAdapter.loadMoreComplete();
            }
            mCurrentPos++;
        } else {
            if (mWaterOrderAdapter != null) {
                mWaterOrderAdapter.loadMoreEnd(true);
            }
        }
        mWaterOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void setNotifyDataSetChanged(int position) {
        // The success dialog is shown even when position is out of range; only the row update
        // below is skipped in that case.
        View contentView = View.inflate(getContext(), R.layout.dialog_install_success, null);
        Alert.showAlert(getActivity(), contentView, (rootView, dialog) -> {
            rootView.findViewById(R.id.mBtnOK).setOnClickListener(v -> dialog.dismiss());
        }, R.style.dialog);

        // Guards against a position past the end of the list; only that row is redrawn, with its
        // new state values.
        if (mList != null && position < mList.size()) {
            CallOrderBean bean = mList.get(position);
            bean.setOrder_state("处理中");
            bean.setService_status("1");

            mWaterOrderAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void fetchData() {
        mPresenter.request("2", 20, 1);
    }
}
