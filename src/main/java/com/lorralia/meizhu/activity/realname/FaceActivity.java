/*
 * Takes a face photo and submits it for comparison and then as an identity photo, choosing one of
 * two chains by whether the "decrypt" extra parsed into a FaceBean. Tapping the shibie view
 * obtains file or camera permission and opens IDCardCamera with request code 3. onActivityResult
 * decodes and rotates the image, then starts the chain. Without a FaceBean, initFace and then
 * initVerified use the saved user id. With one, initFaceUpdate, initVerified1 and initUpdatePhone
 * use faceBean's id and end in a forced re-login. Each step opens a progress message that the next
 * callback closes, and every upload re-reads the shared bitmap field.
 */
package com.lorralia.meizhu.activity.realname;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wildma.idcardcamera.camera.IDCardCamera;
import com.wildma.idcardcamera.utils.ImageUtils;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.LoginActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.BitmapUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.widget.CommonDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * This activity is the click listener for the back, camera image and shibie views, but onClick
 * handles only shibie and setting_back.
 */
public class FaceActivity extends BaseActivity {

    private TextView title;
    private TextView titleRight;
    private ImageView mBack;
    private ImageView mTakePhoto;
    private TextView mOk;
    /**
     * Holds the rotated capture from onActivityResult. Every upload step compresses it again into
     * a file, so none may run before a photo has been taken.
     */
    private Bitmap bitmap;
    /**
     * The extension for the upload filename, recomputed by each upload step from the compressed
     * file's path.
     */
    private String suffix;
    /**
     * Null when the "decrypt" extra is missing, because Gson returns null for a null string. A
     * non-null value selects the phone-change chain.
     */
    private FaceBean faceBean;
    private String TAG = "FaceActivity";
    /**
     * Passed unchanged to both face comparison calls.
     */
    private String type = "1";
    private  String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_face);

        if(getIntent()!=null){
            String decrypt = getIntent().getStringExtra("decrypt");
            Gson gson = new Gson();
            // Parsed once here. Its id replaces the saved user id in initFaceUpdate, initVerified1
            // and initUpdatePhone.
            faceBean = gson.fromJson(decrypt, FaceBean.class);

        }


        initView();

    }


    /**
     * 权限申请
     */
    private void initCheckPerssion() {
        //判断是否有管理所有文件的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {

            // On Android 11 (API R) and later without all-files access, a dialog is shown first.
            // The system page for that permission opens only if the dialog is dismissed with
            // mEncher set. The camera is not opened in this branch, so the user must tap again
            // after granting.
            PerssionDialog perssionDialog = new PerssionDialog();
            perssionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (perssionDialog.mEncher) {
                        //开始申请
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivity(intent);
                    }
                }
            });
            perssionDialog.show();
        } else {
            // Reached on older versions, or when all-files access is already held: the camera
            // permission is requested. A grant opens the face camera with request code 3, which
            // onActivityResult matches.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        IDCardCamera.create(FaceActivity.this).openCameraPhoto(3);

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        ToastUtil.showLong(context, "获取权限失败");
                    } else {
                        // When the permission is denied permanently, the general application
                        // settings screen opens after the toast so the user can grant it by hand.
                        ToastUtil.showLong(context, "获取权限失败");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        startActivity(intent);

                    }
                }
            });
        }

    }


    private void initView() {
        title = (TextView) findViewById(R.id.textView20);
        titleRight = (TextView) findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.face_text_1));
        // The right-side title text is hidden on this screen.
        titleRight.setVisibility(View.GONE);

        mBack = (ImageView) findViewById(R.id.setting_back);
        mTakePhoto = (ImageView) findViewById(R.id.take_photo);
        mOk = (TextView) findViewById(R.id.shibie);

        mBack.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shibie) {
            // The permission flow starts only when BaseActivity's isFastClick returns true.
            if (isFastClick()) {
                initCheckPerssion();
            }

        } else if (v.getId() == R.id.setting_back){
            finish();
        }
    }

    private void initVerified() {
        // Compresses the shared bitmap to a file. The extension is taken from that path only when
        // the path is 1 to 49 characters long, and ".jpg" is used otherwise. Example: "/x/y/a.png"
        // yields ".png", while a 60-character path yields ".jpg".
        File file = BitmapUtils.compressImage1(bitmap);
        String path = file.getAbsolutePath();
        if (!TextUtils.isEmpty(path) && path.length() > 0 && path.length() < 50) {
            suffix = path.substring(path.lastIndexOf("."));
        } else {
            suffix = ".jpg";
        }
        Map<String, RequestBody> map = new HashMap<>();
        // The map key holds the part name followed by an embedded quoted filename, built from a
        // random UUID plus the suffix. The file is sent with media type image/jpg.
        map.put("idPhotoFile\";filename=\"" + UUID.randomUUID().toString() + suffix, RequestBody.create(MediaType.parse("image/jpg"), file));

        // Uploads the identity photo under the saved token, jti and user id.
        RetrofitUtils.getInstance().getPerfectUser1(SPUtils.getToken(context), SPUtils.getJti(context), SPUtils.getUserid(context), map)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        hideProgress();
                        if (codeBean.getStatus().equals("200")) {

                         // On status 200, the VerifiedActivity instance held in its static field
                         // is finished if present, and then this screen. The server message is
                         // toasted for every status.
                         if(  VerifiedActivity.verifiedActivity!=null){
                             VerifiedActivity.verifiedActivity.finish();
                         }
                         finish();
                        }
                        ToastUtil.showLong(context,codeBean.getMessage());

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });

    }


    /**
     * First step when no FaceBean was passed: compares the new photo using the saved user id.
     */
    private void initFace() {

        File file = BitmapUtils.compressImage1(bitmap);
        String path = file.getAbsolutePath();
        if (!TextUtils.isEmpty(path) && path.length() > 0 && path.length() < 50) {
            suffix = path.substring(path.lastIndexOf("."));
        } else {
            suffix = ".jpg";
        }
        Map<String, RequestBody> map = new HashMap<>();
        map.put("scenePhoto\";filename=\"" + UUID.randomUUID().toString() + suffix, RequestBody.create(MediaType.parse("image/jpg"), file));

        RetrofitUtils.getInstance().getFaceComparison(SPUtils.getToken(context), SPUtils.getJti(context), SPUtils.getUserid(context), type, map)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {


                        hideProgress();
                        // On 200, a new progress message opens and initVerified uploads the same
                        // bitmap. Any other status shows UpdateFaceDialog with the server message.
                        if (codeBean.getStatus().equals("200")) {
                            showProgress("上传照片中...");
                            initVerified();
                        } else {


                            UpdateFaceDialog  updateFaceDialog = new UpdateFaceDialog(codeBean.getMessage());
                            updateFaceDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // VerifiedActivity and this screen are closed only when the
                                    // dialog is dismissed with mEncher set. Otherwise the user
                                    // stays and can retake the photo.
                                    if (updateFaceDialog.mEncher) {

                                        if(  VerifiedActivity.verifiedActivity!=null){
                                            VerifiedActivity.verifiedActivity.finish();
                                        }
                                        finish();

                                    }
                                }
                            });
                            updateFaceDialog.show();



                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);

                    }
                });


    }

    /**
     * Final step of the FaceBean chain, sending faceBean's id as the last argument. On 200, a
     * dialog requires the user to log in again.
     */
    private void initUpdatePhone() {
        RetrofitUtils.getInstance().getUpdateUserPhone(SPUtils.getToken(context), SPUtils.getJti(context), SPUtils.getUserid(context), String.valueOf(faceBean.getId()))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        if(resultBean.getStatus().equals("200")){
                            CommonDialog dialog = new CommonDialog(context);
                            // The dialog cannot be closed by tapping outside or by pressing back,
                            // which leaves only its buttons.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.setMessage("操作成功，请重新登录")
                                    .setTitle("提示")
                                    .setPositive("重新登录")
                                    .setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                    Log.e("lxy", "ss删除token");
                                    // Clears the saved token and user id but leaves jti as it is.
                                    // It then starts LoginActivity in a new task and calls the
                                    // application's exit().
                                    SPUtils.setToken(null, context);
                                    SPUtils.setUserid(null, context);
                                    Intent intent = new Intent();
                                    intent.setClass(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    Log.e("lxy", "ss重启了");
                                    MeiZhuApplication.getAppInstance().exit();



                                }

                                @Override
                                public void onNegtiveClick() {

                                    dialog.dismiss();

                                }
                            }).show();
                        }else {
                            ToastUtil.showLong(context,resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 17 for request 3 with a non-empty image path is handled. Any other
        // result is ignored.
        if (resultCode == 17) {
            String path = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(path)) {
                if (requestCode == 3) {//人脸
                    bitmap = BitmapFactory.decodeFile(path);
                    // The decoded image is rotated by 270 degrees before it is shown and uploaded.
                    bitmap = ImageUtils.rotaingImageView(270, bitmap);
                    // Glide loads the image only when isValidContextForGlide accepts the context,
                    // but the upload goes ahead either way.
                    if (isValidContextForGlide(context)) {
                        Glide.with(context).load(bitmap).into(mTakePhoto);
                    }

                    // Whichever comparison callback runs closes this progress message.
                    showProgress("人脸比对中...");
                    // faceBean picks the chain: the phone-change chain when it is present, and the
                    // plain verification chain otherwise.
                    if(faceBean!=null){
                        initFaceUpdate();

                    }else {
                        initFace();

                    }
                }

            }
        }
    }

    /**
     * Performs the same comparison as initFace, but sends faceBean's id instead of the saved user
     * id and continues to initVerified1 on success.
     */
    private void initFaceUpdate() {
        Map<String, RequestBody> params = new HashMap<>();
        File file = BitmapUtils.compressImage1(bitmap);
        String path = file.getAbsolutePath();
        if (!TextUtils.isEmpty(path) && path.length() > 0 && path.length() < 50) {
            suffix = path.substring(path.lastIndexOf("."));
        } else {
            suffix = ".jpg";
        }
        params.put("scenePhoto\";filename=\"" + UUID.randomUUID().toString() + suffix, RequestBody.create(MediaType.parse("image/jpg"), file));


        RetrofitUtils.getInstance().getFaceComparison(SPUtils.getToken(context), SPUtils.getJti(context), String.valueOf( faceBean.getId()), type, params)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        hideProgress();
                        if (codeBean.getStatus().equals("200")) {
                            showProgress("上传照片中...");
                            initVerified1();
                        } else {

                            // A failed comparison is handled as in initFace: the dialog shows the
                            // server message, and only a dismissal with mEncher set closes both
                            // screens.
                            UpdateFaceDialog  updateFaceDialog = new UpdateFaceDialog(codeBean.getMessage());
                            updateFaceDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (updateFaceDialog.mEncher) {

                                        if(  VerifiedActivity.verifiedActivity!=null){
                                            VerifiedActivity.verifiedActivity.finish();
                                        }
                                        finish();

                                    }
                                }
                            });
                            updateFaceDialog.show();


                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);

                    }
                });


    }

    /**
     * Uploads the identity photo under faceBean's id. On 200, it opens a new progress message and
     * runs initUpdatePhone.
     */
    private void  initVerified1() {
        File file = BitmapUtils.compressImage1(bitmap);
        String path = file.getAbsolutePath();
        if (!TextUtils.isEmpty(path) && path.length() > 0 && path.length() < 50) {
            suffix = path.substring(path.lastIndexOf("."));
        } else {
            suffix = ".jpg";
        }
        Map<String, RequestBody> map = new HashMap<>();
        map.put("idPhotoFile\";filename=\"" + UUID.randomUUID().toString() + suffix, RequestBody.create(MediaType.parse("image/jpg"), file));

        RetrofitUtils.getInstance().getPerfectUser1(SPUtils.getToken(context), SPUtils.getJti(context), String.valueOf(faceBean.getId()), map)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        hideProgress();
                        if (codeBean.getStatus().equals("200")) {
                            showProgress("修改手机号中...");
                            initUpdatePhone();


                        }
                        // The server message is toasted for every status, so on success it appears
                        // while the phone-change progress is showing.
                        ToastUtil.showLong(context,codeBean.getMessage());

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });

    }
}
