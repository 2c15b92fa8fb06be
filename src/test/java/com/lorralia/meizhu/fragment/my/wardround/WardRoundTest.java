/*
 * Walks the ward-round screens against the server. CampActivity lists camps, and a camp opens
 * ChamberActivity with its rooms. A room opens ChamberDetailsActivity with its residents, where
 * recording a departure drops the person from that list and, after a refresh, from the room's
 * count. Every test logs in as the same staff account and uses listOf to wait for a list to reach
 * an exact row count before reading rows.
 */
package com.lorralia.meizhu.fragment.my.wardround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The ward round: camps, rooms, residents, and a departure recorded. */
@RunWith(RobolectricTestRunner.class)
public class WardRoundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        // A static flag set by a departure, which outlives a test as it would not a new process.
        ChamberDetailsActivity.isRefresh = false;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Returns null for a row that is not laid out, so it is used only after listOf has settled.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView listOf(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.rcy);
        // Waits on the adapter's count rather than on child views, then settles so the rows are
        // bound before row() reads them. The count must match exactly, so a list that never
        // reaches it fails after 10000.
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == rows, 10000));
        driver.settle(0, 0);
        return list;
    }

    @Test
    public void departureRecordedInARoomTakesThePersonOffTheLists() {
        // The property staff of both camps of 城东项目, as MyFragment's 查房 opens it.
        driver.logIn("13900001410", "abc12345");
        RecyclerView camps = listOf(driver.start(new Intent(app, CampActivity.class)), 2);
        assertEquals(Arrays.asList("城东一号营地"), AppDriver.texts(row(camps, 0)));
        // The click goes to the row's con view, not to the row itself.
        row(camps, 0).findViewById(R.id.con).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof ChamberActivity, 10000));
        Activity roomsScreen = driver.current();
        RecyclerView rooms = listOf(roomsScreen, 2);
        // A101: 2 of 4 beds taken, one resident with a gate record (the red dot).
        assertEquals(Arrays.asList("A101", "2", "/", "4"), AppDriver.texts(row(rooms, 0)));
        assertEquals(View.VISIBLE, row(rooms, 0).findViewById(R.id.img_red).getVisibility());

        row(rooms, 0).findViewById(R.id.con).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof ChamberDetailsActivity, 10000));
        RecyclerView people = listOf(driver.current(), 2);
        assertEquals("王一", AppDriver.texts(row(people, 0)).get(0));
        // tv_departure opens a confirm dialog, and its confirm_ok records the departure.
        row(people, 0).findViewById(R.id.tv_departure).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null, 10000));
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        assertTrue(driver.waitFor(() -> "离场成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The details list reloads to one person, and the remaining resident moves to position 0.
        people = listOf(driver.current(), 1);
        assertEquals("王二", AppDriver.texts(row(people, 0)).get(0));

        // Back on the rooms, pulled to refresh: one person in A101, no gate record left.
        driver.current().finish();
        ((SmartRefreshLayout) roomsScreen.findViewById(R.id.refresh)).autoRefresh();
        assertTrue(driver.waitFor(() -> rooms.getAdapter().getItemCount() == 2
                && "1".equals(AppDriver.texts(row(rooms, 0)).get(1)), 10000));
        assertEquals(View.INVISIBLE, row(rooms, 0).findViewById(R.id.img_red).getVisibility());
    }

    @Test
    public void aDepartureCancelledSendsNothing() {
        driver.logIn("13900001410", "abc12345");
        // Opens the details screen directly with roomId, roomName and organizationId extras,
        // skipping the camps and rooms screens.
        Activity screen = driver.start(new Intent(app, ChamberDetailsActivity.class)
                .putExtra("roomId", 302).putExtra("roomName", "A102").putExtra("organizationId", 201));
        RecyclerView people = listOf(screen, 1);
        row(people, 0).findViewById(R.id.tv_departure).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null, 10000));
        // The resident's own departure remark is shown.
        assertTrue(AppDriver.texts(driver.shownDialog().getWindow().getDecorView()).contains("确认该人员离场吗？\n备注：家中有事"));
        // Cancelling closes the dialog; after a settle the list still has its one person.
        driver.shownDialog().findViewById(R.id.confirm_cancel).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() == null, 10000));
        driver.settle(500, 300);
        assertEquals(1, listOf(screen, 1).getAdapter().getItemCount());
    }

    @Test
    public void theLastDepartureEmptiesTheRoom() {
        driver.logIn("13900001410", "abc12345");
        Activity screen = driver.start(new Intent(app, ChamberDetailsActivity.class)
                .putExtra("roomId", 302).putExtra("roomName", "A102").putExtra("organizationId", 201));
        row(listOf(screen, 1), 0).findViewById(R.id.tv_departure).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null, 10000));
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        assertTrue(driver.waitFor(() -> "离场成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the room's only departure the list reaches zero rows and the no-data view shows.
        listOf(screen, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.con_no_data).getVisibility());
    }
}
