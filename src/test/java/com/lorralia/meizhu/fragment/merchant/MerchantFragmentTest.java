/*
 * Exercises the revenue tab of MainActivity against a stub backend. openTab() logs in, clicks the
 * tab by its label and waits for the list. The filter helpers open the popup, pick a choice and
 * confirm. Each test then checks the rows, the total text and the empty view. Totals are checked
 * twice, against a fixed figure and against sum() of the amounts the rows show, so header and list
 * must agree. Rows are read through the adapter, not from laid-out children, so every row counts
 * whether or not it is on screen.
 */
package com.lorralia.meizhu.fragment.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.wheeldate.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The revenue tab of MainActivity. The data file's merchant (13900001500) owns three shops with six
 * payments, four of them today; the split account (13900001501) gets a share of each.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantFragmentTest {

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

    /** Logs in, opens MainActivity and its revenue tab, and waits for the list of rowCount rows. */
    private View openTab(String phone, int rowCount) {
        driver.logIn(phone, "abc12345");
        Activity main = driver.start(new Intent(app, MainActivity.class));
        ViewGroup bar = main.findViewById(R.id.main_tab_bar);
        // Every child of the tab bar is cast to TextView; the one whose text matches the revenue
        // label is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("收益".equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        RecyclerView list = main.findViewById(R.id.merchant_recycle);
        // Waiting on the adapter's count rather than the child count avoids depending on how many
        // rows are laid out.
        assertTrue(driver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rowCount, 10000));
        // The refresh layout's root view is the window root, so later lookups reach the filter
        // button, the total and the time text from one view.
        return main.findViewById(R.id.merchant_smartrefresh).getRootView();
    }

    /** Each row as the adapter binds it, its texts in order. */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(AppDriver.texts(row(list, i)));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // A fresh holder is created and bound for each position, so the texts and click listeners
        // are those the adapter sets, even for rows not attached.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The sum of the "+money" texts of the rows, as the total is shown. */
    private static String sum(RecyclerView list) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // substring(1) drops the leading sign, so "+19.00" adds 19.00; the sum keeps two
            // decimal places.
            sum = sum.add(new BigDecimal(((TextView) row(list, i).findViewById(R.id.merchant_money)).getText().toString().substring(1)));
        }
        // With no rows this returns "0", not "0.00", which is why the empty-list tests check only
        // the shown total.
        return sum.toPlainString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the filter (a second later than any tap before) and returns the popup's content once its choices are loaded. */
    private View openFilter(View tab) {
        // Two seconds on the looper clock put the filter tap well past the one-second gap after
        // the tab tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tab.findViewById(R.id.filter).performClick();
        driver.settle(0, 0);
        // The filter shows as a PopupWindow, so its content comes from Robolectric's latest popup
        // rather than from the activity.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView choices = popup.findViewById(R.id.rcy);
        assertTrue(driver.waitFor(() -> choices.getAdapter().getItemCount() > 0, 10000));
        return popup;
    }

    /** Taps the choice with the given name in the filter popup, then confirms. */
    private void filterBy(View popup, String name) {
        RecyclerView choices = popup.findViewById(R.id.rcy);
        for (int i = 0; i < choices.getAdapter().getItemCount(); i++) {
            View choice = row(choices, i);
            // Each choice row is itself the TextView holding the name; every match is clicked
            // before confirming.
            if (name.equals(((TextView) choice).getText().toString())) {
                choice.performClick();
            }
        }
        popup.findViewById(R.id.tv_determine).performClick();
    }

    @Test
    public void merchantSeesTodaysOrdersThatAddUpToTheTotal() {
        View tab = openTab("13900001500", 3);
        RecyclerView list = tab.findViewById(R.id.merchant_recycle);

        // The header total must equal the sum of the three rows.
        assertEquals("67.46", text(tab, R.id.merchant_money));
        assertEquals(text(tab, R.id.merchant_money), sum(list));
        // Newest first: the shop, the order's amount, and the shop's part of it after the split.
        List<String> last = rows(list).get(2);
        assertEquals("美筑超市", last.get(0));
        assertEquals("订单金额:20.00元", last.get(1));
        // The last row's order is 20.00 and its shop keeps 19.00, so 1.00 of it went to the split.
        assertEquals("+19.00", last.get(3));
        assertEquals(View.GONE, tab.findViewById(R.id.merchant_no_list).getVisibility());
    }

    @Test
    public void merchantFilterNarrowsListAndTotal() {
        View tab = openTab("13900001500", 3);
        RecyclerView list = tab.findViewById(R.id.merchant_recycle);

        View popup = openFilter(tab);
        RecyclerView choices = popup.findViewById(R.id.rcy);
        assertEquals(3, choices.getAdapter().getItemCount());
        filterBy(popup, "美筑超市");
        // One shop leaves two of the three rows, totalling 53.96, so the dropped row was 67.46 −
        // 53.96 = 13.50.
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));
        assertEquals("53.96", text(tab, R.id.merchant_money));
        assertEquals(text(tab, R.id.merchant_money), sum(list));
    }

    @Test
    public void earlierStartDateBringsInOlderOrders() {
        View tab = openTab("13900001500", 3);
        RecyclerView list = tab.findViewById(R.id.merchant_recycle);

        View popup = openFilter(tab);
        popup.findViewById(R.id.tv_start_time).performClick();
        driver.settle(0, 0);
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(0);
        // set confirms the first item of each wheel as the start date.
        picker.findViewById(R.id.set).performClick();
        driver.settle(0, 0);

        // The picker reopens the filter with the dates picked; confirming queries from 2021-01-01 to today.
        popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("2021-01-01", text(popup, R.id.tv_start_time));
        popup.findViewById(R.id.tv_determine).performClick();
        // The wider range brings in all six payments, 135.26 in all, so the three older ones add
        // 135.26 − 67.46 = 67.80.
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 6, 10000));
        assertEquals("135.26", text(tab, R.id.merchant_money));
        assertEquals(text(tab, R.id.merchant_money), sum(list));
        // The time text shows the chosen start in parentheses, before a dash and the end.
        assertTrue(text(tab, R.id.merchant_time).startsWith("(2021-01-01 — "));
    }

    @Test
    public void filterWithoutOrdersLeavesNoRows() {
        View tab = openTab("13900001500", 3);
        RecyclerView list = tab.findViewById(R.id.merchant_recycle);

        filterBy(openFilter(tab), "美筑理发店");
        // A shop with no payments gives an empty list, a 0.00 total and the no-list view.
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 0, 10000));
        assertEquals("0.00", text(tab, R.id.merchant_money));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.merchant_no_list).getVisibility());
    }

    @Test
    public void splitAccountSeesItsSharesAndFiltersByCapitalType() {
        View tab = openTab("13900001501", 3);
        RecyclerView list = tab.findViewById(R.id.merchant_recycle);
        // The split account's shares of the three rows add up to 4.34, the first of them being
        // 1.84.
        assertEquals("4.34", text(tab, R.id.merchant_money));
        assertEquals(text(tab, R.id.merchant_money), sum(list));
        // The split comes from the shop; the row shows the order and the account's share.
        assertEquals("美筑超市", rows(list).get(0).get(0));
        assertEquals("+1.84", rows(list).get(0).get(3));

        // The types of the server after "全部款额"; a type it has none of leaves no rows.
        View popup = openFilter(tab);
        // Row 0 of the choices is the all-amounts entry, read through row() because the popup list
        // is bound by its adapter.
        assertEquals("全部款额", AppDriver.texts(row(popup.findViewById(R.id.rcy), 0)).get(0));
        filterBy(popup, "转账收入");
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 0, 10000));
        assertEquals("0.00", text(tab, R.id.merchant_money));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.merchant_no_list).getVisibility());
    }

    @Test
    public void staffHaveNoRevenueTab() {
        driver.logIn("13900000001", "abc12345");
        Activity main = driver.start(new Intent(app, MainActivity.class));
        // A negative indexOf means no tab-bar text matches the revenue label for this account.
        assertTrue(AppDriver.texts(main.findViewById(R.id.main_tab_bar)).indexOf("收益") < 0);
    }
}
