// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.view;

import android.content.Context;
import android.view.View;

import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.interfaces.StatisticsCallback;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.ServerParam;

import java.util.List;

/**
 * Banner of the creatives: a plain view, reported ready and shown; it does not rotate.
 */
public class BannerView extends View {
    private int refresh;

    public BannerView(Context context, ConfigResponseModel.Config config, int aid, List<ServerParam.Creative> creatives, BannerListener listener, int refresh, StatisticsCallback callback) {
        super(context);
        this.refresh = refresh;
        listener.onAdReady("");
        callback.onStatistics(ClientParam.StatisticsType.im);
        listener.onAdDisplay("");
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }
}
