// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.model;

public class ClientParam {
    public enum StatisticsType {
        im, ar, ck, fl
    }

    /** The ad space tags, compared as strings. */
    public static class AdType {
        public static final String open = "_open";
        public static final String insert = "_insert";
        public static final String banner = "_banner";
        public static final String natives = "_natives";
    }
}
