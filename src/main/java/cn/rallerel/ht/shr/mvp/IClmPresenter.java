package cn.rallerel.ht.shr.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Presenter lifecycle. start receives the saved state, which may be null, and destroy is called
 * when the view goes away.
 */
public interface IClmPresenter {

    /**
     * Called when the presenter is started.
     *
     * @param savedInstanceState 需要提前保存的就绪数据
     */
    void start(@Nullable Bundle savedInstanceState);

    /**
     * Called when the presenter is about to destroy.
     */
    void destroy();


    /**
     * Called to retrieve per-view/per-field state that we are saving in onSaveInstanceState.
     *
     * @param outState 保存状态的Bundle
     */
    void onSaveInstanceState(Bundle outState);

}
