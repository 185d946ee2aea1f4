/*
 * Maps any throwable from a request to a ResponeThrowable carrying one of the ERROR codes and a
 * short Chinese message for display. handleException checks the type in a fixed order and the
 * first match wins: HTTP status errors, parse errors, connection, certificate, timeout and
 * unknown-host failures get their own code, a ServerException keeps the code and message it
 * carries, and anything else becomes UNKNOWN.
 */
package cn.rallerel.ht.shr.http.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandle {

    private static final String TAG = "ExceptionHandle";

    /**
     * 对应HTTP的状态码
     */
    private static final int UNAUTHORIZED = 401;//请求用户名密码错误
    /**
     * These status constants appear only as switch labels and do not change the result.
     */
    private static final int FORBIDDEN = 403;//权限不足
    private static final int NOT_FOUND = 404;//找不到请求
    private static final int REQUEST_TIMEOUT = 408;//请求超时
    private static final int INTERNAL_SERVER_ERROR = 500;//服务器内部错误
    private static final int BAD_GATEWAY = 502;//无效请求
    private static final int SERVICE_UNAVAILABLE = 503;//服务器挂了
    private static final int GATEWAY_TIMEOUT = 504;//网关超时

    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ResponeThrowable(e, ERROR.HTTP_ERROR);
            // Every listed status falls through to default, so any HTTP status, listed or not,
            // gets HTTP_ERROR with the message 网络错误.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.message = "网络错误";  //均视为网络错误
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            ex = new ResponeThrowable(resultException, resultException.code);
            ex.message = resultException.message;
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and Android parse failures all share PARSE_ERROR.
            ex = new ResponeThrowable(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";            //均视为解析错误
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ResponeThrowable(e, ERROR.NETWORD_ERROR);
            ex.message = "连接失败";  //均视为网络错误
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponeThrowable(e, ERROR.SSL_ERROR);
            ex.message = "证书验证失败";
            return ex;
        } else if (e instanceof ConnectTimeoutException) {
            // The Apache connect timeout and the socket timeout below produce the same code and
            // message.
            ex = new ResponeThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponeThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";
            return ex;
        } else if (e instanceof UnknownHostException) {
            // An unresolved host reuses TIMEOUT_ERROR but shows the general network error text.
            ex = new ResponeThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "网络错误";  //均视为网络错误
            return ex;
        } else {
            // Fallback for anything not matched above, including runtime exceptions unrelated to
            // the network.
            ex = new ResponeThrowable(e, ERROR.UNKNOWN);
            ex.message = "未知错误";          //未知错误
            return ex;
        }
    }


    /**
     * 约定异常
     */
    public static class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;

        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = 1006;
    }

    /**
     * A non-static inner class, so creating one needs an ExceptionHandle instance; code and
     * message are public fields read by handleException.
     */
    public class ServerException extends RuntimeException {
        public int code;
        public String message;
    }

}
