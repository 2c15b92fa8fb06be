/*
 * Logs in through AppDriver and starts MainActivity, then reads the tab titles from main_tab_bar.
 * The role test drives Robolectric controllers by hand. nextStarted catches each intent the app
 * fires, and the test starts SelectRoleActivity itself. The intent back is delivered with
 * newIntent to the same MainActivity controller, which mimics singleTask. The stub server starts
 * before each test and stops after it.
 */
package com.lorralia.meizhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.role.SelectRoleActivity;
import com.lorralia.meizhu.fragment.home.HomeFragment;
import com.lorralia.meizhu.fragment.merchant.MerchantFragment;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MainActivity's tabs: the home tab first and the user's own page last, with the tabs of the role
 * between them; a role switch, which returns to the open MainActivity (singleTask), changes them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
     * Reads every child of the tab bar as a TextView; a child of another type would throw
     * ClassCastException.
     */
    private static List<String> tabs(Activity main) {
        ViewGroup bar = main.findViewById(R.id.main_tab_bar);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Runs the looper until the app asks for an Activity, which is not started; returns the intent. */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(30);
        }
        return null;
    }

    private List<String> tabsOf(String phone) {
        Backend.quiet();
        // Drops the previous login from the appsetting preferences so each phone's session stands
        // alone.
        app.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit().clear().commit();
        driver.logIn(phone, "abc12345");
        return tabs(driver.start(new Intent(app, MainActivity.class)));
    }

    @Test
    public void eachRoleSeesItsTabs() {
        // Each phone is a stub user of a different role: a role with a middle tab gets 队员 or 收益,
        // others only the two fixed tabs.
        assertEquals(Arrays.asList("首页", "我的"), tabsOf("13900001900"));
        assertEquals(Arrays.asList("首页", "队员", "我的"), tabsOf("13900001401"));
        assertEquals(Arrays.asList("首页", "收益", "我的"), tabsOf("13900001500"));
        assertEquals(Arrays.asList("首页", "收益", "我的"), tabsOf("13900001902"));
        assertEquals(Arrays.asList("首页", "我的"), tabsOf("13900001904"));
    }

    @Test
    public void aRecreatedMainHoldsEachTabOnce() {
        driver.logIn("13900000001", "abc12345");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreation restores fragments from saved state; the count below shows no second set was
        // added on top of them.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("首页", "我的"), tabs(main.get()));
        // Two fragments in main_container, one per tab of this role.
        assertEquals(2, main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_container).count());
    }

    @Test
    public void roleSwitchFromTheHomeTabChangesTheTabs() throws InterruptedException {
        // The seed user works as 工友 and may switch to 商家.
        driver.logIn("13900000001", "abc12345");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("首页", "我的"), tabs(main.get()));
        // The home tab's fragment is the first one registered.
        Fragment home = main.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomeFragment);

        home.getView().findViewById(R.id.role_convert).performClick();
        Intent next = nextStarted();
        assertEquals(SelectRoleActivity.class.getName(), next.getComponent().getClassName());
        // The shadow application records starts without running them, so SelectRoleActivity is
        // started by the driver.
        Activity roles = driver.start(next);
        // Moves the original MainActivity to the background, as a real stack would once another
        // screen covers it.
        main.pause().stop();
        RecyclerView list = roles.findViewById(R.id.recycle);
        // The role list loads from the server; the third row is then picked.
        assertTrue(driver.waitFor(() -> list.getChildCount() == 3, 10000));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppDriver.resetClickClock();
        roles.findViewById(R.id.role_btn).performClick();
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // The same MainActivity comes to the front with the merchant's revenue tab, its home tab kept.
        main.newIntent(back).restart().start().resume();
        assertEquals(Arrays.asList("首页", "收益", "我的"), tabs(main.get()));
        // The merchant fragment may be added after resume, so it is polled for up to three
        // seconds.
        assertTrue(driver.waitFor(() -> main.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MerchantFragment && f.isAdded()), 3000));
        // The same HomeFragment object survives the role switch.
        assertTrue(main.get().getSupportFragmentManager().getFragments().contains(home));
    }
}
