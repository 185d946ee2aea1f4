/*
 * Holds a title, an image and a detail image as strings, readable only through getters.
 */
package cn.rallerel.ht.shr.bean;

public class AskBean {

    private String title;
    private String image;
    private String image_detail;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getImage_detail() {
        return image_detail;
    }
}
