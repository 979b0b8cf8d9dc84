/*
 * Composes a post of text plus pictures and sends it. Pictures come either from the camera,
 * written to a cache file, or from ListPictureActivity, and collect in the static selectPicList
 * that PublishTextPicAdapter displays. On send, a text-only post goes straight to sendMoment.
 * Otherwise each picture is compressed when over 600 KB and uploaded, and each upload posts a
 * message to MyHandler. The handler sends the post with the comma-joined returned urls only once
 * every upload has answered and all succeeded. selectPicList outlives the instance and is emptied
 * in onDestroy.
 */
package com.valnotro.ebook.activity.lbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.PublishTextPicAdapter;
import com.valnotro.ebook.base.BaseInterface;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.Moment;
import com.valnotro.ebook.domain.response.UploadResponse;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.AppUtils;
import com.valnotro.ebook.utils.MediaUtils;
import com.valnotro.ebook.utils.PopUtils;
import com.valnotro.ebook.utils.StreamUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PublishTextPicActivity extends BaseNormalViewActivity<PublishTextPicActivity> {

    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.rvPic)
    RecyclerView rvPic;


    private PublishTextPicAdapter publishTextPicAdapter;


    /**
     * A separately inflated copy of the layout, used only as the anchor view for the popup.
     */
    private View parent;
    /**
     * Created on the first footer click and reused afterwards.
     */
    private PopupWindow popMoment;

    private File cameraFile;

    /**
     * Static so that ListPictureActivity can count the pictures already chosen when it enforces
     * MAX_PIC_SIZE.
     */
    public static List<String> selectPicList = new ArrayList<>();
    public static final int MAX_PIC_SIZE=9;

    /**
     * Created during construction on the main thread, so the no-argument Handler dispatches upload
     * results on the main looper.
     */
    MyHandler handler=new MyHandler();
    public static void goPublishTextPicActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, PublishTextPicActivity.class);
        fromActivity.startActivity(intent);
    }



    @Override
    protected int initLayout(Bundle savedInstanceState) {
        // The camera app may outlive this screen; its file comes back with the saved state.
        cameraFile = savedInstanceState == null ? null : (File) savedInstanceState.getSerializable("cameraFile");
        return R.layout.activity_publish_text_pic;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in initLayout so that a pending camera capture survives recreation.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "发表动态");
        parent=LayoutInflater.from(mActivity).inflate(R.layout.activity_publish_text_pic,null);
        tvRight.setText("发送");
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        rvPic.setLayoutManager(new GridLayoutManager(mContext,3));
        // The adapter is given the shared list itself, so later additions followed by
        // notifyDataSetChanged show up in the grid.
        publishTextPicAdapter=new PublishTextPicAdapter(mActivity,selectPicList,true,false);
        // Clicking the grid's footer opens the camera or gallery popup.
        publishTextPicAdapter.setFootViewClickListen(new BaseInterface.RecyclerViewClickListen() {
            @Override
            public void onItemClick(int position) {
                createPopMoment();
            }
        });
        rvPic.setAdapter(publishTextPicAdapter);
    }

    @OnClick({R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRight:
                sendMoment();
                break;

            default:
                break;
        }
    }

    private void sendMoment() {
       // Whitespace-only text counts as empty and is rejected with a toast.
       final String content=etContent.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ViewManager.toast("请说点什么");
        }else {
            // The loading dialog stays up until a send callback or MyHandler dismisses it.
            loading.show();
            if(selectPicList.size()>0){
                // One upload is started per picture; MyHandler sends the post itself later, once
                // every result is counted.
                for(final String path:selectPicList){
                        uploadPic(path);
                }


            } else {
                // On the text-only path, the image part and the two remaining parts are passed as
                // null.
                final Call<Moment> call=HttpManager.getCallGsonEmpty().sendMoment(mUser.getUserToken(),
                        HttpManager.stringToMultipartBodyPart("content", content),null,null,null);
                HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<Moment>() {
                    @Override
                    public void onSuccess(Moment result) {
                        finish();
                        loading.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        loading.dismiss();
                    }
                });
            }
        }
    }



    private void uploadPic(String path) {
        // May return a new compressed file in the cache directory instead of the original path.
        final String processedPath = picProcess(path);
        // Each upload gets its own Message up front, and the callback fills in what and obj before
        // sending it.
        final Message message=handler.obtainMessage();
        final Call<UploadResponse> call=HttpManager.getCallGsonEmpty().upload(mUser.getUserToken(),
                SharedPreferencesManager.getUser(mContext).getId(),
                HttpManager.imgFileToMultipartBodyPart("imageFile", new File(processedPath)));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                // what 0 carries the returned url in obj; what 1 marks a failure with no payload.
                message.what=0;
                message.obj=result.getFileUrl();
                handler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                message.what=1;
                handler.sendMessage(message);
            }
        });
    }
    private String picProcess(String path) {
        File file = new File(path);
        // Size in whole kilobytes by integer division: a 614400-byte file gives 600 and is left as
        // it is, while 615424 bytes gives 601 and is recompressed.
        int size = (int) (file.length() / 1024);

        if (size > 600) {// 判断照片大于600K就压缩
            File parent = new File(AppUtils.getCacheDir());
            File avatarFile = new File(parent, System.currentTimeMillis() + "process.jpg");
            // The file is rewritten at JPEG quality 80 from the downsampled bitmap that getImage
            // returns.
            StreamUtils.getFileJPEG(getImage(path), avatarFile, 80);
            path = avatarFile.getAbsolutePath();
        }
        return path;
    }
    /**
     * The first decode reads only the bounds. Landscape and square images are sampled against
     * width 720 and portrait against height 1080. For example, 4000x3000 gives be 5, which
     * BitmapFactory rounds down to 4, giving about 1000x750.
     */
    private Bitmap getImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回的bitmap为null
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1080f;
        float ww = 720f;
// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;

        return BitmapFactory.decodeFile(srcPath, newOpts);
    }
    private void createPopMoment() {
        // A popup created earlier is shown again instead of being rebuilt.
        if (popMoment != null) {
            PopUtils.show(popMoment, parent, Gravity.CENTER,0,0);
            return;
        }
        View viewMoment = LayoutInflater.from(mActivity).inflate(R.layout.view_publish_text_pic_moment, null);
        TextView tvCamera=viewMoment.findViewById(R.id.tvCamera);
        TextView tvPicture=viewMoment.findViewById(R.id.tvPicture);
        TextView tvCancel=viewMoment.findViewById(R.id.tvCancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相机启动
                cameraFile = new File(AppUtils.getCacheDir(), System.currentTimeMillis() + "camera.jpg");
                // cameraFile is set before launching because request code CAMERA in
                // onActivityResult reads it.
                Intent intent = MediaUtils.getCameraIntent(cameraFile);
                // The request codes are ForumActivity's constants and are matched in
                // onActivityResult below.
                startActivityForResult(intent, ForumActivity.CAMERA);
                PopUtils.dismiss(popMoment);
            }
        });
        tvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相册
                ListPictureActivity.goListPictureActivity(mActivity, ForumActivity.PICTURE);
                PopUtils.dismiss(popMoment);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUtils.dismiss(popMoment);
            }
        });

        // The window covers the whole screen.
        popMoment = PopUtils.createWindow(viewMoment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        PopUtils.show(popMoment, parent, Gravity.CENTER,0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so a cancelled capture adds nothing to the
        // list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ForumActivity.CAMERA://拍照
                    // Uses the cameraFile set before launch, or the one restored in initLayout
                    // after recreation.
                    selectPicList.add(cameraFile.getAbsolutePath());
                    publishTextPicAdapter.notifyDataSetChanged();
                    break;
                case ForumActivity.PICTURE:
                    // ListPictureActivity returns its ticks under SELECT_PIC, and they are
                    // appended to the shared list.
                    ArrayList<String> selectList=(ArrayList<String>)data.getSerializableExtra(ListPictureActivity.SELECT_PIC);
                    selectPicList.addAll(selectList);
                    publishTextPicAdapter.notifyDataSetChanged();
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Counts upload results across one send. Its counters and url list persist between messages
     * and are reset only when a round ends.
     */
    class MyHandler extends Handler{
        int success=0;
        int failure=0;
        List<String> list=new ArrayList<>();
        /**
         * Counting happens after super.dispatchMessage, and synchronized serialises access to the
         * counters.
         */
        @Override
        public synchronized void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch(msg.what){
                case 0:
                String path=(String)msg.obj;
                list.add(path);
                success++;
                    break;
                case 1:
                    failure++;
                    break;
            }
            // A round ends when the number of answers equals the picture count. With 3 pictures, 3
            // successes send the post, while 2 successes and 1 failure take the else branch.
            if(success+failure==selectPicList.size()){
               if(success==selectPicList.size()){
                   // The urls are joined with commas in the order their messages arrived, so urls
                   // a, b and c become a,b,c.
                   String imageFiles="";
                   if(list!=null&&list.size()!=0) {
                       for (int i = 0; i < list.size(); i++) {
                           if (i == 0) {
                               imageFiles = list.get(i);
                           } else {
                               imageFiles += "," + list.get(i);
                           }
                       }
                   }
                   final Call<Moment> call=HttpManager.getCallGsonEmpty().sendMoment(mUser.getUserToken(),
                           HttpManager.stringToMultipartBodyPart("content", etContent.getText().toString()),HttpManager.stringToMultipartBodyPart("imageFiles", imageFiles),null,null);
                   HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<Moment>() {
                       @Override
                       public void onSuccess(Moment result) {
                           // The counters and urls are reset so that the next send starts from
                           // zero.
                           success=0;
                           failure=0;
                           list.clear();
                           finish();
                           loading.dismiss();
                       }

                       @Override
                       public void onFailure() {
                           loading.dismiss();
                           success=0;
                           failure=0;
                           list.clear();
                       }
                   });
                }else{
                   // Any failed upload abandons the post; urls already uploaded are discarded, and
                   // the user can send again.
                   loading.dismiss();
                   success=0;
                   failure=0;
                   list.clear();
                   ViewManager.toast("发表失败");
               }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is static, so it is emptied here; otherwise the next publish screen would start
        // with these pictures.
        selectPicList.clear();
    }


}
