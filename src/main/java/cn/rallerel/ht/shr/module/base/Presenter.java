package cn.rallerel.ht.shr.module.base;

/**
 * 空Presenter, for screens that send no requests of their own.
 */
public class Presenter extends BasePresenter<BaseView> {

    @Override
    public void onStart() {
    }
}
