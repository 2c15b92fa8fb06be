/*
 * Screen for a room password, with the room chosen by the int extra "id". On creation it sends the
 * stored token and jti with that id to the server. It decrypts the returned data with the
 * application's AES helper and shows the result. A reply whose status is not "200" shows the
 * server message as a long toast instead. initUpdatePaw sends a reset request for a given id and
 * finishes the screen when it succeeds.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class UpdateRoomPawActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mRoomPawShow;
    private TextView mUpdateOk;
    private TextView title;
    private TextView titleRight;
    /**
     * Holds -1 when the intent lacks the extra, and that value is sent to the server unchanged.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//透明状态栏
        makeStatusBarTransparent();
        setContentView(R.layout.activity_update_room_paw);
        if (getIntent() != null) {
            id = getIntent().getIntExtra("id", -1);
        }
        // initView has to run before initData, because the response callback writes to
        // mRoomPawShow.
        initView();
        initData();
    }

    private void initData() {
        // Success is decided by comparing the status string with "200", not by a numeric code.
        RetrofitUtils.getInstance().getRoomPasswordPre(SPUtils.getToken(context), SPUtils.getJti(context), id).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if (resultBean.getStatus().equals("200")) {
                    // The data is cast to String before decryption, so any other payload type
                    // throws inside this consumer.
                    mRoomPawShow.setText(MeiZhuApplication.getAes().decrypt((String) resultBean.getData()));
                } else {
                    ToastUtil.showLong(context,resultBean.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("更改密码");
        // The shared header's right item is hidden, so onClick never receives tv_right here.
        titleRight.setVisibility(View.GONE);
        mBack = (ImageView) findViewById(R.id.setting_back);
        mRoomPawShow = (TextView) findViewById(R.id.room_paw_show);
        mUpdateOk = (TextView) findViewById(R.id.update_room_paw_ok);

        // The activity is the click listener, and onClick dispatches on the view id.
        mBack.setOnClickListener(this);
        mUpdateOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.update_room_paw_ok) {

        }
    }

    /**
     * The id parameter shadows the field, so the caller decides which room is reset.
     */
    private void initUpdatePaw(int id) {
        RetrofitUtils.getInstance().getResetRoomPaw(SPUtils.getToken(context),SPUtils.getJti(context),id).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if (resultBean.getStatus().equals("200")){
                    // Finishing returns to the previous screen once the server reports status
                    // "200".
                    finish();
                }else {
                    ToastUtil.showLong(context, resultBean.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
