/*
 * Loads the share poster list for the stored phone when started, and on demand fetches either a
 * chosen poster's share message or a share link. Each request builds a parameter map with the
 * phone and an api_action naming the server action. It binds to the view's lifecycle with a
 * loading dialog and delivers the result to the matching ShareContract.View callback.
 */
package cn.rallerel.ht.shr.module.share;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.ShareMessage;
import cn.rallerel.ht.shr.bean.ShareModel;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class SharePresenterImpl extends ShareContract.Presenter {

    @Override
    public void onStart() {
        // The poster list is fetched as soon as the presenter starts, so the view gets setShare
        // without asking.
        getPosterList();
    }

    @Override
    public void getPosterList() {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("api_action", "Core.Index.getPosterList");
        RxHttpUtils.createApi(ApiService.class)
                .getPosterList(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<ShareModel>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(ShareModel shareModel) {
                        mView.setShare(shareModel);
                    }
                });
    }

    /**
     * PosterId is sent to the server. scene is only handed back to setSharePoster.
     */
    public void getSharePoster(String PosterId, int scene) {
        // Each request rereads the phone from preferences, so a phone stored after the presenter
        // started is still picked up.
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("PosterId", PosterId);
        map.put("api_action", "Core.Index.sharePoster");
        RxHttpUtils.createApi(ApiService.class)
                .getSharePost(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<ShareMessage>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(ShareMessage shareMessage) {
                        mView.setSharePoster(shareMessage, scene);
                    }
                });
    }

    /**
     * Uses the same getSharePost call as getSharePoster. Only api_action, the IsNew flag and the
     * absence of PosterId make it a share-link request. Its result is routed to setShareUrl
     * instead of setSharePoster.
     */
    public void getShareUrl(int scene) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("IsNew", "y");
        map.put("api_action", "Core.Index.getShareUrl");
        RxHttpUtils.createApi(ApiService.class)
                .getSharePost(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<ShareMessage>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(ShareMessage shareMessage) {
                        mView.setShareUrl(shareMessage, scene);
                    }
                });
    }
}
