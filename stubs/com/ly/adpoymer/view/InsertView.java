// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.interfaces.StatisticsCallback;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.ServerParam;

import java.util.List;

/**
 * Interstitial of the creatives: show() lays a plain view over the activity, destroy() takes it away.
 */
public class InsertView extends View {
    private final InsertListener listener;
    private final StatisticsCallback callback;

    public InsertView(Context context, ConfigResponseModel.Config config, int aid, List<ServerParam.Creative> creatives, InsertListener listener, StatisticsCallback callback) {
        super(context);
        this.listener = listener;
        this.callback = callback;
    }

    public void show() {
        ((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdReceived("");
        callback.onStatistics(ClientParam.StatisticsType.im);
        listener.onAdDisplay("");
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
