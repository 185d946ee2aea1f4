package cn.rallerel.ht.shr.bean;

/**
 * One row of the call log (call_number, s_stamp, phone_time, cost) or of the point detail (pl_*).
 */
public class CallLogBean {

    private String call_number;
    private String s_stamp;
    private String phone_time;
    private String cost;
    private String pl_desc;
    private String pl_addtime;
    private String pl_points;

    public String getCall_number() {
        return call_number;
    }

    public String getS_stamp() {
        return s_stamp;
    }

    public String getPhone_time() {
        return phone_time;
    }

    public String getCost() {
        return cost;
    }

    public String getPl_desc() {
        return pl_desc;
    }

    public String getPl_addtime() {
        return pl_addtime;
    }

    public String getPl_points() {
        return pl_points;
    }
}
