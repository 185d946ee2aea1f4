/*
 * Lets a banner widget load its images through Glide.
 */
package cn.rallerel.ht.shr.adapter

import android.content.Context
import android.widget.ImageView

import cn.rallerel.ht.shr.bean.AdBean
import cn.rallerel.ht.shr.global.HTApp

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class GlideImageLoader:ImageLoader(){
    override fun displayImage(context: Context, bean: Any, imageView: ImageView) {
        // Casts each banner item to AdBean, so any other type throws ClassCastException, and loads
        // through the application instance rather than the passed context.
        Glide.with(HTApp.getInstance()).load((bean as AdBean).image).into(imageView)
    }
}
