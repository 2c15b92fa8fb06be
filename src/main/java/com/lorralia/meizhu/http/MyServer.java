/*
 * Declares the app's HTTP API as a Retrofit service interface, where each abstract method maps to
 * one POST endpoint and returns an RxJava Observable of a response bean. Most calls are
 * form-encoded: the request data goes in a single "parameter" field, and signed-in calls add
 * "access_token" and "jti" fields. The three multipart calls work differently: they send
 * "parameter" and a file map as body parts, and put access_token and jti in the query string.
 * Paths written without a leading slash resolve relative to the base URL's path. Paths with a
 * leading slash resolve from the host root and drop any path segment of the base URL. Some paths
 * are declared more than once with different return types, such as payOfDevice, so the same
 * response body is parsed into whichever bean the chosen method names.
 */
package com.lorralia.meizhu.http;

import com.lorralia.meizhu.activity.SplashActivity;
import com.lorralia.meizhu.bean.FindAllBank;
import com.lorralia.meizhu.bean.MerchantBean;
import com.lorralia.meizhu.bean.ProfitFilterBean;
import com.lorralia.meizhu.bean.RegionBean;
import com.lorralia.meizhu.bean.RoleTypeBean;
import com.lorralia.meizhu.bean.TotalBean;
import com.lorralia.meizhu.bean.decrypt.BillBean;
import com.lorralia.meizhu.bean.login.FindUserBean;
import com.lorralia.meizhu.bean.login.LoginBean;
import com.lorralia.meizhu.bean.register.CheckCodeBean;
import com.lorralia.meizhu.bean.register.RegisterBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.bean.register.SelectorUserBean;
import com.lorralia.meizhu.fragment.home.washing.SelectServiceBean;
import com.lorralia.meizhu.fragment.home.washing.bean.WxPayResultBean;
import com.lorralia.meizhu.fragment.home.washing.bean.ZFBPayResultBean;
import com.lorralia.meizhu.fragment.my.bill.BillDetailsBean;
import com.lorralia.meizhu.fragment.my.bill.MyBillBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface MyServer {
    /**
     * Interface fields are implicitly public static final, so this is a shared constant. If it is
     * used as a Retrofit base URL, the trailing slash is required so that relative endpoint paths
     * are appended after it.
     */
    String URL_NO_BASE = "http://server.example/";
    /**
     * Read from SplashActivity.mUrl when this interface is first initialized. If mUrl is not a
     * compile-time constant, the value is fixed at that moment, and later assignments to mUrl are
     * not reflected here. Code that must see the current URL should read mUrl directly.
     */
    String URL_BASE = SplashActivity.mUrl;
    //网关
    String PATH = "http://gateway.example/gatewayAndroid.json";

    //获取验证码
    @FormUrlEncoded
    @POST("mobile/getMobileCode")
    Observable<ResultBean> getCodeRegister(@Field("parameter") String parameter);

    //用户登录
    @FormUrlEncoded
    @POST("mobile/appLogin")
    Observable<LoginBean> getLogin(@Field("parameter") String parameter);

    //用户注册
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/insterAppUser")
    Observable<RegisterBean> getRegister(@Field("parameter") String parameter);

    //用户新增角色保存接口
    @FormUrlEncoded
    @POST("meizhu-user/userRole/mobile/saveRoleInfo")
    Observable<ResultBean> getSaveRole(@Field("parameter") String parameter, @Field("access_token") String token, @Field("jti") String jti);

    //修改密码
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/updatePasswordById")
    Observable<ResultBean> getUpdatePaw(@Field("parameter") String parameter, @Field("access_token") String token, @Field("jti") String jti);

    //验证登录密码
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/checkpassword")
    Observable<ResultBean> getCheckPaw(@Field("parameter") String parameter, @Field("access_token") String token, @Field("jti") String jti);

    //找回密码之验证验证码
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/checkCodeByPhone")
    Observable<CheckCodeBean> getCheckCodeByPhone(@Field("parameter") String parameter);


    //找回密码
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/updatePasswordByCode")
    Observable<ResultBean> getFind(@Field("parameter") String parameter);

    //登出
    @FormUrlEncoded
    @POST("userLogout")
    Observable<ResultBean> getUserLogout(@Field("access_token") String token, @Field("jti") String jti);

    //注销
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/userCancel")
    Observable<ResultBean> getUserCancel(@Field("access_token") String token, @Field("jti") String jti);

    //角色类型
    //角色类型筛选
    @POST("meizhu-user/role/whitelist/mobile/selectRoleType")
    Observable<RoleTypeBean> getSelectorType();

    //角色
    //角色角色筛选
    @POST("meizhu-user/role/whitelist/mobile/selectRole")
    @FormUrlEncoded
    Observable<RoleTypeBean> getAllRole(@Field("parameter") String parameter);

    //地图  组织机构
    @FormUrlEncoded
    @POST("meizhu-manage/organization/whitelist/mobile/getOrganization")
    Observable<ResultBean> getOrganization(@Field("parameter") String parameter);

    //地图    组织机构
    @POST("meizhu-manage/organization/whitelist/mobile/getOrganization")
    Observable<ResultBean> getOrganization1();

    //获取人员列表
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/getTeamMember")
    Observable<ResultBean> getTeamMember(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //我的信息
    //找回密码之验证身份证信息
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/findUserById")
    Observable<FindUserBean> getFindUser(@Field("parameter") String parameter, @Field("access_token") String token, @Field("jti") String jti);

    //租户信息
    //完善租户信息 注册前缀
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/perfectUserInfo")
    Observable<ResultBean> getPerfectUser(@Field("parameter") String parameter, @Field("access_token") String token, @Field("jti") String jti);

    // 完善租户信息 注册前缀
    @Multipart
    @POST("meizhu-user/user/mobile/perfectUserInfo")
    Observable<ResultBean> getPerfectUser1(@Part("parameter") RequestBody parameter, @Query("access_token") String token, @Query("jti") String jti, @PartMap Map<String, RequestBody> file);

    //修改手机号验证身份证
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/selectUserByPhoneOrIdNumber")
    Observable<SelectorUserBean> getSelectUser(@Field("parameter") String parameter);

    //修改手机号
    @FormUrlEncoded
    @POST("meizhu-user/user/mobile/updateUserPhoneById")
    Observable<ResultBean> getUpdateUserPhone(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //劳务班组
    //地区列表
    @POST("meizhu-manage/apartmentRegion/whitelist/mobile/getRegionList")
    Observable<RegionBean> getRegionList();

    //查询工种
    @POST("meizhu-user/workType/whitelist/mobile/selectWorkType")
    Observable<ResultBean> getSelectorWorkType();

    //查询劳务班组
    @POST("meizhu-manage/laborTeam/whitelist/mobile/getLaborTeam")
    Observable<ResultBean> getSelectorLaborTeam();

    //查询物业
    @POST("meizhu-manage/property/whitelist/mobile/selectProperty")
    Observable<RoleTypeBean> getSelectorProperty();

    //查询商户列表
    @FormUrlEncoded
    @POST("meizhu-manage/merchant/whitelist/mobile/selectMerchantList")
    Observable<RoleTypeBean> getselectMerchantList(@Field("organizationId") String organizationId);

    //根据用户查询商户列表
    @FormUrlEncoded
    @POST("meizhu-manage/merchant/whitelist/selectMerchantList")
    Observable<MerchantBean> getSelectMerchantList(@Field("access_token") String token, @Field("jti") String jti, @Field("userId") String userId);

    //修改密码前要输入钱包密码
    @FormUrlEncoded
    @POST("meizhu-pay/payment/updateWalletPasswordCheck")
    Observable<ResultBean> getUpdateCheck(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //修改钱包密码请输入旧钱包密码
    @FormUrlEncoded
    @POST("meizhu-pay/payment/updateWalletPassword")
    Observable<ResultBean> getUpdateWalletPaw(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //验证输入钱包密码是否正确
    @FormUrlEncoded
    @POST("meizhu-pay/payment/payPasswordCheck")
    Observable<ResultBean> getPayPawCheck(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //创建钱包
    @FormUrlEncoded
    @POST("meizhu-pay/payment/userCreateWallet")
    Observable<ResultBean> getUserCreateWallet(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //查询用户支付方式
    @FormUrlEncoded
    @POST("meizhu-pay/transactionRecord/whitelist/mobile/getPaymentType")
    Observable<MyBillBean> getPaymentType(@Field("access_token") String token, @Field("jti") String jti);

    //获取当前钱包余额
    @FormUrlEncoded
    @POST("meizhu-pay/payment/balanceQuery")
    Observable<ResultBean> getBalance(@Field("jti") String jti, @Field("access_token") String token);

    //查询所有银行类型
    @FormUrlEncoded
    @POST("meizhu-pay/bank/whitelist/findAllBankType")
    Observable<FindAllBank> getfindAllBank(@Field("access_token") String token, @Field("jti") String jti);

    //查询当前执行人下所有提现账号
    @FormUrlEncoded
    @POST("meizhu-pay/payment/selectBankInfoByUserId")
    Observable<FindAllBank> getSelectorBankInfo(@Field("jti") String jti, @Field("access_token") String token);

    //查询交易记录
    @FormUrlEncoded
    @POST("meizhu-pay/transactionRecord/mobile/selectTransactionRecordByCondition")
    Observable<BillBean> getSelectorById(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter,@Field("limit") int limit, @Field("page") int page);

    //解绑银行卡
    @FormUrlEncoded
    @POST("meizhu-pay/payment/unbindCard")
    Observable<ResultBean> getUnbindCard(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //绑定银行卡
    @FormUrlEncoded
    @POST("meizhu-pay/payment/bindCard")
    Observable<ResultBean> getBindCard(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //发送银行短信验证码
    @FormUrlEncoded
    @POST("meizhu-pay/payment/sendBankSms")
    Observable<ResultBean> getSendBankSms(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //提现到银行卡
    @FormUrlEncoded
    @POST("meizhu-pay/payment/cashToBankCard")
    Observable<ResultBean> getCashToBankCard(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //根据用户查询交易记录详细信息
    @FormUrlEncoded
    @POST("meizhu-pay/transactionRecord/mobile/selectTransactionRecordById")
    Observable<BillDetailsBean> getSelectorRecordById(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //业务设备 微信支付
    @FormUrlEncoded
    @POST("meizhu-pay/payment/whitelist/mobile/payOfDevice")
    Observable<WxPayResultBean> getWXPay(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //业务设备 支付
    @FormUrlEncoded
    @POST("meizhu-pay/payment/whitelist/mobile/payOfDevice")
    Observable<ResultBean> getPayOfDevice(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //业务设备 支付宝支付
    @FormUrlEncoded
    @POST("meizhu-pay/payment/whitelist/mobile/payOfDevice")
    Observable<ZFBPayResultBean> getZhiFuBaoPay(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //获取资金类型
    @POST("/meizhu-pay/capital/whitelist/mobile/getCapitalType")
    Observable<ProfitFilterBean> getCapitalType();

    //获取资金列表
    @FormUrlEncoded
    @POST("/meizhu-pay/capital/mobile/getCapital")
    Observable<ResultBean> getCapitalList(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //获取動態碼
    @FormUrlEncoded
    @POST("meizhu-pay/payment/payQRCode")
    Observable<ResultBean> getPayQRCode(@Field("access_token") String token, @Field("jti") String jti);

    //公告
    @FormUrlEncoded
    @POST("meizhu-manage/notice/mobile/list")
    Observable<ResultBean> getNotice(@Field("access_token") String token, @Field("jti") String jti);


    //用户角色显示
    @FormUrlEncoded
    @POST("meizhu-user/userRole/mobile/getUserRoleByUserId")
    Observable<ResultBean> getUserRole(@Field("access_token") String token, @Field("jti") String jti);


    //用户角色绑定信息
    @FormUrlEncoded
    @POST("meizhu-user/userRole/mobile/getUserRoleByUserId")
    Observable<ResultBean> getSelectRole(@Field("access_token") String token, @Field("jti") String jti);

    //查询费用设置
    @POST("meizhu-pay/capital/mobile/selectFeeSetting")
    Observable<ResultBean> getSelectFeeSetting();

    //查询未支付且未超时的订单
    @FormUrlEncoded
    @POST("meizhu-pay/order/mobile/selectOrderByNoPayAndNoTimeout")
    Observable<ResultBean> getSelectOrder(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //我的房间列表
    @FormUrlEncoded
    @POST("meizhu-manage/room/mobile/getRoomListByUserId")
    Observable<ResultBean> getMyRooms(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //房间列表分页
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoom/mobile/page")
    Observable<ResultBean> getRoomPage(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);


    //重置房间密码前置
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoom/mobile/resetRoomPasswordPre")
    Observable<ResultBean> getRoomPasswordPre(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //重置密码
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoom/mobile/resetRoomPassword")
    Observable<ResultBean> getResetRoomPaw(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //微信和支付宝支付
    @FormUrlEncoded
    @POST("meizhu-pay/payment/mobile/appPayByOrderId")
    Observable<ResultBean> getWxAndZhiFuBao(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //房间订单分页
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoomOrder/mobile/page")
    Observable<ResultBean> getRoomOrderPage(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //创建订单接口
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoomOrder/mobile/create")
    Observable<ResultBean> getRoomCreate(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //房间类型列表
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoomType/mobile/list")
    Observable<ResultBean> getRoomTypeList(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //获取省市区
    @FormUrlEncoded
    @POST("meizhu-manage/area/whitelist/selectAreaListByPid")
    Observable<ResultBean> getSelectAreaList(@Field("level") String level, @Field("pId") String pId);

    //查询区域位置
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRegion/mobile/location")
    Observable<ResultBean> getLocation(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //按条件查询区域位置
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRegion/mobile/locationByCondition")
    Observable<ResultBean> getLocationByCondition(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //扣款
    //包含电表订单+非包房
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoomDeductOrder/mobile/page")
    Observable<ResultBean> getPayRoom(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //查房分页
    @FormUrlEncoded
    @POST("/meizhu-manage/room/mobile/checkRoomPage")
    Observable<ResultBean> getCheckRoomPage(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //查房入住人员列表
    @FormUrlEncoded
    @POST("/meizhu-manage/room/mobile/checkRoomCheckinUserList")
    Observable<ResultBean> getCheckRoomCheckinUserList(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //查房人员离开
    @FormUrlEncoded
    @POST("/meizhu-user/user/mobile/checkRoomUserDeparture")
    Observable<ResultBean> getCheckRoomUserDeparture(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //关闭队列
    @FormUrlEncoded
    @POST("/meizhu-push/push/closeQueue")
    Observable<ResultBean> getCloseQueuequeueName(@Field("access_token") String token, @Field("jti") String jti, @Field("queueName") String queueName);

    //启动设备
    @FormUrlEncoded
    @POST("/meizhu-manage/device/mobile/appStartDevice")
    Observable<ResultBean> getStartDevice(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //获取设备信息
    @FormUrlEncoded
    @POST("meizhu-manage/device/mobile/getDeviceInfo")
    Observable<SelectServiceBean> getDeviceInfo(@Field("access_token") String token,
                                                @Field("jti") String jti,
                                                @Field("parameter") String deviceId,
                                                @Field("packageName") String packageName,
                                                @Field("os") String os,
                                                @Field("versionCode") String versionCode,
                                                @Field("channel") String channel,
                                                @Field("version") String version);

    //预创建房间订单
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoomOrder/mobile/createPre")
    Observable<ResultBean> getCreatePre(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //获取审核状态
    @FormUrlEncoded
    @POST("meizhu-user/examine/mobile/getExamineStatus")
    Observable<ResultBean> getExamineStatus(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    // 余额预缴金
    @FormUrlEncoded
    @POST("meizhu-pay/capital/mobile/getDeposit")
    Observable<ResultBean> getDeposit(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //预缴金列表
    @FormUrlEncoded
    @POST("meizhu-pay/capital/mobile/getDepositList")
    Observable<ResultBean> getDepositList(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //总收入
    @FormUrlEncoded
    @POST("meizhu-pay/capital/mobile/getTotalRevenue")
    Observable<ResultBean> getTotalRevenue(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //总支出
    @FormUrlEncoded
    @POST("meizhu-pay/capital/mobile/getTotalExpenditure")
    Observable<ResultBean> getTotalExpenditure(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //房间详情
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoom/mobile/detail")
    Observable<ResultBean> getDetail(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //提交申请
    @FormUrlEncoded
    @POST("meizhu-user/examine/mobile/submitApplication")
    Observable<ResultBean> getSubmitApplication(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //获取申请信息列表
    @FormUrlEncoded
    @POST("meizhu-user/examine/mobile/getSubmitApplicationInfoList")
    Observable<ResultBean> getSubmitInfo(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //查询营地组织
    @FormUrlEncoded
    @POST("/meizhu-manage/organization/mobile/selectCampOrganizations")
    Observable<ResultBean> getSelectCampOrganizations(@Field("access_token") String token, @Field("jti") String jti);

    //交易总金额
    @FormUrlEncoded
    @POST("meizhu-pay/transactionRecord/mobile/getTotalMoney")
    Observable<TotalBean> getTotalMoney(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //设备状态接口
    @FormUrlEncoded
    @POST("/meizhu-manage/voiceMobile/mobile/getDeviceStatus")
    Observable<ResultBean> getQrCodeByUserId(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //语音状态查询接口
    @FormUrlEncoded
    @POST("/meizhu-manage/voiceUser/mobile/getStatus")
    Observable<ResultBean> getVoiceStatus(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //开启与关闭语音
    @FormUrlEncoded
    @POST("/meizhu-manage/voiceUser/mobile/updateStatus")
    Observable<ResultBean> getUpdateStatus(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //按设备开启与关闭
    @FormUrlEncoded
    @POST("/meizhu-manage/voiceMobile/mobile/updateStatusByDeviceId")
    Observable<ResultBean> getUpdateStatusByQrCodeId(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //是否显示小说按钮
    @FormUrlEncoded
    @POST("/meizhu-user/user/mobile/isDisplayNovelButton")
    Observable<ResultBean> getIsDisplayNovelButton(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //人脸对比
    @Multipart
    @POST("meizhu-api/face/faceComparison")
    Observable<ResultBean> getFaceComparison(@Part("parameter") RequestBody parameter, @Query("access_token") String token, @Query("jti") String jti, @PartMap Map<String, RequestBody> file);

    //余额支付
    @FormUrlEncoded
    @POST("meizhu-pay/payment/mobile/balancePay")
    Observable<ResultBean> getBlancePay(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //头像上传
    @Multipart
    @POST("meizhu-user/user/mobile/updateAvatar")
    Observable<ResultBean> getUpdateAvater(@Part("parameter") RequestBody parameter, @Query("access_token") String token, @Query("jti") String jti, @PartMap Map<String, RequestBody> file);

    //申请出場
    @FormUrlEncoded
    @POST("meizhu-user/examine/mobile/departure")
    Observable<ResultBean> getDeparture(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //房间订单申请退房
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoomOrder/mobile/applyCheckout")
    Observable<ResultBean> getApplyCheckout(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //取消预约
    @FormUrlEncoded
    @POST("meizhu-manage/apartmentRoomOrder/mobile/cancel")
    Observable<ResultBean> getRoomCancle(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //批量离开
    @FormUrlEncoded
    @POST("meizhu-user/examine/mobile/batchDeparture")
    Observable<ResultBean> getBatchDeparture(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //查询小说
    @FormUrlEncoded
    @POST("meizhu-manage/articleVideo/mobile/page")
    Observable<ResultBean> getArticleVideo(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //查询banner图
    @FormUrlEncoded
    @POST("meizhu-manage/banner/mobile/page")
    Observable<ResultBean> getBanner(@Field("access_token") String token, @Field("jti") String jti);

    //查询小说详情
    @FormUrlEncoded
    @POST("meizhu-manage/articleVideo/mobile/detail")
    Observable<ResultBean> getArticleVideoDetail(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //小说点赞
    @FormUrlEncoded
    @POST("meizhu-manage/articleVideo/mobile/like")
    Observable<ResultBean> getLike(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //拆账列表
    @FormUrlEncoded
    @POST("meizhu-pay/transactionOrder/mobile/selectTransactionOrderByCondition")
    Observable<ResultBean> getTransactionOrder(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter, @Field("page") int page, @Field("limit") int limit);

    //充值
    @FormUrlEncoded
    @POST("meizhu-pay/payment/appRecharge")
    Observable<ResultBean> getAppRecharge(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //快捷充值
    @FormUrlEncoded
    @POST("meizhu-pay/payment/quickRecharge")
    Observable<ResultBean> getQuickRecharge(@Field("jti") String jti, @Field("access_token") String token, @Field("parameter") String parameter);

    //查询支付结果
    @FormUrlEncoded
    @POST("meizhu-pay/payment/mobile/getPaymentResults")
    Observable<ResultBean> getPayState(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //余额支付扣款
    @FormUrlEncoded
    @POST("meizhu-pay/payment/mobile/balancePayDeductions")
    Observable<ResultBean> getBalancePayDeductions(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //按订单余额支付
    @FormUrlEncoded
    @POST("meizhu-pay/payment/mobile/balancePayByOrderId")
    Observable<ResultBean> getBalancePayByOrder(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);

    //banner详情
    @FormUrlEncoded
    @POST("meizhu-manage/banner/mobile/info")
    Observable<ResultBean> getBannerDetails(@Field("access_token") String token, @Field("jti") String jti, @Field("parameter") String parameter);
}
