/*
 * Loads one page of system messages for the phone number stored in shared preferences and passes
 * it to the view. The request is tied to the view's lifecycle, shows a loading dialog, and asks
 * for pages of 10 rows, the size the view uses to detect the last page.
 */
package cn.rallerel.ht.shr.module.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.bean.MessageBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.mvp.ClmPresenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MessagePresenter extends ClmPresenter<MessageContract.View> implements MessageContract.Presenter {

    public MessagePresenter(@NonNull MessageContract.View view) {
        super(view);
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {
        super.start(savedInstanceState);
    }

    /**
     * 消息列表
     *
     * @param pageNumber
     */
    @Override
    public void requestMessageList(int pageNumber) {
        String phone = SPUtils.getInstance().getString("phone");
        // Keys go in a TreeMap, so they iterate in sorted key order.
        Map<String, Object> map = new TreeMap<>();
        map.put("api_action", "Core.Index.sysMessageList");
        map.put("Phone", phone);
        map.put("PageNumber", pageNumber);
        // This must stay in step with the 10-row check in MessageFragment.setCallBackData. A
        // smaller size ends paging after the first page. A larger one costs an extra request: with
        // 20, a last page of 15 rows still advances the page, and the following empty page ends
        // it.
        map.put("PageSize", 10);
        RxHttpUtils.createApi(ApiService.class)
                .getMessageList(map)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在加载...")))
                .subscribe(new ResponseObserver<List<MessageBean>>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(List<MessageBean> list) {
                        // An empty first page never reaches the view; an empty later page ends
                        // load-more there.
                        if (list != null && (!list.isEmpty() || pageNumber > 1)) {
                            mView.setCallBackData(list);
                        }
                    }
                });
    }
}
