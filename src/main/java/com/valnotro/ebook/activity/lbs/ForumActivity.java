/*
 * Runs a social feed screen. It pages moments from the server into a RecyclerView, lets the user
 * comment on a moment or reply to a commenter, starts posting new text or picture moments, and
 * replaces the feed's cover image. getMoment fills forumList and three maps keyed by user id or
 * moment id. ForumAdapter was given these same objects, so they are changed in place and each
 * change is followed by a notify call. Pull-to-refresh and onResume reload from the first page,
 * while load-more moves offset forward and appends. A cover change flows from a camera or gallery
 * result, through a background CompressThread and the handler, to the upload in updateBg.
 */
package com.valnotro.ebook.activity.lbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.ForumAdapter;
import com.valnotro.ebook.base.BaseActivity;
import com.valnotro.ebook.base.BaseInterface;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.CommentMoment;
import com.valnotro.ebook.domain.LikeMoment;
import com.valnotro.ebook.domain.Moment;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.response.ForumListResponse;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.AppUtils;
import com.valnotro.ebook.utils.ImageUtils;
import com.valnotro.ebook.utils.InputUtils;
import com.valnotro.ebook.utils.MediaUtils;
import com.valnotro.ebook.utils.PopUtils;
import com.valnotro.ebook.view.RecycleViewDivider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ForumActivity extends BaseActivity<ForumActivity> {

    @BindView(R.id.ivTopBack)
    ImageView ivTopBack;
    @BindView(R.id.tvTopTitle)
    TextView tvTopTitle;
    @BindView(R.id.ivCamera)
    ImageView ivCamera;
    @BindView(R.id.bgaRefresh)
    BGARefreshLayout bgaRefresh;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.rlComment)
    RelativeLayout rlComment;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.btSend)
    Button btSend;

    private ForumAdapter forumAdapter;
    private PopupWindow popCover;//微论坛背景设定pop
    private PopupWindow popMoment;//微论坛发布选择pop
    /**
     * Separate inflation of this screen's layout, used only as the anchor view passed to
     * PopUtils.show.
     */
    private View parent;
    /**
     * Set just before the camera is launched, and read back in onActivityResult under CAMERA or
     * CAMERA_BG.
     */
    private File cameraFile;//相机路径
    /**
     * Request codes for onActivityResult. CAMERA and PICTURE lead on to publishing a moment; the
     * two _BG codes change the cover.
     */
    public static final int CAMERA = 0;
    public static final int PICTURE = 1;
    public static final int CAMERA_BG = 2;
    public static final int PICTURE_BG = 3;

    /**
     * These collections are handed to ForumAdapter by reference. getMoment clears and refills them
     * but never reassigns them, because reassigning would leave the adapter reading the old
     * objects.
     */
    private List<Moment> forumList = new ArrayList<Moment>();
    /**
     * User id to user, used to resolve names, for example in the reply hint.
     */
    private Map<String, User> userItemMap = new HashMap<>();
    /**
     * Moment id to the ids of the users who liked that moment.
     */
    private Map<String, List<String>> likeItemMap = new HashMap<>();
    /**
     * Moment id to its comments. Both getMoment and a successful comment() append to these lists.
     */
    private Map<String, List<CommentMoment>> commentItemMap = new HashMap<>();

    //加载相关参数
    private int offset = 0;
    /**
     * Page size. offset counts pages rather than items, as the load-more check multiplies it by
     * limit.
     */
    private int limit = 20;

    //刷新加载标志
    private boolean isRefresh = false;
    /**
     * Set only by load-more and cleared again by getMoment, which uses it to decide between
     * appending and starting over.
     */
    private boolean isMore = false;
    /**
     * Kept so that a new load can cancel a request that is still in flight.
     */
    private Call<ForumListResponse> forumCall;

    public static void goForumActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, ForumActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        // The camera app may outlive this screen; its file comes back with the saved state.
        cameraFile = savedInstanceState == null ? null : (File) savedInstanceState.getSerializable("cameraFile");
        return R.layout.activity_forum;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera target so that initLayout can restore it if the activity is recreated
        // while the camera app is open.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void initView() {
        tvTopTitle.setText("微论坛");
        initBgaRefreshLayout(bgaRefresh);
        parent = LayoutInflater.from(mActivity).inflate(R.layout.activity_forum, null);

        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.addItemDecoration(new RecycleViewDivider(mContext, 0));
        // The adapter reads the same list and maps that getMoment and comment() fill.
        forumAdapter = new ForumAdapter(mActivity, forumList, userItemMap, likeItemMap, commentItemMap);
        // A tap on the header opens the cover-change pop.
        forumAdapter.setHeaderViewClickListen(new BaseInterface.RecyclerViewClickListen() {
            @Override
            public void onItemClick(int position) {
                createPopCover();
            }
        });
        forumAdapter.setCommentClickListen(new ForumAdapter.CommentClickListen() {
            @Override
            public void onCommentClick(String momentId, String replyToId, int position) {
                rlComment.setVisibility(View.VISIBLE);
                etComment.requestFocus();
                // An empty replyToId means a comment on the moment itself. Otherwise the hint
                // names the user being replied to, who must already be in userItemMap.
                if (TextUtils.isEmpty(replyToId)) {
                    etComment.setHint("评论");
                } else {
                    etComment.setHint(String.format("回复：%s", userItemMap.get(replyToId).getName()));
                }
                // Each comment tap installs a new send listener bound to this moment, reply target
                // and row, replacing the previous one. One send button therefore serves whichever
                // comment was tapped last.
                btSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is trimmed, so input made only of whitespace counts as empty in
                        // comment().
                        comment(etComment.getText().toString().trim(), momentId, replyToId, position);
                    }
                });
                InputUtils.showSoftInput(etComment);
            }
        });
        rvContent.setAdapter(forumAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen comes back to the front, for example
        // on return from publishing, so new entries appear.
        getMoment();
    }

    @OnClick({R.id.ivTopBack, R.id.ivCamera})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTopBack:
                finish();
                break;
            case R.id.ivCamera:
                createPopMoment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        getMoment();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more is refused when the list holds fewer items than the pages fetched so far. With
        // limit 20 and offset 0, holding 15 entries means the last reply was short and nothing is
        // left; holding 20 lets page 1 be fetched. The boolean tells the refresh layout whether a
        // load started.
        if (forumList != null && forumList.size() < (offset + 1) * limit) {
            return false;
        } else {
            isMore = true;
            getMoment();
            return true;
        }
    }

    private void comment(String content, final String momentId, final String replyToId, final int position) {
        // Empty input is rejected locally, with a toast and no request.
        if (TextUtils.isEmpty(content)) {
            ViewManager.toast("评论内容不能为空");
        } else {
            Call<CommentMoment> call = HttpManager.getCallGsonEmpty()
                    .momentComment(mUser.getUserToken(), momentId, new CommentMoment(replyToId, content));
            HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<CommentMoment>() {
                @Override
                public void onSuccess(CommentMoment item) {
                    etComment.setText("");
                    // The server's reply is appended to this moment's comment list, which is
                    // created on the moment's first comment. Only that row is redrawn.
                    List<CommentMoment> commentMoments = commentItemMap.get(momentId);
                    if (commentMoments == null) {
                        List<CommentMoment> newList = new ArrayList<>();
                        newList.add(item);
                        commentItemMap.put(momentId, newList);
                    } else {
                        commentMoments.add(item);
                        commentItemMap.put(momentId, commentMoments);
                    }
                    forumAdapter.notifyItemChanged(position);

                    // The input bar closes only on success, so a failed send keeps the typed text
                    // and the bar open.
                    rlComment.setVisibility(View.GONE);
                    InputUtils.hideSoftInput(etComment);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * 获取论坛列表
     */
    private void getMoment() {
        // A normal load goes back to page 0 and empties every collection. It notifies the adapter
        // at once, so the list shows empty rather than stale rows until the reply arrives.
        if (!isMore) {
            offset = 0;
            forumList.clear();
            userItemMap.clear();
            likeItemMap.clear();
            commentItemMap.clear();
            forumAdapter.notifyDataSetChanged();
        } else {
            // Loading more moves on one page and keeps the entries already loaded; later loads start over.
            offset++;
            isMore = false;
        }

        // A request still pending from an earlier load is cancelled, so its reply is not appended.
        if (forumCall != null) forumCall.cancel();
        forumCall = HttpManager.getCallGsonEmpty()
                .getMoment(mUser.getUserToken(), null, offset, limit);
        HttpManager.enqueue(mActivity, forumCall, new HttpManager.CallBack<ForumListResponse>() {
            @Override
            public void onSuccess(ForumListResponse item) {
                //添加动态列表
                if (item.getMomentItems() != null) {
                    forumList.addAll(item.getMomentItems());
                }

                //添加对应用户列表
                if (item.getUserItems() != null) {
                    for (User user : item.getUserItems()) {
                        userItemMap.put(user.getId(), user);
                    }

                    // The current user stored in preferences is added as well, so the user's own
                    // entries resolve a name even when they are missing from the reply's user
                    // list. This only happens when the reply carries a user list.
                    User cUser = SharedPreferencesManager.getUser(mContext);
                    userItemMap.put(cUser.getId(), cUser);
                }

                //添加点赞列表
                if (item.getLikeItems() != null) {
                    for (LikeMoment likeMoment : item.getLikeItems()) {
                        // Likes are grouped by moment id. On load-more, an existing moment's list
                        // grows instead of being replaced.
                        if (likeItemMap.containsKey(likeMoment.getMomentId())) {
                            List<String> likeList = likeItemMap.get(likeMoment.getMomentId());
                            likeList.add(likeMoment.getCreatorId());
                            likeItemMap.put(likeMoment.getMomentId(), likeList);
                        } else {
                            List<String> likeList = new ArrayList<>();
                            likeList.add(likeMoment.getCreatorId());
                            likeItemMap.put(likeMoment.getMomentId(), likeList);
                        }

                    }
                }

                //添加评论列表
                if (item.getCommentItems() != null) {
                    for (CommentMoment commentMoment : item.getCommentItems()) {
                        // Comments are grouped by moment id in the same way as likes, so pages of
                        // comments for one moment build up in arrival order.
                        if (commentItemMap.containsKey(commentMoment.getMomentId())) {
                            List<CommentMoment> commentMomentList = commentItemMap.get(commentMoment.getMomentId());
                            commentMomentList.add(commentMoment);
                            commentItemMap.put(commentMoment.getMomentId(), commentMomentList);
                        } else {
                            List<CommentMoment> commentMomentList = new ArrayList<>();
                            commentMomentList.add(commentMoment);
                            commentItemMap.put(commentMoment.getMomentId(), commentMomentList);
                        }
                    }
                }

                forumAdapter.notifyDataSetChanged();

                //定位到适配器记录的触摸位置
                rvContent.scrollToPosition(forumAdapter.getTouchPosition());
                if (forumAdapter.getTouchPosition() == 0) {
                    rvContent.scrollBy(0, 0);
                }

                // Both indicators are ended whichever kind of load triggered the request, so
                // neither is left spinning.
                bgaRefresh.endRefreshing();
                bgaRefresh.endLoadingMore();
            }

            @Override
            public void onFailure() {
                // The failed page is asked for again on the next load-more.
                if (bgaRefresh.isLoadingMore()) {
                    offset--;
                }
                bgaRefresh.endRefreshing();
                bgaRefresh.endLoadingMore();
            }
        });
    }

    /**
     * 创建发送动态选择pop
     */
    private void createPopMoment() {
        // Each pop is built on first use and kept, so later taps only show it again with the same
        // listeners.
        if (popMoment != null) {
            PopUtils.show(popMoment, parent, Gravity.CENTER, 0, 0);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_forum_moment, null);
            TextView tvText = view.findViewById(R.id.tvText);
            TextView tvCamera = view.findViewById(R.id.tvCamera);
            TextView tvPicture = view.findViewById(R.id.tvPicture);
            TextView tvCancel = view.findViewById(R.id.tvCancel);

            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the publish screen without any preselected pictures added here.
                    PublishTextPicActivity.goPublishTextPicActivity(mActivity);
                    PopUtils.dismiss(popMoment);
                }
            });

            tvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each shot gets a new timestamped file in the cache directory.
                    // onActivityResult reads it back under CAMERA.
                    cameraFile = new File(AppUtils.getCacheDir(), System.currentTimeMillis() + "camera.jpg");
                    Intent cameraIntent = MediaUtils.getCameraIntent(cameraFile);
                    startActivityForResult(cameraIntent, CAMERA);
                    PopUtils.dismiss(popMoment);

                }
            });

            tvPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // PICTURE is passed along; it matches the case in onActivityResult that reads
                    // the SELECT_PIC extra.
                    ListPictureActivity.goListPictureActivity(mActivity, PICTURE);
                    PopUtils.dismiss(popMoment);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUtils.dismiss(popMoment);
                }
            });
            popMoment = PopUtils.createWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PopUtils.show(popMoment, parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 创建更改封面pop
     */
    private void createPopCover() {
        if (popCover != null) {
            PopUtils.show(popCover, parent, Gravity.CENTER, 0, 0);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_forum_cover, null);
            TextView tvCamera = view.findViewById(R.id.tvCamera);
            TextView tvPicture = view.findViewById(R.id.tvPicture);
            TextView tvCancel = view.findViewById(R.id.tvCancel);

            tvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same camera flow as for posting, but under CAMERA_BG, so the photo becomes
                    // the cover instead of a post.
                    cameraFile = new File(AppUtils.getCacheDir(), System.currentTimeMillis() + "camera.jpg");
                    Intent cameraIntent = MediaUtils.getCameraIntent(cameraFile);
                    startActivityForResult(cameraIntent, CAMERA_BG);
                    PopUtils.dismiss(popCover);
                }
            });

            tvPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gallery pick comes back as a content Uri in data, which the PICTURE_BG
                    // case opens through openInput.
                    Intent pictureIntent = MediaUtils.getPictureIntent();
                    startActivityForResult(pictureIntent, PICTURE_BG);
                    PopUtils.dismiss(popCover);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUtils.dismiss(popCover);
                }
            });

            popCover = PopUtils.createWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PopUtils.show(popCover, parent, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled camera or picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    // Both publish paths add to the static selectPicList before opening the
                    // publish screen, so entries already in that list stay alongside the new ones.
                    PublishTextPicActivity.selectPicList.add(cameraFile.getAbsolutePath());
                    PublishTextPicActivity.goPublishTextPicActivity(mActivity);
                    break;
                case PICTURE:
                    // Expects the SELECT_PIC extra to be an ArrayList of image paths.
                    ArrayList<String> selectList = (ArrayList<String>) data.getSerializableExtra(ListPictureActivity.SELECT_PIC);
                    PublishTextPicActivity.selectPicList.addAll(selectList);
                    PublishTextPicActivity.goPublishTextPicActivity(mActivity);
                    break;
                case CAMERA_BG:
                    // Decoding runs here on the main thread; only scaling and compression move to
                    // CompressThread.
                    Bitmap cameraBgAvatar = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
                    createBgFile(cameraBgAvatar);
                    break;
                case PICTURE_BG:
                    // try-with-resources closes the stream once decoding ends, whether decoding
                    // succeeds or throws.
                    try (InputStream avatarInputStream = openInput(data.getData())) {
                        Bitmap pictureBgAvatar = BitmapFactory.decodeStream(avatarInputStream);
                        createBgFile(pictureBgAvatar);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null if the Uri cannot be opened, after printing the error.
     */
    private InputStream openInput(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 在子线程中压缩要上传的背景图像
     */
    private void createBgFile(Bitmap bitmap) {
        // The loading dialog shown here is dismissed by the handler if compression fails, or in
        // updateBg once the upload answers.
        loading.show();
        //开启子线程
        MyApp.get().getThread().execute(new CompressThread(bitmap));
    }

    //压缩封面线程
    class CompressThread implements Runnable {
        /**
         * Source image handed over by createBgFile and read only by run.
         */
        Bitmap bitmap;

        public CompressThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // The message is obtained before any work starts and is sent on both paths. what 0
            // carries the new file; what 1 signals failure.
            Message message = handler.obtainMessage();
            Bitmap ratioBitmap = ImageUtils.ratio(bitmap, 720, 300);//生成背景，固定宽高720,300
            // A timestamped name gives every attempt its own file in the cache directory.
            File bgFile = new File(AppUtils.getCacheDir(), System.currentTimeMillis() + "bg.jpg");
            try {
                ImageUtils.compressAndGenImage(ratioBitmap, bgFile.getAbsolutePath(), 600);
            } catch (IOException e) {
                e.printStackTrace();
                message.what = 1;
                handler.sendMessage(message);
                return;
            }
            message.what = 0;
            message.obj = bgFile;
            handler.sendMessage(message);
        }
    }

    /**
     * This Handler is created while the activity is being constructed, so it uses the main
     * thread's Looper. Messages from CompressThread are therefore handled where views and the
     * loading dialog can be touched. It overrides dispatchMessage, calling super first, rather
     * than handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    updateBg((File) msg.obj);
                    break;
                case 1:
                    loading.dismiss();
                    break;
            }
        }
    };

    /**
     * 更新背景图片
     */
    private void updateBg(File avatarFile) {
        // Sends the compressed file as the multipart part "bgImgFile", along with the current
        // user's token and id.
        Call<User> call = HttpManager.getCallGsonEmpty()
                .uploadBg(mUser.getUserToken(), mUser.getId(), HttpManager.imgFileToMultipartBodyPart("bgImgFile", avatarFile));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<User>() {
            @Override
            public void onSuccess(User item) {
                // Only the bgImg field of the stored user is replaced and saved back. Row 0 is
                // then redrawn so the new cover shows.
                User cUser = SharedPreferencesManager.getUser(mContext);
                cUser.setBgImg(item.getBgImg());
                SharedPreferencesManager.setUser(mContext, cUser);
                loading.dismiss();
                forumAdapter.notifyItemChanged(0);
            }

            @Override
            public void onFailure() {
                // On failure the dialog is dismissed and the stored user stays unchanged.
                loading.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the comment bar is open, the first Back press only closes it. Held-key repeats,
        // and any Back press while the bar is hidden, fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (rlComment.getVisibility() == View.VISIBLE) {
                rlComment.setVisibility(View.GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
