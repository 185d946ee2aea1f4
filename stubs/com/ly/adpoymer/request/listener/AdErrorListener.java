// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.request.listener;

public interface AdErrorListener {
    void onError(String error);
}
