/*
 * Binds a company card for a logged-in company user, starting from the card list. The form is
 * filled field by field, with a tap on add_ok between steps to check the order of its validation
 * toasts. The second screen then takes the amount the stub server credited to the card, read back
 * with server.bankCode. Last, the card list is reopened to count the new card.
 */
package com.lorralia.meizhu.fragment.my.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubs.server.StubServer;

/** A company's card is bound with the small amount the bank sent to it. */
@RunWith(RobolectricTestRunner.class)
public class BindMerchantBankActivityTest {

    private static final String CARD = "6222020011039999103";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        AppDriver.resetClickClock();
        driver.logIn("13911001103", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens a picker of the form and confirms its first row once its list has loaded. */
    private void pick(int id) {
        // The settle lets the picker's options load before the popup's confirm is pressed. The
        // value chosen is always the first row.
        driver.tap(id);
        driver.settle(500, 200);
        PayPads.confirmPicker();
    }

    @Test
    public void aCompanyCardIsBoundWithTheAmountReceived() {
        driver.start(new Intent(app, BlakCardActivity.class));
        ListView list = driver.current().findViewById(R.id.recycle);
        // Two entries: the user's existing card and the add footer at position 1.
        assertTrue(driver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_blak_card).performClick();
        assertTrue(driver.settle(500, 200) instanceof BindMerchantBankActivity);

        // With nothing picked yet, the first field checked is the company type.
        driver.tap(R.id.add_ok);
        assertEquals("请选择企业类型", ShadowToast.getTextOfLatestToast());
        pick(R.id.type_name);
        assertEquals("下一步", PayPads.text(driver.current(), R.id.add_ok));
        driver.type(R.id.edit_blak_card, CARD);
        pick(R.id.bind_bankname);
        driver.type(R.id.edit_depositary, "工商银行北京分行");
        driver.tap(R.id.add_ok);
        // Card, bank and depositary are filled, so the next missing field is the province.
        assertEquals("请选择开户行省份", ShadowToast.getTextOfLatestToast());
        pick(R.id.bank_province_name);
        assertEquals("北京市", PayPads.text(driver.current(), R.id.bank_province_name));
        pick(R.id.bank_city_name);
        driver.tap(R.id.add_ok);
        assertTrue(driver.waitFor(() -> driver.current() instanceof AddMerchantBlakCardTwoActivity, 10000));

        // A lone "." counts as no amount at all.
        driver.type(R.id.edit_jine, ".");
        driver.tap(R.id.add_ok);
        assertEquals("请输入打款金额", ShadowToast.getTextOfLatestToast());
        String cents = server.bankCode(CARD);
        // The amount typed is always one cent off the credited one: 0.02 when the code is "1",
        // otherwise 0.01.
        driver.type(R.id.edit_jine, "1".equals(cents) ? "0.02" : "0.01");
        driver.tap(R.id.add_ok);
        assertTrue(driver.waitFor(() -> "打款金额不正确".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The code is in cents, and moving the point two places turns, for example, "37" into
        // "0.37".
        driver.type(R.id.edit_jine, new BigDecimal(cents).movePointLeft(2).toPlainString());
        driver.tap(R.id.add_ok);
        assertTrue(driver.waitFor(() -> driver.current().isFinishing(), 10000));
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());

        driver.start(new Intent(app, BlakCardActivity.class));
        ListView again = driver.current().findViewById(R.id.recycle);
        // Three entries now: two cards and the footer.
        assertTrue(driver.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3, 10000));
    }
}
