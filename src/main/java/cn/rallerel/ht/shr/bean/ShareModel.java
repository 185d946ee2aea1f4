/*
 * Holds a share URL, a share image URL and a list of ShareBean, with plain getters and setters.
 */
package cn.rallerel.ht.shr.bean;

import java.util.List;

public class ShareModel {

    private String share_url;
    private String share_img_url;
    private List<ShareBean> list;

    /**
     * Returns null until a list is set; no empty-list default is applied here.
     */
    public List<ShareBean> getList() {
        return list;
    }

    public void setList(List<ShareBean> list) {
        this.list = list;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_img_url() {
        return share_img_url;
    }

    public void setShare_img_url(String share_img_url) {
        this.share_img_url = share_img_url;
    }
}
