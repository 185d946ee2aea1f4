/*
 * Pairs an id with an image, both strings, getters only.
 */
package cn.rallerel.ht.shr.bean;

public class ShareBean {

    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
