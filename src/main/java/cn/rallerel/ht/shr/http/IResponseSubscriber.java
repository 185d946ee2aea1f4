package cn.rallerel.ht.shr.http;

import cn.rallerel.ht.shr.bean.ResponseBean;

import io.reactivex.disposables.Disposable;

public interface IResponseSubscriber<T> {

    /**
     * 请求开始
     *
     * @param d
     */
    void doOnSubscribe(Disposable d);

    /**
     * 请求失败
     *
     * @param message
     */
    void doOnError(String message);

    /**
     * 请求成功
     *
     * @param t
     */
    void doOnNext(ResponseBean<T> t);

    /**
     * 请求完成
     */
    void doOnCompleted();
}
