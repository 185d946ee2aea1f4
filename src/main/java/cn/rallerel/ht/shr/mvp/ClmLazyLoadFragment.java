/*
 * Delays the first fetchData call until the view exists and the fragment is visible, so pages a
 * ViewPager creates ahead of time don't load early. onActivityCreated and setUserVisibleHint both
 * lead to prepareFetchData, which fetches once unless forced.
 */
package cn.rallerel.ht.shr.mvp;

import android.os.Bundle;

/*
 *ViewPager加上三个Fragment时，实际上Fragment的生命周期的onCreateView()方法会被频繁调用多次。
 * Fragment.setUserVisibleHint(boolean isVisibleToUser)这个方法在View未初始化前调用，
 * 即setUserVisibleHint()调用时，上述知Fragment的生命周期onCreateView()方法未执行，
 * 所以当你在setUserVisibleHint()方法中操作View时，会出现NullPointerException
 */

/**
 * Clm包 [ 懒加载Fragment ]
 */
public abstract class ClmLazyLoadFragment<T extends IClmPresenter> extends ClmFragment<T> {
    protected boolean mIsViewInitiated; // 视图是否已加载
    protected boolean mIsDataInitiated; // 数据是否已加载过
    /**
     * Defaults to true so that a fragment whose visibility hint is never set still loads once its
     * view is ready.
     */
    protected boolean mIsVisibleToUser = true; // 用户对该Fragment是否可见（默认true）


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsViewInitiated = true;
        prepareFetchData();
    }

    // Fragment被用户可见或者变不可见时会回调
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Example: if the hint is false when the activity is created, nothing is fetched; a later hint
     * of true fetches and sets mIsDataInitiated; a further true hint is skipped unless
     * forceRefresh is set.
     */
    public boolean prepareFetchData(boolean forceRefresh) {
        if (mIsVisibleToUser && mIsViewInitiated && (!mIsDataInitiated || forceRefresh)) {
            fetchData();
            mIsDataInitiated = true;
            return true;
        }
        return false;

    }

    public abstract void fetchData();

}
