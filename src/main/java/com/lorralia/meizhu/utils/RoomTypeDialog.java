/*
 * Bottom dialog showing one room type: a swipeable image pager with a page counter, the facility
 * remark and the price. The pay button sends a booking request built from the user's token and
 * jti, the room id and the stay dates. On status "200", it decrypts the returned data and opens
 * ConfirmOrderActivity with that data, the first image and the dates. Any other status shows
 * MyLeaveOkDialog, and an error shows a toast; in both cases the dialog stays open.
 */
package com.lorralia.meizhu.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.room.ConfirmOrderActivity;
import com.lorralia.meizhu.adapter.ViewPagerAdapter;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.DetailBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.leave.MyLeaveOkDialog;
import com.lorralia.meizhu.http.RetrofitUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoomTypeDialog extends DialogFragment implements View.OnClickListener {

    private Window window;
    private Context context;
    private View frView;
    private ImageView close;
    private TextView tvIndicator;
    private TextView tvFacilitate;
    private TextView tvPrice;
    private LinearLayoutCompat llPay;
    /**
     * Image URLs from the room's comma-separated images string. Arrays.asList makes this a
     * fixed-size list.
     */
    private List<String> list = new ArrayList<>();
    private ViewPager2 viewPager2;
    private DetailBean detailBean;
    /**
     * The page index from the previous onPageSelected call. It starts at list.size(), which wraps
     * to page 0.
     */
    private int lastPosition;
    private String startTime;
    private String endTime;

    /**
     * For the framework, which restores a shown dialog with this after a rotation or a process
     * restart. The caller's room and dates are not restored, so that dialog closes itself.
     */
    public RoomTypeDialog() {
        this(null, null, null, null);
    }

    /**
     * @param context     上下文
     * @param detailBean  详情实体
     * @param startTime   开始时间
     * @param endTime     离开时间
     */
    public RoomTypeDialog(Context context, DetailBean detailBean, String startTime, String endTime) {
        this.context = context;
        this.detailBean = detailBean;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.room_type_dialog_layout, null);
        close = frView.findViewById(R.id.close);
        viewPager2 = frView.findViewById(R.id.viewpager);
        tvIndicator = frView.findViewById(R.id.tv_indicator);
        tvFacilitate = frView.findViewById(R.id.tv_facilitate);
        tvPrice = frView.findViewById(R.id.tv_price);
        llPay = frView.findViewById(R.id.ll_pay);
        // Without room data, the dialog closes itself and returns the view unfilled. The
        // state-loss variant of dismiss does not throw if the fragment's state was already saved.
        if (detailBean == null) {
            dismissAllowingStateLoss();
            return frView;
        }

        // Commas in the remark become four spaces, so the facilities read as one spaced line.
        String replaceStr = detailBean.getApartmentRoomTypeVO().getRemark().replace(",", "    ");
        tvPrice.setText("¥" + detailBean.getApartmentRoomTypeVO().getPrice() + "(元)");
        tvFacilitate.setText(replaceStr);
        String images = detailBean.getImages();
        // "a,b,c" gives three pages.
        list = Arrays.asList(images.split(","));
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(context, list);
        viewPager2.setAdapter(viewPagerAdapter);

        // With a single image, the counter is hidden and swiping is turned off.
        if (list.size() == 1) {
            tvIndicator.setVisibility(View.GONE);
            viewPager2.setUserInputEnabled(false);
        } else {
            viewPager2.setUserInputEnabled(true);
            tvIndicator.setVisibility(View.VISIBLE);
        }
        viewPager2.setCurrentItem(0);
        lastPosition = list.size();
        //注册回调接口
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //获取当前下标
                int showPosition = position % list.size();
                int showlastPosition = lastPosition % list.size();
                //设置轮播页码
                tvIndicator.setText((showlastPosition + 1) + "/" + list.size());
                tvIndicator.setText((showPosition + 1) + "/" + list.size());
                // Stored for the next page change.
                lastPosition = position;
            }
        });
        close.setOnClickListener(this);
        llPay.setOnClickListener(this);
        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart. It gets a transparent background, sits at the
        // bottom and spans the full screen width.
        window = getDialog().getWindow();
        //去掉dialog边框
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog); //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;    //底部
        lp.width = getResources().getDisplayMetrics().widthPixels;  //宽度充满全屏
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            // No scheduler is set in this code, so both callbacks run on whatever thread the
            // returned observable emits on.
            case R.id.ll_pay:
                //创建预定房间
                RetrofitUtils.getInstance().getCreatePre(SPUtils.getToken(context),SPUtils.getJti(context), detailBean.getId(), startTime, endTime)
                        .subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean resultBean) throws Exception {
                                Log.e("TAG", "accept: " + resultBean.getStatus());
                                // The status is compared as the string "200", not as a number.
                                if (resultBean.getStatus().equals("200")) {
                                    // The response data is cast to a string and decrypted with the
                                    // application's AES helper. The order screen receives the
                                    // decrypted text as "decrypt".
                                    String decrypt = MeiZhuApplication.getAes().decrypt((String) resultBean.getData());
                                    Intent intent = new Intent(context, ConfirmOrderActivity.class);
                                    intent.putExtra("decrypt", decrypt);
                                    intent.putExtra("imgUrl", list.get(0));
                                    intent.putExtra("checkInTime", startTime);
                                    intent.putExtra("checkOutTime", endTime);
                                    startActivity(intent);
                                    // Dismissed only on success, so after a failure the user can
                                    // press pay again.
                                    dismiss();
                                } else {
                                    new MyLeaveOkDialog("bookRoom1").show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // ExceptionHandle turns the throwable into a readable message for
                                // the toast.
                                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                            }
                        });
                break;
        }

    }


    /**
     * Banner image loader that loads the path with Glide, cropping to fill the view and rounding
     * the corners by 10.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(10));
            requestOptions.transform(new CenterCrop(), new RoundedCorners(10));
            Glide.with(context).load(path).apply(requestOptions).into(imageView);
        }
    }
}
