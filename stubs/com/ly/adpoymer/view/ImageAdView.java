// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.ServerParam;

/**
 * Splash ad of one creative: a plain view put into the container, reported as received and shown.
 */
public class ImageAdView extends View {

    public ImageAdView(Context context, ConfigResponseModel.Config config, ViewGroup container, int aid, ServerParam.Creative creative, SpreadListener listener) {
        super(context);
        container.addView(this);
        listener.onAdReceived("");
        listener.onAdDisplay("");
    }
}
