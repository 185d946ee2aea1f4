/*
 * Shows one call order: initView reads the order id from the arguments and requests the detail,
 * and setCallBackData fills the header and renders the cards. A single card is shown inline, with
 * a phone field and recharge button unless its status is 已充值; several cards become
 * CallCardSingleItem rows whose recharge opens a PaymentDialog for the phone number. Both paths
 * call cardPayment, whose result returns through cardPaymentSuccess, which closes the screen, or
 * cardPaymentFail, which only shows the message.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.OrderCardBean;
import cn.rallerel.ht.shr.bean.OrderDetailCardBean;
import cn.rallerel.ht.shr.mvp.ClmFragment;
import cn.rallerel.ht.shr.util.ToastUtil;

import java.util.List;

/**
 * ================================================
 * 呼叫订单详情
 * ================================================
 */
public class CallOrderDetailFragment extends ClmFragment<CallOrderDetailContract.Presenter> implements CallOrderDetailContract.View {

    @BindView(R.id.detail)
    TextView mDetail;
    @BindView(R.id.card_name)
    TextView mCardName;
    @BindView(R.id.card_count)
    TextView mCardCount;
    @BindView(R.id.bug_time)
    TextView mBugTime;
    @BindView(R.id.price_tv)
    TextView mPrice;
    @BindView(R.id.used)
    TextView mUsed;
    @BindView(R.id.card_name2)
    TextView mCardName2;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.layout_container)
    LinearLayout mLayoutContainer;
    @BindView(R.id.layout_input)
    LinearLayout mLayoutInput;
    @BindView(R.id.single_card_title)
    TextView single_card_title;
    @BindView(R.id.card_number)
    TextView card_number;
    @BindView(R.id.phone_edt)
    EditText phone_edt;
    @BindView(R.id.recharge_button)
    TextView recharge_button;
    /**
     * Set in initView from the arguments written by newInstance.
     */
    String mOrderId = "";

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_call_order_detail;
    }

    /**
     * mPresenter must already be attached here, since the detail request is sent at once.
     */
    @Override
    protected void initView(View rootView) {
        mTitle.setText("订单详情");
        mOrderId = getArguments().getString("KEY_ORDER_ID");
        mPresenter.requestDetail(mOrderId);
    }

    /**
     * Stores the id under KEY_ORDER_ID, the key initView reads back.
     */
    public static CallOrderDetailFragment newInstance(String orderId) {
        Bundle data = new Bundle();
        data.putString("KEY_ORDER_ID", orderId);
        CallOrderDetailFragment fragment = new CallOrderDetailFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void setCallBackData(OrderDetailCardBean bean) {
        // A null bean leaves the screen as it was.
        if (bean != null) {
            mCardName.setText(bean.getGoods_name());
            mCardName2.setText(bean.getGoods_name());
            mDetail.setText(bean.getRemark());
            if (bean.getCard_list() != null) {
                // Shows "X" plus the card count, e.g. three cards give "X3"; no list gives "X0".
                mCardCount.setText("X" + bean.getCard_list().size());
            } else {
                mCardCount.setText("X0");
            }
            mBugTime.setText("购卡时间:" + bean.getAdd_time());
            mPrice.setText(bean.getOrder_amount() + "元");
            List<OrderCardBean> card_list = bean.getCard_list();
            // Exactly one card goes inline: a card with status 已充值 shows its mobile number and
            // hides the input row, any other status shows the card number and the input row.
            if (card_list != null && bean.getCard_list().size() == 1) {
                final OrderCardBean card = bean.getCard_list().get(0);
                if(card.getStatus().equals("已充值")){
                    single_card_title.setText(R.string.my_order_cz_phone_num);
                    mLayoutInput.setVisibility(View.GONE);
                    card_number.setText(card.getMobile());
                }else {
                    single_card_title.setText(R.string.my_order_card_num_title);
                    mLayoutInput.setVisibility(View.VISIBLE);
                    card_number.setText(card.getChar1());
                    // An empty phone field only shows the hint toast; otherwise char1 and char2 go
                    // out as card number and card password with type "1".
                    recharge_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String phone = phone_edt.getText().toString();
                            if(!TextUtils.isEmpty(phone)){
                                mPresenter.cardPayment(phone, card.getChar1(), card.getChar2(),"1");
                            }else{
                                ToastUtil.showToast(R.string.my_order_cz_phone_num_hint);
                            }
                        }
                    });
                }
                mUsed.setText(card.getStatus());
            } else  if (bean.getCard_list() != null &&bean.getCard_list().size() > 1) {
                final List<OrderCardBean> cards = bean.getCard_list();
                mLayoutContainer.removeAllViews();
                for (int i = 0; i < cards.size(); i++) {
                    OrderCardBean card = cards.get(i);
                    CallCardSingleItem itemView = new CallCardSingleItem(getContext(), card);
                    itemView.setIndex(i + 1);
                    // mUsed changes only for cards with status 未充值, so it shows that status if any
                    // card has it and otherwise keeps its earlier text.
                    if(card.getStatus().equals("未充值")) {
                        mUsed.setText(card.getStatus());
                    }
                    itemView.setListener(new CallCardSingleItem.CallCardSingleListener() {
                        @Override
                        public void onClick(final OrderCardBean bean) {
                            // The dialog returns the entered phone number, which is sent with this
                            // row's card number and password and type "1".
                            final PaymentDialog dialog = new PaymentDialog(getContext());
                            dialog.setDialogCallBackListener(new PaymentDialog.DialogCallBackListener() {
                                @Override
                                public void success(String phoneNum) {
                                    mPresenter.cardPayment(phoneNum, bean.getChar1(), bean.getChar2(),"1");
                                }
                            });
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            Display d = getActivity().getWindowManager().getDefaultDisplay();
                            // Widens the dialog to the display width before it is shown.
                            lp.width = d.getWidth(); //设置宽度
                            dialog.getWindow().setAttributes(lp);
                            dialog.show();
                        }
                    });
                    mLayoutContainer.addView(itemView.getView());
                }
            } else {
                mLayoutContainer.removeAllViews();
            }
        }
    }

    @Override
    public void cardPaymentSuccess(String message) {
        ToastUtil.showToast(message);
        finishActivity();
    }

    @Override
    public void cardPaymentFail(String message) {
        ToastUtil.showToast(message);
    }
}
