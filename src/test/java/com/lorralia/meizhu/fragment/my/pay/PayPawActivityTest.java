/*
 * Checks against the test backend that a new pay password is only accepted after an identity
 * check, and that afterwards the pay-password screen refuses the old password and opens the wallet
 * with the new one. setUp starts the backend, resets the click clock and logs in before each test,
 * and tearDown stops the backend. The API steps go through send, which blocks on each reply, so
 * the check always comes before the update.
 */
package com.lorralia.meizhu.fragment.my.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.widget.NumberKeyboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/**
 * Change the pay password: the identity check and the new password, as the settings screens
 * (RevisePayPawAactivity, MySettingUpdatePayPawActivity, of the settings issue) send them; the wallet's
 * pay-password gate then takes the new password and refuses the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPawActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // The backend must be up before logIn, because logging in goes through it.
        Backend.start();
        AppDriver.resetClickClock();
        driver.logIn("13911001101", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Subscribes to the call and polls for up to 10 s until the subscriber has stored a reply. If
     * none arrives, the assert fails the test instead of returning null. The AtomicReference
     * carries the value from the subscriber back to this thread.
     */
    private ResultBean send(Observable<ResultBean> call) {
        AtomicReference<ResultBean> reply = new AtomicReference<>();
        call.subscribe(reply::set);
        assertTrue(driver.waitFor(() -> reply.get() != null, 10000));
        return reply.get();
    }

    @Test
    public void theNewPayPasswordOpensTheWalletAndTheOldOneNoLonger() {
        RetrofitUtils api = RetrofitUtils.getInstance();
        String jti = SPUtils.getJti(app);
        String token = SPUtils.getToken(app);
        // The update is sent before any check, so the server answers it with a message instead of
        // a success status.
        assertEquals("请先进行身份校验", send(api.getUpdateWalletPaw(jti, token, "654321")).getMessage());
        // A wrong name for the ID number fails the check; only the matching pair on the next line
        // returns status "200" and unlocks the update.
        assertEquals("姓名或身份证号不正确", send(api.getUpdateCheck(jti, token, "110101199003071101", "张三")).getMessage());
        assertEquals("200", send(api.getUpdateCheck(jti, token, "110101199003071101", "钱有余")).getStatus());
        assertEquals("200", send(api.getUpdateWalletPaw(jti, token, "654321")).getStatus());

        driver.start(new Intent(app, PayPawActivity.class));
        NumberKeyboardView keyboard = driver.current().findViewById(R.id.passkey);
        // "123456" is the account's password before the change, so the gate must now refuse it and
        // empty PWEditText for another try.
        PayPads.typeOnKeyboard(keyboard, "123456");
        assertTrue(driver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", PayPads.text(driver.current(), R.id.PWEditText));

        PayPads.typeOnKeyboard(keyboard, "654321");
        // Reaching MySettingPayActivity is how the gate shows that the new password was accepted.
        assertTrue(driver.waitFor(() -> driver.current() instanceof MySettingPayActivity, 10000));
    }
}
