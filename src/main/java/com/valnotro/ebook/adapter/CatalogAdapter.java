/*
 * Shows one chapter title per row, read straight from the list given at construction. The adapter
 * keeps that list by reference, so later changes appear only after the caller notifies it.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.domain.Catalog;

import java.util.List;

/**
 * 书籍目录：每章一行
 */
public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.ViewHolder> {

    private Activity mActivity;
    private List<Catalog> list;

    public CatalogAdapter(Activity activity, List<Catalog> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params, and
        // RecyclerView then adds the row itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_catalog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitle.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list would throw here; an empty list gives zero rows.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
