/*
 * Presenter contract for refresh screens: doRefresh starts a reload.
 */
package cn.rallerel.ht.shr.mvp;

public interface IClmRefreshPresenter extends IClmPresenter {

    void doRefresh();
}
