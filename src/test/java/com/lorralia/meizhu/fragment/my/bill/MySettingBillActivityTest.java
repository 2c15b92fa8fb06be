/*
 * Drives the bill screens against the stub backend with a logged-in user: setUp starts the
 * backend, resets the driver's click clock and logs in, and tearDown stops the backend again. The
 * first test creates money movements through direct RetrofitUtils calls, so the bill list has
 * known rows before MySettingBillActivity opens. The second test opens the list already filtered
 * by its type extra. The rows and row helpers read list contents by binding adapter positions
 * themselves, not by relying on children the RecyclerView has laid out.
 */
package com.lorralia.meizhu.fragment.my.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.pay.PayPads;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/** The bills of the month, filtered by type, and one bill's detail. */
@RunWith(RobolectricTestRunner.class)
public class MySettingBillActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        driver.logIn("13911001101", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Subscribes with only a value consumer and waits for the first reply. A call that never
     * delivers leaves reply null, so waitFor returns false and the assert fails. A reply whose
     * status is not "200" also fails, so later steps always start from a server that accepted the
     * movement.
     */
    private void send(Observable<ResultBean> call) {
        AtomicReference<ResultBean> reply = new AtomicReference<>();
        call.subscribe(reply::set);
        assertTrue(driver.waitFor(() -> reply.get() != null, 10000));
        assertEquals("200", reply.get().getStatus());
    }

    /** The rows of a list as its adapter binds them, each row's texts joined. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Every position the adapter reports is bound, whether or not it is on screen, so an empty
        // adapter gives an empty list.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(String.join(" ", AppDriver.texts(row(list, i))));
        }
        return out;
    }

    /**
     * The raw Adapter type makes onBindViewHolder an unchecked call. A fresh holder is created for
     * the position's view type and then bound, so the returned view belongs to no list, and
     * clicking it runs whatever listener the bind attached.
     */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void movementsOfTheMonthAreListedTotalledFilteredAndDetailed() {
        String jti = SPUtils.getJti(app);
        String token = SPUtils.getToken(app);
        // A recharge of 100 and then a withdrawal of 30 give the month two movements: income
        // ￥100.00 and expenditure ￥30.00.
        send(RetrofitUtils.getInstance().getQuickRecharge(jti, token, "100", "6217000011010001101", "2", "123456", "10"));
        send(RetrofitUtils.getInstance().getCashToBankCard(jti, token, "123456", "30", "6217000011010001101"));

        // An empty type extra opens the list unfiltered.
        driver.start(new Intent(app, MySettingBillActivity.class).putExtra("type", ""));
        RecyclerView list = driver.current().findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));
        assertTrue(driver.waitFor(() -> "￥30.00".equals(PayPads.text(driver.current(), R.id.total_expenditure)), 10000));
        assertEquals("￥100.00", PayPads.text(driver.current(), R.id.total_income));
        // The withdrawal, made last, is row 0 and shows its amount with a sign, -30.00; the
        // recharge follows as row 1.
        assertTrue(rows(list).get(0).startsWith("提现 "));
        assertTrue(rows(list).get(0).endsWith(" -30.00"));
        assertTrue(rows(list).get(1).startsWith("充值 "));

        // After the chongzhi tap one row remains and the expenditure total drops from ￥30.00 to
        // ￥0.00, so the totals follow the filter rather than the whole month.
        driver.tap(R.id.chongzhi);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        assertTrue(driver.waitFor(() -> "￥0.00".equals(PayPads.text(driver.current(), R.id.total_expenditure)), 10000));

        driver.tap(R.id.shouru);
        // The type picker opens as a popup with four types. Position 2 is 提现; choosing it puts
        // that text on the shouru label and narrows the list to the withdrawal row.
        RecyclerView types = PayPads.popup().findViewById(R.id.recycle);
        assertEquals("[消费, 收入, 提现, 退款]", rows(types).toString());
        row(types, 2).performClick();
        assertEquals("提现", PayPads.text(driver.current(), R.id.shouru));
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 1 && rows(list).get(0).startsWith("提现 "), 10000));

        // Reset again before the row tap, as in setUp, so this tap is not measured against the
        // clock left by the taps above.
        AppDriver.resetClickClock();
        row(list, 0).performClick();
        // The detail screen shows the same withdrawal: its type, its signed amount, 余额 as the
        // payment type, and an order number starting with MZ.
        assertTrue(driver.settle(0, 0) instanceof BillDetailsActivity);
        assertTrue(driver.waitFor(() -> "提现".equals(PayPads.text(driver.current(), R.id.text_type)), 10000));
        assertEquals("-30.00", PayPads.text(driver.current(), R.id.text_jine));
        assertEquals("余额", PayPads.text(driver.current(), R.id.text_pay_type));
        assertTrue(PayPads.text(driver.current(), R.id.text_pay_danhao).startsWith("MZ"));
    }

    @Test
    public void theWithdrawalRecordOpensOnWithdrawalsOnly() {
        String jti = SPUtils.getJti(app);
        String token = SPUtils.getToken(app);
        send(RetrofitUtils.getInstance().getQuickRecharge(jti, token, "100", "6217000011010001101", "2", "123456", "10"));
        // Type "3" opens the list on withdrawals only. Only a recharge was made, so the list stays
        // empty and the text_no view is shown instead.
        driver.start(new Intent(app, MySettingBillActivity.class).putExtra("type", "3"));
        driver.settle(1000, 300);
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.text_no).getVisibility());
        assertEquals(0, ((RecyclerView) driver.current().findViewById(R.id.recycle)).getAdapter().getItemCount());
    }
}
