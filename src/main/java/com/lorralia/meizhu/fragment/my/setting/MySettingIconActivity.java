/*
 * Shows the user's avatar and replaces it with a square, circle-cropped image taken with the
 * camera or picked from the gallery, then uploads it. onCreate reads the current avatar URL from
 * the "icon" extra, and initView shows the locally saved crop path from SPUtils instead when one
 * exists. Tapping the title-bar button opens TakePhotoDialog, and the choice it records is read
 * when it is dismissed to pick takePhoto or selectPic. Both pickers display the crop at once and
 * pass its path to initUpdateIcon. That method compresses and uploads the image and, only on
 * status "200", saves the path for later visits.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.BitmapUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.ImageLoadePresenter;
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

public class MySettingIconActivity extends BaseActivity {

    private TextView title;
    private TextView titleRight;
    private ImageView mBack;
    private TextView mSettingIcon;
    private ImageView mIcon;
    /**
     * Avatar URL passed in by the caller; it is used only when no locally saved crop exists.
     */
    private String icon;
    /**
     * Local path of the last crop that uploaded with status "200", read from SPUtils; when not
     * empty it is shown instead of icon.
     */
    private String saveCropImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_setting_icon);

        if(getIntent()!=null){
            icon=getIntent().getStringExtra("icon");
        }
        initView();
    }

    private void initView() {
        title=findViewById(R.id.textView20);
        // titleRight and mSettingIcon both resolve to R.id.tv_right, so the "..." label and the
        // click target are the same view.
        titleRight=findViewById(R.id.tv_right);
        title.setText("个人头像");
        titleRight.setText("...");
        mBack=findViewById(R.id.setting_back);
        mSettingIcon=findViewById(R.id.tv_right);
        mIcon=findViewById(R.id.icon);
        saveCropImageUrl = SPUtils.getSaveCropImageUrl(context);//保存下来的本地地址
        // A saved local crop wins over the intent URL, so the last avatar uploaded from this
        // screen is what appears.
        if (!TextUtils.isEmpty(saveCropImageUrl)) {
            // Both branches use the same circle-crop transform and placeholder, and both skip
            // loading when isValidContextForGlide returns false.
            if (isValidContextForGlide(context)) {
                Glide.with(context)
                        .load(saveCropImageUrl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .placeholder(R.mipmap.my_top_icon)
                        .into(mIcon);
            }
        } else {
            if (isValidContextForGlide(context)) {
                Glide.with(context)
                        .load(icon)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .placeholder(R.mipmap.my_top_icon)
                        .into(mIcon);
            }
        }
        mBack.setOnClickListener(MySettingIconActivity.this);
        mSettingIcon.setOnClickListener(MySettingIconActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            TakePhotoDialog takePhotoDialog = new TakePhotoDialog();
            // The choice is read from takePhotoDialog.mChoose when the dialog is dismissed: "1"
            // starts the camera, "2" the gallery, and any other value, null included, does
            // nothing.
            takePhotoDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if ("1".equals(takePhotoDialog.mChoose)) {
                        takePhoto();
                    } else if ("2".equals(takePhotoDialog.mChoose)) {
                        selectPic();
                    }
                }
            });
            takePhotoDialog.show();
        }
    }

    private void takePhoto() {
        // These camera crop settings match the gallery ones in selectPic: 1:1 ratio, margin 100,
        // not saved in DCIM, circular frame, style 1, and gap color 0, the same value as
        // Color.TRANSPARENT.
        CropConfig cropConfig = new CropConfig();
        cropConfig.setCropRatio(1, 1);
        cropConfig.setCropRectMargin(100);
        cropConfig.saveInDCIM(false);
        cropConfig.setCircle(true);
        cropConfig.setCropStyle(1);
        cropConfig.setCropGapBackgroundColor(0);
        ImagePicker.takePhotoAndCrop(this, new ImageLoadePresenter(), cropConfig, new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                // Only the first returned item's crop path is used; a null or empty path ends the
                // flow with no upload.
                final String path = items.get(0).getCropUrl();
                if (path != null && !path.isEmpty()) {
                    if (isValidContextForGlide(MySettingIconActivity.this.context)) {
                        Glide.with(MySettingIconActivity.this.context)
                                .load(path)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .placeholder(R.mipmap.my_top_icon)
                                .into(mIcon);
                    }
                    // The progress dialog opened here is closed by either callback in
                    // initUpdateIcon.
                    MySettingIconActivity.this.showProgress("更换头像中...");
                    initUpdateIcon(path);
                }
            }
        });
    }

    private void selectPic() {
        // Picker limited to images with GIFs filtered out, followed by the same circular 1:1 crop
        // as takePhoto.
        ImagePicker.withMulti(new ImageLoadePresenter())
                .mimeTypes(MimeType.ofImage())
                .filterMimeTypes(MimeType.GIF)
                .cropSaveInDCIM(false)//是否保存裁切后的图片在DCIM文件夹下
                .setCropRatio(1, 1)//裁切框的宽高比例
                .cropRectMinMargin(100)//裁切框的矩形边界留白值
                .cropAsCircle()//将剪切框变为圆形
                .cropStyle(1)
                .cropGapBackgroundColor(Color.TRANSPARENT)//裁切框外侧颜色，防止图片比裁切框小时的空隙填充
                .crop(this, new OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        final String path = items.get(0).getCropUrl();
                        if (path != null && !path.isEmpty()) {
                            Glide.with(MySettingIconActivity.this.context)
                                    .load(path)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .placeholder(R.mipmap.my_top_icon)
                                    .into(mIcon);
                            MySettingIconActivity.this.showProgress("更换头像中...");
                            initUpdateIcon(path);
                        }
                    }
                });
    }

    private void initUpdateIcon(final String path) {
        // The upload uses the file at the path returned by BitmapUtils.compressImage, not the
        // original crop.
        File file = new File(BitmapUtils.compressImage(path));
        Map<String, RequestBody> maps = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The key closes the field name with a quote and appends a filename attribute, so each
        // upload is named with a fresh random UUID plus ".jpg".
        maps.put("avatarSideFile\";filename=\"" + UUID.randomUUID().toString() + ".jpg", body);
        RetrofitUtils.getInstance().getUpdateAvater(SPUtils.getToken(context),SPUtils.getJti(context), maps).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                MySettingIconActivity.this.hideProgress();
                if ("200".equals(resultBean.getStatus())) {
                    // It is the uncompressed crop path, not the compressed file, that is saved for
                    // initView to load next time.
                    SPUtils.setSaveCropImageUrl(path, context);
                }
                // The server's message is shown for success and failure alike.
                ToastUtil.showLong(context, resultBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MySettingIconActivity.this.hideProgress();
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }
}
