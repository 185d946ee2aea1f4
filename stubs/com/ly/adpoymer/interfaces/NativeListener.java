// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.interfaces;

import com.ly.adpoymer.model.NativeInfo;
import com.ly.adpoymer.view.LyAdView;

import java.util.ArrayList;
import java.util.List;

public interface NativeListener {
    void onAdReceived(ArrayList<NativeInfo> infos);

    void OnAdViewReceived(List<LyAdView> views);

    void onAdFailed(String msg);
}
