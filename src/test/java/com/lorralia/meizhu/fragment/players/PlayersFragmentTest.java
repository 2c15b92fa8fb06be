/*
 * Checks MainActivity's team tab against the server, both for a captain account and by its absence
 * for a worker account. openMain logs in, starts MainActivity, clicks the tab-bar child whose text
 * contains 队员 and keeps that tab's list. names() reads members from MineRadioAdapter.getMyLiveList
 * rather than from views, while row() scrolls a row into view before reading its view holder. The
 * tests cover choosing a member and sending them off, the work-type filter popup, and the refusal
 * to send off when nobody is chosen.
 */
package com.lorralia.meizhu.fragment.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.bean.decrypt.PlayerAllBean;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The labour-team captain's team tab: the list, its work-type filter and a batch departure. */
@RunWith(RobolectricTestRunner.class)
public class PlayersFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private Activity main;
    /**
     * Stays null when no tab matches, which workersHaveNoTeamTab asserts.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Logs in and opens MainActivity; for the captain, waits for the team tab's list. */
    private void openMain(String phone) {
        driver.logIn(phone, "abc12345");
        main = driver.start(new Intent(app, MainActivity.class));
        driver.settle(300, 200);
        // Other tabs may come first in the bar: show this one.
        LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
        // If several tab children matched, the last one's click and list would win.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (AppDriver.texts(tabs.getChildAt(i)).contains("队员")) {
                tabs.getChildAt(i).performClick();
                // The lookup is scoped to the smartrefresh view, so only a recycle view inside it
                // is taken.
                list = main.findViewById(R.id.smartrefresh).findViewById(R.id.recycle);
            }
        }
    }

    /** The names the list holds, in order. */
    private List<String> names() {
        driver.settle(0, 0);
        List<String> names = new ArrayList<>();
        // The adapter is cast to MineRadioAdapter, so any other adapter fails here with
        // ClassCastException.
        for (PlayerAllBean member : ((MineRadioAdapter) list.getAdapter()).getMyLiveList()) {
            names.add(member.getRealName());
        }
        return names;
    }

    /** The row at position, scrolled into view. */
    private View row(int position) {
        list.scrollToPosition(position);
        driver.settle(0, 0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void waitForNames(String... expected) {
        // The failure message shows the names read when the assertion ran.
        assertTrue("team " + names(), driver.waitFor(() -> names().equals(Arrays.asList(expected)), 10000));
    }

    @Test
    public void captainSendsAChosenMemberAwayAndTheListDropsThem() {
        openMain("13900001401");
        LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
        assertTrue(AppDriver.texts(tabs).contains("队员"));
        // 王三's departure already awaits review: greyed and not selectable.
        waitForNames("王一", "王二", "王三");
        assertEquals("王一", AppDriver.texts(row(0)).get(0));
        // The third member's row is disabled and shows its state view.
        assertFalse(row(2).isEnabled());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.state).getVisibility());

        // Clicking the first row selects it, and its check_box drawable is then created from
        // check_yes.
        row(0).performClick();
        assertEquals(R.mipmap.check_yes, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) row(0).findViewById(R.id.check_box)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.leave).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null, 10000));
        assertTrue(AppDriver.texts(driver.shownDialog().getWindow().getDecorView()).contains("返回队员"));
        // The dialog's cancle button is the one that sends the chosen member away: afterwards the
        // list drops the first member.
        driver.shownDialog().findViewById(R.id.cancle).performClick();
        waitForNames("王二", "王三");
    }

    @Test
    public void workTypeFilterListsOnlyThatType() {
        openMain("13900001401");
        waitForNames("王一", "王二", "王三");
        // A choice made before the filter does not outlast the rows it was made on.
        row(0).performClick();
        main.findViewById(R.id.filter).performClick();
        // The filter opens a PopupWindow, which is read from the application's shadow.
        assertTrue(driver.waitFor(() -> org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow() != null, 10000));
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        RecyclerView types = popup.getContentView().findViewById(R.id.recycle);
        driver.settle(0, 0);
        assertEquals(Arrays.asList("钢筋工", "木工", "电工"), AppDriver.texts(types));
        // The second work type leaves a single member, and the popup closes; leave is then refused
        // because the earlier choice did not survive the filter.
        types.getChildAt(1).performClick();
        waitForNames("王二");
        assertFalse(popup.isShowing());
        main.findViewById(R.id.leave).performClick();
        assertEquals("请至少选择一个员工", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.shownDialog() == null);

        // textView53 reloads the full list.
        main.findViewById(R.id.textView53).performClick();
        waitForNames("王一", "王二", "王三");
    }

    @Test
    public void leavingWithNobodyChosenIsRefused() {
        openMain("13900001401");
        waitForNames("王一", "王二", "王三");
        main.findViewById(R.id.leave).performClick();
        assertEquals("请至少选择一个员工", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.shownDialog() == null);
        // Nor does one made before the list is reloaded in full.
        row(0).performClick();
        main.findViewById(R.id.textView53).performClick();
        waitForNames("王一", "王二", "王三");
        // Cleared so the next assertion cannot pass on the identical toast shown before.
        ShadowToast.reset();
        main.findViewById(R.id.leave).performClick();
        assertEquals("请至少选择一个员工", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.shownDialog() == null);
    }

    @Test
    public void workersHaveNoTeamTab() {
        // A worker account's tab bar has no 队员 tab, so list is never set.
        openMain("13900001402");
        LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
        assertFalse(AppDriver.texts(tabs).contains("队员"));
        assertTrue(list == null);
    }
}
