/*
 * Shows the signed-in user's profile hub: the avatar and phone number, links to cart, favorites,
 * bookshelf, profile info, spending calendar and settings, and a logout confirmation. Changing the
 * avatar is a chain of steps. A tap asks MediaUtils for the camera permission, and the granted
 * callback opens a bottom popup. The camera or gallery result comes back in onActivityResult and
 * goes to a crop screen, and the crop result is shown and uploaded. cameraFile and cropFile carry
 * state between these steps and are kept in the instance state so the chain survives recreation of
 * the activity, and a successful upload replaces the stored user.
 */
package com.valnotro.ebook.activity.personal;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.SignInActivity;
import com.valnotro.ebook.activity.cart.CartActivity;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.APIManager;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.PermManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.utils.AppUtils;
import com.valnotro.ebook.utils.MediaUtils;
import com.valnotro.ebook.utils.PopUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import retrofit2.Call;

/**
 * 个人中心
 */
public class PersonalActivity extends BaseNormalViewActivity<PersonalActivity> {

    @BindView(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;

    /**
     * Opens this screen only when the stored user has a non-empty id; otherwise the sign-in screen
     * opens instead, so callers going through here never reach this screen without a stored id.
     */
    public static void goActivity(Activity fromActivity) {
        // 判断是否登录
        if (TextUtils.isEmpty(SharedPreferencesManager.getUser(fromActivity).getId())) {
            SignInActivity.goActivity(fromActivity);
        } else {
            Intent intent = new Intent(fromActivity, PersonalActivity.class);
            fromActivity.startActivity(intent);
        }
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        // The camera and crop apps may outlive this screen; their files come back with the saved
        // state.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            cropFile = (File) savedInstanceState.getSerializable("cropFile");
        }
        return R.layout.activity_personal;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either file may still be null, for example before any photo was taken; the null is
        // stored and read back as null.
        outState.putSerializable("cameraFile", cameraFile);
        outState.putSerializable("cropFile", cropFile);
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "个人中心");
        // A second, separately inflated copy of the layout, used only as the anchor view passed to
        // PopUtils.show for both popups.
        parent = LayoutInflater.from(mActivity).inflate(R.layout.activity_personal, null);
    }

    @Override
    protected void initData() {
        // 头像
        if (!TextUtils.isEmpty(mUser.getAvatar())) {
            // The stored avatar value is appended to APIManager.USER_IMAGE; an empty value skips
            // the load and keeps the layout's default image, and a failed load shows
            // ic_user_photo_big.
            Glide.with(mContext).load(APIManager.USER_IMAGE + mUser.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.ic_user_photo_big)
                    .into(ivAvatar);
        }
        // 手机号
        tvName.setText(mUser.getMobilePhone());
    }

    @OnClick({R.id.tvCart, R.id.ivAvatar, R.id.tvFavorite, R.id.tvLbs, R.id.tvInfo, R.id.tvExpenseCalendar, R.id.tvSystemSetting, R.id.tvLogout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCart:
                CartActivity.goActivity(mActivity);
                break;
            case R.id.ivAvatar: // 选择头像
                // createPopAvatar is reached only from this onAgree callback, so the avatar popup
                // opens only after MediaUtils reports the camera permission as granted.
                MediaUtils.requestCamera(mActivity, new PermManager.PermissionListener() {
                    @Override
                    public void onAgree() {
                        createPopAvatar();
                    }
                });

                break;
            case R.id.tvFavorite: // 我的收藏
                FavoriteActivity.goActivity(mActivity);
                break;
            case R.id.tvLbs: // 我的藏书
                BookshelfActivity.goActivity(mActivity);
                break;
            case R.id.tvInfo: // 个人信息
                PersonalInfoActivity.goActivity(mActivity);
                break;
            case R.id.tvExpenseCalendar: // 消费日历
                ExpenseCalendarActivity.goActivity(mActivity);
                break;
            case R.id.tvSystemSetting: // 系统设置
                SystemSettingActivity.goActivity(mActivity);
                break;
            case R.id.tvLogout: // 退出登录
                createPopLogout();
                break;
        }
    }


    /***
     * 《===================================== 相册 相机 图片裁剪 ========================================》
     */

    private final int CAMERA = 10; // 照相
    /**
     * Request codes; they must stay distinct because onActivityResult tells the three results
     * apart only by these values.
     */
    private final int PICTURE = 20; // 相册
    private final int CROP = 30; // 裁剪

    /**
     * Fixed file in the cache dir, overwritten by every camera shot and read back when the CAMERA
     * result arrives.
     */
    private File cameraFile; // 相机拍照的文件
    /**
     * Gets a new name for each crop, so it points at the latest crop output, which updateAvatar
     * uploads.
     */
    private File cropFile; // 裁剪后的新文件

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current avatar and both files as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA: // 相机回调
                    // The name is the current milliseconds followed by "crop.jpg", so each crop
                    // writes a new file instead of reusing the previous one.
                    cropFile = new File(AppUtils.getCacheDir(), System.currentTimeMillis() + "crop.jpg");
                    Intent intent = MediaUtils.getCropIntent(cameraFile, cropFile);
                    startActivityForResult(intent, CROP);
                    break;
                case PICTURE: // 相册回调
                    cropFile = new File(AppUtils.getCacheDir(), System.currentTimeMillis() + "crop.jpg");
                    // Gallery results carry the picked image in the returned Intent rather than in
                    // a file of ours, so that Intent is handed to the crop builder.
                    Intent intent2 = MediaUtils.getCropIntent(data, cropFile);
                    startActivityForResult(intent2, CROP);
                    break;
                case CROP: // 裁剪回调
                    // The cropped image is shown right away, whatever the outcome of the upload
                    // that follows.
                    Glide.with(mActivity).load(cropFile).into(ivAvatar);
                    updateAvatar();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to MediaUtils, which was handed the listener
        // in requestCamera.
        MediaUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * 上传用户头像
     */
    private void updateAvatar() {
        // Sends only the avatar: the two other fields are passed as null, and the cropped file
        // goes as a multipart part named "avatarFile" along with the stored user token.
        Call<User> call = HttpManager.getCallGsonEmpty().updateUser(mUser.getUserToken(),
                null,
                null,
                HttpManager.imgFileToMultipartBodyPart("avatarFile", cropFile));

        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<User>() {
            @Override
            public void onSuccess(User result) {
                // The stored user is replaced by the server's copy, with the current token set on
                // it first so the stored user keeps a token for later calls.
                result.setUserToken(mUser.getUserToken());
                SharedPreferencesManager.setUser(mContext, result);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private View parent;

    /**
     * 创建选择头像弹窗
     */
    private PopupWindow popAvatar;

    private void createPopAvatar() {
        // Built on first use and kept; later taps only show the existing window again, so the
        // listeners below are attached once.
        if (popAvatar != null) {
            PopUtils.show(popAvatar, parent, Gravity.BOTTOM, 0, 0);
        } else {
            // inflate
            View viewAvatar = LayoutInflater.from(mActivity).inflate(R.layout.view_info_avatar, null);
            TextView tvCamera = viewAvatar.findViewById(R.id.tvCamera);
            TextView tvPicture = viewAvatar.findViewById(R.id.tvPicture);
            TextView tvCancel = viewAvatar.findViewById(R.id.tvCancel);
            // 相机
            tvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the camera starts so the CAMERA result knows which file to crop;
                    // the fixed name means each shot replaces the previous one.
                    cameraFile = new File(AppUtils.getCacheDir(), "camera.jpg");
                    Intent intent = MediaUtils.getCameraIntent(cameraFile);
                    startActivityForResult(intent, CAMERA);
                    PopUtils.dismiss(popAvatar);
                }
            });
            // 相册
            tvPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = MediaUtils.getPictureIntent();
                    startActivityForResult(intent, PICTURE);
                    PopUtils.dismiss(popAvatar);
                }
            });
            // 取消
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopUtils.dismiss(popAvatar);
                }
            });
            // create
            popAvatar = PopUtils.createWindow(viewAvatar, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            PopUtils.show(popAvatar, parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 创建退出登录
     */
    private PopupWindow popLogout;

    private void createPopLogout() {
        // Same build-once-then-reuse pattern as the avatar popup.
        if (popLogout != null) {
            PopUtils.show(popLogout, parent, Gravity.BOTTOM, 0, 0);
        } else {
            // inflate
            View viewLogout = LayoutInflater.from(mActivity).inflate(R.layout.view_info_logout, null);
            TextView tvLogout = viewLogout.findViewById(R.id.tvLogout);
            TextView tvCancel = viewLogout.findViewById(R.id.tvCancel);
            // 退出
            tvLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the stored user and closes this screen; goActivity chooses between
                    // sign-in and this screen from the stored user's id.
                    SharedPreferencesManager.clearUser(mContext);
                    finish();
                    PopUtils.dismiss(popLogout);
                }
            });
            // 取消
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopUtils.dismiss(popLogout);
                }
            });
            // create
            popLogout = PopUtils.createWindow(viewLogout, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            PopUtils.show(popLogout, parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
