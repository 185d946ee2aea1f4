package cn.rallerel.ht.shr.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every answer of the shop server: CODE "ok" or an error code, MESSAGE, DATA.
 */
public class ResponseBean<T> {

    @SerializedName("CODE")
    private String code;
    @SerializedName("MESSAGE")
    private String message;
    @SerializedName("DATA")
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
