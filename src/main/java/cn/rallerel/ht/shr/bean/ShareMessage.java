/*
 * Parsed from JSON by shareActive, which passes share_url, title and description on to shareUrl.
 */
package cn.rallerel.ht.shr.bean;

public class ShareMessage {

    private String share_url;
    private String title;
    private String description;

    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
