// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.manager;

import com.ly.adpoymer.adapter.AdAdapter;

public class InsertManager {
    /** The adapter whose loaded ad waits for show(). */
    public AdAdapter adapter;
}
