/*
 * One video entry: name, play url and image url, all strings exposed through getters only.
 */
package cn.rallerel.ht.shr.bean;

public class VedioBean {

    private String name;
    private String url;
    private String img_url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImg_url() {
        return img_url;
    }
}
