package cn.rallerel.ht.shr.module.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter基类: made by its screen from the screen's type argument, given the screen as mView,
 * then started with onStart() before the screen builds its views.
 */
public abstract class BasePresenter<V> {

    protected V mView;
    protected CompositeDisposable mCompositeSubscription = new CompositeDisposable();

    public abstract void onStart();

    public CompositeDisposable getmCompositeSubscription() {
        return mCompositeSubscription;
    }

    void attachView(V view) {
        mView = view;
    }

    void detachView() {
        mView = null;
        mCompositeSubscription.dispose();
    }

    /**
     * The presenter named by the screen's type argument, e.g. LoginWxPresenterImpl for
     * BaseActivity&lt;LoginWxPresenterImpl&gt;.
     */
    static BasePresenter create(Class<?> viewClass) {
        Type type = viewClass.getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            viewClass = viewClass.getSuperclass();
            type = viewClass.getGenericSuperclass();
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            return (BasePresenter) ((Class<?>) argument).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("无法创建Presenter: " + argument, e);
        }
    }
}
