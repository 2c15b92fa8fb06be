/*
 * Covers binding a personal card with an SMS code and unbinding one with the pay password, for a
 * user who starts with one card. cards opens BlakCardActivity and waits until its adapter holds
 * the expected cards plus the add footer. row reads one row's texts by asking the adapter for a
 * fresh view. Codes are read from the stub server, so the tests can type both a wrong code and the
 * right one.
 */
package com.lorralia.meizhu.fragment.my.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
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

import stubs.server.StubServer;

/** Bind a bank card and unbind one, from the wallet's card list. */
@RunWith(RobolectricTestRunner.class)
public class BlakCardActivityTest {

    private static final String NEW_CARD = "6222020011019999101";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        AppDriver.resetClickClock();
        driver.logIn("13911001101", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens the card list and waits for its cards; the list's last row is the "add" footer. */
    private ListView cards(int count) {
        // count is the number of cards, but the adapter also counts the footer, so cards(0) waits
        // for a list that holds only the footer.
        driver.start(new Intent(app, BlakCardActivity.class));
        ListView list = driver.current().findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1, 10000));
        return list;
    }

    private static String row(ListView list, int position) {
        // Gives the row's texts in List.toString form, as in "[bank, masked number]".
        return AppDriver.texts(list.getAdapter().getView(position, null, list)).toString();
    }

    @Test
    public void aCardIsBoundWithTheBanksSmsCode() {
        ListView list = cards(1);
        // The 19-digit number shows as 15 asterisks followed by its last four digits.
        assertEquals("[建设银行, ***************1101]", row(list, 0));
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_blak_card).performClick();
        assertTrue(driver.settle(500, 200) instanceof BindBankActivity);

        // The send button checks the bank first and then the card number.
        driver.tap(R.id.send_code);
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        driver.tap(R.id.bind_bankname);
        PayPads.confirmPicker();
        driver.tap(R.id.send_code);
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.edit_blak_card, "6217000011010001101");
        driver.type(R.id.edit_phone, "13911001101");
        driver.tap(R.id.send_code);
        // The card already on the account is refused as soon as a code is asked for.
        assertTrue(driver.waitFor(() -> "该银行卡已绑定".equals(ShadowToast.getTextOfLatestToast()), 10000));

        driver.type(R.id.edit_blak_card, NEW_CARD);
        driver.tap(R.id.send_code);
        // Wait for the app to get the reply, not only for the server to make the code: a reply still on its way
        // would toast after the bind's refusal below and hide it.
        assertTrue(driver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Picks a code that cannot match: 111111 if the real one is 000000, otherwise 000000.
        driver.type(R.id.edit_code, server.bankCode(NEW_CARD).equals("000000") ? "111111" : "000000");
        driver.tap(R.id.add_ok);
        assertTrue(driver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        driver.type(R.id.edit_code, server.bankCode(NEW_CARD));
        driver.tap(R.id.add_ok);
        assertTrue(driver.waitFor(() -> driver.current().isFinishing(), 10000));
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());

        // The new card comes after the existing one, with the same masking.
        assertEquals("[建设银行, ***************9101]", row(cards(2), 1));
    }

    @Test
    public void aCardIsUnboundAfterTheRightPayPassword() {
        ListView list = cards(1);
        // Clicking the card row opens its unbind screen, which shows the same masked number.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(driver.settle(0, 0) instanceof UnbindBankActivity);
        assertEquals("***************1101", PayPads.text(driver.current(), R.id.textView40));

        // tv_right opens the confirm dialog, and its unbind_ok opens the pay-password pad.
        driver.tap(R.id.tv_right);
        driver.settle(0, 0);
        driver.shownDialog().findViewById(R.id.unbind_ok).performClick();
        driver.settle(0, 0);
        Dialog pad = driver.shownDialog();
        GridView keyboard = pad.findViewById(R.id.gv_pass);
        PayPads.typeOnGrid(keyboard, "111111");
        assertTrue(driver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After a wrong password the pad's last box is cleared, so the next six taps start a fresh
        // entry on the same keyboard.
        assertEquals("", PayPads.text(pad.getWindow().getDecorView(), R.id.tv_pass6));

        PayPads.typeOnGrid(keyboard, "123456");
        assertTrue(driver.waitFor(() -> driver.current().isFinishing(), 10000));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        cards(0);
    }
}
