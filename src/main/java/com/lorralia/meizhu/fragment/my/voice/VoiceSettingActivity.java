/*
 * Shows the signed-in user's entries under the title 播报列表 in a pull-to-refresh list and sends
 * switch changes back to the server. onCreate builds the title bar, starts the list request and
 * then wires the views. Both requests read the token, jti and user id from SPUtils and hide the
 * progress dialog that their caller opened. The query decrypts the response with AESUtils, parses
 * it as a JSON array of VoiceSettingBean and hands it to VoiceSettingAdapter, whose switch
 * callback drives the status update request.
 */
package com.lorralia.meizhu.fragment.my.voice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VoiceSettingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private VoiceSettingAdapter voiceSettingAdapter;
    /**
     * Starts empty so the adapter has a list to show before the first response; when one arrives
     * it is replaced wholesale rather than filled.
     */
    private List<VoiceSettingBean> voiceSettingBeanList=new ArrayList<>();

    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Empty-state view, shown instead of the list when the server returns no entries.
     */
    private ConstraintLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明
        makeStatusBarTransparent();
        setContentView(R.layout.activity_voice_setting);
        initTitle();
        initData();
        initView();
    }

    private void initData() {
        // Opened here and closed by hideProgress in either callback of getQrCodeByUserId; each
        // pull-to-refresh opens it again.
        showProgress("加载中...");
        getQrCodeByUserId(
                SPUtils.getToken(context),
                SPUtils.getJti(context),
                SPUtils.getUserid(context)
        );
    }

    private void initView() {
        recyclerView=findViewById(R.id.rcy);
        smartRefreshLayout=findViewById(R.id.refresh);
        noData=findViewById(R.id.con_no_data);

        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        voiceSettingAdapter=new VoiceSettingAdapter(this,voiceSettingBeanList);
        recyclerView.setAdapter(voiceSettingAdapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads through initData, but finishRefresh is called straight away, so the pull
                // header closes at once and the progress dialog covers the wait.
                initData();
                smartRefreshLayout.finishRefresh();
            }
        });

        voiceSettingAdapter.setVoiceSettingBeanList(new VoiceSettingAdapter.OnItemClickLister() {
            @Override
            public void onItemClickList(final int position, VoiceSettingBean voiceSettingBean) {
                showProgress("正在更新操作");
                // The adapter has already written the new status into voiceSettingBean before
                // calling back, so the value sent is the switched-to one: turning a switch on
                // sends "0", and confirming the turn-off dialog sends "1".
                getUpdateStatusByQrCodeId(
                        SPUtils.getToken(context),
                        SPUtils.getJti(context),
                        voiceSettingBean.getDeviceId(),
                        SPUtils.getUserid(context),
                        voiceSettingBean.getType(),
                        voiceSettingBean.getStatus()
                );
            }
        });
    }

    //查询
    private void getQrCodeByUserId(String accept, String jti, String userId){
        // Fetches the list, then hides the progress dialog before checking the result; a status
        // other than "200" leaves the current list and views as they are.
        RetrofitUtils.getInstance()
                .getQrCodeByUserId(accept,jti,userId)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        if (resultBean.getStatus().equals("200")){
                            // The payload arrives as an encrypted string whose decrypted text is
                            // JSON, logged here for debugging.
                            String de= new AESUtils().decrypt(resultBean.getData().toString());
                            Log.d("http--->",de);

                            // The exact text "[null]" marks no entries, and the empty view
                            // replaces the list; any other text is parsed as a JSON array.
                            if(!"[null]".equals(de)){
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                Type type=new TypeToken<ArrayList<VoiceSettingBean>>(){}.getType();
                                // Reassigns the field to the parsed list and gives the adapter
                                // that same reference, so both share one list.
                                voiceSettingBeanList=new Gson().fromJson(de,type);
                                voiceSettingAdapter.setData(voiceSettingBeanList);
                            }else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure only closes the dialog and shows the message ExceptionHandle
                        // derives; the list is left unchanged.
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }


    //修改播报状态
    private void getUpdateStatusByQrCodeId(String accept, String jti, String deviceId, String userId, String type, String status){
        // Sends one entry's new status; on success nothing more happens here, since the adapter
        // already changed the row locally, and on failure the row keeps its local status and
        // switch position.
        RetrofitUtils.getInstance()
                .getUpdateStatusByQrCodeId(accept,jti,deviceId,userId,type,status)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();

                        if (resultBean.getStatus().equals("200")){
                            resultBean.getData();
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





    private void initTitle() {
        // Uses the same title bar ids as the camp list screen; the back arrow just closes this
        // screen.
        ImageView share_back=findViewById(R.id.setting_back);
        TextView textTitle=findViewById(R.id.textView20);
        textTitle.setText("播报列表");
        share_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
