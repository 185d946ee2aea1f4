/*
 * Shows one contact's details: a header with the name and a list of phone numbers, above the
 * call-log list, plus a title-bar action to edit. Data arrives from the presenter through
 * showName, showPhones and showCallLog. User actions go back to the presenter from the number
 * rows, which offer two dial modes, and from the edit sheet. tvTitle, tvTitleRight and
 * recyclerView are set by ContactDetailFragment_ViewBinding. The header's views are inflated and
 * looked up by id in initRecyclerView.
 */
package cn.rallerel.ht.shr.module.detail;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.adapter.DetailCallLogAdapter;
import cn.rallerel.ht.shr.adapter.DetailHeaderAdapter;
import cn.rallerel.ht.shr.mvp.ClmFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 联系人详情 Fragment
 * <p>由于一个人可能有多个号码，所以可使用单拨或一键拨打，可点击信息，可编辑联系人</p>
 */

public class ContactDetailFragment extends ClmFragment<ContactDetailContract.Presenter> implements ContactDetailContract.View {

    /**
     * Name label and phone-number list inside the header view. They are found by id in
     * initRecyclerView, not bound by annotations.
     */
    private TextView tvName;
    private RecyclerView rvHeader;
    private View mHeaderView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;

    /**
     * Call-log adapter for the main list. The header view is attached to it, so the header scrolls
     * together with the call log.
     */
    BaseQuickAdapter mAdapter;
    BaseQuickAdapter mHeaderAdapter;
    private TextView tvClear;
    /**
     * Created on first use in showDialBottomSheet and reused after that.
     */
    private BottomSheetDialog mEditDialog;

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_contact_detail;
    }

    @Override
    protected void initView(View root) {
        tvTitle.setText("联系人资料");
        tvTitleRight.setText("编辑");
        initRecyclerView();
    }

    private void initRecyclerView() {
        /* 1. 设置基本属性 */
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        /* 2. 设置通信录adapter */
        mAdapter = new DetailCallLogAdapter(null);
        recyclerView.setAdapter(mAdapter);
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_header, null);
        mAdapter.addHeaderView(mHeaderView);
        tvName = mHeaderView.findViewById(R.id.tv_name);
        rvHeader = mHeaderView.findViewById(R.id.rv_phones);
        rvHeader.setLayoutManager(new LinearLayoutManager(getContext()));
        // Like the call-log adapter, this starts with no data and is filled later by showPhones.
        mHeaderAdapter = new DetailHeaderAdapter(null);
        rvHeader.setAdapter(mHeaderAdapter);
        tvClear = mHeaderView.findViewById(R.id.tv_clear);
        // Only the displayed call-log list is emptied. This code removes no call-log records.
        tvClear.setOnClickListener(v -> {
            mAdapter.setNewData(null);
        });
        mHeaderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Header items are phone-number strings, one per row, so the number of the tapped row
            // goes to the chosen action.
            String number = (String) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tv_ht_dial:
                    mPresenter.htDial(number);
                    break;
                case R.id.tv_nor_dial:
                    mPresenter.norDial(number);
                    break;
                case R.id.tv_sms:
                    sendSMS(number);
                    break;
            }
        });
    }

    public static ContactDetailFragment newInstance() {
        return new ContactDetailFragment();
    }

    @OnClick(R.id.tv_title_right)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                editContact();
                break;
        }
    }

    /**
     * Builds the edit/delete sheet once from layout_popup with its header hidden. Each button
     * calls the presenter and then dismisses the sheet.
     */
    private void showDialBottomSheet() {
        if (mEditDialog == null) {
            mEditDialog = new BottomSheetDialog(getContext());
            View root = getLayoutInflater().inflate(R.layout.layout_popup, null);
            root.findViewById(R.id.tv_header).setVisibility(View.GONE);
            TextView btn1 = root.findViewById(R.id.btn_1);
            btn1.setText("编辑联系人");
            btn1.setBackgroundResource(R.drawable.bg_popup_item_gray);
            btn1.setOnClickListener(v -> {
                mPresenter.edit();
                mEditDialog.dismiss();
            });
            TextView btn2 = root.findViewById(R.id.btn_2);
            btn2.setText("删除联系人");
            btn2.setOnClickListener(v -> {
                mPresenter.delete();
                mEditDialog.dismiss();
            });
            root.findViewById(R.id.iv_close).setOnClickListener(v -> {
                mEditDialog.dismiss();
            });
            mEditDialog.setContentView(root);
            // The content root's parent is cast to ViewGroup to make the sheet container
            // transparent. Any failure is only printed, and the default background stays.
            try {
                ((ViewGroup) root.getParent()).setBackgroundResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mEditDialog.show();
    }

    /**
     * A contact with no stored id (zero or less) has nothing to edit, so the system insert screen
     * is opened prefilled; otherwise the edit/delete sheet is shown. For example, id 0, name "A"
     * and number "123" open the insert form with "A" and "123".
     */
    private void editContact() {
        if (mPresenter.getContactId() <= 0) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, mPresenter.getName());
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mPresenter.getNumber());
            startActivity(intent);
        } else {
            showDialBottomSheet();
        }
    }

    /**
     * 发送短信
     *
     * @param number 电话号码
     */
    private void sendSMS(String number) {
        // 调用系统发送短信
        Uri uri = Uri.parse("smsto:" + number);
        // ACTION_SENDTO with an smsto URI opens a messaging app already addressed to the number.
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(it);
    }

    @Override
    public void showName(String name) {
        // Null or empty names are shown as "未知".
        if (TextUtils.isEmpty(name)) {
            name = "未知";
        }
        tvName.setText(name);
    }

    @Override
    public void showCallLog(List<?> callLog) {
        mAdapter.setNewData(callLog);
    }

    @Override
    public void showPhones(List<?> phones) {
        mHeaderAdapter.setNewData(phones);
    }
}
