/*
 * Places a call to the contact passed in the activity extras and records it in the device call
 * log. The constructor takes the contact from the bundle. start fills the view, asks for the
 * call-log write permission and sends the call request straight away, without waiting for the
 * permission answer. A successful response sets the flag that the fragment checks on pause, and a
 * failure response closes the screen.
 */
package cn.rallerel.ht.shr.module.call;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.mvp.ClmPresenter;
import cn.rallerel.ht.shr.util.PhoneUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;

public class CallPresenter extends ClmPresenter<CallContract.View> implements CallContract.Presenter {

    private ContactBean mContact;
    /**
     * Set only by a successful call response; it is read through isSuccess when the fragment
     * pauses.
     */
    private boolean mSuccess;

    public CallPresenter(@NonNull CallContract.View view, @NonNull Bundle bundle) {
        super(view);
        // The bundle must hold a ContactBean under "ContactBean", as CallActivity.start puts it;
        // start reads the contact without a null check.
        mContact = (ContactBean) bundle.getSerializable("ContactBean");
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {
        super.start(savedInstanceState);
        mView.showName(mContact.getName());
        // The number is reformatted for display only; the call log and the call request use the
        // raw number.
        mView.showNumber(PhoneUtil.transformNumber(mContact.getNumber()));
        mView.showPlace("");

        //添加读写通话记录权限，方便显示到通话记录里面
        mCompositeDisposable.add(new RxPermissions((Activity) mView.getContext())
                .requestEach(Manifest.permission.WRITE_CALL_LOG)
                .compose(mView.bindToLife())
                .subscribe(permission -> {
                    if (permission.granted) {// 用户已授予访问权限。
                        addCallLog(mContact.getName(), mContact.getNumber());
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 禁止权限，但不是"Never ask again"
                        mView.finishActivity();
                    } else {// 禁止权限，并且"Never ask again"。
                        mView.showToast("请在 设置-应用管理 中开启此应用的读写通话记录权限。");
                    }
                }));
        call();
    }

    private void addCallLog(String name, String number) {
        try {
            ContentValues contentValues = new ContentValues();
            // A contact without a name is logged under its number.
            if (TextUtils.isEmpty(name)) {
                name = number;
            }
            //通话人
            contentValues.put(CallLog.Calls.CACHED_NAME, name);
            //电话号码
            contentValues.put(CallLog.Calls.NUMBER, number);
            //通话时间
            contentValues.put(CallLog.Calls.DATE, System.currentTimeMillis());
            //已读未读
            contentValues.put(CallLog.Calls.NEW, "1");
            //通话方式
            contentValues.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);

            // Any exception from the insert is only printed, so the call itself is not affected.
            mView.getContext().getContentResolver().insert(CallLog.Calls.CONTENT_URI, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void call() {
        Map<String, Object> requestMap = new HashMap<>(10);
        requestMap.put("api_action", "Voip.Voip.caller");
        requestMap.put("Phone", G.getPhone());
        requestMap.put("ToPhone", mContact.getNumber());
        RxHttpUtils
                .createApi(ApiService.class)
                .call(requestMap)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers())
                .subscribe(new ResponseObserver<Void>() {

                    @Override
                    protected void onSuccess(Void t) {
                        mSuccess = true;
                    }

                    @Override
                    protected void onFailure(String errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        mView.finishActivity();
                    }
                });
    }

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }
}
