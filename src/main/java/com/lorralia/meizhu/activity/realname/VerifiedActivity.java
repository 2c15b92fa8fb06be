/*
 * Collects photos of both sides of an ID card and uploads them for real-name verification. For
 * each side, a TakePhotoDialog choice opens either the ID-card camera or a gallery picker. The
 * result arrives in onActivityResult or the picker callback, which store the path in a field,
 * persist it through SPUtils and preview it with Glide. The Next button needs both fields set;
 * initVerified then compresses the persisted images and posts them as multipart parts with the
 * user's token, jti and user id. A "200" status opens FaceActivity; otherwise the decrypted
 * response may lead through an UpdatePhoneDialog before FaceActivity opens.
 */
package com.lorralia.meizhu.activity.realname;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.wildma.idcardcamera.camera.IDCardCamera;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.setting.TakePhotoDialog;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.BitmapUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.ImageLoadePresenter;
import com.lorralia.meizhu.utils.PermissionsUtil;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VerifiedActivity extends BaseActivity {
    /**
     * Assigned to the current instance in onCreate and not reset anywhere in this class.
     */
    public static VerifiedActivity verifiedActivity;
    private TextView title;
    private TextView titleRight;
    private ImageView mBack;
    private ImageView mVerifiedFront;
    private ImageView mVerifiedNegative;
    private TextView mVerifiedNext;
    /**
     * Front and back image paths; they only gate the Next button, since the upload reads the
     * copies persisted through SPUtils.
     */
    private String mPicPathFront;
    private String mPicPathNegative;
    /**
     * Lower-cased file extensions worked out in initVerified, each falling back to ".jpg".
     */
    private String suffix;
    private String substring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_verified);
        verifiedActivity = this;
        initView();
        // Request code 1 is the case handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.verified_text01));
        titleRight.setVisibility(View.GONE);

        mBack = findViewById(R.id.setting_back);
        mVerifiedFront = findViewById(R.id.verified_front);
        mVerifiedNegative = findViewById(R.id.verified_negative);
        mVerifiedNext = findViewById(R.id.verified_next);


        // All four views send clicks to onClick, which dispatches on the view id.
        mBack.setOnClickListener(this);
        mVerifiedFront.setOnClickListener(this);
        mVerifiedNegative.setOnClickListener(this);
        mVerifiedNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.verified_front) {
            // The dialog opens only when the inherited isFastClick() returns true; the same guard
            // wraps the other two actions.
            if (isFastClick()) {
                TakePhotoDialog takePhotoDialog = new TakePhotoDialog();
                // The choice is read once the dialog is dismissed: "1" opens the front-side ID
                // camera, whose result comes back to onActivityResult; "2" opens the gallery
                // picker for side 1; any other value does nothing.
                takePhotoDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if ("1".equals(takePhotoDialog.mChoose)) {
                            IDCardCamera.create(VerifiedActivity.this).openCamera(IDCardCamera.TYPE_IDCARD_FRONT);
                        } else if ("2".equals(takePhotoDialog.mChoose)) {
                            selectPic(1);
                        }
                    }
                });
                takePhotoDialog.show();

            }
        } else if (v.getId() == R.id.verified_negative) {
            if (isFastClick()) {
                TakePhotoDialog takePhotoDialog = new TakePhotoDialog();
                // Same flow as the front side, using the back-side camera type and picker side 2.
                takePhotoDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if ("1".equals(takePhotoDialog.mChoose)) {
                            IDCardCamera.create(VerifiedActivity.this).openCamera(IDCardCamera.TYPE_IDCARD_BACK);
                        } else if ("2".equals(takePhotoDialog.mChoose)) {
                            selectPic(2);
                        }
                    }
                });
                takePhotoDialog.show();
            }
        } else if (v.getId() == R.id.verified_next) {
            if (isFastClick()) {

                // Both sides must have a path before anything is uploaded.
                if (TextUtils.isEmpty(mPicPathFront) || TextUtils.isEmpty(mPicPathNegative)) {
                    ToastUtil.showLong(context, "请上传身份证");
                    return;
                }
                // The progress indicator is hidden again in both the success and the error
                // consumer of the upload.
                showProgress("上传身份证中...");
                initVerified();
            }
        } else if (v.getId() == R.id.setting_back) {
            finish();
        }
    }

    /**
     * Starts at -1 and is overwritten by each failed response that carries data; after parsing, -1
     * leads to a plain message toast instead of the phone dialog.
     */
    private int id = -1;

    private void initVerified() {

        // Reads the persisted paths rather than the fields; both are written together whenever a
        // side is chosen.
        String picPathFrontImageUrl = SPUtils.getPicPathFrontImageUrl(context);
        String picPathNegativeImageUrl = SPUtils.getPicPathNegativeImageUrl(context);

        // Each persisted image goes through BitmapUtils.compressImage, and the returned path is
        // what gets uploaded.
        File filePathFront = new File(BitmapUtils.compressImage(picPathFrontImageUrl));
        File filePathNegative = new File(BitmapUtils.compressImage(picPathNegativeImageUrl));
        String absoluteFront = filePathFront.getAbsolutePath();
        // An extension is taken only from absolute paths shorter than 50 characters. For example,
        // "/sdcard/a/IMG.PNG" (17 characters) yields ".PNG", which the loop turns into ".png". A
        // 60-character path uses ".jpg" instead.
        if (!TextUtils.isEmpty(absoluteFront)
                && absoluteFront.length() > 0
                && absoluteFront.length() < 50) {

            suffix = absoluteFront.substring(absoluteFront.lastIndexOf("."));

            // Finding any uppercase character lower-cases the whole extension, so later iterations
            // find none.
            for (int i = 0; i < suffix.length(); i++) {
                char charFront = suffix.charAt(i);
                if (Character.isUpperCase(charFront)) {
                    suffix = suffix.toLowerCase();
                }
            }
        } else {
            suffix = ".jpg";
        }
        String absoluteNegative = filePathNegative.getAbsolutePath();
        if (!TextUtils.isEmpty(absoluteNegative)
                && absoluteNegative.length() > 0
                && absoluteNegative.length() < 50) {

            // Same extension rule as above, applied to the compressed back-side path.
            substring = absoluteNegative.substring(absoluteNegative.lastIndexOf("."));

            for (int i = 0; i < substring.length(); i++) {
                char charNegative = substring.charAt(i);
                if (Character.isUpperCase(charNegative)) {
                    substring = substring.toLowerCase();
                }
            }
        } else {
            substring = ".jpg";
        }

        // Each key splices a filename, made of a random UUID plus an extension, after the part
        // name. Both parts are declared image/jpg whatever their extension.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("photoOtherSideFile\";filename=\"" + UUID.randomUUID().toString() + suffix, RequestBody.create(MediaType.parse("image/jpg"), filePathNegative));
        params.put("photoSideFile\";filename=\"" + UUID.randomUUID().toString() + substring, RequestBody.create(MediaType.parse("image/jpg"), filePathFront));
        // Credentials come from SPUtils and are sent together with the two image parts.
        RetrofitUtils.getInstance().getPerfectUser1(
                SPUtils.getToken(VerifiedActivity.this.context),
                SPUtils.getJti(VerifiedActivity.this.context),
                SPUtils.getUserid(VerifiedActivity.this.context),
                params).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean codeBean) throws Exception {
                hideProgress();
                // The status is compared as the string "200".
                if (codeBean.getStatus().equals("200")) {
                    startActivity(new Intent(VerifiedActivity.this, FaceActivity.class));
                } else {
                    // A failed response with data holds AES-encrypted JSON, which is decrypted
                    // through the application's helper and parsed into a FaceBean.
                    if (!TextUtils.isEmpty(((String) codeBean.getData()))) {
                        String decrypt = MeiZhuApplication.getAes().decrypt((String) codeBean.getData());
                        Log.e("TAG", "accept: " + decrypt);
                        Gson gson = new Gson();
                        FaceBean faceBean = gson.fromJson(decrypt, FaceBean.class);
                        id = faceBean.getId();
                        String phone = faceBean.getPhone();
                        if (id != -1) {
                            UpdatePhoneDialog updatePhoneDialog = new UpdatePhoneDialog(phone);
                            // FaceActivity opens only if the dialog's mEncher is true when it is
                            // dismissed. The decrypted JSON is passed as the "decrypt" extra.
                            updatePhoneDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (updatePhoneDialog.mEncher) {
                                        Intent intent = new Intent(VerifiedActivity.this, FaceActivity.class);
                                        intent.putExtra("decrypt", decrypt);
                                        startActivity(intent);
                                    }
                                }
                            });
                            updatePhoneDialog.show();
                        } else {
                            ToastUtil.showLong(VerifiedActivity.this.context, codeBean.getMessage());
                        }
                    } else {
                        ToastUtil.showLong(VerifiedActivity.this.context, codeBean.getMessage());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                // ExceptionHandle maps the throwable to a message shown to the user.
                ExceptionHandle.ResponeThrowable responeThrowable = ExceptionHandle.handleException(context, throwable);
                ToastUtil.showLong(VerifiedActivity.this.context, responeThrowable.message);
            }
        });

    }

    /**
     * A finals value of 1 fills the front side; any other value fills the back side.
     */
    private void selectPic(int finals) {

        // The picker is set up for a single image, with GIFs filtered out.
        ImagePicker.withMulti(new ImageLoadePresenter()) //指定图片加载器
                .setMaxCount(1) //设置最大选择数，含图片和视频总数
                .setColumnCount(4) //设置列数
                .mimeTypes(MimeType.ofImage())//设置要加载的文件类型，可指定单一类型
                .filterMimeTypes(MimeType.GIF)//设置要过滤的文件类型, 可过滤不想显示的类型照片
                .showCamera(true) //显示拍照按钮
                .setPreview(true)   //是否开启预览
                .setPreviewVideo(true) //选中后是否预览视频
                .setVideoSinglePick(true)//视频单选
                .setSinglePickImageOrVideoType(true)//是否图片视频单选, true不能同时选择图片或视频, false可以
                .setSinglePickWithAutoComplete(false)//是否点击item图片直接完成选择
                .setOriginal(true)
                .setDefaultOriginal(false)
                .setSelectMode(0) //设置选择模式
                .setMaxVideoDuration(20 * 60 * 1000)//设置最大可选视频时长,单位ms
                .setMinVideoDuration(60 * 1000) //设置最小可选视频时长,单位ms
                .setLastImageList(null) //最后选中的集合，下次选中会定位到这集合,数据类型为:ArrayList<ImageItem>
                .setShieldList(null) //可以把不想显示的照片传给选择器,过滤掉这些照片
                .pick(this, new OnImagePickCompleteListener() {//监听接口
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        // Takes the last picked item; with a maximum count of 1 this is the only
                        // one.
                        String path = items.get(items.size() - 1).getPath();

                        // A null path leaves the current selection unchanged.
                        if (path != null && path != "") {
                            if (finals == 1) {
                                mVerifiedFront.setVisibility(View.VISIBLE);
                                mPicPathFront = path;
                                // Persisting the path is what makes it visible to initVerified.
                                SPUtils.setPicPathFrontImageUrl(mPicPathFront, VerifiedActivity.this.context);
                                if (isValidContextForGlide(VerifiedActivity.this.context)) {
                                    Glide.with(VerifiedActivity.this.context).load(path).into(mVerifiedFront);
                                }
                            } else {
                                mVerifiedNegative.setVisibility(View.VISIBLE);
                                mPicPathNegative = path;
                                SPUtils.setPicPathNegativeImageUrl(mPicPathNegative, VerifiedActivity.this.context);
                                if (isValidContextForGlide(VerifiedActivity.this.context)) {
                                    Glide.with(VerifiedActivity.this.context).load(path).into(mVerifiedNegative);
                                }
                            }
                            Log.e("TAG", "initVerified: " + mPicPathFront);
                            Log.e("TAG", "initVerified: " + mPicPathNegative);
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, sent from onCreate, is acted on.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {// 用户选择了禁止
                            PermissionsUtil.showPermissionsSettingDialog(this, permissions[1]);
                        }
                    } else {
                        PermissionsUtil.showPermissionsSettingDialog(this, permissions[0]);// 用户选择了禁止
                    }
                } else {
                    ToastUtil.showLong(this, "请重新尝试~");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying IDCardCamera's result code are handled. The request code is the
        // camera type passed to openCamera, which decides which side the image fills.
        if (resultCode == IDCardCamera.RESULT_CODE) {

            //获取图片路径，显示图片
            final String path = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(path)) {
                if (requestCode == IDCardCamera.TYPE_IDCARD_FRONT) {
                    mVerifiedFront.setVisibility(View.VISIBLE);
                    mPicPathFront = path;
                    // Persisted so that initVerified uploads this image.
                    SPUtils.setPicPathFrontImageUrl(path, VerifiedActivity.this.context);
                    if (isValidContextForGlide(VerifiedActivity.this.context)) {
                        Glide.with(VerifiedActivity.this.context).load(path).into(mVerifiedFront);
                    }
                } else if (requestCode == IDCardCamera.TYPE_IDCARD_BACK) {
                    mVerifiedNegative.setVisibility(View.VISIBLE);
                    mPicPathNegative = path;
                    SPUtils.setPicPathNegativeImageUrl(path, VerifiedActivity.this.context);
                    if (isValidContextForGlide(VerifiedActivity.this.context)) {
                        Glide.with(VerifiedActivity.this.context).load(path).into(mVerifiedNegative);
                    }
                }
            }
        }
    }
}
