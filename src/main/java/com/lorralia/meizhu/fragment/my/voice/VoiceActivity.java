/*
 * Runs the payment voice-notification screen. It asks the server whether voice announcements are
 * on for the logged-in user, mirrors the answer in a switch, and starts or stops VoiceMqttService
 * to match. Each message arrives as a broadcast carrying JSON. The message is spoken through
 * TextToSpeech, tagged with the current user id, appended to the on-screen list and passed to a
 * single-thread executor that saves it locally and trims the store past 1000 rows. querySave
 * filters stored rows down to the current user for the adapter, and delAll deletes that user's
 * rows and relies on querySave to report completion.
 */
package com.lorralia.meizhu.fragment.my.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MyRoomDataBase;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.service.VoiceMqttService;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.GsonUtils;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Implements OnInitListener because initSpeak passes this activity to the TextToSpeech
 * constructor, so onInit runs once that engine finishes starting.
 */
public class VoiceActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    /**
     * The receiver is registered for this action only, so a sender must use the same string for
     * its message to be spoken and stored.
     */
    private static final String ACTION_REFRESH_FRIEND = "action.refreshFriend";

    private String Tag = "VoiceActivity";
    private Switch swiClose;
    private RecyclerView recyclerView;
    private TextToSpeech textToSpeech;
    private VoiceActivityAdapter voiceActivityAdapter;
    /**
     * Set by delAll and cleared by querySave, so the progress dialog is hidden and the completion
     * toast shown once per clear.
     */
    private boolean isDelAll;
    /**
     * Holds the most recent task submitted by queryThread so onPause can cancel it.
     */
    private Future mFuture;
    /**
     * Created lazily in queryThread and shut down and nulled in onPause, so the next message after
     * a resume gets a fresh executor.
     */
    private ExecutorService mExecutorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_voice);
        Log.e(Tag,"onCreate");
        // The DAO must be set before initView and initData, because querySave, queryThread and
        // delAll all read it.
        mqVoiceBeanDao = MyRoomDataBase.getInstance(context).mqVoiceBeanDao();
        initSpeak();
        initTitle();
        // initView runs before initData because the server callbacks in initData touch swiClose,
        // recyclerView and the adapter.
        initView();
        initData();


    }

    private void initData() {

        Log.e(Tag,SPUtils.getUserid(context));
        // The queue name device_voice_ plus the phone number is the same one later passed to
        // startVoiceMqttService; the server's reply is only logged.
        getCloseQueuequeueName(SPUtils.getToken(context),SPUtils.getJti(context),"device_voice_" + SPUtils.getPhone(context));

        getVoiceStatus(SPUtils.getToken(context),SPUtils.getJti(context),SPUtils.getUserid(context));

    }

    private void initView() {
        swiClose = findViewById(R.id.switch_close);
        recyclerView = findViewById(R.id.rcy);
        TextView tv_tip = findViewById(R.id.tv_tip);
        TextView tv_clear = findViewById(R.id.tv_clear);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        String roleCode = SPUtils.getRoleCode(context);
        // Matching uses contains, so a role string holding ROLE_BUSINESS shows the tip even if it
        // also names the employee role; if neither matches, tv_tip keeps the layout's visibility.
        if (roleCode.contains("ROLE_BUSINESS")){
            tv_tip.setVisibility(View.VISIBLE);
        }else if(roleCode.contains("ROLE_MERCHANT_EMPLOYEES_SHANGJIAYUANGONG")){
            tv_tip.setVisibility(View.GONE);
        }
//默认添加数据动画
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setAddDuration(2000);

        //设置添加数据动画效果，必须要设置，如果不设置就无效了
        recyclerView.setItemAnimator(defaultItemAnimator);
        // The adapter starts on mqVoiceBeanList, but querySave later hands it currentUserList and
        // each broadcast hands back mqVoiceBeanList, so the latest setData call decides which list
        // is shown.
        voiceActivityAdapter = new VoiceActivityAdapter(mqVoiceBeanList);
        recyclerView.setAdapter(voiceActivityAdapter);

        swiClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceDialog voiceDialog = new VoiceDialog();
                // isChecked already holds the state after the click. Turning on sends "0" straight
                // away. Turning off opens VoiceDialog and sends "1" only if mEncher is true on
                // dismiss; otherwise the switch is checked again.
                if (swiClose.isChecked()){
                    getUpdateStatus(SPUtils.getToken(context),SPUtils.getJti(context),SPUtils.getUserid(context),"0");
                }else {
                    voiceDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (voiceDialog.mEncher){
                                getUpdateStatus(SPUtils.getToken(context),SPUtils.getJti(context),SPUtils.getUserid(context),"1");
                            }else {
                                swiClose.setChecked(true);
                            }
                        }
                    });
                    voiceDialog.show();

                }
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentUserList is filled only by querySave, so the confirm dialog appears only
                // when stored rows for this user are present.
                if (currentUserList != null && currentUserList.size() > 0){
                    VoiceDialog3 voiceDialog3 = new VoiceDialog3();
                    voiceDialog3.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (voiceDialog3.mEncher){
                                delAll();
                            }
                        }
                    });
                    voiceDialog3.show();
                }else {
                    ToastUtil.showLong(context,"数据为空");
                }
            }
        });


    }

    /**
     * Not added to mDisposable, so clearing it in onPause or onDestroy does not touch this
     * request.
     */
    private void getCloseQueuequeueName( String token, String jti,String queueName) {
        RetrofitUtils.getInstance().getCloseQueuequeueName(token,jti,queueName)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        Log.e(Tag,resultBean.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }


    /**
     * The response data is cast to Boolean. True shows the list, loads stored rows and starts the
     * MQTT service on device_voice_ plus the phone number; false hides the list and stops the
     * service.
     */
    private void getVoiceStatus(String token, String jti, String userid) {
        RetrofitUtils.getInstance().getStatus(token,jti,userid)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        Log.d(Tag,resultBean.toString()+":语音播报状态");
                        Boolean data = (Boolean) resultBean.getData();
                        swiClose.setChecked(data);
                        if (data){
                            recyclerView.setVisibility(View.VISIBLE);
                            querySave();
                            VoiceMqttService.startVoiceMqttService(context, "device_voice_" + SPUtils.getPhone(context));

                        }else {
                            recyclerView.setVisibility(View.GONE);
                            VoiceMqttService.stopVoiceMqttService(context);
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * The status is "0" to turn announcements on and "1" to turn them off, as the switch listener
     * sends them. Only a returned status of "200" is acted on. Non-null data is treated as a
     * refusal: the switch is unchecked, the text is shown in VoiceDialog2, and dismissing it opens
     * VoiceSettingActivity. Null data applies the requested state the same way getVoiceStatus
     * does.
     */
    private void getUpdateStatus(String token, String jti, String userid, String status) {
        RetrofitUtils.getInstance().getUpdateStatus(token,jti,userid,status)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        Log.d(Tag,resultBean.toString()+"：关闭收钱通知");
                        String returnCode = resultBean.getStatus();
                        if (returnCode.equals("200")){
                            if (resultBean.getData() != null){
                                swiClose.setChecked(false);
                                VoiceDialog2 voiceDialog2 = new VoiceDialog2();
                                voiceDialog2.setTvContext((String) resultBean.getData());
                                voiceDialog2.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent intent = new Intent(VoiceActivity.this,VoiceSettingActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                voiceDialog2.show();

                            }else {
                                if (status.equals("0")){
                                    querySave();
                                    //只显示当前登录人的语音播报信息
                                    recyclerView.setVisibility(View.VISIBLE);
                                    VoiceMqttService.startVoiceMqttService(context, "device_voice_" + SPUtils.getPhone(context));

                                }else if (status.equals("1")){
                                    recyclerView.setVisibility(View.GONE);
                                    VoiceMqttService.stopVoiceMqttService(context);
                                }
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    private MQVoiceBeanDao mqVoiceBeanDao ;
    /**
     * Holds messages received on this screen; queryThread may replace it with the trimmed snapshot
     * read from the store.
     */
    private List<MQVoiceBean> mqVoiceBeanList = new ArrayList<>();
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Upper bound on stored rows; queryThread compares the stored count against it after each
     * insert.
     */
    private final int  maxCount = 1000;
    /**
     * The executor has one thread, so save tasks run in the order messages arrive. For example,
     * with 1001 rows read back, the first row returned is deleted, and the remaining 1000 become
     * mqVoiceBeanList. Only one row is removed per message.
     */
    private synchronized void queryThread(MQVoiceBean voiceBean){
         if (mExecutorService == null) {
             mExecutorService = Executors.newSingleThreadExecutor();
         }
         mFuture = mExecutorService.submit(new Runnable() {
             @Override
             public void run() {
                 Log.e("当前添加语音播报数据",voiceBean.toString());

                 mDisposable.add(mqVoiceBeanDao.insertAll(voiceBean)
                         .observeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(()->{
                             Log.e("mqVoiceBeanList","插入成功");
                         }));
                 // getAll2 is called directly on the executor thread, not through an Rx scheduler.
                 List<MQVoiceBean> all2 =  mqVoiceBeanDao.getAll2();
                 Log.e("本地语音播报数据数量：",""+all2.size());
                 if (all2.size() > maxCount){

                     MQVoiceBean mqVoiceBean = all2.get(0);
                     Log.e("执行删除本地语音播报数据：",mqVoiceBean.toString());
                     mDisposable.add(mqVoiceBeanDao.delete(mqVoiceBean)
                             .observeOn(Schedulers.io())
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(()->{
                                 Log.e(Tag,"删除成功");
                             }));
                     all2.remove(0);
                     // The field is swapped without notifying the adapter; the next broadcast
                     // appends to this list and passes it to setData.
                     mqVoiceBeanList = all2;
                 }
             }
         });

    }

    /**
     * Runs for every list the getAll Flowable emits, so each emission after an insert or delete
     * refreshes the screen. Rows are kept only when their userId equals the stored user id.
     */
    private void querySave() {
        Flowable<List<MQVoiceBean>> all = mqVoiceBeanDao.getAll();
        mDisposable.add(all
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MQVoiceBean>>() {
                    @Override
                    public void accept(List<MQVoiceBean> mqVoiceBeans) throws Exception {
                        Log.e(Tag,mqVoiceBeans.size()+":mqVoiceBeans");
                        // The same list instance is cleared and refilled, so the adapter, which
                        // holds this reference after setData, sees the new rows.
                        currentUserList.clear();
                        for (int i = 0; i < mqVoiceBeans.size(); i++) {
                            if (mqVoiceBeans.get(i).getUserId().equals(SPUtils.getUserid(context))){
                                if (currentUserList != null){
                                    currentUserList.add(mqVoiceBeans.get(i));
                                }
                            }
                        }
                        // Also when no row is left (after delAll), so the list drops the deleted rows.
                        voiceActivityAdapter.setData(currentUserList);

                        // The completion toast appears only when the current user has no rows left
                        // and a delete from delAll has finished.
                        if (currentUserList.size() == 0){
                            if (isDelAll){
                                isDelAll = false;
                                hideProgress();
                                ToastUtil.showCenterTosat(context,"删除完成");
                            }

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(Tag,throwable.getMessage());
                    }
                }));
    }

    private final List<MQVoiceBean> currentUserList = new ArrayList<>();
    /**
     * Reads every stored row synchronously on a new thread and issues one delete per row whose
     * userId matches the current user. Completion is detected indirectly, once querySave sees no
     * rows left for this user.
     */
    private void delAll(){
        showProgress("删除中...");
        // Set before deleting: the empty list from querySave may arrive before a delete's own callback.
        isDelAll = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MQVoiceBean> all2 = mqVoiceBeanDao.getAll2();
                for (int i = 0; i < all2.size(); i++) {
                    if (all2.get(i).getUserId().equals(SPUtils.getUserid(context))){
                        mDisposable.add(mqVoiceBeanDao.delete(all2.get(i))
                                .observeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(()->{
                                    isDelAll = true;
                                }));
                    }

                }
            }
        }).start();

    }


    /**
     * initSpeak runs in both onCreate and onResume, so any earlier engine is shut down before a
     * new one is made. Language, pitch and rate are set right after construction, before onInit
     * has reported.
     */
    private void initSpeak() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(this,this);
        //设置语言
        textToSpeech.setLanguage(Locale.CHINA);
        //音调
        textToSpeech.setPitch(1);
        //语速
        textToSpeech.setSpeechRate(1);

    }

    private void speak(String speakStr){
        // QUEUE_ADD lets messages that arrive close together be spoken one after another instead
        // of cutting each other off.
        textToSpeech.speak(speakStr, TextToSpeech.QUEUE_ADD, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_FRIEND);
        // Registered on every resume and unregistered in onPause, so the two calls must stay
        // paired; unregistering a receiver that is not registered throws IllegalArgumentException.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        initSpeak();
        // Re-asks the server on each resume, which restarts the MQTT service that onPause stopped
        // when announcements are on.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(Tag,"onDestroy");
        // Disposes the query subscription and any pending insert or delete subscriptions still
        // held.
        mDisposable.clear();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(Tag,"onPause");
        // Clearing here also ends the querySave subscription; it is subscribed again only through
        // initData's status call on resume.
        mDisposable.clear();
        // textToSpeech is set by initSpeak in onCreate, so it is present by the time onPause runs.
        if (textToSpeech.isSpeaking()){
            textToSpeech.stop();

        }

        // The service is stopped whenever the screen leaves the foreground, so messages are spoken
        // only while it is visible.
        VoiceMqttService.stopVoiceMqttService(context);
        unregisterReceiver(broadcastReceiver);

        if (mFuture != null && !mFuture.isCancelled()) {
            // cancel(true) interrupts a save task that is still running.
            mFuture.cancel(true);
            mFuture = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }

    private void initTitle() {
        ImageView btn_back = findViewById(R.id.setting_back);
        TextView tv_title = findViewById(R.id.textView20);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_title.setText("收款通知");
        tv_right.setText("设置");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoiceActivity.this,VoiceSettingActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onInit(int status) {
        // When the default engine's package name equals either of the two listed values,
        // VoiceTipDialog is shown; any other engine is only logged, and ERROR shows a toast.
        if (status == TextToSpeech.SUCCESS) {
            String engine = textToSpeech.getDefaultEngine();
            Log.d("engine--->", engine);
            if (engine.equals("com.svox.classic") || engine.equals("com.svox.pico")){
                VoiceTipDialog stopDialog = new VoiceTipDialog();
                stopDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {


                    }
                });
                stopDialog.show(getSupportFragmentManager(), "isEngine");

            }else {
                Log.e(Tag,"tts success");
            }

        } else if (status == TextToSpeech.ERROR) {
            ToastUtil.showLong(context, "TTS初始化失败");
        }

    }


    /**
     * The "mqVoice" extra is parsed as JSON into MQVoiceBean and spoken first. It is tagged with
     * the current user id so querySave's filter keeps it, appended to mqVoiceBeanList, shown, and
     * then saved through queryThread.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_REFRESH_FRIEND.equals(intent.getAction())){
                String mqVoice = intent.getStringExtra("mqVoice");
                Log.e("mqVoiceBeanList",mqVoice+Thread.currentThread().getName()+":mqVoice");
                MQVoiceBean voiceBean = (MQVoiceBean) GsonUtils.getInstance().formatJsonToBean(mqVoice, MQVoiceBean.class);
                speak(voiceBean.getVoice());
                voiceBean.setUserId(SPUtils.getUserid(context));
                mqVoiceBeanList.add(voiceBean);
                voiceActivityAdapter.setData(mqVoiceBeanList);

                Log.e("mqVoiceBeanList",mqVoiceBeanList.toString()+":数据源");
                //判断保存再本地的播报数据数量，当播报数据数量超过1000条，删除之前的数据
                queryThread(voiceBean);
            }
        }
    };


}
