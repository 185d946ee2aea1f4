/*
 * Loads paged data from the movie service with a loading dialog on the io-to-main scheduler,
 * adding each subscription to mCompositeSubscription. Page and page size are sent as strings.
 * getVedioList reports every outcome to the view, while getList reports only successful results.
 */
package cn.rallerel.ht.shr.module.redpacket;

import android.os.CountDownTimer;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.api.Api;
import cn.rallerel.ht.shr.api.RxSchedulers;
import cn.rallerel.ht.shr.http.exception.ResponeConsumer;
import cn.rallerel.ht.shr.http.exception.ResponeThrowable;

public class VideoPresenterImpl extends VideoContract.Presenter {

    @Override
    public void onStart() {
        CountDownTimer timer = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        };
    }

    @Override
    public void getVedioList(int page, int pageSize) {
        mCompositeSubscription.add(
                Api
                        .getInstance()
                        .movieService
                        .getVedioList("" + page, "" + pageSize)
                        .compose(RxSchedulers.io_main(mView.getProgressDialog(R.string.clm_loading)))
                        .subscribe(result -> {

                            // Code 0 counts as success; any other code forwards the server's
                            // message through onFailure, just as network or parse errors do below.
                            if (result.getCode() == 0) {
                                mView.onSuccess(result.getData());
                            } else {
                                mView.onFailure(result.getMessage());
                            }

                        }, new ResponeConsumer() {
                            @Override
                            public void onError(ResponeThrowable throwable) {
                                mView.onFailure(throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * Sends a code 0 result to onRouteSuccess; other codes and errors reach no view callback, so
     * the view gets no signal when this request fails.
     */
    public void getList(int page, int pageSize) {
        mCompositeSubscription.add(
                Api
                        .getInstance()
                        .movieService
                        .getList("" + page, "" + pageSize)
                        .compose(RxSchedulers.io_main(mView.getProgressDialog(R.string.clm_loading)))
                        .subscribe(result -> {
                            if (result.getCode() == 0) {
                                mView.onRouteSuccess(result.getData());
                            }
                        }, new ResponeConsumer() {
                            @Override
                            public void onError(ResponeThrowable throwable) {

                            }
                        })
        );
    }
}
