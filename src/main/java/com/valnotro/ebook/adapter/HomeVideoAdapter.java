/*
 * Lists video products, each with a cover image, title, intro and prices; tapping an item opens
 * VideoDetailActivity with that product's id. The cover rule matches the one MediaAdapter uses for
 * videos. A main image that starts with "http" is loaded as a full address, and any other value is
 * appended as a file name to a fixed image-service prefix. Glide keeps the source image in its
 * disk cache.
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
import com.valnotro.ebook.activity.media.VideoDetailActivity;
import com.valnotro.ebook.domain.Product;

import java.util.List;

public class HomeVideoAdapter extends RecyclerView.Adapter<HomeVideoAdapter.ViewHolder> {
    private Activity mActivity;
    private List<Product> list;

    public HomeVideoAdapter(Activity activity, List<Product> list) {
        mActivity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_home_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Product product = list.get(position);
        // TextUtils.isEmpty covers both null and "", and in either case no image is requested, so
        // the ImageView keeps whatever it showed before.
        if (!TextUtils.isEmpty(product.getMainImage())) {
            int index = product.getMainImage().indexOf("http");
            // indexOf gives 0 only when the value begins with "http", for example "https…/a.jpg";
            // "a.jpg" gives -1 and "img_http.jpg" gives 4, and both of those take the prefixed
            // branch.
            if (index == 0) {
                Glide.with(mActivity).load(product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ivImage);
            } else {
                Glide.with(mActivity).load("http://app.bookstore.example/productImg?file=" + product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ivImage);
            }
        }
        holder.tvName.setText(product.getTitle());
        holder.tvIntro.setText(product.getIntro());
        // The product itself writes the current and the original price into the two views.
        product.setPrice(holder.tvPrice, holder.tvOriginalPrice);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so the id comes from the item shown at this
                // place in the layout now.
                int po = holder.getLayoutPosition();
                final Product p = list.get(po);
                VideoDetailActivity.goActivity(mActivity, p.getId());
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
        TextView tvIntro;
        TextView tvPrice;
        TextView tvOriginalPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvName = itemView.findViewById(R.id.tvName);
            tvIntro = itemView.findViewById(R.id.tvIntro);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvOriginalPrice = itemView.findViewById(R.id.tvOriginalPrice);
        }
    }
}
