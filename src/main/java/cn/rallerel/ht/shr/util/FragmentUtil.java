/*
 * Runs single fragment operations (add, replace, show, hide and remove), each in its own
 * transaction committed with commitAllowingStateLoss, which doesn't throw after the host has saved
 * its state but lets the change be lost on restore. Commits are asynchronous, so the change hasn't
 * taken effect when a method returns.
 */
package cn.rallerel.ht.shr.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

    /**
     * 添加Fragment
     */
    public static void add(FragmentManager manager, Fragment fragment, int containerViewId) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(containerViewId, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加Fragment
     */
    public static void add(FragmentManager manager, Fragment fragment, int containerViewId, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag lets the fragment be found later with findFragmentByTag.
        transaction.add(containerViewId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 替换Fragment
     */
    public static void replace(FragmentManager manager, Fragment fragment, int containerViewId) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Replace removes every fragment currently added to that container before adding this one.
        transaction.replace(containerViewId, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 替换Fragment
     */
    public static void replace(FragmentManager manager, Fragment fragment, int containerViewId, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示Fragment
     */
    public static void show(FragmentManager manager, Fragment fragment) {
        // A null or already visible fragment is skipped, so no empty transaction is committed.
        if (fragment != null && fragment.isHidden()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏Fragment
     */
    public static void hide(FragmentManager manager, Fragment fragment) {
        // A null or already hidden fragment is skipped.
        if (fragment != null && !fragment.isHidden()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 销毁Fragment
     */
    public static void remove(FragmentManager manager, Fragment fragment) {
        // Null is ignored; a removed fragment is destroyed unless it is on the back stack, and
        // none of these transactions is added to it.
        if (fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

}
