/*
 * Lists articles with an image and a title, and a tap opens NewsDetailActivity, passing only the
 * article's id. The image URL is NEWS_IMAGE followed by the article's main image and is loaded
 * through Glide, which keeps the source in its disk cache. The list is held by reference and read
 * on each bind and click.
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
import com.valnotro.ebook.activity.news.NewsDetailActivity;
import com.valnotro.ebook.domain.Article;
import com.valnotro.ebook.manager.APIManager;

import java.util.List;

/**
 * 新闻列表：图片 + 标题，点击打开新闻详情
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private Activity mActivity;
    private List<Article> list;

    public NewsAdapter(Activity activity, List<Article> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Article article = list.get(position);
        Glide.with(mActivity).load(APIManager.NEWS_IMAGE + article.getMainImage())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.ivImage);
        holder.tvTitle.setText(article.getTitle());

        // The listener is replaced on each bind, so a recycled row never opens the article it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at click time, so the id comes from whichever article
                // now sits at the row's current place in list.
                NewsDetailActivity.goActivity(mActivity, list.get(holder.getLayoutPosition()).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
