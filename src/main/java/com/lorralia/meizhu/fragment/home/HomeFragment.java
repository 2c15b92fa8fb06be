/*
 * Drives the home tab. On view creation it reads the stored login and role values, then requests
 * notices, banner images and the first page of articles. Each "200" answer carries an
 * AES-encrypted JSON string that is decrypted and parsed with Gson. Notices cycle in a text
 * switcher and images in a carousel, both timed through one Handler, while articles fill a list
 * that pull-to-refresh resets and load-more extends page by page. Feature tiles check the stored
 * user type and real name before opening their screens, and booking and canteen first pass a
 * balance check.
 */
package com.lorralia.meizhu.fragment.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.realname.VerifiedActivity;
import com.lorralia.meizhu.activity.role.SelectRoleActivity;
import com.lorralia.meizhu.activity.room.BookRoomActivity;
import com.lorralia.meizhu.app.BaseFragment;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.BannerBean;
import com.lorralia.meizhu.bean.decrypt.ArticleVideoBean;
import com.lorralia.meizhu.bean.decrypt.BanlanceBean;
import com.lorralia.meizhu.bean.decrypt.NoticeBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.VerifiedDialog;
import com.lorralia.meizhu.fragment.home.supermarket.SuperMarketActivity;
import com.lorralia.meizhu.fragment.home.washing.QRScannerActivity;
import com.lorralia.meizhu.fragment.my.MyBlanceDialog;
import com.lorralia.meizhu.fragment.my.apply.MyAdmissionShuntActivity;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.novel.NovelFreeDayTipDialog;
import com.lorralia.meizhu.novel.NovelWebActivity;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab栏导航首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {

    /**
     * Log tag for the decrypted article payload written in initData.
     */
    private String TAG = "HomeFragment";
    /**
     * token, jti, organizationIds, roleId, realName, name and userType are copies of stored
     * preferences taken by init; they change only when init runs again, on a resume reload or when
     * the fragment is shown.
     */
    private String token;
    private String jti;
    private String organizationIds;
    private Integer roleId;
    /**
     * Public static flag set to true just before the role selection screen is opened from the
     * role-convert button.
     */
    public static boolean mEncher;
    private HomeArticleVideoAdapter homeArticleVideoAdapter;
    private String realName;
    /**
     * Set to 5, 1 or 4 by the tile clicks; initPayjine picks its target from its own parameter,
     * not from this field.
     */
    private int index = -1;
    private ImageView tvNovel;
    private String name;
    private String userType;
    /**
     * Last answer of the novel-button request.
     */
    private boolean isShow;


    private RecyclerView mRecycle;
    private LinearLayout mReserveHouse;
    private LinearLayout mAdmission;
    private LinearLayout mWashing;
    private LinearLayout mCnteen;
    private LinearLayout mLin;
    private Banner mBanner;
    private ImageView mRoleConvert;
    /**
     * Half the current pull-down offset of the refresh header; the parallax translation is mOffset
     * - mScrollY, so the header listener and the scroll listener each read the other's last value.
     */
    private int mOffset = 0;
    /**
     * Page scroll clamped to 0..h, the 170 dp fade height, written by the scroll listener.
     */
    private int mScrollY = 0;
    /**
     * One-based page number of the latest article request; limit is the page size sent with it.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Taken from the latest article answer; false until one arrives, so load-more reports no more
     * data before the first page is in.
     */
    private boolean hasNextPage;
    /**
     * Every article row loaded so far; handed to the adapter in initView and replaced by the first
     * page's list on page 1.
     */
    private List<ArticleVideoBean.ListDTO> list = new ArrayList<>();
    /**
     * Banner image URLs in the same order as bannerBeans, so a carousel position is also an index
     * into bannerBeans.
     */
    private List<String> image = new ArrayList<>();
    private List<BannerBean> bannerBeans = new ArrayList<>();
    /**
     * Root view, kept so onResume and onHiddenChanged can run init on it again.
     */
    private View inflate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: init binds mTextSwitcher and mBanner, which setTextSwitcher, setData and
        // initViewPager use, and it creates the adapter that initData's answer updates.
        inflate = inflater.inflate(R.layout.fragment_home, container, false);
        init(inflate);
        setTextSwitcher();
        setData();
        initViewPager();
        initData(page);
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the carousel that onPause stopped; mBanner is bound because onCreateView runs
        // before onStart.
        mBanner.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner.stopAutoPlay();
    }

    /**
     * 初始化view
     *
     * @param inflate
     */
    private void init(View inflate) {
        // All stored values are re-read before initView, so the role check there and later request
        // parameters use the current role.
        token = SPUtils.getToken(getContext());
        jti = SPUtils.getJti(getContext());
        organizationIds = SPUtils.getOrganizationIds(getContext());
        roleId = SPUtils.getRoleId(getContext());
        realName = SPUtils.getRealName(getContext());
        name = SPUtils.getName(getContext());
        userType = SPUtils.getUserType(getContext());
        initView(inflate);
    }

    /**
     * 获取热点文章
     *
     * @param page
     */
    private void initData(int page) {
        // The page parameter shadows the field, so the branch below tests the page this request
        // was made for. Only a "200" status is handled; other statuses are dropped without a
        // message, and request errors become a long toast.
        RetrofitUtils.getInstance().getArticleVideo(token, jti, organizationIds, roleId, page, limit)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if ("200".equals(resultBean.getStatus())) {
                            AESUtils aesUtils = MeiZhuApplication.getAes();
                            // The app-wide AES instance turns the string data into JSON before
                            // Gson maps it.
                            String decrypt = aesUtils.decrypt((String) resultBean.getData());
                            Log.e(TAG, "accept: " + decrypt);
                            ArticleVideoBean articleVideoBean = new Gson().fromJson(decrypt, ArticleVideoBean.class);
                            List<ArticleVideoBean.ListDTO> pageList = articleVideoBean.getList();
                            // hasNextPage is stored before the empty check, so an empty last page
                            // still ends load-more.
                            hasNextPage = articleVideoBean.isHasNextPage();
                            if (pageList != null && pageList.size() > 0) {
                                // Page 1 replaces the rows, and later pages are appended to them,
                                // so list, which the adapter shares, holds every row loaded so far.
                                // A null or empty page leaves them unchanged.
                                if (page == 1) {
                                    list = pageList;
                                    homeArticleVideoAdapter.notifyAdapter(list);
                                } else {
                                    homeArticleVideoAdapter.setMoreList(pageList);
                                }
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                    }
                });
    }

    /**
     * 当再次或者回到这个fragment时，刷新动态中View数据
     */
    @Override
    public void onResume() {
        // Notice flipping restarts here because onStop cancels it.
        super.onResume();
        startFlipping();
        // The reload runs only when the public static isFirstLoading is false on entry; clearing
        // list and notifying first empties the screen, then page 1 is fetched again. Setting the
        // flag back to true below makes one clear cause one reload.
        if (!isFirstLoading) {
            init(inflate);
            list.clear();
            homeArticleVideoAdapter.notifyDataSetChanged();
            page = 1;
            initData(page);
        }
        isFirstLoading = true;
    }

    /**
     * 隐藏并显示
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work happens only when the fragment becomes visible; hiding it does nothing here.
        if (!hidden) {
            initDataFindUser();
            // Re-reading the stored user fields keeps the realName and userType checks in onClick
            // current. init also reruns initView, which re-binds listeners and creates a new
            // adapter over list, every row loaded so far.
            init(inflate);
        }

    }


    /**
     * isBanner gates runnableBanner; bannerDelay, 3000 ms, is also the notice flip interval.
     */
    private boolean isBanner;
    private final int bannerDelay = (3000);

    /**
     * Banner切换
     *
     * @param runnable
     * @param millis
     */
    private void delayBanner(Runnable runnable, int millis) {
        // With one or no images nothing is posted; removing any pending copy first keeps a single
        // refresh chain alive.
        if (image.size() > 1) {
            handler.removeCallbacks(runnable);
            isBanner = true;
            handler.postDelayed(runnable, millis);
        }
    }

    /**
     * 获取Banner
     */
    private void initViewPager() {
        // Each success rebuilds image from the decoded list; if that list is empty the carousel
        // keeps its previous images and is not restarted.
        RetrofitUtils.getInstance().getBanner(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if ("200".equals(resultBean.getStatus())) {
                            AESUtils aesUtils = MeiZhuApplication.getAes();
                            String decrypt = aesUtils.decrypt((String) resultBean.getData());
                            Gson gson = new Gson();
                            // The payload is read as a list through TypeToken, since a plain class
                            // literal cannot carry the element type.
                            bannerBeans = gson.fromJson(decrypt, new TypeToken<List<BannerBean>>() {
                            }.getType());
                            image.clear();
                            for (int i = 0; i < bannerBeans.size(); i++) {
                                image.add(bannerBeans.get(i).getImageUrl());
                            }
                            if (image.size() > 0) {
                                mBanner.setImages(image);
                                mBanner.setImageLoader(new MyImageLoader());
                                mBanner.start();
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                    }
                });
    }

    /**
     * Hands each banner URL to Glide, which loads it into the carousel's ImageView.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * 初始化控件
     *
     * @param inflate
     */
    private void initView(View inflate) {
        // Wires the refresh layout, scroll fade, banner, tiles and article list; it runs on every
        // init call, so listeners and the adapter are replaced each time.
        Toolbar toolbar = inflate.findViewById(R.id.toolbar);
        View parallax = inflate.findViewById(R.id.parallax);
        NestedScrollView scrollView = inflate.findViewById(R.id.scrollView);
        RefreshLayout refreshLayout = inflate.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more stays off while the content does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Example: a 200 px pull gives mOffset 100 and, with no scroll, moves the parallax
                // view down 100 px; percent 0.4 sets toolbar alpha to 0.6, and any percent of 1 or
                // more hides it.
                mOffset = offset / 2;
                parallax.setTranslationY(mOffset - mScrollY);
                toolbar.setAlpha(1 - Math.min(percent, 1));
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the rows and resets to page 1 before refetching banners, notices and
                // articles, re-reading roleId in case the role changed.
                list.clear();
                homeArticleVideoAdapter.notifyDataSetChanged();
                page = 1;
                roleId = SPUtils.getRoleId(getContext());
                initViewPager();
                setData();
                initData(page);
                // finishRefresh is called right after the requests are issued, without waiting
                // here for their answers.
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after page 1 answers with hasNextPage true, page becomes 2 and that
                // page is appended; once an answer says false, the footer shows no more data.
                if (hasNextPage) {
                    page++;
                    initData(page);
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            // Fade distance: 170 dp converted to pixels.
            private int h = SmartUtil.dp2px(170);
            // The theme colour with its alpha byte cleared, so the scroll-derived alpha can be
            // OR-ed into the top byte.
            private int color = ContextCompat.getColor(getContext(), R.color.bule_login) & 0x00ffffff;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates run only while the previous position was below h; once it reached h the
                // toolbar keeps its last colour until an event arrives whose previous position is
                // below h again.
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    mScrollY = scrollY > h ? h : scrollY;
                    // Example: with h = 510 px and scrollY 255, alpha is 255 * 255 / 510 = 127, so
                    // the toolbar is about half opaque; at 510 px or more it is fully opaque.
                    toolbar.setBackgroundColor(((255 * mScrollY / h) << 24) | color);
                    parallax.setTranslationY(mOffset - mScrollY);
                }
                lastScrollY = scrollY;
            }
        });
        mRoleConvert = inflate.findViewById(R.id.role_convert);
        mBanner = inflate.findViewById(R.id.banner);
        mTextSwitcher = inflate.findViewById(R.id.text_switcher);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.isAutoPlay(true);//设置是否自动轮播
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setDelayTime(3000);//设置轮播时间
        mBanner.setOnBannerListener(this);
        // Role 2 hides the role-convert button; INVISIBLE keeps its space in the layout.
        if (roleId == 2) {
            mRoleConvert.setVisibility(View.INVISIBLE);
        } else {
            mRoleConvert.setVisibility(View.VISIBLE);
        }
        mCnteen = inflate.findViewById(R.id.cnteen);
        mWashing = inflate.findViewById(R.id.washing);
        mLin = inflate.findViewById(R.id.linearLayout6);
        mReserveHouse = inflate.findViewById(R.id.reserve_house);
        mAdmission = inflate.findViewById(R.id.admission);
        tvNovel = inflate.findViewById(R.id.tv_novel);
        mRecycle = inflate.findViewById(R.id.recycle);
        mRecycle.setHasFixedSize(true);
        mRecycle.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycle.setHasFixedSize(true);
        mRecycle.setNestedScrollingEnabled(false);
        mRecycle.setLayoutManager(manager);
        // The adapter is given list itself, so clearing list and notifying the adapter empties the
        // screen.
        homeArticleVideoAdapter = new HomeArticleVideoAdapter(getContext(), list);
        mRecycle.setAdapter(homeArticleVideoAdapter);
        homeArticleVideoAdapter.setOnItemClickListener(new HomeArticleVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, ArticleVideoBean.ListDTO myLiveList) {
                // Opens the article detail with the clicked row's fields only when isFastClick
                // returns true.
                if (isFastClick()) {
                    Intent intent = new Intent(getContext(), ArticledetailsActivity.class);
                    intent.putExtra("id", myLiveList.getId());
                    intent.putExtra("readCount", myLiveList.getReadCount());
                    intent.putExtra("likeFlag", myLiveList.getLikeFlag());
                    intent.putExtra("title", myLiveList.getTitle());
                    intent.putExtra("urlImg", myLiveList.getCoverImage());
                    intent.putExtra("htmlUrl", myLiveList.getHtmlUrl());
                    startActivity(intent);
                }
            }
        });
        mReserveHouse.setOnClickListener(this);
        mAdmission.setOnClickListener(this);
        mRoleConvert.setOnClickListener(this);
        mCnteen.setOnClickListener(this);
        mWashing.setOnClickListener(this);
        tvNovel.setOnClickListener(this);


    }

    /**
     * Unlike the other requests this reads data as a plain Boolean, with no decryption or status
     * check, and shows or removes the novel button from it.
     */
    private void getIsDisplayNovelButton() {
        RetrofitUtils.getInstance().getIsDisplayNovelButton(token, jti, SPUtils.getUserid(getContext()))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        isShow = (Boolean) resultBean.getData();
                        onShowHide(tvNovel, isShow);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                    }
                });
    }

    /**
     * Banner的回调
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // position indexes bannerBeans, which lines up with the carousel because image is built
        // from bannerBeans in order.
        if (isFastClick()) {
            Intent intent = new Intent(getContext(), BannerDetailsActivity.class);
            intent.putExtra("id", bannerBeans.get(position).getId());
            intent.putExtra("name", bannerBeans.get(position).getName());
            intent.putExtra("imgUrl", bannerBeans.get(position).getImageUrl());
            intent.putExtra("htmlUrl", bannerBeans.get(position).getHtmlUrl());
            startActivity(intent);
        }
    }

    /**
     * 点击事件，某些控件需要实名之后才能去使用
     */
    @Override
    public void onClick(View v) {
        // Booking, canteen and laundry need user type "0" and a non-empty real name; otherwise a
        // company account gets a toast and a user without a real name gets the verification
        // dialog.
        if (v.getId() == R.id.reserve_house) {
            if (isFastClick()) {
                if ("0".equals(userType)) {
                    if (!TextUtils.isEmpty(realName)) {
                        index = 5;
                        // Booking goes through the balance check with 5 and the canteen with 1;
                        // laundry below opens the scanner directly with no balance check.
                        initPayjine(5);
                    } else {
                        initVerified();
                    }
                } else {
                    ToastUtil.showLong(getContext(), "该账号为公司账号，不能进行此操作");
                }
            }
        } else if (v.getId() == R.id.cnteen) {
            if (isFastClick()) {
                if ("0".equals(userType)) {
                    if (!TextUtils.isEmpty(realName)) {
                        index = 1;
                        initPayjine(1);
                    } else {
                        initVerified();
                    }
                } else {
                    ToastUtil.showLong(getContext(), "该账号为公司账号，不能进行此操作");
                }
            }
        } else if (v.getId() == R.id.washing) {
            if (isFastClick()) {
                if ("0".equals(userType)) {
                    if (!TextUtils.isEmpty(realName)) {
                        Intent intent = new Intent(getContext(), QRScannerActivity.class);//洗衣机
                        intent.putExtra("titleType", "洗衣机");
                        startActivity(intent);
                    } else {
                        initVerified();
                    }
                } else {
                    ToastUtil.showLong(getContext(), "该账号为公司账号，不能进行此操作");
                }
            }
        } else if (v.getId() == R.id.admission) {
            if (isFastClick()) {
                // Admission checks only the real name, not the user type.
                if (!TextUtils.isEmpty(realName)) {
                    index = 4;
                    startActivity(new Intent(getContext(), MyAdmissionShuntActivity.class));
                } else {
                    initVerified();
                }
            }
        } else if (v.getId() == R.id.role_convert) {
            if (isFastClick()) {
                mEncher = true;
                startActivity(new Intent(getContext(), SelectRoleActivity.class));
            }
        } else if (v.getId() == R.id.tv_novel) {
            // This entry has no fast-click guard and no user checks; the web screen opens only if
            // the dialog's mEncher is true when it is dismissed.
            NovelFreeDayTipDialog freeDay = new NovelFreeDayTipDialog();
            freeDay.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (freeDay.mEncher) {
                        Intent intent = new Intent(getContext(), NovelWebActivity.class);
                        startActivity(intent);
                    }
                }
            });
            freeDay.show();
        }
    }

    /**
     * 实名弹出框
     */
    private void initVerified() {
        // The verification screen opens only if the dialog's mEncher is true at dismissal; any
        // other dismissal does nothing.
        VerifiedDialog verifiedDialog = new VerifiedDialog();
        verifiedDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (verifiedDialog.mEncher) {
                    startActivity(new Intent(getContext(), VerifiedActivity.class));
                }
            }
        });
        verifiedDialog.show();
    }

    /**
     * 查询账户是否欠费
     *
     * @param index
     */
    private void initPayjine(int index) {
        // A "1" balance status shows the arrears dialog and opens nothing; any other status picks
        // the screen from index: 5 books a room, 3 opens the laundry scanner, and every other
        // value, including the canteen's 1, opens the supermarket. A non-"200" reply shows the
        // server message.
        RetrofitUtils.getInstance().getBalance(SPUtils.getJti(getContext()), SPUtils.getToken(getContext()))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        if (codeBean.getStatus().equals("200")) {
                            AESUtils aesUtils = new AESUtils();
                            String decrypt = aesUtils.decrypt((String) codeBean.getData());
                            BanlanceBean banlanceBean = new Gson().fromJson(decrypt, BanlanceBean.class);
                            String status = banlanceBean.getStatus();
                            if ("1".equals(status)) {
                                MyBlanceDialog myBlanceDialog = new MyBlanceDialog();
                                myBlanceDialog.show();
                            } else {
                                Intent intent;
                                if (index == 5) {
                                    intent = new Intent(getContext(), BookRoomActivity.class);//网上订房
                                } else if (index == 3) {
                                    intent = new Intent(getContext(), QRScannerActivity.class);//洗衣机
                                    intent.putExtra("titleType", "洗衣机");
                                } else {
                                    intent = new Intent(getContext(), SuperMarketActivity.class);//超市
                                }
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.showLong(getContext(), codeBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                    }
                });
    }

    /**
     * Notice texts for the switcher, rebuilt by each successful setData answer.
     */
    private List<String> mWarningTextList = new ArrayList<>();
    private TextSwitcher mTextSwitcher;
    /**
     * Count of flips since the last reset; the shown notice is index1 modulo the list size.
     */
    private int index1 = 0;
    /**
     * Runs every timer here on the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * isFlipping gates the flip runnable; firstFlag limits the delayed first-notice post to the
     * first successful load.
     */
    private boolean isFlipping = false;
    private boolean firstFlag = true;
    /**
     * Public static; onResume reloads data when it finds this false and then sets it back to true.
     */
    public static boolean isFirstLoading = true;

    private void setTextSwitcher() {
        mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
        // A ViewSwitcher holds at most two children and setFactory adds two, so the factory is set
        // only when they are not there yet.
        if (mTextSwitcher.getChildCount() < 2) {
            mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    // Each view is one line of 16 sp grey text, cut with an ellipsis at the end
                    // and filling the switcher.
                    TextView textView = new TextView(getContext());
                    textView.setSingleLine();
                    textView.setTextSize(16);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setTextColor(Color.parseColor("#666666"));
                    textView.setSingleLine();
                    textView.setGravity(Gravity.LEFT);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    textView.setLayoutParams(params);
                    return textView;
                }
            });
        }
    }


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example with three notices and index1 at 0: flips show items 1 and 2, then index1
            // reaches 3, shows item 3 % 3 = 0 and resets to 0, so the cycle is 1, 2, 0.
            if (!isFlipping || mWarningTextList.isEmpty()) {
                return;
            }
            index1++;
            mTextSwitcher.setText(mWarningTextList.get(index1 % mWarningTextList.size()));
            if (index1 == mWarningTextList.size()) {
                index1 = 0;
            }
            // Each flip schedules the next one, so the chain runs until isFlipping is cleared or
            // the callback is removed.
            startFlipping();
        }
    };
    private Runnable runnableBanner = new Runnable() {
        @Override
        public void run() {
            // Refetches banners and reschedules after one delay per image plus one; example: four
            // images give 4 * 3000 + 3000 = 15000 ms. image is read as it stands when the delay is
            // computed.
            if (!isBanner) {
                return;
            }
            initViewPager();
            int i = image.size() * bannerDelay + bannerDelay;
            delayBanner(runnableBanner, i);
        }
    };

    public void startFlipping() {
        // Needs at least two notices; a single notice stays fixed. Removing any pending flip first
        // keeps one chain, so repeated calls from onResume and setData do not speed up flipping.
        if (mWarningTextList.size() > 1) {
            handler.removeCallbacks(runnable);
            isFlipping = true;
            handler.postDelayed(runnable, bannerDelay);
        }
    }

    public void stopFlipping() {
        // With fewer than two notices no chain was started, so nothing is cancelled.
        if (mWarningTextList.size() > 1) {
            isFlipping = false;
            handler.removeCallbacks(runnable);
        }
    }

    public void stopBanner() {
        // Same rule as stopFlipping, applied to the banner refresh chain and its image count.
        if (image.size() > 1) {
            isBanner = false;
            handler.removeCallbacks(runnableBanner);
        }
    }
    /**
     * 获取通知数据
     */
    private void setData() {
        // Each success replaces the notice texts; an empty answer clears the list, leaves the
        // switcher showing what it had and starts no flipping.
        RetrofitUtils.getInstance().getNotice(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if ("200".equals(resultBean.getStatus())) {
                            AESUtils aesUtils = MeiZhuApplication.getAes();
                            String decrypt = aesUtils.decrypt((String) resultBean.getData());
                            Gson gson = new Gson();
                            List<NoticeBean> noticeBeans = gson.fromJson(decrypt, new TypeToken<List<NoticeBean>>() {
                            }.getType());
                            mWarningTextList.clear();
                            for (int i = 0; i < noticeBeans.size(); i++) {
                                NoticeBean noticeBean = noticeBeans.get(i);
                                mWarningTextList.add(noticeBean.getContents());
                            }
                            if (mWarningTextList.size() >= 1) {
                                //只在第一次初始化的时候调用
                                if (firstFlag) {
                                    // One second later the first notice is put in place and the
                                    // counter reset, unless the list has become empty by then.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mWarningTextList.isEmpty()) {
                                                return;
                                            }
                                            mTextSwitcher.setText(mWarningTextList.get(0));
                                            index1 = 0;
                                        }
                                    }, 1000);
                                    firstFlag = false;
                                }
                                // Animations are set again on every successful load, after the
                                // first-notice post is scheduled.
                                mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
                                mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
                                startFlipping();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                    }
                });
    }

    /**
     * GONE frees the view's space in the layout, unlike INVISIBLE.
     */
    public void onShowHide(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 当退出到后台时，动态停止滚动
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cancels the notice flips and banner refresh chain; onResume starts flipping again.
        stopFlipping();
        stopBanner();
    }
}
