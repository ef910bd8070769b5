/*
 * Pages through image paths in PhotoView items, building on BaseSlidingAdapter, which calls
 * onPageSelected as pages settle. setPaths replaces the contents and redraws. Each selected page
 * stores its path as currentPath and passes it to an optional OnImageSelectedListener.
 */
package com.lantalix.iqrt.connect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.view.wallpaper.BaseSlidingAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends BaseSlidingAdapter<ImagePagerAdapter.ImageViewHolder> {
    private final Context context;
    /**
     * This list belongs to the adapter; setPaths refills it in place instead of swapping it for
     * the caller's list.
     */
    private List<String> paths;
    private OnImageSelectedListener listener;
    private String currentPath;

    public ImagePagerAdapter(Context context) {
        this.context = context;
        paths = new ArrayList<>();
    }

    public String getCurrentPath() {
        // null until the first onPageSelected call.
        return currentPath;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // DATA caches the original source bytes on disk, not the decoded or transformed result, so
        // the same image is not fetched again.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(paths.get(position))
                .apply(requestOptions)
                .into(holder.photoView);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_details, parent, false);
        return new ImageViewHolder(itemView);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public PhotoView photoView;
        ImageViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
        }

    }

    /**
     * Copies the contents, so later changes to the caller's list do not reach the adapter; a null
     * list makes addAll throw.
     */
    public void setPaths(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onPageSelected(int overPosition, View overView) {
        // overPosition must be a valid index into paths, or get throws.
        currentPath = paths.get(overPosition);
        if (listener != null) {
            listener.onImageSelected(currentPath);
        }
    }

    public interface OnImageSelectedListener {
        void onImageSelected(String path);
    }
}
