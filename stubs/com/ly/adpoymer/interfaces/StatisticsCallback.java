// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.interfaces;

import com.ly.adpoymer.model.ClientParam;

/**
 * How an ad view reports its display and clicks back to its adapter.
 */
public interface StatisticsCallback {
    void onStatistics(ClientParam.StatisticsType type);
}
