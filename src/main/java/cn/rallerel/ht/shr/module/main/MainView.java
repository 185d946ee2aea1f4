/*
 * Lets other code ask the main screen to change tabs by a numeric id.
 */
package cn.rallerel.ht.shr.module.main;

public interface MainView {
    /**
     * 切换到指定的Fragment
     */

    void switchFragment(int id);
}
