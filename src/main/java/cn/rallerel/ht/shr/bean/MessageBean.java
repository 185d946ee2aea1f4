package cn.rallerel.ht.shr.bean;

public class MessageBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
