/*
 * Builds the row view for one card of an order: it inflates the row layout, fills the card number
 * and status, and shows either the status text or a recharge button depending on whether the
 * status equals 已充值. A button click hands the row's card to the listener, setIndex writes the
 * position label, and the owner adds getView() to its container.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.OrderCardBean;

public class CallCardSingleItem {
    /**
     * Read at click time, so it may be set after construction; a click with no listener does
     * nothing.
     */
    private CallCardSingleListener listener;
    OrderCardBean mBean;
    Context mContext;
    View mView;

    TextView mIndex, card_num, statue, recharge_button;

    public CallCardSingleItem(Context ctx, OrderCardBean bean) {
        mBean = bean;
        mContext = ctx;
        mView = View.inflate(ctx, R.layout.item_call_card_single, null);
        mIndex = mView.findViewById(R.id.index);
        card_num = mView.findViewById(R.id.card_num);
        statue = mView.findViewById(R.id.statue);
        recharge_button = mView.findViewById(R.id.recharge_button);

        // With a null bean the row keeps the layout defaults and the button gets no click handler.
        if (bean != null) {
            if(bean.getStatus().equals("已充值")){
                recharge_button.setVisibility(View.GONE);
                statue.setVisibility(View.VISIBLE);
            }else{
                statue.setVisibility(View.GONE);
                recharge_button.setVisibility(View.VISIBLE);
            }
            card_num.setText(bean.getChar1());
            statue.setText(bean.getStatus());
            recharge_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onClick(mBean);
                    }
                }
            });
        }
    }

    public void setListener(CallCardSingleListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the number and a dot, e.g. 3 becomes "3.".
     */
    public void setIndex(int i){
        mIndex.setText(i+".");
    }

    public View getView(){
        return mView;
    }

    public interface CallCardSingleListener{
        void onClick(OrderCardBean bean);
    }
}
