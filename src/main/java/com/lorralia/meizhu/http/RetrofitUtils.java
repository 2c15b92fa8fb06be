/*
 * Builds every HTTP request the app sends to its backend, through one Retrofit client and the
 * MyServer interface, and returns each as an RxJava Observable. Most methods follow the same path:
 * put the business fields into a Gson JsonObject, serialize it, pass the string through
 * aesUtils.encrypt, and hand that string to the matching MyServer method along with the
 * access_token and jti credentials as separate arguments. Passwords pass through
 * Md5Utils.encrypToMd5 before they enter the JSON. Every returned Observable runs its call on the
 * io scheduler and delivers results on the Android main thread, and nothing is sent until a caller
 * subscribes. The OkHttpClient, Retrofit, MyServer proxy and AESUtils are built once per
 * RetrofitUtils instance and shared by all calls.
 */
package com.lorralia.meizhu.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.lorralia.meizhu.bean.FindAllBank;
import com.lorralia.meizhu.bean.MerchantBean;
import com.lorralia.meizhu.bean.ProfitFilterBean;
import com.lorralia.meizhu.bean.RegionBean;
import com.lorralia.meizhu.bean.RoleTypeBean;
import com.lorralia.meizhu.bean.RoomMoneyBean;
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
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.Md5Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * Lazily created shared instance. It is volatile so that a thread which sees it non-null in
     * getInstance also sees the final fields the constructor set, which double-checked locking
     * depends on.
     */
    private static volatile RetrofitUtils sRetrofitUtil;
    /**
     * Carries the timeouts, retry policy and logging interceptor that every request made through
     * mRetrofit uses.
     */
    private final OkHttpClient mOkHttpClient;
    private final Retrofit mRetrofit;
    /**
     * Retrofit-generated proxy for MyServer. Every public request method below ends in exactly one
     * call on it.
     */
    private final MyServer mRetrofitRequest;
    /**
     * Starts as MyServer.URL_BASE and is replaced in the constructor only when that is null or
     * empty. Because it is static, the replacement also applies to any RetrofitUtils built later.
     */
    private static String BASE_URL = MyServer.URL_BASE;
    private static String TAG = "RetrofitUtils";
    /**
     * Shared encryptor used by most methods; several later methods construct a fresh AESUtils per
     * call instead of using this one.
     */
    private final AESUtils aesUtils;

    /**
     * Instance-wide field written by getOrganization, getCreatePre and getRoomCreate. Most other
     * methods declare a local String named encrypt, which shadows this field inside their bodies.
     */
    private String encrypt;

    /**
     * Double-checked locking. The first, unsynchronized check skips the lock once the instance
     * exists; the second check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    public static RetrofitUtils getInstance() {
        if (sRetrofitUtil == null) {
            synchronized (RetrofitUtils.class) {
                if (sRetrofitUtil == null) {
                    sRetrofitUtil = new RetrofitUtils();
                }
            }
        }
        return sRetrofitUtil;
    }

    /**
     * The constructor is public, so calling it directly creates a second, independent client next
     * to the singleton. Order matters here: the OkHttpClient must exist before Retrofit is built
     * around it, and the MyServer proxy can only come from the finished Retrofit.
     */
    public RetrofitUtils() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Only reached when the interceptor level is above NONE; each line OkHttp logs is
                // forwarded to Logcat under TAG.
                Log.d(TAG, "[Net_Debug]: log: " + message);
            }
        });
        // At level NONE the interceptor passes requests and responses through without logging
        // anything. Raising it to BASIC, HEADERS or BODY sends traffic lines to the Logger above.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Reads may wait up to 100 seconds, connects and writes up to 60. retryOnConnectionFailure
        // lets OkHttp silently retry a request after a connection-level failure.
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(100, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)/*设置出现错误进行重连*/
                .build();
        //baseUrl
        if (TextUtils.isEmpty(BASE_URL)) {
            // Retrofit's baseUrl throws on a null or unparsable string, so an empty constant is
            // replaced before the builder runs rather than failing construction.
            BASE_URL = "http://server.example/";
        }
        // The Gson converter turns response bodies into the bean types the MyServer methods
        // declare. The RxJava2 adapter lets those methods return Observable instead of Call.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Returns a proxy whose method calls become HTTP calls through mRetrofit and therefore
        // through mOkHttpClient.
        mRetrofitRequest = mRetrofit.create(MyServer.class);
        // Assigned last. The request methods rely on it being set, which holds once the
        // constructor returns.
        aesUtils = new AESUtils();

    }

    /*注册/完善资料/授权 获取验证码*/
    public Observable<ResultBean> getCodeRegister(String phone, String type) {
        // The payload holds only phone and type, e.g. {"phone":p,"type":t}. The encrypted string
        // is the only argument to MyServer.getCodeRegister, so no token or jti is sent.
        JsonObject object = new JsonObject();
        object.addProperty("phone", phone);
        object.addProperty("type", type);
        String encrypt = aesUtils.encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #code()#: " + object.toString());
        Log.d(TAG, "[Dev_Debug] #code()#: " + encrypt);
        // subscribeOn(io) runs the network call on a background thread at subscription time.
        // observeOn(mainThread) delivers the ResultBean on the UI thread, so subscribers may
        // update views directly. The same pair ends every method below.
        return mRetrofitRequest.getCodeRegister(encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取收款二维码*/
    public Observable<ResultBean> getPayQRCode(String token, String jti) {
        // Nothing is encrypted here. MyServer.getPayQRCode receives the raw token and jti
        // directly.
        JsonObject object = new JsonObject();
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getPayQRCode(token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*选角*/
    public Observable<ResultBean> getSelectRole(String token, String jti) {
        // Like getPayQRCode, this sends only the token and jti, unencrypted.
        JsonObject object = new JsonObject();
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getSelectRole(token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*
     * 保存角色*/
    public Observable<ResultBean> getSaveRole(Integer roleId, String token, String jti) {
        // The encrypted payload is built from userRoleId alone; roleId 3, for example, gives
        // {"userRoleId":3}. A null roleId is stored as a JSON null. Token and jti go to MyServer
        // as separate arguments after the payload.
        JsonObject object = new JsonObject();
        object.addProperty("userRoleId", roleId);
        String encrypt = aesUtils.encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #code()#: " + object.toString());
        Log.d(TAG, "[Dev_Debug] #code()#: " + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getSaveRole(encrypt, token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each field is added only when non-empty, so one method covers phone, ID-number, password and
     * code logins. A call with only phone and code set produces {"phone":...,"code":...}.
     */
    public Observable<LoginBean> getLogin(String phone, String idNumber, String password, String code) {
        JsonObject object = new JsonObject();
        if (!TextUtils.isEmpty(phone)) {
            object.addProperty("phone", phone);
        }
        if (!TextUtils.isEmpty(idNumber)) {
            object.addProperty("idNumber", idNumber);
        }
        if (!TextUtils.isEmpty(password)) {
            // A non-empty password enters the payload only in its Md5Utils.encrypToMd5 form, never
            // as typed.
            object.addProperty("password", Md5Utils.encrypToMd5(password));
        }
        if (!TextUtils.isEmpty(code)) {
            object.addProperty("code", code);
        }
        // Gson serializes fields in insertion order, so the JSON keys appear as phone, idNumber,
        // password, code, minus any that were skipped.
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.d(TAG, "[Dev_Debug] #login()#: " + encrypt);
        return mRetrofitRequest.getLogin(encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Differs from getLogin only in adding password and code unconditionally, so both keys are
     * always present even when the caller passes empty values. It posts to the same
     * MyServer.getLogin endpoint.
     */
    public Observable<LoginBean> getLogin1(String phone, String idNumber, String password, String code) {
        JsonObject object = new JsonObject();
        if (!TextUtils.isEmpty(phone)) {
            object.addProperty("phone", phone);
        }
        if (!TextUtils.isEmpty(idNumber)) {
            object.addProperty("idNumber", idNumber);
        }
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        // A null code is stored as a JSON null rather than being left out.
        object.addProperty("code", code);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.d(TAG, "[Dev_Debug] #login()#: " + encrypt);
        return mRetrofitRequest.getLogin(encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends phone, the Md5Utils form of the new password and the verification code in one
     * encrypted payload with no token. All three keys are always present.
     */
    public Observable<ResultBean> getFind(String phone, String password, String code) {
        JsonObject object = new JsonObject();
        object.addProperty("phone", phone);
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        object.addProperty("code", code);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.d(TAG, "[Dev_Debug] #find()#: " + encrypt);
        return mRetrofitRequest.getFind(encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Encrypts phone and code and posts them to getCheckCodeByPhone. The reply is parsed as
     * CheckCodeBean rather than the generic ResultBean.
     */
    public Observable<CheckCodeBean> getCheckCode(String phone, String code) {
        JsonObject object = new JsonObject();
        object.addProperty("phone", phone);
        object.addProperty("code", code);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.d(TAG, "[Dev_Debug] #checkcode()#: " + object.toString());
        Log.d(TAG, "[Dev_Debug] #checkcode()#: " + encrypt);
        return mRetrofitRequest.getCheckCodeByPhone(encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The payload is phone plus the Md5Utils form of the password. No verification code is part of
     * this call.
     */
    public Observable<RegisterBean> getRegister(String phone, String password) {
        JsonObject object = new JsonObject();
        object.addProperty("phone", phone);
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.d(TAG, "[Dev_Debug] #register()#: " + encrypt);
        return mRetrofitRequest.getRegister(encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up by phone alone. The encrypted {"phone":...} goes to getSelectUser, and the reply
     * parses as SelectorUserBean.
     */
    public Observable<SelectorUserBean> getSelector(String phone) {
        JsonObject object = new JsonObject();
        object.addProperty("phone", phone);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.d(TAG, "[Dev_Debug] #selector()#: " + object.toString());
        Log.d(TAG, "[Dev_Debug] #selector()#: " + encrypt);
        return mRetrofitRequest.getSelectUser(encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only id is inside the encrypted payload; token and jti go as separate arguments. Most
     * authenticated methods below follow this same split.
     */
    public Observable<FindUserBean> getFindUser(String id, String token, String jti) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.d(TAG, "[Dev_Debug] #find()#: " + object.toString());
        Log.d(TAG, "[Dev_Debug] #find()#: " + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getFindUser(encrypt, token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //修改密码
    public Observable<ResultBean> getUpdatePaw(String id, String oldPaw, String newPaw, String token, String jti) {
        // Both the old and the new password pass through Md5Utils, the same way getLogin and
        // getRegister send passwords. The id ties the change to an account.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("oldPassword", Md5Utils.encrypToMd5(oldPaw));
        object.addProperty("newPassword", Md5Utils.encrypToMd5(newPaw));
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.d(TAG, "[Dev_Debug] #updatePaw()#: " + encrypt);
        // The argument order is the encrypted payload first, then token and jti, matching
        // getFindUser.
        return mRetrofitRequest.getUpdatePaw(encrypt, token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //完善资料
    public Observable<ResultBean> getPerfectUser(String id, String phone, String emial, String token, String jti) {
        // id, phone and email are always added. A null argument becomes a JSON null rather than a
        // missing key.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("phone", phone);
        object.addProperty("email", emial);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.d(TAG, "[Dev_Debug] #perfectUser()#: " + encrypt);
        return mRetrofitRequest.getPerfectUser(encrypt, token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Multipart variant. The encrypted {"id":...} is wrapped in a RequestBody typed
     * multipart/form-data and sent next to the caller's parts in parms.
     */
    public Observable<ResultBean> getPerfectUser1(String token, String jti, String id, Map<String, RequestBody> parms) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        String json = object.toString();
        Log.e(TAG, "getPerfectUser1: =====" + json);
        // parms is dereferenced here for logging, so it must not be null.
        Log.e(TAG, "getPerfectUser1: =====" + parms.toString());
        String encrypt = aesUtils.encrypt(json);
        // RequestBody.create with a MediaType and a String encodes the text as UTF-8 and carries
        // the given media type as this part's content type.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), encrypt);
        Log.e(TAG, "getPerfectUser1: =====" + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getPerfectUser1(body, token, jti, parms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //人脸比对
    public Observable<ResultBean> getFaceComparison(String token, String jti, String id, String type, Map<String, RequestBody> parms) {
        // Same multipart shape as getPerfectUser1, with userId and type in the encrypted part.
        // parms must be non-null because its toString() is logged.
        JsonObject object = new JsonObject();
        object.addProperty("userId", id);
        object.addProperty("type", type);
        String json = object.toString();
        Log.e(TAG, "getFaceComparison: =====" + parms.toString());
        String encrypt = aesUtils.encrypt(json);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), encrypt);
        Log.e(TAG, "getFaceComparison: =====" + encrypt);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        return mRetrofitRequest.getFaceComparison(body, token, jti, parms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //更换手机号
    public Observable<ResultBean> getUpdateUserPhone(String token, String jti, String newUserId, String oldUserId) {
        // The payload pairs newUserId with oldUserId. The MyServer call takes token and jti first
        // and the encrypted string last, the reverse of getUpdatePaw.
        JsonObject object = new JsonObject();
        object.addProperty("newUserId", newUserId);
        object.addProperty("oldUserId", oldUserId);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.d(TAG, "[Dev_Debug] #getUpdateUserPhone()#: " + encrypt);
        return mRetrofitRequest.getUpdateUserPhone(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //检验密码
    public Observable<ResultBean> getCheckPaw(String id, String password, String token, String jti) {
        // Encrypts id together with the Md5Utils form of the password.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.d(TAG, "[Dev_Debug] #getCheckPaw()#: " + encrypt);
        return mRetrofitRequest.getCheckPaw(encrypt, token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*注销*/
    public Observable<ResultBean> getUserLogout(String token, String jti) {
        // Sends only token and jti, unencrypted.
        JsonObject object = new JsonObject();
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getUserLogout(token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取余额*/
    public Observable<ResultBean> getBalance(String jti, String token) {
        // Parameters come in jti-then-token order, the reverse of getUserLogout. Both are Strings,
        // so a swapped call still compiles; callers must match this order.
        JsonObject object = new JsonObject();
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        return mRetrofitRequest.getBalance(jti, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //查询所有银行
    public Observable<FindAllBank> getfindAllBank(String token, String jti) {
        // Token and jti only. The bank list parses as FindAllBank.
        JsonObject object = new JsonObject();
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getfindAllBank(token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //绑定银行卡
    public Observable<ResultBean> getBindCard(String jti, String token, String smsCode, String bankCard, String bankTypeId, String phone, String moeny) {
        // bankCard and bankTypeId are always sent; smsCode, phone and money only when non-empty.
        // With smsCode and money empty but phone set, the payload is
        // {"bankCard":...,"bankTypeId":...,"phone":...}.
        JsonObject object = new JsonObject();
        if (!TextUtils.isEmpty(smsCode)) {
            object.addProperty("smsCode", smsCode);
        }
        object.addProperty("bankCard", bankCard);
        object.addProperty("bankTypeId", bankTypeId);
        if (!TextUtils.isEmpty(phone)) {
            object.addProperty("phone", phone);
        }
        if (!TextUtils.isEmpty(moeny)) {
            object.addProperty("money", moeny);
        }
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        Log.d(TAG, "[Dev_Debug] #getSendBankSms()#: " + encrypt);
        // Here jti comes first, then token, then the encrypted payload.
        return mRetrofitRequest.getBindCard(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //发送银行卡验证码
    public Observable<ResultBean> getSendBankSms(String jti, String token, String bandTypeId, String phone, String bankCard, String branchName, String bankProvince, String bankCity, String userType) {
        // bankTypeId and bankCard are always present. phone, branchName, bankProvince, bankCity
        // and userType are each dropped when empty, so the payload lists only the fields the
        // caller filled.
        JsonObject object = new JsonObject();
        object.addProperty("bankTypeId", bandTypeId);
        if (!TextUtils.isEmpty(phone)) {
            object.addProperty("phone", phone);
        }
        object.addProperty("bankCard", bankCard);
        if (!TextUtils.isEmpty(branchName)) {
            object.addProperty("branchName", branchName);
        }
        if (!TextUtils.isEmpty(bankProvince)) {
            object.addProperty("bankProvince", bankProvince);
        }
        if (!TextUtils.isEmpty(bankCity)) {
            object.addProperty("bankCity", bankCity);
        }
        if (!TextUtils.isEmpty(userType)) {
            object.addProperty("userType", userType);
        }
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.d(TAG, "[Dev_Debug] #getSendBankSms()#: " + encrypt);
        // Uses the same jti, token, payload order as getBindCard.
        return mRetrofitRequest.getSendBankSms(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //创建钱包
    public Observable<ResultBean> getUserCreateWallet(String jti, String token, String password, String branchName, String phone, String bankCard, String bankTypeId, String bankProvince, String bankCity, String userType, String smsCode) {
        // Only password and bankCard are added unconditionally, and the password is in its
        // Md5Utils form. Every other field is left out when empty.
        JsonObject object = new JsonObject();
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        if (!TextUtils.isEmpty(branchName)) {
            object.addProperty("branchName", branchName);
        }
        if (!TextUtils.isEmpty(phone)) {
            object.addProperty("phone", phone);
        }
        object.addProperty("bankCard", bankCard);
        if (!TextUtils.isEmpty(bankTypeId)) {
            object.addProperty("bankTypeId", bankTypeId);
        }
        if (!TextUtils.isEmpty(bankProvince)) {
            object.addProperty("bankProvince", bankProvince);
        }
        if (!TextUtils.isEmpty(bankCity)) {
            object.addProperty("bankCity", bankCity);
        }
        if (!TextUtils.isEmpty(userType)) {
            object.addProperty("userType", userType);
        }
        if (!TextUtils.isEmpty(smsCode)) {
            object.addProperty("smsCode", smsCode);
        }
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.d(TAG, "[Dev_Debug] #getUserCreateWallet()#: 1" + encrypt);
        // The encrypted string goes last to MyServer, after jti and token.
        return mRetrofitRequest.getUserCreateWallet(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取轮播图
    public Observable<ResultBean> getBanner(String token, String jti) {
        // Token and jti only, unencrypted.
        JsonObject object = new JsonObject();
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getBanner(token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //首页获取广告、通知、轮播图等信息
    public Observable<ResultBean> getBannerDetails(String token, String jti, Integer id) {
        // Encrypts just the numeric id; a null id is stored as a JSON null.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.e(TAG, "getBannerDetails: " + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        // Token and jti go first, then the encrypted id.
        return mRetrofitRequest.getBannerDetails(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //查询卡号信息
    public Observable<FindAllBank> getSelectorBankInfo(String jti, String token) {
        // jti-then-token order, like getBalance. No payload is sent.
        JsonObject object = new JsonObject();
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        return mRetrofitRequest.getSelectorBankInfo(jti, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //校验支付密码
    public Observable<ResultBean> getPayPawCheck(String jti, String token, String password) {
        // The payload is only the Md5Utils form of the password.
        JsonObject object = new JsonObject();
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        return mRetrofitRequest.getPayPawCheck(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //解绑银行卡
    public Observable<ResultBean> getUnbindCard(String jti, String token, String password, String bankCard) {
        // Puts the Md5Utils form of the password and the bankCard together in one payload.
        JsonObject object = new JsonObject();
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        object.addProperty("bankCard", bankCard);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.e(TAG, "getUnbindCard: " + encrypt);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        return mRetrofitRequest.getUnbindCard(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //快充
    public Observable<ResultBean> getQuickRecharge(String jti, String token, String money, String bankCard, String type, String password, String remark) {
        // All five fields are always present, including remark. money and type are passed on as
        // the caller's strings with no parsing here, so their format is the caller's
        // responsibility.
        JsonObject object = new JsonObject();
        object.addProperty("money", money);
        object.addProperty("bankCard", bankCard);
        object.addProperty("type", type);
        // The password is transformed by Md5Utils like the wallet calls above.
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        object.addProperty("remark", remark);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        Log.d(TAG, "[Dev_Debug] #getQuickRecharge()#:" + encrypt);
        return mRetrofitRequest.getQuickRecharge(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //账户提现到银行卡
    public Observable<ResultBean> getCashToBankCard(String jti, String token, String password, String money, String bankCard) {
        // Unlike getQuickRecharge, password is optional here: an empty password leaves the key
        // out, while money and bankCard are always sent.
        JsonObject object = new JsonObject();
        if (!TextUtils.isEmpty(password)) {
            object.addProperty("password", Md5Utils.encrypToMd5(password));
        }
        object.addProperty("money", money);
        object.addProperty("bankCard", bankCard);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        Log.d(TAG, "[Dev_Debug] #getQuickRecharge()#:" + encrypt);
        return mRetrofitRequest.getCashToBankCard(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取账单的记录
    public Observable<BillBean> getSelectorById(String jti, String token,
                                                String id, String createTime,
                                                String type, int limit, int page) {
        // userId, createTime and type make up the encrypted filter.
        JsonObject object = new JsonObject();
        object.addProperty("userId", id);
        object.addProperty("createTime", createTime);
        object.addProperty("type", type);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        Log.d(TAG, "[Dev_Debug] #getQuickRecharge()#:" + encrypt);
        // limit and page are passed to MyServer as separate plain arguments after the encrypted
        // string, not inside it.
        return mRetrofitRequest.getSelectorById(jti, token, encrypt, limit, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取提现，收入等金额
    public Observable<TotalBean> getTotalMoney(String jti, String token, String id, String createTime, String type) {
        // Uses the same filter as getSelectorById (userId, createTime, type) but no paging. The
        // totals parse into TotalBean.
        JsonObject object = new JsonObject();
        object.addProperty("userId", id);
        object.addProperty("createTime", createTime);
        object.addProperty("type", type);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        return mRetrofitRequest.getTotalMoney(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    //实名认证
    public Observable<ResultBean> getUpdateCheck(String jti, String token, String idNumber, String realName) {
        // Encrypts idNumber and realName together in one payload.
        JsonObject object = new JsonObject();
        object.addProperty("idNumber", idNumber);
        object.addProperty("realName", realName);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        return mRetrofitRequest.getUpdateCheck(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //修改钱包密码
    public Observable<ResultBean> getUpdateWalletPaw(String jti, String token, String password) {
        // Sends only the new wallet password in its Md5Utils form; no old password is included.
        JsonObject object = new JsonObject();
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        return mRetrofitRequest.getUpdateWalletPaw(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //app充值
    public Observable<ResultBean> getAppRecharge(String jti, String token, String money, String type) {
        // money and type only, both always present.
        JsonObject object = new JsonObject();
        object.addProperty("money", money);
        object.addProperty("type", type);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        object.addProperty("jti", jti);
        object.addProperty("access_token", token);
        return mRetrofitRequest.getAppRecharge(jti, token, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取对应行业信息*/
    public Observable<ResultBean> getOrganization(String pid) {
        // Chooses between two endpoints. A non-empty pid is encrypted under the key pId and sent
        // to getOrganization; an empty or null pid calls getOrganization1 with no arguments at
        // all.
        JsonObject object = new JsonObject();
        if (!TextUtils.isEmpty(pid)) {
            object.addProperty("pId", pid);
            // Stored in the shared encrypt field rather than in a local.
            encrypt = aesUtils.encrypt(object.toString());
            return mRetrofitRequest.getOrganization(encrypt)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return mRetrofitRequest.getOrganization1()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /*获取劳务队伍*/
    public Observable<ResultBean> getSelectorLaborTeam() {
        // No token, arguments or payload.
        return mRetrofitRequest.getSelectorLaborTeam()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取工种*/
    public Observable<ResultBean> getSelectorWorkType() {
        // No token, arguments or payload, like getSelectorLaborTeam.
        return mRetrofitRequest.getSelectorWorkType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*提交申请*/
    public Observable<ResultBean> getSubmitApplication(String token,
                                                       String jti,
                                                       String userId,
                                                       String roleId,
                                                       String projectCode,
                                                       String campCode,
                                                       String laborTeamId,
                                                       String workTypeId,
                                                       String merchantId,
                                                       String propertyId,
                                                       String regionId
    ) {
        // userId and roleId are always included. Each of the seven identifiers after them is added
        // only when non-empty, so a caller that supplies just projectCode and campCode sends four
        // keys.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("roleId", roleId);

        if (!TextUtils.isEmpty(projectCode)) {
            object.addProperty("projectCode", projectCode);
        }
        if (!TextUtils.isEmpty(campCode)) {
            object.addProperty("campCode", campCode);
        }
        if (!TextUtils.isEmpty(laborTeamId)) {
            object.addProperty("laborTeamId", laborTeamId);
        }
        if (!TextUtils.isEmpty(workTypeId)) {
            object.addProperty("workTypeId", workTypeId);
        }
        if (!TextUtils.isEmpty(merchantId)) {
            object.addProperty("merchantId", merchantId);
        }
        if (!TextUtils.isEmpty(propertyId)) {
            object.addProperty("propertyId", propertyId);
        }
        if (!TextUtils.isEmpty(regionId)) {
            object.addProperty("regionId", regionId);
        }
        String push = object.toString();
        String encrypt = aesUtils.encrypt(push);

        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        Log.d(TAG, "[Dev_Debug] #getSubmitApplication()#:" + encrypt);

        // token and jti come before the encrypted payload in this call.
        return mRetrofitRequest.getSubmitApplication(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*提交审批信息*/
    public Observable<ResultBean> getSubmitInfo(String token, String jti, String userId) {
        // Encrypts userId alone.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        String push = object.toString();
        String encrypt = aesUtils.encrypt(push);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getSubmitInfo(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询审核状态*/
    public Observable<ResultBean> getExamineStatus(String token, String jti, String userId, String type) {
        // userId and type are both always present.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("type", type);
        String push = object.toString();
        String encrypt = aesUtils.encrypt(push);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getExamineStatus(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*离场查询*/
    public Observable<ResultBean> getDeparture(String token, String jti, String userId, String campCode) {
        // Encrypts userId together with campCode.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("campCode", campCode);
        String push = object.toString();
        String encrypt = aesUtils.encrypt(push);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getDeparture(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取工人队员*/
    public Observable<ResultBean> getTeamMember(String token, String jti, String userId, String workTypeId, String realName, int limit, int page) {
        // Here paging goes inside the encrypted payload, unlike getSelectorById. With no filters,
        // page 1 and limit 10, the plaintext is {"userId":u,"page":1,"limit":10}.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        if (!TextUtils.isEmpty(workTypeId)) {
            object.addProperty("workTypeId", workTypeId);
        }
        if (!TextUtils.isEmpty(realName)) {
            object.addProperty("realName", realName);
        }
        // page and limit are added after the optional filters, so they always end the JSON.
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        String push = object.toString();
        String encrypt = aesUtils.encrypt(push);
        Log.e(TAG, "getTeamMember: " + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getTeamMember(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*分页 流水记录查询*/
    public Observable<ResultBean> getCapitalList(String token, String jti, String id, String startTime, String endTime, int limit, int page, String type) {
        // id, startTime, endTime, limit and page are always sent; type only when non-empty.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("startTime", startTime);
        object.addProperty("endTime", endTime);
        object.addProperty("limit", limit);
        object.addProperty("page", page);
        if (!TextUtils.isEmpty(type)) {
            object.addProperty("type", type);
        }
        String push = object.toString();
        Log.e(TAG, "getCapitalList: " + push);
        String encrypt = aesUtils.encrypt(push);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getCapitalList(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取总 收入*/
    public Observable<ResultBean> getTotalRevenue(String token, String jti, String id, String startTime, String endTime) {
        // Uses the same id and time range as getCapitalList, without paging or type.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("startTime", startTime);
        object.addProperty("endTime", endTime);
        String push = object.toString();
        String encrypt = aesUtils.encrypt(push);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getTotalRevenue(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取总支出*/
    public Observable<ResultBean> getTotalExpenditure(String token, String jti, String id, String startTime, String endTime) {
        // The payload is identical to getTotalRevenue; only the MyServer endpoint differs.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("startTime", startTime);
        object.addProperty("endTime", endTime);
        String push = object.toString();
        String encrypt = aesUtils.encrypt(push);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getTotalExpenditure(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询保证金比率*/
    public Observable<ResultBean> getDepositList(String token, String jti, String id, String status) {
        // The id argument is sent under the key userId, and status is always present.
        JsonObject object = new JsonObject();
        object.addProperty("userId", id);
        object.addProperty("status", status);
        String push = object.toString();
        String encrypt = aesUtils.encrypt(push);
        Log.e(TAG, "getDepositList: " + push);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getDepositList(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询保证金*/
    public Observable<ResultBean> getDeposit(String token, String jti, String id) {
        // Sends id under the key userId and nothing else.
        JsonObject object = new JsonObject();
        object.addProperty("userId", id);
        String push = object.toString();
        String encrypt = aesUtils.encrypt(push);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getDeposit(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*我的房间*/
    public Observable<ResultBean> getMyRooms(String token, String jti, String userId, int page, int limit) {
        // Encrypts userId, page and limit. The encrypted string is held in push here.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        String push = aesUtils.encrypt(object.toString());
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getMyRooms(token, jti, push)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询房型列表*/
    public Observable<ResultBean> getRoomTypeList(String token, String jti, Integer regionId) {
        // regionId is optional. When it is null the payload is the empty object {}, which still
        // goes through aesUtils.encrypt.
        JsonObject object = new JsonObject();
        if (regionId != null) {
            object.addProperty("regionId", regionId);
        }
        String push = aesUtils.encrypt(object.toString());
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getRoomTypeList(token, jti, push)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*查询房间位置*/
    public Observable<ResultBean> getLocation(String token, String jti, String longitude, String latitude) {
        // longitude and latitude are sent as the caller's strings, unparsed.
        JsonObject object = new JsonObject();
        object.addProperty("longitude", longitude);
        object.addProperty("latitude", latitude);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.e(TAG, "[Dev_Debug] #getLocation()#: " + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getLocation(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*创建预订单*/
    public Observable<ResultBean> getCreatePre(String token, String jti, Integer roomId, String checkInTime, String checkOutTime) {
        // roomId, checkInTime and checkOutTime form the payload; a null roomId becomes a JSON
        // null.
        JsonObject object = new JsonObject();
        object.addProperty("roomId", roomId);
        object.addProperty("checkInTime", checkInTime);
        object.addProperty("checkOutTime", checkOutTime);
        String json = object.toString();
        // Encrypts with a freshly built AESUtils into the shared encrypt field. The next lines
        // decrypt that result with the shared aesUtils and log the plaintext, while the request
        // itself uses the encrypted value.
        encrypt = new AESUtils().encrypt(json);
        Log.e("TAG", "encrypt: " + encrypt);
        String decrypt = aesUtils.decrypt(encrypt);
        Log.e("TAG", "decrypt: " + decrypt);

        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getCreatePre(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*创建订单*/
    public Observable<ResultBean> getRoomCreate(String token, String jti, Integer roomId, String userPhone, String checkInTime, String checkOutTime) {
        // Same encrypt-then-decrypt logging as getCreatePre, with userPhone added between roomId
        // and the check-in and check-out times.
        JsonObject object = new JsonObject();
        object.addProperty("roomId", roomId);
        object.addProperty("userPhone", userPhone);
        object.addProperty("checkInTime", checkInTime);
        object.addProperty("checkOutTime", checkOutTime);
        String json = object.toString();
        encrypt = new AESUtils().encrypt(json);
        Log.e("TAG", "encrypt: " + encrypt);
        String decrypt = aesUtils.decrypt(encrypt);
        Log.e("TAG", "decrypt: " + decrypt);

        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getRoomCreate(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*房间列表查询*/
    public Observable<ResultBean> getRoomPage(String token, String jti, Integer roomTypeId, Integer regionId, int status,
                                              String startPrice, String endPrice, int page, int limit) {
        // roomTypeId and regionId are skipped when null, and the price bounds when empty.
        JsonObject object = new JsonObject();
        if (roomTypeId != null) {
            object.addProperty("roomTypeId", roomTypeId);
        }
        if (regionId != null) {
            object.addProperty("regionId", regionId);
        }
        // status is a primitive int, so it is always sent, as are page and limit. With only status
        // 0, page 1 and limit 20, the plaintext is {"status":0,"page":1,"limit":20}.
        object.addProperty("status", status);
        if (!TextUtils.isEmpty(startPrice)) {
            object.addProperty("startPrice", startPrice);
        }
        if (!TextUtils.isEmpty(endPrice)) {
            object.addProperty("endPrice", endPrice);
        }
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        String json = aesUtils.encrypt(object.toString());
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.e(TAG, "getRoomPage: " + json);
        return mRetrofitRequest.getRoomPage(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


    }

    /*查询房间订单列表*/
    public Observable<ResultBean> getRoomOrderPage(String token, String jti, String status, int page, int limit) {
        // status is a String here and is left out when empty, in which case only page and limit
        // are sent.
        JsonObject object = new JsonObject();
        if (!TextUtils.isEmpty(status)) {
            object.addProperty("status", status);
        }
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        String json = aesUtils.encrypt(object.toString());
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.e(TAG, "getRoomPage: " + json);
        return mRetrofitRequest.getRoomOrderPage(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


    }

    //取消房间预订单
    public Observable<ResultBean> getRoomCancle(String token, String jti, int id) {
        // The payload is the single int id, which cannot be null because it is primitive.
        JsonObject object = new JsonObject();
        /*房间预订单Id*/
        object.addProperty("id", id);
        String json = aesUtils.encrypt(object.toString());
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.e(TAG, "getRoomPage: " + json);
        return mRetrofitRequest.getRoomCancle(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*申请退房*/
    public Observable<ResultBean> getApplyCheckout(String token, String jti, int id) {
        // Same single-id payload as getRoomCancle, sent to the apply-checkout endpoint.
        JsonObject object = new JsonObject();
        /*房间订单Id*/
        object.addProperty("id", id);
        String json = aesUtils.encrypt(object.toString());
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.e(TAG, "getRoomPage: " + json);
        return mRetrofitRequest.getApplyCheckout(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*房间密码预览*/
    public Observable<ResultBean> getRoomPasswordPre(String token, String jti, int id) {
        // Same single-id payload, sent to the room-password preview endpoint.
        JsonObject object = new JsonObject();
        /*房间订单Id*/
        object.addProperty("id", id);
        String json = aesUtils.encrypt(object.toString());
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.e(TAG, "getRoomPage: " + json);
        return mRetrofitRequest.getRoomPasswordPre(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*重置房间密码*/
    public Observable<ResultBean> getResetRoomPaw(String token, String jti, int id) {
        // Same single-id payload, sent to the reset-password endpoint.
        JsonObject object = new JsonObject();
        /*房间订单Id*/
        object.addProperty("id", id);
        String json = aesUtils.encrypt(object.toString());
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        Log.e(TAG, "getRoomPage: " + json);
        return mRetrofitRequest.getResetRoomPaw(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*按省市区查询位置*/
    public Observable<ResultBean> getLocationByCondition(String token, String jti, String province,
                                                         String city, String area) {
        // province, city and area are always added; any null argument becomes a JSON null.
        JsonObject object = new JsonObject();
        object.addProperty("province", province);
        object.addProperty("city", city);
        object.addProperty("area", area);
        String json = object.toString();
        String encrypt = aesUtils.encrypt(json);
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getLocationByCondition(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*加载角色信息*/
    public Observable<RoleTypeBean> getSelectorType() {

        // No request data. The reply parses as RoleTypeBean.
        return mRetrofitRequest.getSelectorType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*物业查询*/
    public Observable<RoleTypeBean> getSelectorProperty() {

        // No request data. The reply also parses as RoleTypeBean.
        return mRetrofitRequest.getSelectorProperty()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*根据物业查商家*/
    public Observable<RoleTypeBean> getselectMerchantList(String organizationId) {

        // organizationId is passed unencrypted and the reply parses as RoleTypeBean.
        // getSelectMerchantList further down differs from this name only in letter case and
        // returns MerchantBean.
        return mRetrofitRequest.getselectMerchantList(organizationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询管理员对应角色信息*/
    public Observable<RoleTypeBean> getAllRole(int flag) {
        // Encrypts the flag with a fresh AESUtils and sends no token.
        JsonObject object = new JsonObject();
        object.addProperty("flag", flag);
        String encrypt = new AESUtils().encrypt(object.toString());
        return mRetrofitRequest.getAllRole(encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取账单详情*/
    public Observable<BillDetailsBean> getSelectorRecordById(String token, String jti, String id) {
        // Encrypts a single id. The detail parses as BillDetailsBean.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        String json = aesUtils.encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getSelectorRecordById(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses org.json instead of Gson so the room list can be written as an array. Each
     * RoomMoneyBean contributes {"deposit":...,"roomId":...}, so two rooms give
     * "list":[{...},{...}].
     */
    public Observable<ResultBean> getBlancePay(String token, String jti, String payerUserId, String password, List<RoomMoneyBean> list, String bizType, String mainOrderNo, String money) {
        String json = null;
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            // list is null-checked before size(), so callers may pass null.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject json2 = new JSONObject();
                    json2.put("deposit", list.get(i).getDeposit());
                    json2.put("roomId", list.get(i).getRoomId());
                    // put(i, ...) places each element at index i, keeping the list's order.
                    array.put(i, json2);
                }
                object.put("list", array);
            } else {
                // A null or empty list still sends "list":[], so the key is present in every
                // payload built here.
                object.put("list", array);
            }
            object.put("payerUserId", payerUserId);
            // The password goes in its Md5Utils form, like the other payment calls.
            object.put("password", Md5Utils.encrypToMd5(password));
            object.put("bizType", bizType);
            object.put("mainOrderNo", mainOrderNo);
            object.put("money", money);
            String data = object.toString();
            json = aesUtils.encrypt(data);
            Log.e("TAG", "encrypt: " + json);
            object.put("access_token", token);
            object.put("jti", jti);
        } catch (JSONException e) {
            // If a JSONException is raised, the stack trace is printed and json keeps its initial
            // null, which is then passed to MyServer as the payload.
            e.printStackTrace();
        }

        return mRetrofitRequest.getBlancePay(token, jti, json).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Sends neither a token nor a payload.
     */
    public Observable<ResultBean> getSelectFeeSetting() {
        return mRetrofitRequest.getSelectFeeSetting().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Encrypts the id with the check-in and check-out strings.
     */
    public Observable<ResultBean> getDetail(String token, String jti, Integer id, String checkInTime, String checkOutTime) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("checkInTime", checkInTime);
        object.addProperty("checkOutTime", checkOutTime);

        String json = aesUtils.encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getDetail(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*查询支付订单*/
    public Observable<ResultBean> getPayRoom(String token, String jti, String payStatus, int page, int limit) {
        // payStatus is left out when empty; page and limit are always inside the encrypted
        // payload.
        JsonObject object = new JsonObject();
        if (!TextUtils.isEmpty(payStatus)) {
            object.addProperty("payStatus", payStatus);
        }
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        String json = aesUtils.encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getPayRoom()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getPayRoom(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*查询消费设备的价格*/
    public Observable<SelectServiceBean> getDeviceInfo(String token, String jti, String deviceId, String packageName, String os, String versionCode, String channel, String version) {
        // Only deviceId is encrypted.
        JsonObject object = new JsonObject();
        object.addProperty("deviceId", deviceId);
        String json = aesUtils.encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        object.addProperty("packageName", packageName);
        object.addProperty("os", os);
        object.addProperty("versionCode", versionCode);
        object.addProperty("channel", channel);
        object.addProperty("version", version);
        // packageName, os, versionCode, channel and version go to MyServer as plain arguments
        // after the encrypted deviceId.
        return mRetrofitRequest.getDeviceInfo(token, jti, json, packageName, os, versionCode, channel, version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*洗衣机或者热水器支付*/
    public Observable<ResultBean> getPayOfDevice(String token, String jti, String userId, String password,
                                                 String bizType, String time, String money, String deviceId, String payType) {
        // All seven fields are always present, with the password in its Md5Utils form. The reply
        // parses as a generic ResultBean.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        object.addProperty("bizType", bizType);
        object.addProperty("time", time);
        object.addProperty("money", money);
        object.addProperty("deviceId", deviceId);
        object.addProperty("payType", payType);
        String json = aesUtils.encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getPayOfDevice(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*洗衣机支付*/
    public Observable<WxPayResultBean> getWashingWxPay(String token, String jti, String userId, String password
            , String bizType, String time, String money, String deviceId, String payType) {
        // Builds the same payload as getPayOfDevice but sends it to getWXPay, and the reply parses
        // as WxPayResultBean.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        object.addProperty("bizType", bizType);
        object.addProperty("time", time);
        object.addProperty("money", money);
        object.addProperty("deviceId", deviceId);
        object.addProperty("payType", payType);
        String json = aesUtils.encrypt(object.toString());
        String decrypt = aesUtils.decrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + decrypt);
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getWXPay(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*洗衣机支付*/
    public Observable<ZFBPayResultBean> getWashingZfbPay(String token, String jti, String userId, String password
            , String bizType, String time, String money, String deviceId, String payType) {
        // Same payload again, sent to getZhiFuBaoPay; the reply parses as ZFBPayResultBean.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        object.addProperty("bizType", bizType);
        object.addProperty("time", time);
        object.addProperty("money", money);
        object.addProperty("deviceId", deviceId);
        object.addProperty("payType", payType);
        String json = aesUtils.encrypt(object.toString());
        String decrypt = aesUtils.decrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + decrypt);
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getZhiFuBaoPay(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*按时间段查询订单*/
    public Observable<ResultBean> getSelectOrder(String token, String jti, String userId, String status, int page, int limit, String version) {
        // The userId argument goes under the key id, and status is optional.
        JsonObject object = new JsonObject();
        object.addProperty("id", userId);
        if (!TextUtils.isEmpty(status)) {
            object.addProperty("status", status);
        }
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        String json = aesUtils.encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getLocation()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getSelectOrder(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询地址信息*/
    public Observable<RegionBean> getRegionList() {
        // No arguments. The reply parses into RegionBean.
        return mRetrofitRequest.getRegionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*通过余额支付*/
    public Observable<ResultBean> getBalancePayByOrder(String token, String jti, String orderId, String bizType, String password) {
        // Pays an order identified by orderId and bizType with the Md5Utils form of the password,
        // encrypting with a fresh AESUtils.
        JsonObject object = new JsonObject();
        object.addProperty("orderId", orderId);
        object.addProperty("bizType", bizType);
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        String json = new AESUtils().encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getBalancePayByOrder()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getBalancePayByOrder(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
    /*余额支付抵扣*/

    public Observable<ResultBean> getBalancePayDeductions(String token, String jti, String orderNo, String password) {
        // Keyed by orderNo rather than orderId, with only the transformed password beside it.
        JsonObject object = new JsonObject();
        object.addProperty("orderNo", orderNo);
        object.addProperty("password", Md5Utils.encrypToMd5(password));
        String json = new AESUtils().encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getBalancePayByOrder()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getBalancePayDeductions(token, jti, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * level and pId go to MyServer as plain arguments, with no token and no encryption.
     */
    public Observable<ResultBean> getSelectAreaList(String level, String pId) {
        JsonObject object = new JsonObject();
        object.addProperty("level", level);
        object.addProperty("pId", pId);

        return mRetrofitRequest.getSelectAreaList(level, pId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * token, jti and userId are all passed as plain arguments. The reply parses as MerchantBean.
     */
    public Observable<MerchantBean> getSelectMerchantList(String token, String jti, String userId) {
        JsonObject object = new JsonObject();
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        object.addProperty("userId", userId);
        return mRetrofitRequest.getSelectMerchantList(token, jti, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Date bounds are widened to whole days: a startTime D becomes "D 00:00:00" and an endTime E
     * becomes "E 23:59:59", so every moment of both end days falls inside the range. Empty bounds
     * are left out.
     */
    public Observable<ResultBean> getTransactionOrder(String token, String jti, String startTime, String endTime, String merchantIds, String userId, int page, int limit) {
        JsonObject object = new JsonObject();
        if (!TextUtils.isEmpty(startTime)) {
            object.addProperty("startTime", startTime + " 00:00:00");
        }
        if (!TextUtils.isEmpty(endTime)) {
            object.addProperty("endTime", endTime + " 23:59:59");
        }
        if (!TextUtils.isEmpty(merchantIds)) {
            object.addProperty("merchantIds", merchantIds);
        }
        // userId is always present, so a call with no dates and no merchantIds still sends
        // {"userId":...}.
        object.addProperty("userId", userId);
        String json = new AESUtils().encrypt(object.toString());
        Log.d(TAG, "[Dev_Debug] #getTransactionOrder()#: " + json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        // page and limit go to MyServer as plain arguments after the encrypted payload.
        return mRetrofitRequest.getTransactionOrder(token, jti, json, page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * The JsonObject is still empty when it is serialized, so the multipart part carries the
     * encrypted form of {}. The caller's content reaches the server only through parms, which must
     * be non-null because it is logged.
     */
    public Observable<ResultBean> getUpdateAvater(String token, String jti, Map<String, RequestBody> parms) {
        JsonObject object = new JsonObject();
        String json = object.toString();
        Log.e(TAG, "getUpdateAvater: =====" + json);
        Log.e(TAG, "getUpdateAvater: =====" + parms.toString());
        String encrypt = aesUtils.encrypt(json);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), encrypt);
        Log.e(TAG, "getUpdateAvater: =====" + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getUpdateAvater(body, token, jti, parms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*doUserCancel*/
    public Observable<ResultBean> getUserCancel(String token, String jti) {
        // Token and jti only, sent to a different endpoint from getUserLogout.
        JsonObject object = new JsonObject();
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getUserCancel(token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取小视频*/
    public Observable<ResultBean> getArticleVideo(String token, String jti, String organizationIds, Integer roleId, int page, int limit) {
        // organizationIds is optional. roleId, page and limit are always sent, and a null roleId
        // becomes a JSON null.
        JsonObject object = new JsonObject();
        if (!TextUtils.isEmpty(organizationIds)) {
            object.addProperty("organizationIds", organizationIds);
        }
        object.addProperty("roleId", roleId);
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        Log.e(TAG, "getArticleVideo: =====" + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getArticleVideo(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*获取视频详情*/
    public Observable<ResultBean> getArticleVideoDetail(String token, String jti, Integer id) {
        // Encrypts the video id alone with a fresh AESUtils.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        Log.e(TAG, "getArticleVideo: =====" + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getArticleVideoDetail(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*点赞*/
    public Observable<ResultBean> getLike(String token, String jti, Integer id, String userId) {
        // Pairs the item id with userId in the encrypted payload.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("userId", userId);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        Log.e(TAG, "getLike: =====" + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getLike(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*获取通知*/
    public Observable<ResultBean> getNotice(String token, String jti) {
        // Token and jti only.
        JsonObject object = new JsonObject();
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getNotice(token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*微信 支付宝发起支付*/
    public Observable<ResultBean> getWxAndZhiFuBao(String token, String jti, String orderId, String payWay) {
        // Encrypts orderId with payWay; both are always present.
        JsonObject object = new JsonObject();
        object.addProperty("orderId", orderId);
        object.addProperty("payWay", payWay);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getWxAndZhiFuBao(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /*返回支付状态*/
    public Observable<ResultBean> getPayStats(String token, String jti, String txSN) {
        // Encrypts txSN alone. The MyServer method it calls is getPayState.
        JsonObject object = new JsonObject();
        object.addProperty("txSN", txSN);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getPayState(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }


    /*查询支付方式*/
    public Observable<MyBillBean> getPaymentType(String token, String jti) {
        // Token and jti only. The reply parses as MyBillBean.
        JsonObject object = new JsonObject();


        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getPaymentType(token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }


    public Observable<ResultBean> getStartDevice(String token, String jti, String deviceId, String userId) {
        // Encrypts deviceId with userId.
        JsonObject object = new JsonObject();
        object.addProperty("deviceId", deviceId);
        object.addProperty("userId", userId);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        Log.e(TAG, "getStartDevice: =====" + encrypt);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getStartDevice(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取流水类型*/
    public Observable<ProfitFilterBean> getCapitalType() {
        // No arguments. The reply parses as ProfitFilterBean.
        return mRetrofitRequest.getCapitalType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*获取下载广告和显示小说状态*/
    public Observable<ResultBean> getIsDisplayNovelButton(String token, String jti, String userId) {
        // Encrypts userId alone.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getIsDisplayNovelButton(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询语音播报状态*/
    public Observable<ResultBean> getStatus(String token, String jti, String userId) {
        // Sends the encrypted userId to MyServer.getVoiceStatus.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getVoiceStatus(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*更新用户语音状态*/
    public Observable<ResultBean> getUpdateStatus(String token, String jti, String userId, String status) {
        // Encrypts userId with status, both always present.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("status", status);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getUpdateStatus(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*根据用户id获取二维码*/
    public Observable<ResultBean> getQrCodeByUserId(String token, String jti, String userId) {
        // Encrypts userId alone.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getQrCodeByUserId(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*设置设备喜好*/
    public Observable<ResultBean> getUpdateStatusByQrCodeId(String token, String jti, String deviceId, String userId, String type, String status) {
        // Four fields are always present: deviceId, userId, type and status.
        JsonObject object = new JsonObject();
        object.addProperty("deviceId", deviceId);
        object.addProperty("userId", userId);
        object.addProperty("type", type);
        object.addProperty("status", status);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);

        return mRetrofitRequest.getUpdateStatusByQrCodeId(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*关闭队列*/
    public Observable<ResultBean> getCloseQueuequeueName(String token, String jti, String queueName) {
        // queueName is passed as a plain argument next to token and jti; no payload is built.
        return mRetrofitRequest.getCloseQueuequeueName(token, jti, queueName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询营地*/
    public Observable<ResultBean> getSelectCampOrganizations(String token, String jti) {
        // Token and jti only, as plain arguments.
        return mRetrofitRequest.getSelectCampOrganizations(token, jti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询入住所有房间*/
    public Observable<ResultBean> getCheckRoomPage(String token, String jti, int organizationId, int page, int limit) {
        // organizationId is a primitive int, so it is always sent together with page and limit.
        JsonObject object = new JsonObject();
        object.addProperty("organizationId", organizationId);
        object.addProperty("page", page);
        object.addProperty("limit", limit);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getCheckRoomPage(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*查询入住某一个房间入住人*/
    public Observable<ResultBean> getCheckRoomCheckinUserList(String token, String jti, int roomId) {
        // Encrypts the int roomId alone.
        JsonObject object = new JsonObject();
        object.addProperty("roomId", roomId);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getCheckRoomCheckinUserList(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*根据人员信息查询入离场信息*/
    public Observable<ResultBean> getCheckRoomUserDeparture(String token, String jti, int organizationId, int userId) {
        // Both ids are primitive ints and are always sent.
        JsonObject object = new JsonObject();
        object.addProperty("organizationId", organizationId);
        object.addProperty("userId", userId);
        String json = object.toString();
        String encrypt = new AESUtils().encrypt(json);
        object.addProperty("access_token", token);
        object.addProperty("jti", jti);
        return mRetrofitRequest.getCheckRoomUserDeparture(token, jti, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
