/*
 * Covers opening a wallet: a six-digit pay password is entered twice on NumberKeyboardView pads,
 * then a card screen follows whose kind depends on the account. A personal user goes to
 * AddBlakCardActivity and confirms with an SMS code that the stub server records per card. A
 * company goes to AddMerchantBlakCardActivity and gives its branch, province and city instead.
 * Both end on a confirm dialog whose ok returns to MySettingPayActivity showing 0.00. The third
 * test starts AddBlakCardActivity directly with the "paw" extra to reach the wrong-code case
 * without repeating the password steps.
 */
package com.lorralia.meizhu.fragment.my.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.widget.NumberKeyboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Open a wallet, as the My tab does for a user whose balance query finds none. */
@RunWith(RobolectricTestRunner.class)
public class MySettingPayPawActivityTest {

    private static final String CARD = "6217000011000001100";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        AppDriver.resetClickClock();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Types the pin on the step's keyboard; the "enter again" or "differs" dialog then opens. */
    private Dialog enter(int keyboard, String pin) {
        // The keyboard id selects the step: passkey for the first entry, passkey1 for the repeat.
        // The assert fails at once if no dialog opened after the taps.
        PayPads.typeOnKeyboard((NumberKeyboardView) driver.current().findViewById(keyboard), pin);
        driver.settle(0, 0);
        Dialog dialog = driver.shownDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void passwordTwiceThenCardAndSmsCodeOpenTheWallet() {
        driver.logIn("13911001100", "abc12345");
        driver.start(new Intent(app, MySettingPayPawActivity.class));
        Dialog again = enter(R.id.passkey, "123456");
        // A first entry opens the 再次输入密码 dialog, and confirming it shows the second box,
        // PWEditText1.
        assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("再次输入密码"));
        again.findViewById(R.id.confirm_ok).performClick();
        driver.settle(0, 0);
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.PWEditText1).getVisibility());
        // The same pin on the second pad opens the personal card screen.
        PayPads.typeOnKeyboard((NumberKeyboardView) driver.current().findViewById(R.id.passkey1), "123456");
        Activity card = driver.settle(500, 200);
        assertTrue(card instanceof AddBlakCardActivity);

        // Settling again lets the card screen load its bank list before the picker opens; its
        // first bank is 建设银行.
        driver.settle(500, 200);
        driver.tap(R.id.bind_bankname);
        PayPads.confirmPicker();
        assertEquals("建设银行", PayPads.text(card, R.id.bind_bankname));
        driver.type(R.id.edit_blak_card, CARD);
        driver.type(R.id.edit_phone, "13911001100");
        // With bank, card and phone filled, add_ok stops only at the missing code.
        driver.tap(R.id.add_ok);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        driver.tap(R.id.send_code);
        // Waits until the server has made a code rather than waiting for a toast, because the code
        // is read straight from the server.
        assertTrue(driver.waitFor(() -> server.bankCode(CARD) != null, 10000));
        driver.type(R.id.edit_code, server.bankCode(CARD));
        driver.tap(R.id.add_ok);
        driver.settle(0, 0);
        // add_ok with the right code opens a dialog whose ok finishes the flow and lands on the
        // wallet, where the new wallet shows 0.00.
        driver.shownDialog().findViewById(R.id.ok).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof MySettingPayActivity, 10000));
        assertTrue(driver.waitFor(() -> "0.00".equals(PayPads.text(driver.current(), R.id.pay_text)), 10000));
    }

    @Test
    public void aCompanyOpensItsWalletWithItsBranchInsteadOfAnSmsCode() {
        driver.logIn("13911001104", "abc12345");
        driver.start(new Intent(app, MySettingPayPawActivity.class));
        enter(R.id.passkey, "123456").findViewById(R.id.confirm_ok).performClick();
        driver.settle(0, 0);
        PayPads.typeOnKeyboard((NumberKeyboardView) driver.current().findViewById(R.id.passkey1), "123456");
        // After the same two pins a company account goes to the merchant card screen, which asks
        // for no SMS code.
        assertTrue(driver.settle(500, 200) instanceof AddMerchantBlakCardActivity);

        driver.tap(R.id.type_name);
        PayPads.confirmPicker();
        driver.type(R.id.edit_blak_card, "6222020011049999104");
        driver.tap(R.id.bind_bankname);
        PayPads.confirmPicker();
        driver.type(R.id.edit_depositary, "工商银行北京分行");
        // Province and city lists load only after their tap, hence the settle before each confirm.
        // The first row of each list is 北京市.
        driver.tap(R.id.bank_province_name);
        driver.settle(500, 200);
        PayPads.confirmPicker();
        driver.tap(R.id.bank_city_name);
        driver.settle(500, 200);
        PayPads.confirmPicker();
        assertEquals("北京市", PayPads.text(driver.current(), R.id.bank_city_name));
        driver.tap(R.id.add_ok);
        driver.settle(0, 0);
        driver.shownDialog().findViewById(R.id.ok).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof MySettingPayActivity, 10000));
        assertTrue(driver.waitFor(() -> "0.00".equals(PayPads.text(driver.current(), R.id.pay_text)), 10000));
    }

    @Test
    public void secondEntryThatDiffersStartsAgainAndAWrongSmsCodeIsRefused() {
        driver.logIn("13911001100", "abc12345");
        driver.start(new Intent(app, MySettingPayPawActivity.class));
        enter(R.id.passkey, "123456").findViewById(R.id.confirm_ok).performClick();
        driver.settle(0, 0);
        // A second pin that differs opens the differs dialog. Confirming it returns to the first
        // box, now empty, and hides the second.
        Dialog differs = enter(R.id.passkey1, "654321");
        assertTrue(AppDriver.texts(differs.getWindow().getDecorView()).contains("两次密码输入不一致,请重新设置"));
        differs.findViewById(R.id.confirm_ok).performClick();
        driver.settle(0, 0);
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.PWEditText).getVisibility());
        assertEquals(View.GONE, driver.current().findViewById(R.id.PWEditText1).getVisibility());
        assertEquals("", PayPads.text(driver.current(), R.id.PWEditText));

        // The card screen is opened directly with the first pin as "paw", the way the password
        // steps would pass it.
        Intent intent = new Intent(app, AddBlakCardActivity.class).putExtra("paw", "123456");
        driver.start(intent);
        driver.settle(500, 200);
        driver.tap(R.id.bind_bankname);
        PayPads.confirmPicker();
        driver.type(R.id.edit_blak_card, CARD);
        driver.type(R.id.edit_phone, "13911001100");
        driver.tap(R.id.send_code);
        assertTrue(driver.waitFor(() -> server.bankCode(CARD) != null, 10000));
        // A code that differs from the server's. The refusal toast comes only after the confirm
        // dialog's ok, and the card screen stays open.
        driver.type(R.id.edit_code, "000000".equals(server.bankCode(CARD)) ? "111111" : "000000");
        driver.tap(R.id.add_ok);
        driver.settle(0, 0);
        driver.shownDialog().findViewById(R.id.ok).performClick();
        assertTrue(driver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(driver.current() instanceof AddBlakCardActivity);
    }
}
