/*
 * Builds one row per tag with its image and name, and tapping a row opens MediaActivity for that
 * tag. Images load through Glide from APIManager.TAG_IMAGE followed by the tag's main image. The
 * rows are read from the list passed in, which the adapter holds by reference.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.media.MediaActivity;
import com.valnotro.ebook.domain.Tag;
import com.valnotro.ebook.manager.APIManager;

import java.util.List;

/**
 * 首页分类：每个首页标签一行，图片 + 名称，点击进入该分类的书籍和视频
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private Activity mActivity;
    private List<Tag> list;

    public HomeAdapter(Activity activity, List<Tag> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Tag tag = list.get(position);
        // The URL is plain concatenation, so the main image value is used as a suffix of
        // TAG_IMAGE. DiskCacheStrategy.SOURCE keeps the downloaded original on disk.
        Glide.with(mActivity).load(APIManager.TAG_IMAGE + tag.getMainImage())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.ivImage);
        holder.tvName.setText(tag.getName());

        // A new listener is set on every bind and replaces the one left by the row's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position, so the
                // tag opened matches the row even after items shift.
                MediaActivity.goActivity(mActivity, list.get(holder.getLayoutPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
