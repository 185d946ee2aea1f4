/*
 * Binds a list of image URLs to full-size, center-cropped ImageViews in a RecyclerView and reports
 * taps by adapter position to an optional listener. Each holder's view is the ImageView itself,
 * built in code rather than inflated from a layout.
 */
package cn.rallerel.ht.shr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 轮播图适配器: one image per url, loaded with Glide.
 */
public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.BannerViewHolder> {

    private Context mContext;
    private List<String> mUrlList;
    private OnBannerItemClickListener mOnBannerItemClickListener;

    public WebBannerAdapter(Context context, List<String> urlList) {
        mContext = context;
        mUrlList = urlList;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mOnBannerItemClickListener = listener;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Match-parent on both axes so each image fills the banner page.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        Glide.with(mContext).load(mUrlList.get(position)).into(holder.imageView);
        // The listener is set again on each bind and reads holder.getAdapterPosition() at tap
        // time, so it reports the current position even if items moved after binding;
        // mOnBannerItemClickListener is read on each tap, so setting it after binding still takes
        // effect.
        holder.imageView.setOnClickListener(v -> {
            if (mOnBannerItemClickListener != null) {
                mOnBannerItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is ever bound and mUrlList.get is never
        // reached on null.
        return mUrlList == null ? 0 : mUrlList.size();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        BannerViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
