/*
 * Pair of a url and a name, both fixed by the constructor with no setters; the constructor accepts
 * null for either.
 */
package cn.rallerel.ht.shr.bean;

/**
 * Page opened from a tapped push notification.
 */
public class NotifactionUrl {

    private String url;
    private String name;

    public NotifactionUrl(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
