/*
 * Carries the fields payWx copies one to one into a WeChat PayReq, plus success_url, which payWx
 * does not read.
 */
package cn.rallerel.ht.shr.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters of an order (and of a web page's wxPay call).
 */
public class PayBean {

    private String appid;
    private String partnerId;
    private String prepayId;
    /**
     * The JSON key is the Java keyword package, so the field takes another name and this
     * annotation maps it back for Gson.
     */
    @SerializedName("package")
    private String packaged;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    /**
     * Not part of the pay request; payWx never reads it.
     */
    private String success_url;

    public String getAppid() {
        return appid;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackaged() {
        return packaged;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public String getSuccess_url() {
        return success_url;
    }
}
