package cn.rallerel.ht.shr.util.impl;

/**
 * A fragment that wants the back press first.
 */
public interface FragmentBackHandler {

    /**
     * @return true when the fragment used the back press
     */
    boolean onBackPressed();
}
