/*
 * Lists filter tags as single-choice chips and remembers the chosen tag by its id in selectId.
 * Tags whose names are longer than four characters get a second row layout. Both layouts are bound
 * the same way. Clicking a chip stores that tag's id and redraws every row, which moves the
 * highlight from the old chip to the new one. Callers read the choice with getSelectId and reset
 * it with setSelectId.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.domain.Tag;

import java.util.List;

/**
 * 筛选 - 标签
 */
public class FiltrateTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * These are the two view types. getItemViewType picks between them by name length, and both
     * create and bind switch on them.
     */
    private final int ONE_VIEW_HOLDER = 0;
    private final int TWO_VIEW_HOLDER = 1;

    private Activity activity;
    private List<Tag> list;

    public FiltrateTagAdapter(Activity activity, List<Tag> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * The value starts as "-1", and getSelectId returns it until a chip is clicked.
     */
    private String selectId="-1";

    /**
     * This only resets the stored id and triggers no redraw. Chips already highlighted stay that
     * way until the list is rebound.
     */
    public void setSelectId(){
        this.selectId = "-1";
    }

    public String getSelectId(){
        return selectId;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list==null?0:list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Tag tag = list.get(position);
        // For example, a two-character name gives ONE_VIEW_HOLDER and a five-character name gives
        // TWO_VIEW_HOLDER. A name of exactly four characters still uses the first layout.
        return tag.getName().length()>4?TWO_VIEW_HOLDER:ONE_VIEW_HOLDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns 0 or 1, so every real call reaches one of the two
        // cases.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType){
            case ONE_VIEW_HOLDER:
                view = LayoutInflater.from(activity).inflate(R.layout.item_filtrate_tag, parent, false);
                holder = new OneViewHolder(view);
                break;
            case TWO_VIEW_HOLDER:
                view = LayoutInflater.from(activity).inflate(R.layout.item_filtrate_tag_two, parent, false);
                holder = new TwoViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed with the same rule that created the holder, so each cast matches
        // the holder's class.
        int type = getItemViewType(position);
        final Tag tag = list.get(position);
        switch (type){
            case ONE_VIEW_HOLDER:
                OneViewHolder oneViewHolder = (OneViewHolder)holder;
                oneViewHolder.tvName.setText(tag.getName());
                // Selection is matched by tag id with equals. The else branch restores the normal
                // colour and background, because recycled views may still show the highlight.
                if(tag.getId().equals(selectId)){
                    oneViewHolder.tvName.setTextColor(activity.getResources().getColor(R.color.font_green));
                    oneViewHolder.tvName.setBackgroundResource(R.drawable.shape_filtrate_tag_active);
                }else{
                    oneViewHolder.tvName.setTextColor(activity.getResources().getColor(R.color.font_black));
                    oneViewHolder.tvName.setBackgroundResource(R.drawable.shape_filtrate_tag);
                }
                // The bound position is stored on the view, and the click listener reads it back
                // to find which tag was chosen.
                oneViewHolder.tvName.setTag(position);
                oneViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int po = (int)v.getTag();
                        selectId = list.get(po).getId();
                        // The previously selected chip's position is not kept, so every row is
                        // redrawn to clear its highlight.
                        notifyDataSetChanged();
                    }
                });
                break;
            case TWO_VIEW_HOLDER:
                TwoViewHolder twoViewHolder = (TwoViewHolder)holder;
                twoViewHolder.tvName.setText(tag.getName());
                // This mirrors the first layout's binding: highlight on id match, position stored
                // in the view tag, and a full redraw on click.
                if (tag.getId().equals(selectId)) {
                    twoViewHolder.tvName.setTextColor(activity.getResources().getColor(R.color.font_green));
                    twoViewHolder.tvName.setBackgroundResource(R.drawable.shape_filtrate_tag_active);
                } else {
                    twoViewHolder.tvName.setTextColor(activity.getResources().getColor(R.color.font_black));
                    twoViewHolder.tvName.setBackgroundResource(R.drawable.shape_filtrate_tag);
                }
                twoViewHolder.tvName.setTag(position);
                twoViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int po = (int)v.getTag();
                        selectId = list.get(po).getId();
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Both holders look up the same tvName id and differ only in the layout they are inflated
     * from.
     */
    static class TwoViewHolder extends RecyclerView.ViewHolder{
        private TextView tvName;

        public TwoViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    static class OneViewHolder extends RecyclerView.ViewHolder{
        private TextView tvName;

        public OneViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
