/*
 * Robolectric tests of HomeFragment inside MainActivity. They cover the paged article feed,
 * banners, rotating notices and the entry buttons, each of which either asks for a screen or
 * refuses with a toast or dialog depending on the logged-in account. tapAndCatch taps an entry and
 * polls Robolectric's record of started activities, so a refusal shows up as null and a success as
 * the intent, which opened() then starts through the driver. The static HomeFragment.mEncher flag
 * is shared across tests and is set by hand where a test depends on it.
 */
package com.lorralia.meizhu.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.activity.realname.VerifiedActivity;
import com.lorralia.meizhu.activity.role.SelectRoleActivity;
import com.lorralia.meizhu.activity.room.BookRoomActivity;
import com.lorralia.meizhu.fragment.home.supermarket.SuperMarketActivity;
import com.lorralia.meizhu.fragment.home.washing.QRScannerActivity;
import com.lorralia.meizhu.fragment.my.apply.MyAdmissionShuntActivity;
import com.lorralia.meizhu.novel.NovelWebActivity;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The home feed, the home entries (the role switch among them) and their refusals, the novel entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Finds the HomeFragment among MainActivity's fragments and returns its view. It throws if the
     * tab is not there, so a missing home tab fails fast.
     */
    private static View home(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Returns only once the feed's first page has arrived, so tests can count and read articles at
     * once.
     */
    private View openHome(String phone) {
        driver.logIn(phone, "abc12345");
        View home = home(driver.start(new Intent(app, MainActivity.class)));
        RecyclerView list = home.findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000));
        return home;
    }

    private static String title(RecyclerView list, int position) {
        // The list is laid out at 1080 by 20000 px so every row of the loaded pages is bound.
        // findViewHolderForAdapterPosition can then return rows that were never scrolled to; it is
        // still null if a position is not bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.article_title)).getText().toString();
    }

    /** Taps a home entry and returns the screen it asks for (not started), or null within millis. */
    private Intent tapAndCatch(View home, int id, long millis) {
        AppDriver.resetClickClock();
        home.findViewById(id).performClick();
        long end = System.currentTimeMillis() + millis;
        // do-while checks at least once even for a short wait. Each pass runs the main looper 100
        // ms ahead and then sleeps 30 ms of real time, so replies from the Backend's threads can
        // reach the main thread before the next check.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric records started intents instead of launching them, so the intent is
            // returned and the screen is not started.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Taps a home entry and starts the screen it asks for; returns that screen's class name. */
    private String opened(View home, int id, long millis) {
        Intent next = tapAndCatch(home, id, millis);
        assertNotNull(next);
        return driver.start(next).getClass().getName();
    }

    private static String screen(Intent intent) {
        // Null-safe, so a refused entry compares as null rather than throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeTabShowsBannersNoticesAndPagedArticles() {
        View home = openHome("13900000001");
        RecyclerView list = home.findViewById(R.id.recycle);
        // The first page holds 10 articles, newest first.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("宿舍安全用电须知", title(list, 0));

        Banner banner = home.findViewById(R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertTrue(driver.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2, 10000));

        // The notices take turns in the switcher, once their own reply has come.
        TextSwitcher notice = home.findViewById(R.id.text_switcher);
        List<String> notices = Arrays.asList("12月20日园区停水检修，请提前储水", "食堂新增夜宵窗口，营业至23点", "请尽快完成实名认证");
        assertTrue(driver.waitFor(() -> notices.contains(((TextView) notice.getCurrentView()).getText().toString()), 10000));

        // The second page holds the last two articles; after it there is no more.
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // autoLoadMore returns whether a load was started. It is accepted once more after the
        // second page and refused after that.
        assertTrue(refresh.autoLoadMore());
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 12, 10000));
        assertEquals("园区班车时刻表", title(list, 11));
        assertTrue(refresh.autoLoadMore());
        assertFalse(refresh.autoLoadMore());

        // A banner opens its detail, an article its page.
        AppDriver.resetClickClock();
        pages.getChildAt(0).performClick();
        // The banner's click is read from the recorded intents, so the detail screen is not
        // actually started.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerDetailsActivity.class.getName(), screen(detail));
        assertEquals(1, detail.getIntExtra("id", 0));
        AppDriver.resetClickClock();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticledetailsActivity.class.getName(), screen(article));
        assertEquals("https://articles.healthcorp.example/1.html", article.getStringExtra("htmlUrl"));

        // Over to 我的 and back, the tab's new adapter still holds both pages.
        ViewGroup tabs = driver.current().findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        tabs.getChildAt(0).performClick();
        driver.settle(0, 0);
        // list still refers to the same RecyclerView, so its current adapter is read after the tab
        // switch.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("园区班车时刻表", title(list, 11));
    }

    @Test
    public void entriesOpenTheirScreens() {
        // A user who has allowed location and the camera.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CAMERA);
        View home = openHome("13911001101");
        assertEquals(BookRoomActivity.class.getName(), opened(home, R.id.reserve_house, 10000));
        assertEquals(SuperMarketActivity.class.getName(), opened(home, R.id.cnteen, 10000));
        assertEquals(QRScannerActivity.class.getName(), opened(home, R.id.washing, 2000));
        // The washing entry is started with a title extra naming the kind of machine, read from
        // the started screen's intent.
        assertEquals("洗衣机", driver.current().getIntent().getStringExtra("titleType"));
        assertEquals(MyAdmissionShuntActivity.class.getName(), opened(home, R.id.admission, 2000));
        // mEncher is static and so outlives other tests; it is cleared first so its being set by
        // the role entry is the tap's doing.
        HomeFragment.mEncher = false;
        assertEquals(SelectRoleActivity.class.getName(), screen(tapAndCatch(home, R.id.role_convert, 2000)));
        assertTrue(HomeFragment.mEncher);

        // Novels open only past the free-days tip.
        assertNull(tapAndCatch(home, R.id.tv_novel, 300));
        Dialog tip = driver.shownDialog();
        assertNotNull(tip);
        tip.findViewById(R.id.confirm_cancel).performClick();
        assertNull(tapAndCatch(home, R.id.tv_novel, 500));
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        driver.settle(0, 0);
        assertTrue(driver.current() instanceof NovelWebActivity);
    }

    @Test
    public void companyAccountIsTurnedAwayFromTheStaffEntries() {
        View home = openHome("13900001801");
        for (int entry : new int[]{R.id.reserve_house, R.id.cnteen, R.id.washing}) {
            // Toasts are cleared before each entry so the message checked comes from that tap
            // alone.
            ShadowToast.reset();
            assertNull(tapAndCatch(home, entry, 300));
            assertEquals("该账号为公司账号，不能进行此操作", ShadowToast.getTextOfLatestToast());
        }

        // Admission asks for the real name only.
        assertEquals(MyAdmissionShuntActivity.class.getName(), screen(tapAndCatch(home, R.id.admission, 2000)));
    }

    @Test
    public void unverifiedUserIsAskedToVerifyFirst() {
        View unverified = openHome("13900001802");
        // For an unverified user both entries show a dialog instead of a screen; cancelling it
        // leaves the home tab in front.
        for (int entry : new int[]{R.id.reserve_house, R.id.admission}) {
            assertNull(tapAndCatch(unverified, entry, 300));
            assertNotNull(driver.shownDialog());
            driver.shownDialog().findViewById(R.id.confirm_cancel).performClick();
            driver.settle(0, 0);
        }
        assertNull(tapAndCatch(unverified, R.id.washing, 300));
        // Confirming the dialog on the washing entry opens VerifiedActivity.
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        driver.settle(0, 0);
        assertTrue(driver.current() instanceof VerifiedActivity);
    }

    @Test
    public void walletNotOpenedKeepsBookingAndCanteenClosed() {
        View home = openHome("13900001803");
        // The wait is long (3000) because the wallet refusal only comes after a server reply.
        assertNull(tapAndCatch(home, R.id.reserve_house, 3000));
        assertEquals("未开通钱包", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(tapAndCatch(home, R.id.cnteen, 3000));
        assertEquals("未开通钱包", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromARoleSwitchTheFeedReloadsForTheNewRole() {
        driver.logIn("13900000001", "abc12345");
        // MainActivity is driven through a controller so its lifecycle can be moved by hand. Pause
        // and stop mimic it going into the background while the role screen is in front.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View home = home(main.get());
        RecyclerView list = home.findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 10, 10000));

        Activity roles = driver.start(tapAndCatch(home, R.id.role_convert, 2000));
        main.pause().stop();
        RecyclerView roleList = roles.findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> roleList.getChildCount() == 3, 10000));
        // The second role in the list is chosen, and role_btn asks for MainActivity again.
        roleList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent back = tapAndCatch(roles.getWindow().getDecorView(), R.id.role_btn, 10000);
        assertEquals(MainActivity.class.getName(), screen(back));

        // The one MainActivity comes back to the front: its home feed is the labour captain's now.
        main.newIntent(back).restart().start().resume();
        assertTrue(driver.waitFor(() -> "劳动队长每周例会要点".equals(title(list, 0)), 10000));
        assertFalse(HomeFragment.mEncher);
    }
}
