/*
 * RxJava Observer for ResponseBean results that forwards each event to the matching
 * IResponseSubscriber hook. Subscribe, next and complete pass straight through. Errors are first
 * converted by ApiException.handleException, so subclasses receive only a message string.
 */
package cn.rallerel.ht.shr.http;

import cn.rallerel.ht.shr.bean.ResponseBean;

import com.allen.library.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 描述：自定义订阅者回调类
 */

public abstract class BaseResponseObserver<T> implements Observer<ResponseBean<T>>, IResponseSubscriber<T> {



    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onNext(ResponseBean<T> value) {
        doOnNext(value);
    }

    @Override
    public void onError(Throwable e) {
        // Only the converted exception's message reaches doOnError; the original throwable is not
        // passed on.
        ApiException apiException = ApiException.handleException(e);
        setError(apiException.getMessage());
    }

    @Override
    public void onComplete() {
        // Under the RxJava contract, a stream that errored never completes, so doOnCompleted does
        // not run after doOnError.
        doOnCompleted();
    }


    /**
     * 请求失败方法
     *
     * @param msg 请求失败信息
     */
    private void setError(String msg) {
        doOnError(msg);
    }

    /**
     * 是否隐藏请求失败提示，默认返回false，子类可重写
     */
    protected boolean isHideToast() {
        return false;
    }
}
