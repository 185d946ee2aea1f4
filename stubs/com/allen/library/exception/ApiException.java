// Stand-in for RxHttpUtils 2.x (not served by the registry): only the members this app calls.
package com.allen.library.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 把请求中的异常按类型换成给用户看的提示
 */
public class ApiException extends Exception {
    private final String message;

    public ApiException(Throwable throwable, String message) {
        super(message, throwable);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public static ApiException handleException(Throwable e) {
        String message;
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            message = code == 408 || code == 504 ? "网络连接超时，请检查您的网络状态，稍后重试！"
                    : "网络连接异常，请检查您的网络状态，稍后重试！（" + code + "）";
        } else if (e instanceof SocketTimeoutException) {
            message = "网络连接超时，请检查您的网络状态，稍后重试！";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            message = "网络连接异常，请检查您的网络状态，稍后重试！";
        } else if (e instanceof SSLException) {
            message = "证书验证失败";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            message = "解析错误";
        } else if (e instanceof ClassCastException) {
            message = "类型转换错误";
        } else if (e instanceof NullPointerException) {
            message = "空指针异常";
        } else {
            message = "未知错误";
        }
        return new ApiException(e, message);
    }
}
