// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.model;

import java.util.List;

/**
 * The fmobi ad server's answer.
 */
public class ServerParam {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public enum AT {
        link, app
    }

    public enum TK {
        dled, cins, insed
    }

    public static class Data {
        private List<Adspace> adspace;

        public List<Adspace> getAdspace() {
            return adspace;
        }

        public void setAdspace(List<Adspace> adspace) {
            this.adspace = adspace;
        }
    }

    public static class Adspace {
        private int aid;
        private int adformat;
        private List<Creative> creative;

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public int getAdformat() {
            return adformat;
        }

        public void setAdformat(int adformat) {
            this.adformat = adformat;
        }

        public List<Creative> getCreative() {
            return creative;
        }

        public void setCreative(List<Creative> creative) {
            this.creative = creative;
        }
    }

    public static class Creative {
        private Integer cid;
        private String admark;
        private int index;
        private App app;
        private Banner banner;
        private Tracking tracking;
        private List<Event> event;
        private List<String> impresstion;
        private List<String> click;
        private List<AdNative> ad_native;

        public Integer getCid() {
            return cid;
        }

        public void setCid(Integer cid) {
            this.cid = cid;
        }

        public void setAdmark(String admark) {
            this.admark = admark;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setApp(App app) {
            this.app = app;
        }

        public void setBanner(Banner banner) {
            this.banner = banner;
        }

        public void setTracking(Tracking tracking) {
            this.tracking = tracking;
        }

        public void setEvent(List<Event> event) {
            this.event = event;
        }

        public void setImpresstion(List<String> impresstion) {
            this.impresstion = impresstion;
        }

        public void setClick(List<String> click) {
            this.click = click;
        }

        public List<AdNative> getAd_native() {
            return ad_native;
        }

        public void setAd_native(List<AdNative> ad_native) {
            this.ad_native = ad_native;
        }
    }

    public static class AdNative {
        private int index;
        private String index_value;
        private int required_field;
        private String required_value;
        private int template_id;
        private int action_type;
        private String type;

        public void setIndex(int index) {
            this.index = index;
        }

        public String getIndex_value() {
            return index_value;
        }

        public void setIndex_value(String index_value) {
            this.index_value = index_value;
        }

        public void setRequired_field(int required_field) {
            this.required_field = required_field;
        }

        public String getRequired_value() {
            return required_value;
        }

        public void setRequired_value(String required_value) {
            this.required_value = required_value;
        }

        public void setTemplate_id(int template_id) {
            this.template_id = template_id;
        }

        public void setAction_type(int action_type) {
            this.action_type = action_type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class App {
        private String app_name;
        private String app_package;
        private String app_category;
        private int app_size;

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setApp_package(String app_package) {
            this.app_package = app_package;
        }

        public void setApp_category(String app_category) {
            this.app_category = app_category;
        }

        public void setApp_size(int app_size) {
            this.app_size = app_size;
        }
    }

    public static class Banner {
        private int width;
        private int height;
        private String type;
        private String creative_url;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCreative_url(String creative_url) {
            this.creative_url = creative_url;
        }
    }

    public static class Event {
        private AT event_key;
        private String event_value;

        public void setEvent_key(AT event_key) {
            this.event_key = event_key;
        }

        public void setEvent_value(String event_value) {
            this.event_value = event_value;
        }
    }

    public static class Tracking {
        private TK tracking_key;
        private List<String> tracking_value;

        public void setTracking_key(TK tracking_key) {
            this.tracking_key = tracking_key;
        }

        public void setTracking_value(List<String> tracking_value) {
            this.tracking_value = tracking_value;
        }
    }
}
