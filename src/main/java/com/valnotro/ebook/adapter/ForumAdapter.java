/*
 * Drives a RecyclerView feed with one header row followed by one row per Moment, so adapter
 * position p shows list element p - 1. Row binding looks up the author, likers and commenters in
 * maps keyed by user id and by moment id. The like, unlike and delete actions call the server
 * through HttpManager and, on success, edit the list or likeItemMap in place and notify the
 * affected row. Each row's comments are shown by the inner CommentAdapter, which forwards taps to
 * the CommentClickListen with the parent row's position. A per-row action panel is toggled through
 * a Boolean view tag, and oldPosition tracks the row whose panel is open.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.lbs.BigPictureActivity;
import com.valnotro.ebook.activity.lbs.BigVideoActivity;
import com.valnotro.ebook.base.BaseInterface;
import com.valnotro.ebook.domain.CommentMoment;
import com.valnotro.ebook.domain.LikeMoment;
import com.valnotro.ebook.domain.Moment;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.APIManager;
import com.valnotro.ebook.manager.DateManager;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.LogUtils;
import com.valnotro.ebook.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Both listeners are called directly from click handlers, so they must be set before the user can
 * tap the header or a comment.
 */
public class ForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * View type codes: only position 0 gets HEAD_VIEW, and every other position gets NORMAL_VIEW.
     */
    private final int HEAD_VIEW = 0;
    private final int NORMAL_VIEW = 1;
    /**
     * Moments in display order; element i is shown at adapter position i + 1 because of the
     * header.
     */
    private List<Moment> list;
    /**
     * User id to User, used for authors, likers, commenters and reply targets; each of those ids
     * must have an entry, because the bind code reads the name without a null check.
     */
    private Map<String, User> userItemMap;
    /**
     * Moment id to the ids of users who liked it. The adapter adds and removes entries in this map
     * in place, so the caller's map sees the changes.
     */
    private Map<String, List<String>> likeItemMap;
    /**
     * Moment id to its comments; a missing key means the comment list stays hidden.
     */
    private Map<String, List<CommentMoment>> commentItemMap;
    private BaseInterface.RecyclerViewClickListen headerViewClickListen;
    private CommentClickListen commentClickListen;
    private User currentUser;
    /**
     * Adapter position of the last row touched, or of the row whose picture or video was opened;
     * it starts at 0, the header position.
     */
    private int touchPosition = 0;
    /**
     * Position of the row whose action panel was last opened; -1 until any panel has been opened.
     */
    private int oldPosition = -1;

    public ForumAdapter(Activity activity, List<Moment> list, Map<String, User> userItemMap, Map<String, List<String>> likeItemMap, Map<String, List<CommentMoment>> commentItemMap) {
        this.activity = activity;
        this.list = list;
        this.userItemMap = userItemMap;
        this.likeItemMap = likeItemMap;
        this.commentItemMap = commentItemMap;
        // Read once here; it decides delete visibility and like state and supplies the token for
        // every request.
        currentUser = SharedPreferencesManager.getUser(activity);
    }

    public void setHeaderViewClickListen(BaseInterface.RecyclerViewClickListen headerViewClickListen) {
        this.headerViewClickListen = headerViewClickListen;
    }

    public void setCommentClickListen(CommentClickListen commentClickListen) {
        this.commentClickListen = commentClickListen;
    }

    public int getTouchPosition() {
        return touchPosition;
    }

    @Override
    public int getItemCount() {
        // The header row is always counted, so a null list still shows one row and five moments
        // give six rows.
        return list == null ? 1 : list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD_VIEW : NORMAL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these two codes, so holder is always set by the switch.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case HEAD_VIEW:
                view = LayoutInflater.from(activity).inflate(R.layout.item_forum_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case NORMAL_VIEW:
                view = LayoutInflater.from(activity).inflate(R.layout.item_forum, parent, false);
                holder = new NormalViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == HEAD_VIEW) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header rereads the stored user on each bind, so it reflects profile changes made
            // after construction.
            User user = SharedPreferencesManager.getUser(activity);
            //背景图
            Glide.with(activity).load(APIManager.USER_IMAGE + user.getBgImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headerViewHolder.ivHeaderBg);
            headerViewHolder.tvName.setText(user.getName());
            //头像
            Glide.with(activity).load(APIManager.USER_IMAGE + user.getAvatar()).error(R.mipmap.edit_photo_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headerViewHolder.ivAvatar);
            //点击头部
            headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header always reports position 0.
                    headerViewClickListen.onItemClick(0);
                }
            });
        } else {
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            //动态
            Moment moment = list.get(position - 1);
            //发布者
            User createUser = userItemMap.get(moment.getCreatorId());
            //创建者头像
            Glide.with(activity).load(APIManager.USER_IMAGE + createUser.getAvatar()).error(R.mipmap.edit_photo_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(normalViewHolder.ivAvatar);
            normalViewHolder.tvName.setText(createUser.getName());
            normalViewHolder.tvContent.setText(moment.getContent());
            //创建时间
            normalViewHolder.tvCreate.setText(DateManager.longToString(moment.getCreatedAt()));
            //删除按钮
            if (moment.getCreatorId().equals(currentUser.getId())) {
                normalViewHolder.tvDelete.setVisibility(View.VISIBLE);
                normalViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewManager.showAlert(activity, "您确定要删除吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Position is read when the deletion is confirmed rather than at
                                // bind time, since earlier removals may have moved this row.
                                final int po = normalViewHolder.getLayoutPosition();
                                final Moment m = list.get(po - 1);
                                Call<ResponseBody> call = HttpManager.getCallGsonEmpty().deleteMoment(currentUser.getUserToken(), m.getId());
                                HttpManager.enqueue(activity, call, new HttpManager.CallBack<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody result) {
                                        // Removes by object, not by index. If rows moved while the
                                        // request was pending, the deleted moment is still the one
                                        // taken out, and its row is found again for the
                                        // notification.
                                        int index = list.indexOf(m);
                                        if (index >= 0) {
                                            list.remove(index);
                                            // The list index is converted back to an adapter
                                            // position by adding the header row. On failure the
                                            // list is left unchanged.
                                            notifyItemRemoved(index + 1);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                normalViewHolder.tvDelete.setVisibility(View.GONE);
            }

            //动态图片
            normalViewHolder.ivPic.setVisibility(View.GONE);
            normalViewHolder.rvPic.setVisibility(View.GONE);
            normalViewHolder.flVideo.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(moment.getImageFiles())) {
                final List<String> picList = new ArrayList<>();
                // Image names are comma separated: "a.jpg,b.jpg" yields two entries and a grid,
                // while "a.jpg" yields one entry and the single ImageView.
                Collections.addAll(picList, moment.getImageFiles().split(","));
                // A non-empty string can still give no entries: "," splits into zero elements
                // because trailing empty strings are dropped.
                if (picList.size() > 0) {
                    if (picList.size() == 1) {
                        normalViewHolder.ivPic.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(APIManager.USER_IMAGE + picList.get(0)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(normalViewHolder.ivPic);
                        normalViewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records which row opened the full-size picture.
                                touchPosition = normalViewHolder.getLayoutPosition();
                                BigPictureActivity.goBigPictureActivity(activity, picList.get(0));
                            }
                        });
                    } else {
                        normalViewHolder.rvPic.setVisibility(View.VISIBLE);
                        normalViewHolder.rvPic.setLayoutManager(new GridLayoutManager(activity, 3));
                        // Multiple pictures go into a three-column grid, so seven pictures fill
                        // three rows.
                        normalViewHolder.rvPic.setAdapter(new PublishTextPicAdapter(activity, picList, false, true));
                    }
                }
            }

            //视频
            if (!TextUtils.isEmpty(moment.getVideoFile())) {
                normalViewHolder.flVideo.setVisibility(View.VISIBLE);
                Glide.with(activity).load(APIManager.USER_IMAGE + moment.getVideoThumbnail()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(normalViewHolder.ivVideo);
                normalViewHolder.flVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int po = normalViewHolder.getLayoutPosition();
                        touchPosition = po;
                        // touchPosition records the row, and the full video address is the
                        // user-image base plus the stored file name.
                        BigVideoActivity.goActivity(activity, APIManager.USER_IMAGE + moment.getVideoFile());
                    }
                });
            }

            // The open flag is reset on every bind, so a rebound row always starts with its action
            // panel closed.
            normalViewHolder.llLikeAndComment.setTag(false);

            // The tag was just set to false, so this takes the GONE branch.
            if ((boolean) normalViewHolder.llLikeAndComment.getTag()) {
                normalViewHolder.llLikeAndComment.setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.llLikeAndComment.setVisibility(View.GONE);
            }

            //点赞、评论 全部区域 隐藏
            normalViewHolder.llLikeAndCommentMoment.setVisibility(View.GONE);
            //点赞列表

            normalViewHolder.tvLikeMoment.setVisibility(View.GONE);
            //直线
            normalViewHolder.vLine.setVisibility(View.GONE);
            //评论列表
            normalViewHolder.rvComment.setVisibility(View.GONE);

            //是否点赞
            final List<String> likeList = likeItemMap.get(moment.getId());
            // A null list means nobody has liked the moment; momentUnlike removes the map entry
            // when the last like goes, so an empty list is not kept.
            if (likeList != null) {
                if (likeList.contains(currentUser.getId())) {
                    // The button label depends on whether the stored user's id is already in the
                    // like list.
                    normalViewHolder.tvLike.setText("取消");
                } else {
                    normalViewHolder.tvLike.setText("赞");
                }
                //显示点赞评论
                normalViewHolder.llLikeAndCommentMoment.setVisibility(View.VISIBLE);
                //显示点赞列表
                normalViewHolder.tvLikeMoment.setVisibility(View.VISIBLE);

                String likeString = "";
                // Liker names are joined with commas: ids [u1, u2] whose names are A and B give
                // "A,B".
                for (int i = 0; i < likeList.size(); i++) {
                    String name = userItemMap.get(likeList.get(i)).getName();
                    if (i == 0) {
                        likeString = name;
                    } else {
                        likeString = likeString + "," + name;
                    }
                }
                normalViewHolder.tvLikeMoment.setText(likeString);
            }

            //是否评论
            final List<CommentMoment> commentList = commentItemMap.get(moment.getId());
            // Only a moment with an entry in commentItemMap gets a fresh CommentAdapter bound to
            // this holder.
            if (commentList != null) {
                normalViewHolder.rvComment.setLayoutManager(new LinearLayoutManager(activity));
                normalViewHolder.rvComment.setAdapter(new CommentAdapter(activity, moment.getId(), commentList, normalViewHolder));
                //显示点赞评论
                normalViewHolder.llLikeAndCommentMoment.setVisibility(View.VISIBLE);
                //显示评论列表
                normalViewHolder.rvComment.setVisibility(View.VISIBLE);
                // The divider appears only when the like names and the comments are both visible;
                // the like block above runs first and sets tvLikeMoment's visibility.
                if (normalViewHolder.tvLikeMoment.getVisibility() == View.VISIBLE) {
                    normalViewHolder.vLine.setVisibility(View.VISIBLE);
                }
            }

            //赞
            normalViewHolder.tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The moment and its like list are looked up again at tap time, so the action
                    // uses the row's current position.
                    final int po = normalViewHolder.getLayoutPosition();
                    final Moment moment = list.get(po - 1);
                    final List<String> likeList = likeItemMap.get(moment.getId());
                    if (likeList != null) {
                        if (likeList.contains(currentUser.getId())) {
                            momentUnlike(moment, po, likeList);
                        } else {
                            momentLike(moment, po, likeList);
                        }
                    } else {
                        // With no like list yet, null is passed and momentLike creates the list on
                        // success.
                        momentLike(moment, po, likeList);
                    }

                }
            });

            //评论
            normalViewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this row's action panel before handing the comment request to the
                    // listener.
                    normalViewHolder.llLikeAndComment.setVisibility(View.GONE);
                    final int po = normalViewHolder.getLayoutPosition();
                    final Moment moment = list.get(po - 1);
                    // An empty user id marks a comment on the moment itself; comment rows pass the
                    // author they reply to.
                    commentClickListen.onCommentClick(moment.getId(), "", po);
                }
            });

            //分享
            normalViewHolder.tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalViewHolder.llLikeAndComment.setVisibility(View.GONE);
                    final int po = normalViewHolder.getLayoutPosition();
                    final Moment moment = list.get(po - 1);
                    // The share text is a fixed web address ending in the moment id; the format
                    // string has no placeholders, so it passes through unchanged.
                    String text = String.format("http://app.publisher.example/web/share/m/" + moment.getId());
                    PhoneUtils.share(activity, text);
                }
            });

            //点击评论
            normalViewHolder.ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int po = normalViewHolder.getLayoutPosition();
                    // The state is read before the helper, which closes this row's own panel too.
                    // The helper closes a panel open on another row first. oldPosition records the
                    // row whose panel is now open.
                    boolean isOpen = (boolean) normalViewHolder.llLikeAndComment.getTag();
                    // For a tap on another row, the helper rebinds the previously open row, which
                    // closes its panel.
                    hideAndShowComment(normalViewHolder);
                    if (isOpen) {
                        normalViewHolder.llLikeAndComment.setVisibility(View.GONE);
                        normalViewHolder.llLikeAndComment.setTag(false);
                    } else {
                        normalViewHolder.llLikeAndComment.setVisibility(View.VISIBLE);
                        normalViewHolder.llLikeAndComment.setTag(true);
                        oldPosition = po;
                    }
                }
            });

            //itemView 触摸事件
            normalViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch on a row records its position and closes any open panel.
                    touchPosition = normalViewHolder.getLayoutPosition();
                    hideAndShowComment(normalViewHolder);
                    // Returning false leaves the touch unconsumed, so clicks on the row's buttons
                    // still fire.
                    return false;
                }
            });

        }
    }

    //点赞
    private void momentLike(final Moment moment, final int po, final List<String> likeList) {
        // Sends the like; the local state changes only after the server succeeds, and on failure
        // nothing changes.
        Call<LikeMoment> call = HttpManager.getCallGsonEmpty().momentLike(currentUser.getUserToken(), moment.getId());
        HttpManager.enqueue(activity, call, new HttpManager.CallBack<LikeMoment>() {
            @Override
            public void onSuccess(LikeMoment result) {
                LogUtils.d("点赞成功");
                // When no likers were recorded, a new list holding only the current user is stored
                // under the moment id.
                if (likeList == null) {
                    List<String> list = new ArrayList<String>();
                    list.add(currentUser.getId());
                    likeItemMap.put(moment.getId(), list);
                } else {
                    likeList.add(currentUser.getId());
                    likeItemMap.put(moment.getId(), likeList);
                }
                // Rebinds the row at the position captured at tap time, refreshing the label and
                // the liker names.
                notifyItemChanged(po);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    //取消点赞
    private void momentUnlike(final Moment moment, final int po, final List<String> likeList) {
        Call<ResponseBody> call = HttpManager.getCallGsonEmpty().momentUnlike(currentUser.getUserToken(), moment.getId());
        HttpManager.enqueue(activity, call, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                LogUtils.d("取消点赞成功成功");
                // Removes the user id by value, using List.remove(Object) because the argument is
                // a String.
                likeList.remove(currentUser.getId());
                // An emptied list is removed from the map, so the next bind sees null and hides
                // the like area.
                if (likeList.size() == 0) {
                    likeItemMap.remove(moment.getId());
                } else {
                    likeItemMap.put(moment.getId(), likeList);
                }
                notifyItemChanged(po);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Closes the open action panel. On the row recorded in oldPosition it hides the panel directly
     * if its tag is true. On any other row it notifies oldPosition with a payload; the adapter has
     * no payload-aware bind, so RecyclerView runs the full bind, which resets that row's tag and
     * hides its panel.
     */
    private void hideAndShowComment(NormalViewHolder normalViewHolder) {
        int po = normalViewHolder.getLayoutPosition();
        if (po == oldPosition) {
            if ((boolean) normalViewHolder.llLikeAndComment.getTag()) {
                normalViewHolder.llLikeAndComment.setVisibility(View.GONE);
                normalViewHolder.llLikeAndComment.setTag(false);
            }
        } else {
            notifyItemChanged(oldPosition, normalViewHolder.llLikeAndComment);
        }
    }

    /**
     * Holds the header's background image, avatar and name views.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeaderBg;
        ImageView ivAvatar;
        TextView tvName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivHeaderBg = itemView.findViewById(R.id.ivHeaderBg);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Caches the child views of one moment row, looked up once when the holder is created.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llLikeAndComment;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvContent;
        TextView tvCreate;
        TextView tvLike;
        TextView tvComment;
        TextView tvShare;
        ImageView ivComment;
        ImageView ivPic;
        RecyclerView rvPic;
        LinearLayout llLikeAndCommentMoment;
        TextView tvLikeMoment;
        RecyclerView rvComment;
        View vLine;

        TextView tvDelete;

        FrameLayout flVideo;
        ImageView ivVideo;

        public NormalViewHolder(View itemView) {
            super(itemView);
            llLikeAndComment = itemView.findViewById(R.id.llLikeAndComment);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvCreate = itemView.findViewById(R.id.tvCreate);

            tvLike = itemView.findViewById(R.id.tvLike);
            tvComment = itemView.findViewById(R.id.tvComment);
            tvShare = itemView.findViewById(R.id.tvShare);

            ivComment = itemView.findViewById(R.id.ivComment);
            ivPic = itemView.findViewById(R.id.ivPic);
            rvPic = itemView.findViewById(R.id.rvPic);
            llLikeAndCommentMoment = itemView.findViewById(R.id.llLikeAndCommentMoment);
            tvLikeMoment = itemView.findViewById(R.id.tvLikeMoment);
            rvComment = itemView.findViewById(R.id.rvComment);
            vLine = itemView.findViewById(R.id.vLine);

            tvDelete = itemView.findViewById(R.id.tvDelete);

            flVideo = itemView.findViewById(R.id.flVideo);
            ivVideo = itemView.findViewById(R.id.ivVideo);
        }
    }

    /**
     * position is the moment row's adapter position, which includes the header offset.
     */
    public interface CommentClickListen {
        void onCommentClick(String momentId, String userId, int position);
    }


    /**
     * Lists one moment's comments inside its row; it reads userItemMap and commentClickListen from
     * the enclosing adapter.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
        private Activity activity;
        private String momentId;
        private List<CommentMoment> list;
        /**
         * Holder of the parent moment row in ForumAdapter. Its position at tap time is passed on so
         * the reply handler knows which moment row was used.
         */
        private RecyclerView.ViewHolder momentHolder;

        public CommentAdapter(Activity activity, String momentId, List<CommentMoment> list, RecyclerView.ViewHolder momentHolder) {
            this.activity = activity;
            this.momentId = momentId;
            this.list = list;
            this.momentHolder = momentHolder;
        }

        @Override
        public int getItemCount() {
            // The list passed in is never null here, because the caller creates this adapter only
            // for a non-null entry.
            return list.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_forum_adapter_comment, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final CommentMoment commentMoment = list.get(position);
            // The author name comes from the shared user map; an empty name is replaced with a
            // default placeholder before it is used in the text or the span lengths.
            String name = userItemMap.get(commentMoment.getCreatorId()).getName();
            String content = commentMoment.getContent();
            String replyToName = "";
            if (TextUtils.isEmpty(name)) {
                name = "某某";
            }
            String comment;
            // Without a reply target the text is the author, a colon and the content; with one,
            // the author, a two-character connector, the target name, a colon and the content.
            if (TextUtils.isEmpty(commentMoment.getReplyToId())) {
                comment = String.format("%s：%s", name, content);
            } else {
                replyToName = userItemMap.get(commentMoment.getReplyToId()).getName();
                comment = String.format("%s回复%s：%s", name, replyToName, content);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(comment);
            if (TextUtils.isEmpty(commentMoment.getReplyToId())) {
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.font_green));
                // Colours only the author name: a three-letter name gets a span from 0 to 3.
                builder.setSpan(greenSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.font_green));
                builder.setSpan(greenSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                greenSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.font_green));
                // The reply target starts after the name and the two-character connector: for an
                // author of length 3 and a target of length 4, the span runs from 5 to 9.
                builder.setSpan(greenSpan, name.length() + 2, name.length() + 2 + replyToName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.tvComment.setText(builder);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap forwards the comment's author as the user to reply to, and the parent
                    // row's current position.
                    commentClickListen.onCommentClick(commentMoment.getMomentId(), commentMoment.getCreatorId(), momentHolder.getLayoutPosition());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Inner list position, read at press time because earlier deletions shift
                    // comments.
                    int po = holder.getLayoutPosition();
                    final CommentMoment cm = list.get(po);

                    User user = SharedPreferencesManager.getUser(activity);
                    // Only the stored user's own comments can be deleted; for other comments the
                    // long press is not handled.
                    if (cm.getCreatorId().equals(user.getId())) {
                        ViewManager.showAlert(activity, "您确定要删除吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The request uses this adapter's moment id together with the
                                // comment's own id.
                                Call<ResponseBody> call = HttpManager.getCallGsonEmpty().deleteMomentComment(currentUser.getUserToken(), momentId, cm.getId());
                                HttpManager.enqueue(activity, call, new HttpManager.CallBack<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody result) {
                                        // Found again: a delete answered meanwhile may have
                                        // moved it.
                                        int index = list.indexOf(cm);
                                        if (index >= 0) {
                                            list.remove(index);
                                            // The index is the inner list position; this adapter
                                            // has no header offset.
                                            notifyItemRemoved(index);
                                        }

                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                        });
                        // Returning true consumes the long press, so the tap listener does not
                        // also fire.
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Caches the single text view that shows a comment's styled text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvComment;

            public ViewHolder(View itemView) {
                super(itemView);
                tvComment = itemView.findViewById(R.id.tvComment);
            }
        }
    }
}
