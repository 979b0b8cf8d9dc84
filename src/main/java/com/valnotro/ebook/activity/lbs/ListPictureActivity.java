/*
 * Shows the device's images in a four-column grid, lets the user tick some and returns the ticked
 * paths to the caller. Paths come from ResolverUtils.getImage into allPic, and ticks are tracked
 * in selectList. The cap counts these ticks together with PublishTextPicActivity.selectPicList,
 * the static list the publish screen holds, so the combined count stays within MAX_PIC_SIZE. The
 * result reaches the caller only when the screen is started through goListPictureActivity and
 * closed with tvComplete.
 */
package com.valnotro.ebook.activity.lbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.ResolverUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListPictureActivity extends BaseNormalViewActivity<ListPictureActivity> {

    /**
     * Extra key under which the ticked paths are returned; PublishTextPicActivity reads it for
     * request code PICTURE.
     */
    public static final String SELECT_PIC="selectPic";

    @BindView(R.id.rvPic)
    RecyclerView rvPic;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvComplete)
    TextView tvComplete;

    public List<String> allPic = new ArrayList<>();

    /**
     * Declared as ArrayList so putExtra stores it as a Serializable extra.
     */
    private ArrayList<String> selectList = new ArrayList<>();

    public static void goListPictureActivity(Activity fromActivity, int requestCode) {
        Intent intent = new Intent(fromActivity, ListPictureActivity.class);
        fromActivity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_list_picture;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary,"添加照片");
    }

    @Override
    public void initData() {
        allPic.addAll(ResolverUtils.getImage(mContext));
        PictureAdapter pictureAdapter = new PictureAdapter();
        rvPic.setLayoutManager(new GridLayoutManager(mContext,4));
        rvPic.setAdapter(pictureAdapter);
    }

    @OnClick({R.id.tvComplete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvComplete:
                // With nothing ticked, the screen stays open and only a toast is shown.
                if(selectList.size()==0){
                    ViewManager.toast("请选择图片");
                }else{
                    Intent intent = getIntent();
                    intent.putExtra(SELECT_PIC,selectList);
                    // RESULT_OK matters because the publish screen ignores every other result
                    // code.
                    setResult(RESULT_OK,intent);
                    finish();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes without setResult, so the caller receives the default cancelled result and
        // adds nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return allPic==null?0:allPic.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_list_picture,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final String path = allPic.get(position);
            Glide.with(mActivity).load(new File(path)).into(holder.ivPic);
            // Holders are recycled, so the tick is recomputed from selectList on each bind and the
            // click listener is replaced.
            holder.cbPic.setChecked(selectList.contains(path));
            holder.cbPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time rather than captured at
                    // bind time.
                    int po=holder.getLayoutPosition();
                    String pa=allPic.get(po);
                    if(selectList.contains(pa)){
                        holder.cbPic.setChecked(false);
                        selectList.remove(path);
                    }else{
                        // Example with MAX_PIC_SIZE 9: if the publish screen already holds 6 and 2
                        // are ticked here, 8 < 9 allows a third tick. At 9 a further tick is
                        // undone, and the toast shows 9 - 6 = 3.
                        if(PublishTextPicActivity.selectPicList.size()+selectList.size()<PublishTextPicActivity.MAX_PIC_SIZE){
                            holder.cbPic.setChecked(true);
                            selectList.add(path);
                        } else{
                            holder.cbPic.setChecked(false);
                            ViewManager.toast(String.format("您只可以选择%s张照片",PublishTextPicActivity.MAX_PIC_SIZE-PublishTextPicActivity.selectPicList.size()));
                        }
                    }
                    // The counter is hidden when nothing is ticked and otherwise shows the ticked
                    // count.
                    if(selectList.size()==0){
                        tvNum.setVisibility(View.GONE);
                    }else{
                        tvNum.setVisibility(View.VISIBLE);
                        tvNum.setText(String.valueOf(selectList.size()));
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPic;
            CheckBox cbPic;
            public ViewHolder(View view) {
                super(view);
                ivPic = view.findViewById(R.id.ivPic);
                cbPic = view.findViewById(R.id.cbPic);
            }
        }
    }

}
