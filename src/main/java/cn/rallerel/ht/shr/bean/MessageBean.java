/*
 * One message with title, content and add time, all strings read through getters only.
 */
package cn.rallerel.ht.shr.bean;

public class MessageBean {

    private String title;
    private String content;
    private String add_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }
}
