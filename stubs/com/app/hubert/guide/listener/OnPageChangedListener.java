// Stand-in for NewbieGuide (not served by the registry): only the members this app calls.
package com.app.hubert.guide.listener;

public interface OnPageChangedListener {
    /** page 从 0 起，为正在显示的那一页 */
    void onPageChanged(int page);
}
