package com.valnotro.ebook.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.valnotro.ebook.manager.PermManager;

import java.io.File;

/**
 * 相机、相册、裁剪
 */
public class MediaUtils {

    private static final int REQUEST_CAMERA = 100;

    /**
     * 拍照，照片写入 out
     */
    public static Intent getCameraIntent(File out) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getFileUri(out));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * 相册选图，结果在 data.getData()
     */
    public static Intent getPictureIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * 裁剪拍好的照片
     */
    public static Intent getCropIntent(File src, File out) {
        return getCropIntent(AppUtils.getFileUri(src), out);
    }

    /**
     * 裁剪相册选中的图片
     */
    public static Intent getCropIntent(Intent pickResult, File out) {
        return getCropIntent(pickResult.getData(), out);
    }

    // 1:1 crop written to out as JPEG
    private static Intent getCropIntent(Uri src, File out) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        // The output goes in the clip data too, so the write grant covers it.
        Uri output = AppUtils.getFileUri(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    // 等待相机权限结果的回调
    private static PermManager.PermissionListener cameraListener;

    /**
     * Calls onAgree when the camera permission is granted; otherwise asks for it and keeps the
     * listener until the answer reaches onRequestPermissionsResult.
     */
    public static void requestCamera(Activity activity, PermManager.PermissionListener listener) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            listener.onAgree();
        } else {
            cameraListener = listener;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * Called from the activity's onRequestPermissionsResult: a granted camera request calls the
     * kept listener's onAgree; a refused one drops it.
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA && cameraListener != null) {
            PermManager.PermissionListener listener = cameraListener;
            cameraListener = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener.onAgree();
            }
        }
    }
}
