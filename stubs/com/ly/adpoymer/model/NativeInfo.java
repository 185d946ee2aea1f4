// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.model;

public class NativeInfo {
    private String description;
    private String iconUrl;
    private String imgUrl;
    private String title;
    private String ration;
    private Object origin;
    private int mPosition;
    private ConfigResponseModel.Config mBean;
    private boolean iLike;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRation(String ration) {
        this.ration = ration;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public void setmBean(ConfigResponseModel.Config mBean) {
        this.mBean = mBean;
    }

    public void setiLike(boolean iLike) {
        this.iLike = iLike;
    }
}
