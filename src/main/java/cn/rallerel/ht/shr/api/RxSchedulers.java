package cn.rallerel.ht.shr.api;

import android.app.Dialog;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Requests on io, results on the main thread; the dialog shows while the request runs and is
     * dismissed when it ends, with or without an error.
     */
    public static <T> FlowableTransformer<T, T> io_main(final Dialog dialog) {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(subscription -> {
                    if (dialog != null) dialog.show();
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (dialog != null) dialog.dismiss();
                });
    }
}
