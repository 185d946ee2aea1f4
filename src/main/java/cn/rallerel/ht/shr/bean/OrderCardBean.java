package cn.rallerel.ht.shr.bean;

/**
 * One call card of an order: char1 is the card number, char2 its password.
 */
public class OrderCardBean {

    private String status;
    private String mobile;
    private String char1;
    private String char2;

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getChar1() {
        return char1;
    }

    public String getChar2() {
        return char2;
    }
}
