/*
 * Price text is handed to Product.setPrice, which receives both price views, so the adapter only
 * styles the original price and fills the cover and title. Covers load through Glide from
 * PRODUCT_IMAGE followed by the product's main image, with the source kept in the disk cache. The
 * list is held by reference and read on each bind.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnotro.ebook.R;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.manager.APIManager;

import java.util.List;

/**
 * 结算页的商品列表：封面、标题、价格
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Activity mActivity;
    private List<Product> list;

    public OrderAdapter(Activity activity, List<Product> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product product = list.get(position);
        // setFlags replaces the paint's flags with strike-through alone instead of adding to them.
        // It runs on every bind, even though the flag stays set on a recycled holder.
        holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(mActivity).load(APIManager.PRODUCT_IMAGE + product.getMainImage())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.ivImage);
        holder.tvTitle.setText(product.getTitle());
        // Both price views are filled from the same product, and what each one shows is decided
        // inside setPrice.
        product.setPrice(holder.tvPrice, holder.tvOriginalPrice);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvOriginalPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvOriginalPrice = itemView.findViewById(R.id.tvOriginalPrice);
        }
    }
}
