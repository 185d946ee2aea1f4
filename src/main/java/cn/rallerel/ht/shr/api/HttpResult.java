package cn.rallerel.ht.shr.api;

/**
 * Envelope of the video server: code 0 is success.
 */
public class HttpResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
