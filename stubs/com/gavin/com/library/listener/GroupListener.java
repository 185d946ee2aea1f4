// Stand-in for StickyDecoration (not served by the registry): only the members this app calls.
package com.gavin.com.library.listener;

public interface GroupListener {
    /** 返回 null 表示该项不属于任何分组，不画组头 */
    String getGroupName(int position);
}
