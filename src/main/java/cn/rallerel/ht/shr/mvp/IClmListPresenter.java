package cn.rallerel.ht.shr.mvp;

/**
 * Presenter for paged lists: doRefresh reloads and doLoadMoreData asks for the items after the loadedCount shown.
 */
public interface IClmListPresenter extends IClmPresenter {

    void doRefresh();

    void doLoadMoreData(int loadedCount);

}
