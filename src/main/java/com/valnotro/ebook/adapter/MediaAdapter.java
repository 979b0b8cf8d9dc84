/*
 * Shows a mixed list of products as book or video cards, choosing the layout and holder from each
 * product's isVideo flag. getItemViewType maps a video to VIDEO (2) and anything else to BOOK (1).
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder by the
 * same type, so these three must stay in step. Tapping a card opens the video or the book detail
 * screen with the product id. HomeBookAdapter uses this adapter as the inner grid of each tag row.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.media.BookDetailActivity;
import com.valnotro.ebook.activity.media.VideoDetailActivity;
import com.valnotro.ebook.domain.Product;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view-type ids are what getItemViewType returns; RecyclerView asks onCreateViewHolder
     * only for the types that method reports.
     */
    private final int BOOK = 1;
    private final int VIDEO = 2;
    private Activity mActivity;
    private List<Product> list;

    public MediaAdapter(Activity activity, List<Product> list) {
        mActivity = activity;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null only for a type other than BOOK or VIDEO, and getItemViewType
        // never returns one.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case BOOK:
                View bookView = LayoutInflater.from(mActivity).inflate(R.layout.item_book, parent, false);
                holder = new BookViewHolder(bookView);
                break;
            case VIDEO:
                View videoView = LayoutInflater.from(mActivity).inflate(R.layout.item_video, parent, false);
                holder = new VideoViewHolder(videoView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Product product = list.get(position);
        // The type is worked out again from the product. It gives the same value that chose the
        // holder in onCreateViewHolder, so the casts below match.
        int type = getItemViewType(position);
        switch (type) {
            case BOOK:
                BookViewHolder bookViewHolder = (BookViewHolder) holder;
                // Book covers always take the prefixed form: the main image is appended as a file
                // name to the fixed image-service prefix.
                Glide.with(mActivity).load("http://app.bookstore.example/productImg?file=" + product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(bookViewHolder.ivImage);
                bookViewHolder.tvTitle.setText(product.getTitle());
                break;
            case VIDEO:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Video covers: a value starting with "http" is used as it is, and anything else
                // is appended to the prefix. A null or empty value loads nothing.
                if (!TextUtils.isEmpty(product.getMainImage())) {
                    int index = product.getMainImage().indexOf("http");
                    if (index == 0) {
                        Glide.with(mActivity).load(product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(videoViewHolder.ivImage);
                    } else {
                        Glide.with(mActivity).load("http://app.bookstore.example/productImg?file=" + product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(videoViewHolder.ivImage);
                    }
                }
                videoViewHolder.tvTitle.setText(product.getTitle());
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int po = holder.getLayoutPosition();
                final Product p = list.get(po);
                // Routes on the product at the tap-time position, using the same isVideo flag that
                // chose the view type.
                if (p.isVideo()) {
                    VideoDetailActivity.goActivity(mActivity, p.getId());
                } else {
                    BookDetailActivity.goActivity(mActivity, p.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Product product = list.get(position);
        return product.isVideo() ? VIDEO : BOOK;
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;

        public BookViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvLength;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvLength = itemView.findViewById(R.id.tvLength);
        }
    }
}
