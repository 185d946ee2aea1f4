/*
 * Routes a back press through a FragmentManager. Visible fragments that implement
 * FragmentBackHandler are asked first, from the newest down; after that, one back stack entry is
 * popped. The public overloads choose the activity's support manager or a fragment's child
 * manager.
 */
package cn.rallerel.ht.shr.util.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class BackHandlerHelper {

    /**
     * Gives the back press to the visible fragments (the last added first), then pops the back
     * stack. Returns false when nothing used it.
     */
    private static boolean handleBackPress(FragmentManager fragmentManager) {
        // The list can hold null slots, which the check below skips.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Both isVisible and getUserVisibleHint must hold, so hidden fragments and off-screen
            // pager pages are not asked.
            if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                    && fragment instanceof FragmentBackHandler
                    && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        // Only one entry is popped per press.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean handleBackPress(Fragment fragment) {
        // Only the fragment's own children are searched; grandchildren are not reached by this
        // call.
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }
}
