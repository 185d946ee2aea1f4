/*
 * Plain holder of four string values, each with a getter and a setter; there are no defaults or
 * checks, so fields that were never set read back as null.
 */
package cn.rallerel.ht.shr.bean;

public class FeeSetBean {


    /**
     * Values are kept as strings exactly as set; no conversion happens here.
     */
    private String low_fee;
    private String high_fee;
    private String low_pd;
    private String mid_pd;

    public String getLow_pd() {
        return low_pd;
    }

    public void setLow_pd(String low_pd) {
        this.low_pd = low_pd;
    }

    public String getMid_pd() {
        return mid_pd;
    }

    public void setMid_pd(String mid_pd) {
        this.mid_pd = mid_pd;
    }

    public String getLow_fee() {
        return low_fee;
    }

    public void setLow_fee(String low_fee) {
        this.low_fee = low_fee;
    }

    public String getHigh_fee() {
        return high_fee;
    }

    public void setHigh_fee(String high_fee) {
        this.high_fee = high_fee;
    }
}
