// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.model;

/**
 * The ad config answer; Config is one "ration": an ad space of one network (sdk).
 */
public class ConfigResponseModel {

    public static class Config {
        private int id;
        private String sdk;
        private String appId;
        private String adSpaceId;
        private int width;
        private int height;
        private int craType;
        private String videoRewardName;
        private int videoRewardAmount;
        private String videoUserId;
        private int videoType;
        private int sc;
        private boolean templateDrawSwitch;

        public int getId() {
            return id;
        }

        public String getSdk() {
            return sdk;
        }

        public String getAppId() {
            return appId;
        }

        public String getAdSpaceId() {
            return adSpaceId;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getCraType() {
            return craType;
        }

        public String getVideoRewardName() {
            return videoRewardName;
        }

        public int getVideoRewardAmount() {
            return videoRewardAmount;
        }

        public String getVideoUserId() {
            return videoUserId;
        }

        public int getVideoType() {
            return videoType;
        }

        public void setSc(int sc) {
            this.sc = sc;
        }

        public boolean isTemplateDrawSwitch() {
            return templateDrawSwitch;
        }
    }
}
