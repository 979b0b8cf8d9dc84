/*
 * Shows one row per HomeBook: the tag's name above a nested grid of that tag's products. On each
 * bind, the row's inner RecyclerView gets a fresh three-column GridLayoutManager and a
 * MediaAdapter over the tag's product list. The inner grid then handles its own book and video
 * cards, while this adapter handles only the tag header. Tapping the header opens BookActivity
 * with that tag.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.media.BookActivity;
import com.valnotro.ebook.domain.HomeBook;

import java.util.List;

public class HomeBookAdapter extends RecyclerView.Adapter<HomeBookAdapter.ViewHolder> {
    private Activity mActivity;
    private List<HomeBook> list;

    public HomeBookAdapter(Activity activity, List<HomeBook> list) {
        mActivity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_home_book, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HomeBook homeBook = list.get(position);
        holder.tvTagName.setText(homeBook.getTag().getName());
        // A new layout manager and adapter are set on every bind because the holder may be
        // recycled from a row of another tag, and each grid row holds three items.
        holder.rvProduct.setLayoutManager(new GridLayoutManager(mActivity, 3));
        holder.rvProduct.setAdapter(new MediaAdapter(mActivity, homeBook.getProductList()));
        holder.llTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so the tag
                // matches the row as it is laid out now.
                int po = holder.getLayoutPosition();
                final HomeBook hb = list.get(po);
                BookActivity.goActivity(mActivity, hb.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTagName;
        LinearLayout llTag;
        RecyclerView rvProduct;

        public ViewHolder(View itemView) {
            super(itemView);
            llTag = itemView.findViewById(R.id.llTag);
            tvTagName = itemView.findViewById(R.id.tvTagName);
            rvProduct = itemView.findViewById(R.id.rvProduct);
        }
    }
}
