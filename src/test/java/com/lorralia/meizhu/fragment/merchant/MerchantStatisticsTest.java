/*
 * Checks the split account's income and expenditure totals and its deposit totals against the data
 * file, each statistics fragment hosted alone in a bare FragmentActivity. Every test starts the
 * Backend and logs in before building a screen, and tearDown stops the Backend afterwards. Because
 * the figures load after the view exists, each check first polls through driver.waitFor. The
 * amounts helper reads row text by binding every adapter position into a freshly created holder,
 * so it does not depend on which rows have been laid out. chooseStatus drives the deposit filter
 * popup and leaves the list to reload.
 */
package com.lorralia.meizhu.fragment.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.wheeldate.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The account and deposit statistics, each placed in a plain Activity, for the data file's split
 * account (13900001501): six split shares received, one payment of 10.00 made, deposits held.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantStatisticsTest {

    /**
     * Used to reach the Robolectric shadow that tracks popup windows, and to read display density.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Started before the login on the next line; tearDown stops it after every test, so no
        // test sees another's data.
        Backend.start();
        driver.logIn("13900001501", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * commitNow runs the transaction synchronously, so getView() already returns the inflated
     * view; a deferred commit could leave it null at this point.
     */
    private View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the view does
     * not contain it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void accountShowsIncomeAsTheSumOfItsRowsAndExpenditure() {
        View screen = show(new AccountFragment());
        RecyclerView list = screen.findViewById(R.id.recycle);
        // The condition covers the row count and both totals, so the asserts below never read a
        // half-filled screen. The timeout is 10 s.
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 6
                && !"0.00".equals(text(screen, R.id.tv_income)) && !"0.00".equals(text(screen, R.id.expenditure)), 10000));

        assertEquals("8.54", text(screen, R.id.tv_income));
        assertEquals("10.00", text(screen, R.id.expenditure));
        BigDecimal sum = BigDecimal.ZERO;
        // Drops the first character of each row's amount before adding. BigDecimal addition keeps
        // the larger scale, so two-decimal rows sum to "8.54", not "8.540", and toPlainString can
        // be compared as text.
        for (String money : amounts(list)) {
            sum = sum.add(new BigDecimal(money.substring(1)));
        }
        assertEquals(text(screen, R.id.tv_income), sum.toPlainString());
        // The empty-state view stays hidden once rows are present.
        assertEquals(View.GONE, screen.findViewById(R.id.account_not).getVisibility());
    }

    @Test
    public void accountPickerChoosesTodayAndListsTodaysRows() {
        View screen = show(new AccountFragment());
        RecyclerView list = screen.findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 6, 10000));

        // Both ends set to the day the wheels open on: today, with the three shares received today.
        for (int end : new int[]{R.id.start_date, R.id.end_date}) {
            // Opens the date popup for this end. Pressing set straight away confirms the position
            // the wheels open on.
            screen.findViewById(end).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.set).performClick();
        }
        // Uses the pattern and locale the date fields are expected to show, evaluated at test
        // time, so the expected value follows the clock.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, text(screen, R.id.start_date));
        assertEquals(today, text(screen, R.id.end_date));
        // Narrowing both ends to one day reloads the list, from six rows to the three dated today.
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 3, 10000));

        // With the year wheel dragged one year back, this month offers all its days, not just to today.
        screen.findViewById(R.id.start_date).performClick();
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        // Converts 36 to pixels with the display density, so the drag covers the same dp distance
        // at any density.
        drag(picker.findViewById(R.id.year), 36 * app.getResources().getDisplayMetrics().density);
        // A very large upward drag runs the day wheel to its last entry. The index checked below
        // is zero-based, so a 31-day month ends at index 30.
        drag(picker.findViewById(R.id.day), -100000);
        // Same month one year earlier. For February, getActualMaximum gives 29 or 28 depending on
        // whether that year is a leap year.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(lastYear.getActualMaximum(Calendar.DAY_OF_MONTH) - 1,
                ((WheelView) picker.findViewById(R.id.day)).getCurrentItem());
    }

    /** Drags the wheel by dy pixels and lets go, as a finger would. */
    private static void drag(View wheel, float dy) {
        // All three events share downTime t and x = 10. y moves from 0 to dy, and UP lands at the
        // same y, ending the gesture 200 ms after it began.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, dy, 0));
    }

    /** Picks the status at index in the filter popup; returns the popup. */
    private PopupWindow chooseStatus(View screen, int index) {
        // The assert requires exactly three statuses. The chosen row is clicked through a holder
        // created and bound here, and the popup must close on the pick.
        screen.findViewById(R.id.filter).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView statuses = popup.getContentView().findViewById(R.id.recycle);
        assertEquals(3, statuses.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = statuses.getAdapter().createViewHolder(statuses, 0);
        statuses.getAdapter().bindViewHolder(holder, index);
        holder.itemView.performClick();
        assertFalse(popup.isShowing());
        return popup;
    }

    /**
     * Every holder is created with view type 0, so this assumes the adapter uses a single row
     * type. An empty adapter gives an empty list.
     */
    private static List<String> amounts(RecyclerView list) {
        List<String> amounts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            amounts.add(text(holder.itemView, R.id.account_money));
        }
        return amounts;
    }

    @Test
    public void depositShowsWhatIsHeldAndListsEachStatus() {
        View screen = show(new DepositFragment());
        // The overall total is polled until it leaves "0.00"; the two part totals are read only
        // after that.
        assertTrue(driver.waitFor(() -> !"0.00".equals(text(screen, R.id.deposit_all_pay)), 10000));

        // Paid and not returned: two room cards of 20.00 and one room of 500.00.
        assertEquals("540.00", text(screen, R.id.deposit_all_pay));
        // The part totals carry the (元) suffix and the overall total does not: 20.00 + 20.00 =
        // 40.00, and 40.00 + 500.00 = 540.00.
        assertEquals("40.00(元)", text(screen, R.id.deposit_card_pay));
        assertEquals("500.00(元)", text(screen, R.id.deposit_house_pay));

        // The first list, of 未操作, is empty; 缴纳 lists the three paid deposits; 未操作 empties it again.
        RecyclerView list = screen.findViewById(R.id.recycle);
        // The adapter can still be null before the first load, so it is awaited before its count
        // is read.
        assertTrue(driver.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals(0, list.getAdapter().getItemCount());
        chooseStatus(screen, 1);
        assertTrue(driver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000));
        // Amounts come back in adapter order, the two card deposits before the room.
        assertEquals(Arrays.asList("20.00", "20.00", "500.00"), amounts(list));
        chooseStatus(screen, 0);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 0, 10000));
    }
}
