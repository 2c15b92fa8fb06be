/*
 * Lists camp organizations fetched from the server and opens ChamberActivity for the one tapped.
 * initView creates the adapter on the empty data list, and then initData requests the list with
 * the stored token and jti. The response is decrypted with AESUtils, parsed as a JSON array of
 * CampBean and handed to the adapter. The empty view is shown when the server returns no data or a
 * status other than "200".
 */
package com.lorralia.meizhu.fragment.my.wardround;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

/**
 * 营地列表
 */
public class CampActivity extends BaseActivity {
    private static final String TAG = "CampActivity";
    private RecyclerView recyclerView;
    private CampActivityAdapter campActivityAdapter;
    /**
     * Empty-state layout, hidden once data arrives and shown when there is none.
     */
    private ConstraintLayout noDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_camp);
        initTitle();
        initView();
        // Runs after initView, so the adapter and noDate are already assigned when the request is
        // made.
        initData();
    }

    private void initData() {
        getSelectCampOrganizations(SPUtils.getToken(context),SPUtils.getJti(context));
    }

    private void initView() {
        recyclerView=findViewById(R.id.rcy);
        noDate=findViewById(R.id.con_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // data is a field initializer, so it is already an empty list when the adapter receives
        // it.
        campActivityAdapter=new CampActivityAdapter(data);
        recyclerView.setAdapter(campActivityAdapter);

        campActivityAdapter.setOnItemClickListener(new CampActivityAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, CampBean campBean) {
                // The camp's key and value travel to ChamberActivity as the organizationId and
                // campName extras.
                Intent intent=new Intent(context,ChamberActivity.class);
                intent.putExtra("organizationId",campBean.getKey());
                intent.putExtra("campName",campBean.getValue());
                startActivity(intent);
            }
        });
    }


    /**
     * Reassigned on each successful response and passed to the adapter as that same reference.
     */
    List<CampBean> data=new ArrayList<>();
    //获取列表
    private void getSelectCampOrganizations(String accept, String jti){
        RetrofitUtils.getInstance().getSelectCampOrganizations(accept,jti)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        // There are three outcomes: status "200" with data fills the list, "200"
                        // without data shows the empty view, and any other status shows the empty
                        // view along with the server's message.
                        if (resultBean.getStatus().equals("200")){
                            if (resultBean.getData()!=null){
                                // This local name shadows the field, which is why the field is
                                // written as CampActivity.this.data below.
                                String data=resultBean.getData().toString();
                                String de= new AESUtils().decrypt(data);
                                Log.e(TAG, "accept: "+de );

                                noDate.setVisibility(View.GONE);

                                Gson gson=new Gson();
                                Type type=new TypeToken<ArrayList<CampBean>>(){}.getType();
                                CampActivity.this.data=gson.fromJson(de,type);
                                campActivityAdapter.setListData(CampActivity.this.data);
                            }else {
                                noDate.setVisibility(View.VISIBLE);
                            }


                        }else {
                            noDate.setVisibility(View.VISIBLE);
                            ToastUtil.showLong(context, resultBean.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network failure only shows a toast, and the empty view and list keep
                        // their current state.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }




    private void initTitle() {
        // Uses the same title bar ids as the voice list screen; back simply finishes.
        ImageView share_back=findViewById(R.id.setting_back);
        TextView textTitle=findViewById(R.id.textView20);
        textTitle.setText("营地");
        share_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
