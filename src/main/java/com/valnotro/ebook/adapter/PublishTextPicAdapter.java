/*
 * Shows a list of picture paths in a RecyclerView, optionally followed by one footer cell, and
 * loads each picture with Glide. In network mode each path is appended to APIManager.USER_IMAGE
 * and fetched, and tapping a picture opens BigMorePictureActivity at that picture; otherwise the
 * path is read as a local file and the picture has no tap action. getItemCount and getItemViewType
 * share one rule: the footer appears only while the list holds fewer than
 * PublishTextPicActivity.MAX_PIC_SIZE paths. Taps on the footer go to the listener given to
 * setFootViewClickListen.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.lbs.BigMorePictureActivity;
import com.valnotro.ebook.activity.lbs.PublishTextPicActivity;
import com.valnotro.ebook.base.BaseInterface;
import com.valnotro.ebook.manager.APIManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishTextPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    private List<String> list;

    /**
     * View type for the trailing footer cell; its value is also what the footer listener receives.
     */
    private final int FOOT_VIEW = 0;

    private final int NORMAL_VIEW = 1;

    private BaseInterface.RecyclerViewClickListen recyclerViewClickListen;

    private BaseInterface.RecyclerViewClickListen footViewClickListen;

    /**
     * Fixed at construction; when false no footer is ever counted or bound.
     */
    private boolean isShowFoot = false;

    /**
     * Fixed at construction, so every picture in one adapter takes the same loading branch in
     * onBindViewHolder.
     */
    private boolean isNetwork = false;

    public PublishTextPicAdapter(Activity activity, List<String> list, boolean isShowFoot, boolean isNetwork) {
        this.activity = activity;
        this.list = list;
        this.isShowFoot = isShowFoot;
        this.isNetwork = isNetwork;
    }

    public void setRecyclerViewClickListen(BaseInterface.RecyclerViewClickListen recyclerViewClickListen) {
        this.recyclerViewClickListen = recyclerViewClickListen;
    }

    public void setFootViewClickListen(BaseInterface.RecyclerViewClickListen footViewClickListen) {
        this.footViewClickListen = footViewClickListen;
    }

    @Override
    public int getItemCount() {
        if (isShowFoot) {
            if (list != null && list.size() == PublishTextPicActivity.MAX_PIC_SIZE) {
                return list.size();
            }
            return list == null ? 1 : list.size() + 1;
        }
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowFoot) {
            if (list != null && list.size() == PublishTextPicActivity.MAX_PIC_SIZE) {
                return NORMAL_VIEW;
            }
            // The footer is always the last position, so with three paths only position 3 is
            // FOOT_VIEW.
            return position + 1 == getItemCount() ? FOOT_VIEW : NORMAL_VIEW;
        }
        return NORMAL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case FOOT_VIEW:
                view = LayoutInflater.from(activity).inflate(R.layout.item_publish_text_pic_foot, parent, false);
                viewHolder = new FootViewHolder(view);
                break;
            case NORMAL_VIEW:
                view = LayoutInflater.from(activity).inflate(R.layout.item_publish_text_pic_normal, parent, false);
                viewHolder = new NormalViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so it follows
        // the same rule as getItemCount.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case FOOT_VIEW:
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                footViewHolder.ivItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the FOOT_VIEW constant, not the adapter position;
                        // setFootViewClickListen must have been called before the footer is
                        // tapped.
                        footViewClickListen.onItemClick(FOOT_VIEW);
                    }
                });
                break;
            case NORMAL_VIEW:
                final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                // Only reached for positions below list.size(), because the footer position is
                // handled by the other case.
                String path = list.get(position);
                if (isNetwork) {
                    // SOURCE keeps the downloaded original on disk, so reopening the screen need
                    // not fetch the picture again.
                    Glide.with(activity).load(APIManager.USER_IMAGE + path)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(normalViewHolder.ivItem);
                    normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read at click time so the index matches the current layout even if
                            // items shifted after binding.
                            int po = normalViewHolder.getLayoutPosition();
                            BigMorePictureActivity.goBigPictureActivity(activity, (ArrayList<String>) list, po);
                        }
                    });
                } else {
                    // Local files get no click listener.
                    Glide.with(activity).load(new File(path)).into(normalViewHolder.ivItem);
                }
                break;
        }
    }

    static class NormalViewHolder extends RecyclerView.ViewHolder {

        ImageView ivItem;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ivItem = itemView.findViewById(R.id.ivItem);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        ImageView ivItem;

        public FootViewHolder(View itemView) {
            super(itemView);
            ivItem = itemView.findViewById(R.id.ivItem);
        }
    }
}
