/*
 * A dialog that asks for a phone number and hands it to a listener. Every constructor inflates the
 * same layout through init, which wires a close button that only dismisses and a submit button
 * that checks the input. A non-empty number goes to the registered DialogCallBackListener and then
 * the dialog closes. An empty one shows a hint toast and keeps the dialog open.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.util.ToastUtil;

public class PaymentDialog extends Dialog {
    private Context mContext;
    private View mView;

    private ImageButton closeBtn;
    private TextView rechargeBtn;
    private EditText inputEdt;


    public PaymentDialog(@NonNull Context context) {
        super(context);
        init(context);
    }


    public PaymentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected PaymentDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Back presses and outside taps cannot close the dialog, so the close button is the only
        // way out without submitting; this also overrides the cancelable argument of the
        // three-argument constructor.
        setCancelable(false);
        mView = View.inflate(context, R.layout.dialog_payment, null);
        setContentView(mView);

        inputEdt = mView.findViewById(R.id.phone_edt);
        closeBtn = mView.findViewById(R.id.close_btn);
        rechargeBtn = mView.findViewById(R.id.recharge_button);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //充值
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = inputEdt.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast(R.string.my_order_cz_phone_num_hint);
                    return;
                } else {
                    // With no listener set, a valid number does nothing and the dialog stays open.
                    if (dialogCallBackListener != null) {
                        dialogCallBackListener.success(phoneNum);
                        dismiss();
                    }
                }
            }
        });
    }


    /**
     * Read only at click time, so it can be set at any point before the user taps submit.
     */
    private DialogCallBackListener dialogCallBackListener;

    public void setDialogCallBackListener(DialogCallBackListener listener) {
        dialogCallBackListener = listener;
    }

    public interface DialogCallBackListener {
        void success(String phoneNum);
    }

}
