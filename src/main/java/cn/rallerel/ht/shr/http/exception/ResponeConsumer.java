/*
 * RxJava error consumer that turns each throwable into a ResponeThrowable and hands it to onError.
 */
package cn.rallerel.ht.shr.http.exception;

import io.reactivex.functions.Consumer;

public abstract class ResponeConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        // Throwables that are not Exceptions skip handleException and are wrapped with the UNKNOWN
        // code.
        if (throwable instanceof Exception) {
            onError(ExceptionHandle.handleException(throwable));
        } else {
            onError(new ResponeThrowable(throwable, ExceptionHandle.ERROR.UNKNOWN));
        }
    }

    public abstract void onError(ResponeThrowable responeThrowable);
}
