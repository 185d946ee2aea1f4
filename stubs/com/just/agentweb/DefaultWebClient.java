// Stand-in for AgentWeb 4.x (not served by the registry): only the members this app calls.
package com.just.agentweb;

public class DefaultWebClient {

    /**
     * 页面打开其他应用的方式。WebView 自己不会跳到其他应用，所以这里只有 DISALLOW 的效果
     */
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
