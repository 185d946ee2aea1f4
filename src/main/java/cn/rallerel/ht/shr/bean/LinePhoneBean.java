/*
 * Wraps two lists of phone numbers, each element a small nested class holding one phone string.
 * The two nested classes have the same shape but stay separate types.
 */
package cn.rallerel.ht.shr.bean;

import java.util.List;

/**
 * Hot line and special line numbers changed since LastUpdateTime.
 */
public class LinePhoneBean {

    /**
     * Either list is null when nothing filled it; nothing here defaults them to empty.
     */
    private List<HotLineBean> hotLine;
    private List<SpecialLineBean> specialLine;

    public List<HotLineBean> getHotLine() {
        return hotLine;
    }

    public List<SpecialLineBean> getSpecialLine() {
        return specialLine;
    }

    public static class HotLineBean {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }

    public static class SpecialLineBean {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
