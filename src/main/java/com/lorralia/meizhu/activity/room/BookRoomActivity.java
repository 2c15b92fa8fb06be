/*
 * Drives a room-booking search screen: it works out where the user is, turns that into a list of
 * apartment locations from the server, and then loads the room types and a paged room list for the
 * selected location, stay dates and price range. The location comes either from a one-shot AMap
 * fix, started after GPS and permission checks, or from a province/city/district picker fed by the
 * bundled province.json asset. Responses are AES-decrypted JSON parsed with Gson. The fields
 * locationBeans, mPos, regionId, roomTypeId, current_page and the price label are shared state
 * that the reloads read. initRoomType and initRoomPage run again whenever the location, room type,
 * page or refresh state changes, and tapping a room fetches its detail for the current start and
 * end dates.
 */
package com.lorralia.meizhu.activity.room;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.JsonBean;
import com.lorralia.meizhu.bean.decrypt.DetailBean;
import com.lorralia.meizhu.bean.decrypt.LocationBean;
import com.lorralia.meizhu.bean.decrypt.MyRoomBeans;
import com.lorralia.meizhu.bean.decrypt.PriceBean;
import com.lorralia.meizhu.bean.decrypt.RoomTypeListBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.calendar.CalendarDialog;
import com.lorralia.meizhu.calendar.CommonTools;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.DividerItemDecoration;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.GetJsonDataUtil;
import com.lorralia.meizhu.utils.RoomPriceDialog;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.TimeUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 预定房间
 */
public class BookRoomActivity extends BaseActivity implements AMapLocationListener{
    private static final String TAG = "BookRoomActivity";
    /**
     * Parses the yyyy-MM-dd date strings returned by the calendar dialog; it is created in
     * onCreate before initView installs the calendar listener that uses it.
     */
    private SimpleDateFormat format;
    private TextView title, mDate, mTvStartTime, mTvEndTime, mNoList, tvPrice;
    private TextView mAddress;
    private ImageView mBack, mSelectorImage, findHouse;
    private LinearLayoutCompat mCon;
    private LinearLayout mSelectAll;
    private TextView mReserve, titleRight;
    private LinearLayout mChooseQuYu;
    private RecyclerView mRoomTypeRecycle, mRoomRecycle;
    private CalendarDialog calendarDialog;
    /**
     * Apartment locations for the current area, replaced as a whole by initData and
     * initLocationByConntition; mPos indexes into this list, so it must be non-empty before mPos
     * is read.
     */
    private List<LocationBean> locationBeans = new ArrayList<>();
    /**
     * Room type tabs; after each load initRoomType inserts an extra selected entry at index 0, so
     * tab positions are one higher than positions in the server list.
     */
    private List<RoomTypeListBean> roomTypeListBeans = new ArrayList<>();
    /**
     * Holds the latest page returned by initRoomPage; the adapter receives it as a replacement on
     * page 1 and as an appended batch on later pages.
     */
    private List<MyRoomBeans.ListDTO> myRoomBeans = new ArrayList<>();
    private RoomTypeAdapter roomTypeAdapter;
    private MyRoomAdapter myRoomAdapter;
    private DetailBean detailBean;
    /**
     * Passed unchanged as the status filter of every getRoomPage call.
     */
    private int status = 0;
    /**
     * Price bounds sent to getRoomPage, derived again from the tvPrice label each time
     * initRoomPage runs; both become empty strings when the label is empty.
     */
    private String startPrice = null, endPrice = null;
    /**
     * Page size for getRoomPage; paging itself goes through current_page, which starts at 1.
     */
    private int limit = 10;
    /**
     * Stay dates in yyyy-MM-dd form, set to today and tomorrow in initView and replaced when the
     * calendar dialog returns two non-empty dates; initInfoRoom sends them with each detail
     * request.
     */
    private String startTime, endTime;
    private ImageView mResetMoney;
    /**
     * Becomes true when the number of selected rooms (index) reaches the size of the list passed
     * to the click callback, and false on any deselection.
     */
    private boolean isSelectAll = false;
    /**
     * Room taps toggle selection only while this is true; it starts as true.
     */
    private boolean editorStatus = true;
    /**
     * Count of currently selected rooms, raised and lowered in step with the rooms' selector
     * flags.
     */
    private int index = 0;
    /**
     * Ids of the selected rooms; a deselection removes every matching id.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Created in location() and released in onDestroy; it stays null until location permission is
     * granted.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page number for room queries; reset to 1 when the location, room type or search changes, and
     * incremented by load-more.
     */
    private int current_page = 1;
    /**
     * Names chosen in the region picker and sent to getLocationByCondition; area is an empty
     * string for a city without district data.
     */
    private String province, city, area;
    private String name;
    private int mTypePosition;
    /**
     * Layout manager of the room-type strip, also used to scroll the tapped tab into view.
     */
    private CenterLayoutManager centerLayoutManager;

    //地址选择器
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: options2Items.get(p) holds the city names of province p, and
     * options3Items.get(p).get(c) holds the district names of city c in that province, as built by
     * initJsonData.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * mOption1 to mOption3 remember the last picker choice so the picker reopens on it; mPos is
     * the index of the selected entry in locationBeans and is reset to 0 when a new area is
     * picked.
     */
    private int mOption1, mOption2, mOption3, mPos = 0;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static BookRoomActivity bookactivity;
    /**
     * Nullable ids passed as they are to the room queries; null is sent when no location or no
     * specific room type is chosen.
     */
    private Integer regionId;
    private Integer roomTypeId;
    /**
     * Coordinates from the latest successful location fix, passed to initData.
     */
    private double longitude, latitude;
    /**
     * Position of the room-type tab treated as current; a tap on this same position does not
     * reload, and the value goes back to 0 whenever the tab list is reset.
     */
    private int lastLabelIndex;
    private int gapCount;
    /**
     * Fixed price ranges offered by RoomPriceDialog; each label must keep the ¥ prefix and one of
     * the '-', 以下 or 以上 forms, because initRoomPage parses the label back into startPrice and
     * endPrice.
     */
    private List<PriceBean> arrayList;
    /**
     * Permissions requested by initGPS when the GPS provider is on.
     */
    private List<String> permissionList = new ArrayList<>();

    /**
     * The calendar dialog is built before initView because initView attaches its listener to it.
     * initGPS may start an asynchronous location request whose callback writes to views that
     * initView looks up. initJsonData fills the picker lists, which are only needed once the
     * picker is opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_book_room_layout);
        bookactivity = this;
        format = new SimpleDateFormat("yyyy-MM-dd");
        calendarDialog = new CalendarDialog(context);
        initGPS();
        initView();
        initJsonData();
    }

    /***
     *   动态申请gps权限
     */
    private void initGPS() {
        // When the GPS provider is off, asks the user to switch on location services. When it is
        // on, requests location permissions through PermissionX and starts a location fix once all
        // of them are granted. In the GPS-off case, dismissing the dialog with its mEncher flag
        // set opens the system location settings with request code 1, and onActivityResult uses
        // that code to run this check again; otherwise a toast asks the user to choose a location
        // by hand.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        GetsLocationDialog getsLocationDialog;
        OnDismissListener dismissListener;
        //判断GPS是否正常启动
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            getsLocationDialog = new GetsLocationDialog();
            dismissListener = new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (getsLocationDialog.mEncher) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);
                        dialogInterface.dismiss();
                    } else {
                        ToastUtil.showLong(context, "未开启位置信息,请手动选择位置");
                    }
                }
            };
            getsLocationDialog.addOnDismissListener(dismissListener);
            getsLocationDialog.show();
        } else {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            // Background location is a separate permission from Android 10 (Build.VERSION_CODES.Q)
            // onward, so it is only added on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            //申请权限
            PermissionX.init(this)
                    .permissions(permissionList)
                    .explainReasonBeforeRequest()
                    .onExplainRequestReason((scope, deniedList) -> {
                        // Only the first denied permission is checked. When it is background
                        // location, a custom PermissionDialog asks for the always-allow setting;
                        // otherwise the library's standard reason dialog is shown. The
                        // go-to-settings prompt below makes the same split.
                        if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(deniedList.get(0))) {
                            PermissionDialog fragment = new PermissionDialog(context, "即将申请的权限是程序必须依赖的权限", "请将定位权限选择为始终允许", deniedList);
                            scope.showRequestReasonDialog(fragment);
                        } else {
                            scope.showRequestReasonDialog(deniedList, "即将申请的权限是程序必须依赖的权限", "开启", "拒绝");
                        }
                    }).onForwardToSettings((scope, deniedList) -> {
                if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(deniedList.get(0))) {
                    PermissionDialog fragment = new PermissionDialog(context, "您需要去应用程序设置当中手动开启位置权限", "请将定位权限设置为始终允许", deniedList);
                    scope.showForwardToSettingsDialog(fragment);
                } else {
                    scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启位置权限", "开启", "拒绝");
                }
            }).request(new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                    // location() runs only when every requested permission, including background
                    // location on Android 10 and later, has been granted; any denial leaves the
                    // user to choose a region through the picker.
                    if (allGranted) {
                        location();
                    } else {
                        ToastUtil.showLong(context, "您拒绝了位置权限,请手动选择位置");
                    }
                }
            });
        }
    }

    /**
     * Request code 1 is the one used to open the location settings screen in initGPS, so coming
     * back from that screen runs the GPS and permission check again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1) {
            initGPS();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a single high-accuracy AMap fix that asks for address data and rejects mock
     * locations; the result arrives in onLocationChanged because this activity is registered as
     * the listener. The client is kept in mLocationClient so that onDestroy can release it.
     */
    private void location() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        // 单次定位
        mLocationOption.setOnceLocation(true);
        /**
         * 设置是否开启wifi扫描，如果设置为false,时间间隔低于2s的定位则会复用上一次的结果并直接返回
         */
        mLocationOption.setWifiActiveScan(true);
        /**
         * 设置是否允许模拟位置，默认为true,允许模拟位置
         */
        mLocationOption.setMockEnable(false);
        //设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //定位回掉接口
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored. An error code of 0 is treated as success: the coordinates are
        // stored in longitude and latitude, and initData(longitude, latitude, true) loads the
        // locations near them, which then triggers the room-type and room-page loads. Any other
        // code is only logged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getAccuracy();//获取精度信息
                aMapLocation.getAddress();
                aMapLocation.getCountry();
                aMapLocation.getProvince();
                aMapLocation.getCity();
                aMapLocation.getDistrict();
                aMapLocation.getStreet();
                aMapLocation.getStreetNum();
                aMapLocation.getCityCode();
                aMapLocation.getAdCode();
                aMapLocation.getAoiName();
                //定位的时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间，格式化当前手机时间
                //定位成功回调信息，设置相关消息
                longitude = aMapLocation.getLongitude();//获取经度
                latitude = aMapLocation.getLatitude();//获取纬度
                initData(longitude, latitude, true);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode()
                        + ", 错误信息:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where permission was never granted and location() never
        // ran, so no client exists to release.
        if (null != mLocationClient) {
            //销毁定位客户端,同时销毁本地定位服务。
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationClient = null;
        }
    }

    /**
     * Loads the apartment locations that match the picked province, city and district. On a 200
     * status the decrypted JSON replaces locationBeans. If the list has entries, the one at mPos
     * is marked selected and its name and id become the shown address and regionId; if it is
     * empty, a placeholder is shown and both ids are cleared. The tabs and the room page are then
     * reloaded. Other statuses change nothing, and request errors are shown as a toast.
     */
    private void initLocationByConntition(String province, String city, String area) {
        RetrofitUtils
                .getInstance()
                .getLocationByCondition(SPUtils.getToken(context),
                        SPUtils.getJti(context), province, city, area)
                .subscribe(new io.reactivex.functions.Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            //请求成功后的操作
                            String s = new AESUtils().decrypt((String) resultBean.getData());
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<LocationBean>>() {
                            }.getType();
                            locationBeans = gson.fromJson(s, type);
                            if (locationBeans != null && locationBeans.size() > 0) {
                                //设置
                                locationBeans.get(mPos).setSelector(true);
                                name = locationBeans.get(mPos).getName();
                                regionId = locationBeans.get(mPos).getId();
                                mAddress.setTextColor(0xFF333333);
                                mAddress.setText(name);
                            } else {
                                mAddress.setTextColor(0xFF999999);
                                mAddress.setText("该区域暂时没有公寓");
                                roomTypeId = null;
                                regionId = null;
                            }
                            //初始化房间类型
                            roomTypeId = null;
                            lastLabelIndex = 0;
                            initRoomType(regionId);
                            // With no locations, regionId is null at this point, so the room page
                            // is requested without a region.
                            if (locationBeans.size() > 0) {
                                initRoomPage(roomTypeId, locationBeans.get(mPos).getId(), current_page);
                            } else {
                                initRoomPage(roomTypeId, regionId, current_page);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * Resolves coordinates to nearby apartment locations, using the same selection rules as
     * initLocationByConntition but keeping the current mPos. Only when isEnable is true, as
     * onLocationChanged passes, does it go on to reload the room types and the current page of
     * rooms, with a progress indicator shown during the page load.
     */
    private void initData(double longitude, double latitude, boolean isEnable) {
        RetrofitUtils
                .getInstance()
                .getLocation(SPUtils.getToken(context), SPUtils.getJti(context), String.valueOf(longitude), String.valueOf(latitude))
                .subscribe(new io.reactivex.functions.Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            hideProgress();
                            //请求成功后的操作
                            String s = new AESUtils().decrypt((String) resultBean.getData());
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<LocationBean>>() {
                            }.getType();
                            locationBeans = gson.fromJson(s, type);
                            if (locationBeans != null && locationBeans.size() > 0) {
                                //设置
                                locationBeans.get(mPos).setSelector(true);
                                name = locationBeans.get(mPos).getName();
                                regionId = locationBeans.get(mPos).getId();
                                mAddress.setTextColor(0xFF333333);
                                mAddress.setText(name);
                            } else {
                                mAddress.setTextColor(0xFF999999);
                                mAddress.setText("该区域暂时没有公寓");
                                roomTypeId = null;
                                regionId = null;
                            }
                            //初始化房间类型
                            if (isEnable) {
                                initRoomType(regionId);
                                // This text is set before the page load; initRoomPage replaces it
                                // with its own text when page 1 comes back empty.
                                mNoList.setText("该区域暂时没有房间~");
                                showProgress("加载中...");
                                initRoomPage(roomTypeId, regionId, current_page);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * Fetches the room types for regionId and rebuilds the tab strip. An extra entry labelled
     * 全部房型, built from the current regionId field and already selected, is inserted at index 0 so
     * the strip starts with it; roomTypeId and regionId are then taken from that entry. The click
     * listener is installed again on every load and works on the list it is handed.
     */
    private void initRoomType(Integer regionId) {
        RetrofitUtils
                .getInstance()
                .getRoomTypeList(SPUtils.getToken(context), SPUtils.getJti(context), regionId).subscribe(new io.reactivex.functions.Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                // The progress indicator is hidden before the status check, so a response with any
                // status ends it.
                hideProgress();
                if (resultBean.getStatus().equals("200")) {
                    //请求成功后的操作
                    String s = new AESUtils().decrypt((String) resultBean.getData());
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<RoomTypeListBean>>() {
                    }.getType();
                    roomTypeListBeans = gson.fromJson(s, type);
                    if (roomTypeListBeans != null && roomTypeListBeans.size() >= 0) {
                        roomTypeListBeans.add(0, new RoomTypeListBean(BookRoomActivity.this.regionId, "全部房型", true));
                    }
                    roomTypeListBeans.get(0).setSelector(true);
                    roomTypeId = roomTypeListBeans.get(0).getId();
                    BookRoomActivity.this.regionId = roomTypeListBeans.get(0).getRegionId();
                    roomTypeAdapter.setData(roomTypeListBeans);
                    roomTypeAdapter.setOnItemClickListener(new RoomTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int pos, List<RoomTypeListBean> roomTypeListBeans) {
                            int position = pos;
                            // A tap on the tab that is already current only records the position.
                            // Otherwise every selector flag is cleared and only the tapped one is
                            // set, roomTypeId and regionId are taken from that tab, paging
                            // restarts at 1, and page 1 is loaded. For example, tapping position 2
                            // after position 0 loads the type at list index 2, which is the second
                            // server type because of the inserted first entry.
                            if (position != lastLabelIndex) {
                                mTypePosition = pos;
                                for (int i = 0; i < roomTypeListBeans.size(); i++) {
                                    roomTypeListBeans.get(i).setSelector(false);
                                }
                                roomTypeListBeans.get(position).setSelector(true);
                                roomTypeId = roomTypeListBeans.get(position).getId();
                                BookRoomActivity.this.regionId = roomTypeListBeans.get(position).getRegionId();
                                current_page = 1;
                                showProgress("加载中...");
                                // The region comes from the selected location entry when one exists,
                                // otherwise from the regionId field updated just above.
                                initRoomPage(roomTypeId, locationBeans.size() > 0 ? locationBeans.get(mPos).getId() : BookRoomActivity.this.regionId, current_page);
                                // Scrolls the strip to the tapped tab through centerLayoutManager,
                                // then redraws it so the new selector flags show.
                                centerLayoutManager.smoothScrollToPosition(mRoomTypeRecycle, new RecyclerView.State(), position);
                                roomTypeAdapter.notifyDataSetChanged();
                            }
                            // Recorded even when the position has not changed, so the next tap is
                            // compared with the latest one.
                            lastLabelIndex = position;
                        }
                    });
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }


    /**
     * Loads one page of rooms for the given type and region. The filters are status and limit plus
     * a price range read back from the tvPrice label. Page 1 replaces the adapter's list and
     * switches the empty-list message on or off; later pages are appended through setMoreList. The
     * current_page parameter hides the field of the same name, so callers must pass the page they
     * want.
     */
    private void initRoomPage(Integer roomTypeId, Integer regionId, int current_page) {
        String money = tvPrice.getText().toString().trim();
        // The label is parsed by its form, checked in this order. For ¥100-200, splitting on ¥
        // leaves 100-200 at index 1, and splitting that on - gives start 100 and end 200. For
        // ¥100以下 the start is 0 and the end is 100. For ¥1000以上 the start is 1000 and the end is
        // fixed at 1500. A ¥a~b label is split on ~ and trimmed. A non-empty label that matches
        // none of these keeps the previous startPrice and endPrice.
        if (!TextUtils.isEmpty(money)) {
            if (money.contains("¥") && money.contains("-")) {
                //处理字符串
                String numString = money.split("¥")[1];
                String[] split = numString.split("-");
                Log.e("BookRoomActivity--->", split[0]);
                Log.e("BookRoomActivity--->", split[1]);
                startPrice = split[0];
                endPrice = split[1];
            } else if (money.contains("以下")) {
                //此时有"¥"
                String numString = money.split("¥")[1];
                String[] split = numString.split("以下");
                Log.e("BookRoomActivity--->", split[0]);
                startPrice = "0";
                endPrice = split[0];
            } else if (money.contains("以上")) {
                //此时有"¥"
                money = money.split("¥")[1];
                money = money.replace("以上", "");
                Log.e("BookRoomActivity--->", money);
                startPrice = money.trim();
                endPrice = "1500";
            } else if (money.contains("¥") && money.contains("~")) {
                String numString = money.split("¥")[1];
                String[] split = numString.split("~");
                Log.e("BookRoomActivity--->", split[0]);
                Log.e("BookRoomActivity--->", split[1]);
                startPrice = split[0].trim();
                endPrice = split[1].trim();
            }
        } else {
            // An empty label sets both bounds to empty strings, not null.
            startPrice = "";
            endPrice = "";
        }
        RetrofitUtils
                .getInstance()
                .getRoomPage(SPUtils.getToken(context), SPUtils.getJti(context), roomTypeId, regionId, status, startPrice, endPrice, current_page, limit
                ).subscribe(new io.reactivex.functions.Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                hideProgress();
                if (resultBean.getStatus().equals("200")) {
                    Log.e(TAG, "accept: " + resultBean.getData());
                    Log.e(TAG, "accept: " + new AESUtils().decrypt((String) resultBean.getData()));
                    // The payload is decrypted with a new AESUtils and parsed as a MyRoomBeans
                    // wrapper whose list holds the rooms of this page.
                    String s = new AESUtils().decrypt((String) resultBean.getData());
                    Gson gson = new Gson();
                    MyRoomBeans roomBeans = gson.fromJson(s, MyRoomBeans.class);
                    myRoomBeans = roomBeans.getList();
                    // Only a page-1 response decides whether the empty-list message shows; a later
                    // page, even an empty one, does not change the message.
                    if (current_page == 1) {
                        if (myRoomBeans == null || myRoomBeans.size() <= 0) {
                            mNoList.setVisibility(View.VISIBLE);
                            mNoList.setText("暂时没有房间信息~");
                        } else {
                            mNoList.setVisibility(View.GONE);
                        }
                        myRoomAdapter.notifyAdapter(myRoomBeans);
                    } else {
                        myRoomAdapter.setMoreList(myRoomBeans);
                    }
                    // The room click handler is installed again after every successful page load.
                    myRoomAdapter.setOnItemClickListener(new MyRoomAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int pos, List<MyRoomBeans.ListDTO> myLiveList) {
                            // While editorStatus is true, a tap toggles the room's selector flag
                            // and keeps index, list and isSelectAll in step. Selecting raises
                            // index and adds the id, and isSelectAll becomes true when index
                            // equals the number of rooms in the adapter list. Deselecting lowers
                            // index, clears isSelectAll and removes the id. For example, with
                            // three rooms, selecting all three gives index 3 and isSelectAll true.
                            if (editorStatus) {
                                MyRoomBeans.ListDTO itemBean = myLiveList.get(pos);
                                if ((!itemBean.isSelector())) {
                                    index++;
                                    itemBean.setSelector(true);
                                    list.add(itemBean.getId());
                                    if (index == myLiveList.size()) {
                                        isSelectAll = true;
                                    }
                                } else {
                                    itemBean.setSelector(false);
                                    index--;
                                    isSelectAll = false;
                                    int itemid = itemBean.getId();
                                    // The removal goes through the iterator, so the list can
                                    // change while it is being walked; every copy of the id is
                                    // removed.
                                    for (Iterator<Integer> it = list.iterator(); it.hasNext(); ) {
                                        Integer value = it.next();
                                        if (value.equals(itemid)) {
                                            it.remove();
                                        }
                                    }
                                    mNoList.setText("暂时没有房间信息~");
                                }
                                // After the redraw, every tap, whether or not it toggled a
                                // selection, also opens the room detail.
                                myRoomAdapter.notifyDataSetChanged();
                            }
                            //房间详情
                            initInfoRoom(myLiveList, pos);
                        }
                    });
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    /**
     * Requests the detail of the tapped room for startTime and endTime, read once when the tap
     * happens. On a 200 status it decrypts the payload with the application's shared AES helper
     * and shows it in a RoomTypeDialog together with the same dates. A non-200 status shows the
     * server message as a toast; a failed request shows nothing.
     */
    private void initInfoRoom(List<MyRoomBeans.ListDTO> mylist, int pos) {
        int id = mylist.get(pos).getId();
        String startTime = BookRoomActivity.this.startTime;
        String endTime = BookRoomActivity.this.endTime;
        RetrofitUtils
                .getInstance()
                .getDetail(SPUtils.getToken(context), SPUtils.getJti(context), id, startTime, endTime)
                .subscribe(new io.reactivex.functions.Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            String s = MeiZhuApplication.getAes().decrypt((String) resultBean.getData());
                            Gson gson = new Gson();
                            detailBean = gson.fromJson(s, DetailBean.class);
                            com.lorralia.meizhu.utils.RoomTypeDialog dialog = new com.lorralia.meizhu.utils.RoomTypeDialog(context, detailBean, startTime, endTime);
                            dialog.show(getSupportFragmentManager(), "DF");
                        } else {
                            ToastUtil.showLong(context, resultBean.getMessage());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Binds the views and sets the default stay from today to tomorrow. It then wires up the
     * calendar, the two RecyclerViews with their adapters, pull-to-refresh and load-more. This
     * activity is registered as the click handler for the area, date, search, price and back
     * views. Finally it builds the price options and loads a first room-type list for the current
     * regionId.
     */
    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.book_room_text_1));
        title.setTextColor(Color.WHITE);
        titleRight.setVisibility(View.GONE);
        findViewById(R.id.lin_choose_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView();
            }
        });
        mBack = findViewById(R.id.setting_back);
        mBack.setImageResource(R.mipmap.back);
        mDate = findViewById(R.id.tv_middle);  //入住的天数
        mTvStartTime = findViewById(R.id.start_time); //入住时间
        mTvStartTime.setText(TimeUtils.getDate(System.currentTimeMillis(), "MM月dd日"));
        TextView mTvStartWeek = findViewById(R.id.start_work);
        mTvStartWeek.setText(TimeUtils.getWeekStr(TimeUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd")));
        // startTime and endTime hold yyyy-MM-dd strings for requests, kept apart from the MM月dd日
        // labels shown on screen.
        startTime = TimeUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd");
        mTvEndTime = findViewById(R.id.end_time);  //离开时间
        mTvEndTime.setText(TimeUtils.getAddDate("MM月dd日", 1));
        TextView mTvEndWeek = findViewById(R.id.end_work);
        mTvEndWeek.setText(TimeUtils.getWeekStr(TimeUtils.getAddDate("yyyy-MM-dd", 1)));
        endTime = TimeUtils.getAddDate("yyyy-MM-dd", 1);
        mSelectorImage = findViewById(R.id.check_select_all);
        mSelectAll = findViewById(R.id.select_all);
        mAddress = findViewById(R.id.textView16);
        mNoList = findViewById(R.id.no_list);
        findHouse = findViewById(R.id.tv_find_house_type);
        tvPrice = findViewById(R.id.tv_price);
        mChooseQuYu = findViewById(R.id.lin_choose_quyu);
        calendarDialog.setOnDialogCalendarListener(new CalendarDialog.OnDialogCalendarListener() {
            @Override
            public void OnDialogCalendarListener(String startDate, String endDate) {
                try {
                    // When both dates are present, the fields and labels are updated and the
                    // number of days comes from CommonTools.getDayCount. Otherwise only the labels
                    // go back to today, tomorrow and 1天, while startTime and endTime keep their
                    // previous values. Neither branch reloads the room list.
                    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                        startTime = startDate;
                        endTime = endDate;
                        Date dat1 = format.parse(startDate);
                        Date dat2 = format.parse(endDate);
                        mTvStartTime.setText(TimeUtils.stampToDate(String.valueOf(dat1.getTime())));
                        mTvEndTime.setText(TimeUtils.stampToDate(String.valueOf(dat2.getTime())));
                        mDate.setText(CommonTools.getDayCount(dat1, dat2) + "天");
                        mTvStartWeek.setText(TimeUtils.getWeekStr(TimeUtils.getDate(dat1.getTime(), "yyyy-MM-dd")));
                        mTvEndWeek.setText(TimeUtils.getWeekStr(TimeUtils.getDate(dat2.getTime(), "yyyy-MM-dd")));
                    } else {
                        mTvStartTime.setText(TimeUtils.getDate(System.currentTimeMillis(), "MM月dd日"));
                        mTvEndTime.setText(TimeUtils.getAddDate("MM月dd日", 1));
                        mTvStartWeek.setText(TimeUtils.getWeekStr(TimeUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd")));
                        mTvEndWeek.setText(TimeUtils.getWeekStr(TimeUtils.getAddDate("yyyy-MM-dd", 1)));
                        mDate.setText("1天");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        //定位到房间类型的控件
        mRoomTypeRecycle = findViewById(R.id.recycle_room_type_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        //设置横向排列
        linearLayoutManager.setOrientation(CenterLayoutManager.HORIZONTAL);
        // The room-type strip scrolls horizontally through centerLayoutManager, which the tab
        // click handler also uses to scroll.
        centerLayoutManager = new CenterLayoutManager(BookRoomActivity.this, CenterLayoutManager.HORIZONTAL, false);
        mRoomTypeRecycle.setLayoutManager(centerLayoutManager);
        roomTypeAdapter = new RoomTypeAdapter(context, roomTypeListBeans);
        mRoomTypeRecycle.setAdapter(roomTypeAdapter);
        //初始化房间列表
        mRoomRecycle = findViewById(R.id.recycle_room_list);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        //插值器是否使用平滑滚动,这里为true
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        //自动测量
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRoomRecycle.setHasFixedSize(true);
        mRoomRecycle.setNestedScrollingEnabled(false);
        mRoomRecycle.setLayoutManager(linearLayoutManager1);
        myRoomAdapter = new MyRoomAdapter(context, myRoomBeans);
        mRoomRecycle.addItemDecoration(new DividerItemDecoration(BookRoomActivity.this));
        mRoomRecycle.setAdapter(myRoomAdapter);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Load-more stays off while the list does not fill the screen, so a short first page
        // cannot trigger a request for page 2.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            //下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 with no room type and the first tab as current, then
                // reloads the tabs and page 1 for the selected location; when there are no
                // locations, nothing is requested. finishRefresh is called right away, not when
                // the requests finish.
                current_page = 1;
                roomTypeId = null;
                lastLabelIndex = 0;
                if (locationBeans != null && locationBeans.size() > 0) {
                    initRoomType(locationBeans.get(mPos).getId());
                    initRoomPage(roomTypeId, locationBeans.get(mPos).getId(), current_page);
                    centerLayoutManager.smoothScrollToPosition(mRoomTypeRecycle, new RecyclerView.State(), lastLabelIndex);
                }
                mRefreshLayout.finishRefresh();
            }
        });
        //上拉加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page number is raised before the request. The selected location's id is used
                // when one exists, otherwise regionId. finishLoadMore runs at once, before the
                // response arrives.
                current_page++;
                initRoomPage(roomTypeId, locationBeans.size() > 0 ? locationBeans.get(mPos).getId() : regionId, current_page);
                mRefreshLayout.finishLoadMore();
            }
        });
        mCon = findViewById(R.id.ll_data);
        mChooseQuYu.setOnClickListener(this);
        mCon.setOnClickListener(this);
        findHouse.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        mBack.setOnClickListener(this);
        arrayList = new ArrayList<>();
        // There are eight options, from under 100 to over 1000; the last one becomes a range of
        // 1000 to 1500 in initRoomPage.
        arrayList.add(new PriceBean("¥100以下"));
        arrayList.add(new PriceBean("¥100-200"));
        arrayList.add(new PriceBean("¥200-300"));
        arrayList.add(new PriceBean("¥300-500"));
        arrayList.add(new PriceBean("¥500-600"));
        arrayList.add(new PriceBean("¥600-800"));
        arrayList.add(new PriceBean("¥800-1000"));
        arrayList.add(new PriceBean("¥1000以上"));
        // First tab load, made before any location is resolved; the location callbacks load the
        // tabs again once a region is known.
        initRoomType(regionId);
    }

    /**
     * Opens the province/city/district picker as a bottom dialog, preselected at the last choice.
     * A confirmed choice stores the three indexes and looks up the names in the three parallel
     * option lists. It also resets mPos to 0 so the first returned location gets selected, and
     * loads the locations for that area through initLocationByConntition.
     */
    private void showPickerView() {// 弹出选择器
        //设置选项的
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mOption1 = options1;
                mOption2 = options2;
                mOption3 = options3;
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                area = options3Items.get(options1).get(options2).get(options3);
                mPos = 0;
                initLocationByConntition(province, city, area);
            }
        })
                .setTitleText("城市选择")//标题
                .setSelectOptions(mOption1, mOption2, mOption3)
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        //去掉弹框两边的空白
        Dialog mDialog = pvOptions.getDialog();
        // The dialog is stretched to full width with no side margins and anchored to the bottom,
        // with a bottom animation and a 0.3 dim behind it.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            //pvOptions为OptionsPickerView对象
            pvOptions.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                //设置Dialog弹出动画
                dialogWindow.setWindowAnimations(R.style.AnimBottom);
                //设置Dialog从窗体底部弹出
                dialogWindow.setGravity(Gravity.BOTTOM);
                //设置窗口背景透明度
                dialogWindow.setDimAmount(0.3f);
            }
        }
        //把数据源传进去
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        //弹出选择器并显示
        pvOptions.show();
    }

    //解析数据 并 设置给Options1 2 3
    private void initJsonData() {//解析数据
        /**
         * 获取assets目录下的Json数据
         * 关键逻辑在于循环体
         * */
        GetJsonDataUtil jsonDataUtil = new GetJsonDataUtil();
        String JsonData = jsonDataUtil.getJson(this, "province.json");//获取assets目录下的json文件数据
        //解析数据 给三个集合赋值
        ArrayList<JsonBean> jsonBean = parseData(JsonData);
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {
            //遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省所有的市
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省所有的市的区县
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {
                //遍历该省份中所有的市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区
                //如果没有数据返回1个默认数据
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    //添加该城市的所有地区数据
                    city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                province_AreaList.add(city_AreaList);
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
    }

    /**
     * Parses the JSON array text one element at a time into JsonBean objects with Gson. Any
     * exception is printed and stops the parsing, and the entries parsed before it are returned,
     * so bad or missing asset data gives a shorter or empty list instead of an exception.
     */
    public ArrayList<JsonBean> parseData(String result) {
        //Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }

    /**
     * Handles clicks on the views registered in initView, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_choose_quyu:
                //区域选择
                if (locationBeans != null && locationBeans.size() > 0) {
                    MyAddressDialog myAddressDialog = new MyAddressDialog(locationBeans);
                    OnDismissListener dismissListener = new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (myAddressDialog.mEncher) {
                                mPos = myAddressDialog.mPos;
                                mAddress.setText(locationBeans.get(mPos).getName());
                                //根据事件重新调取房型的接口
                                initRoomType(locationBeans.get(mPos).getId());
                                //根据regionId查询数据
                                current_page = 1;
                                showProgress("加载中...");
                                if (roomTypeId != null) {
                                    roomTypeId = null;
                                }
                                initRoomPage(roomTypeId, locationBeans.get(mPos).getId(), current_page);
                            }
                        }
                    };
                    myAddressDialog.addOnDismissListener(dismissListener);
                    myAddressDialog.show();
                } else {
                    ToastUtil.showLong(context, "该区域没有可以选择的公寓");
                }
                break;
            case R.id.ll_data:
                //打开时间选择器
                Window dialogWindow = calendarDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                calendarDialog.setCancelable(true);
                calendarDialog.show();
                break;
            case R.id.setting_back:
                finish();
                break;
            case R.id.tv_find_house_type:
                tvPrice.getText().toString().trim();

                // The search button reloads page 1 for the selected location, using the current
                // room type and whatever price label tvPrice now shows; with no locations it only
                // shows a toast.
                if (locationBeans != null && locationBeans.size() > 0) {
                    showProgress("加载中...");
                    mAddress.setText(locationBeans.get(mPos).getName());
                    //根据regionId查询数据
                    current_page = 1;
                    initRoomPage(roomTypeId, locationBeans.get(mPos).getId(), current_page);
                } else {
                    ToastUtil.showLong(context, "该区域暂时没有房间~");
                }
                break;
            case R.id.tv_price:
                //显示价格选择框
                RoomPriceDialog priceDialog = new RoomPriceDialog(BookRoomActivity.this, arrayList);
                priceDialog.onClickView(new RoomPriceDialog.OnClickView() {
                    @Override
                    public void onClickView(String contentStr) {
                        tvPrice.setText(contentStr);
                    }
                });
                priceDialog.show(getSupportFragmentManager(), "DF");
                break;
        }
    }
}
