/*
 * Drives the profile and settings jobs against the server that Backend.start brings up. setUp's
 * order matters: the server runs before logIn, and logIn happens before MySettingActivity starts,
 * because the rows assert the logged-in user's profile. Each test taps through one job and checks
 * the toasts, the screens reached and what SPUtils holds. It then asks the server directly through
 * RetrofitUtils, bypassing the screens, to prove the change took on the server side. The dialog
 * helpers settle before and after each click, so a click's result lands before the next check.
 */
package com.lorralia.meizhu.fragment.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.LoginActivity;
import com.lorralia.meizhu.activity.TermsActivity;
import com.lorralia.meizhu.bean.login.LoginBean;
import com.lorralia.meizhu.http.MyServer;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/** The profile and settings jobs from MySettingActivity, as MyFragment's avatar row opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Later tests still log in with these after earlier tests change or delete the account, so
     * each test relies on setUp's fresh Backend.start.
     */
    private static final String PHONE = "13900001301";
    private static final String PASSWORD = "abc12345";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept only so a test can ask it for the SMS code it issued.
     */
    private StubServer server;
    private AppDriver driver;

    @Before
    public void setUp() {
        server = Backend.start();
        driver = new AppDriver();
        // Called before the first tap of every test, together with logIn and the screen start.
        AppDriver.resetClickClock();
        driver.logIn(PHONE, PASSWORD);
        driver.start(new Intent(app, MySettingActivity.class));
        // The 300 of settle time lets the screen's first loads land before a test reads its rows.
        driver.settle(300, 0);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Lets 1100 of settle time pass, then taps. Tests use it for the rows of MySettingActivity,
     * while btn_exit and my_setting_cancel take a plain tap.
     */
    private void tapLater(int id) {
        driver.settle(1100, 0);
        driver.tap(id);
    }

    /**
     * Fails with "no dialog shown" rather than a NullPointerException when the previous step
     * opened nothing. The trailing settle lets whatever the click starts, a new dialog or a
     * request, come up before the caller's next check.
     */
    private void tapInDialog(int id) {
        driver.settle(300, 0);
        assertNotNull("no dialog shown", driver.shownDialog());
        driver.shownDialog().findViewById(id).performClick();
        driver.settle(300, 0);
    }

    /**
     * Sets the text directly with no settle, so callers follow it with tapInDialog.
     */
    private void typeInDialog(int id, String text) {
        ((TextView) driver.shownDialog().findViewById(id)).setText(text);
    }

    /**
     * Polls for up to 10000 because refusals and confirmations that come back from the server
     * arrive asynchronously; on failure the message names the last toast seen. Only the latest
     * toast counts, so a toast with the same text already showing would pass at once.
     */
    private void waitForToast(String text) {
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(),
                driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /**
     * Reads from driver.current(), so after a screen change it reads the new screen, not
     * MySettingActivity.
     */
    private String text(int id) {
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    /** The server's answer to a password login, without storing anything. */
    private LoginBean login(String phone, String password) {
        // subscribe is given only an onNext, so an error leaves reply null and the wait fails
        // after 10000 instead of throwing. The second and fourth arguments of getLogin1 are passed
        // empty.
        AtomicReference<LoginBean> reply = new AtomicReference<>();
        RetrofitUtils.getInstance().getLogin1(phone, "", password, "").subscribe(reply::set);
        assertTrue(driver.waitFor(() -> reply.get() != null, 10000));
        return reply.get();
    }

    /** The profile rows, and the organisation dialog from the company row. */
    @Test
    public void profileShowsTheUserAndTheOrganisation() {
        // The rows show the profile of the account logged in by setUp; the phone row must equal
        // PHONE.
        assertEquals("李四", text(R.id.name));
        assertEquals("女", text(R.id.sex));
        assertEquals(PHONE, text(R.id.phone));
        assertEquals("公司", text(R.id.tv_text));
        assertEquals("美筑建设", text(R.id.labor_name));

        // The row tap opens the organisation dialog; the extra settle lets its list be filled.
        tapLater(R.id.my_setting_labor);
        driver.settle(300, 0);
        RecyclerView rows = driver.shownDialog().findViewById(R.id.recycle);
        // The dialog's list is measured at 1080 wide and up to 2000 tall, then laid out by hand,
        // so that child views exist for AppDriver.texts. Without this the adapter count would
        // still read 3, but there would be no rows to read text from.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 2000);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Each row gives three texts in order (an index, a type and a name), so three rows give
        // nine strings.
        assertEquals(java.util.Arrays.asList("1", "公司", "美筑建设", "2", "营地", "一号营地", "3", "营地", "二号营地"), AppDriver.texts(rows));
        tapInDialog(R.id.cancle);
    }

    /** The login password changes; the old one no longer logs in. Refusals: mismatch, not letters and digits, wrong old password. */
    @Test
    public void changePasswordEndsTheSession() {
        tapLater(R.id.my_setting_paw);
        driver.settle(300, 0);
        driver.type(R.id.edit_old_paw, PASSWORD);
        driver.type(R.id.edit_new_paw, "new12345");
        driver.type(R.id.edit_new_paw_two, "new54321");
        driver.tap(R.id.revise_save);
        // The mismatch and digits-only refusals are asserted at once without waiting, so they come
        // from checks made on the screen before any request. The wrong old password needs
        // waitForToast because the server answers it.
        assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.edit_new_paw, "12345678");
        driver.type(R.id.edit_new_paw_two, "12345678");
        driver.tap(R.id.revise_save);
        assertEquals("请重新输入，密码必须由数字和字母组合", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.edit_old_paw, "wrong123");
        driver.type(R.id.edit_new_paw, "new12345");
        driver.type(R.id.edit_new_paw_two, "new12345");
        driver.tap(R.id.revise_save);
        waitForToast("原密码错误");

        // The two new-password fields still hold new12345 from the previous try, so only the old
        // password is typed again.
        driver.type(R.id.edit_old_paw, PASSWORD);
        driver.tap(R.id.revise_save);
        waitForToast("密码修改成功，请重新登录");
        // Success sends the app back to LoginActivity and clears the stored token.
        assertTrue(driver.waitFor(() -> driver.current() instanceof LoginActivity, 10000));
        assertEquals(null, SPUtils.getToken(app));
        // login() asks the server directly without storing anything: the old password now gets the
        // message 密码错误, and the new one gets status "200", compared as a string.
        assertEquals("密码错误", login(PHONE, PASSWORD).getMessage());
        assertEquals("200", login(PHONE, "new12345").getStatus());
    }

    /** The phone changes after the password and a code sent to the new phone; the profile and the login follow. */
    @Test
    public void changePhoneWithPasswordAndCode() {
        String newPhone = "13900001399";
        tapLater(R.id.my_setting_phone);
        driver.settle(300, 0);
        assertEquals(PHONE, text(R.id.phone));
        // revise_phone opens a password dialog; a wrong password is refused by the server, and the
        // right one moves on to NewPhoneActivity.
        driver.tap(R.id.revise_phone);
        driver.settle(300, 0);
        typeInDialog(R.id.editText, "wrong123");
        tapInDialog(R.id.ok);
        waitForToast("密码错误");
        typeInDialog(R.id.editText, PASSWORD);
        tapInDialog(R.id.ok);
        assertTrue(driver.waitFor(() -> driver.current() instanceof NewPhoneActivity, 10000));

        // Tapping ok with no phone typed is refused on the screen, which is why it is asserted
        // without waiting.
        driver.tap(R.id.ok);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.editText2, newPhone);
        driver.tap(R.id.send_code);
        waitForToast("验证码已发送");
        // Types a code sure to differ from the one the server issued: 111111 if the issued code
        // happens to be 000000, otherwise 000000. smsCode is asked with the new phone and "2", the
        // same pair used to read the right code below.
        driver.type(R.id.edit_code, "000000".equals(server.smsCode(newPhone, "2")) ? "111111" : "000000");
        driver.tap(R.id.ok);
        waitForToast("验证码错误");
        driver.type(R.id.edit_code, server.smsCode(newPhone, "2"));
        driver.tap(R.id.ok);
        waitForToast("手机号修改成功");
        // On success NewPhoneActivity finishes and SPUtils holds the new phone.
        assertTrue(driver.current().isFinishing());
        assertEquals(newPhone, SPUtils.getPhone(app));

        // A fresh MySettingActivity is started, and its phone row is polled because it fills in
        // after a load.
        driver.start(new Intent(app, MySettingActivity.class));
        assertTrue(driver.waitFor(() -> newPhone.equals(text(R.id.phone)), 10000));
        // The old phone is now unknown to the server, while the new phone logs in with the
        // unchanged password.
        assertEquals("用户不存在", login(PHONE, PASSWORD).getMessage());
        assertEquals("200", login(newPhone, PASSWORD).getStatus());
    }

    /** A photo taken and cropped becomes the avatar that the profile names and the server serves. */
    @Test
    public void avatarFromTheCameraIsUploaded() throws Exception {
        // The icon row opens MySettingIconActivity; its right title action opens a dialog whose
        // take_photo choice leads to the upload with no further taps here.
        tapLater(R.id.my_setting_icon);
        driver.settle(300, 0);
        assertTrue(driver.current() instanceof MySettingIconActivity);
        driver.tap(R.id.tv_right);
        tapInDialog(R.id.take_photo);
        waitForToast("头像修改成功");
        assertNotNull(SPUtils.getSaveCropImageUrl(app));

        // Reads the user back through getFindUser with the stored userid, token and jti. The data
        // field is decrypted with AESUtils and parsed by Gson into DecryptFindUserBean, whose
        // getAvatarSide is a path under meizhu-user/.
        AtomicReference<String> avatar = new AtomicReference<>();
        RetrofitUtils.getInstance().getFindUser(SPUtils.getUserid(app), SPUtils.getToken(app), SPUtils.getJti(app))
                .subscribe(bean -> avatar.set(new com.google.gson.Gson().fromJson(new com.lorralia.meizhu.utils.AESUtils().decrypt(bean.getData()),
                        com.lorralia.meizhu.bean.decrypt.DecryptFindUserBean.class).getAvatarSide()));
        assertTrue(driver.waitFor(() -> avatar.get() != null, 10000));
        // Fetches the avatar over a plain HttpURLConnection from URL_BASE. Only a 200 and the
        // first two bytes of the body are checked.
        HttpURLConnection connection = (HttpURLConnection) new URL(MyServer.URL_BASE + "meizhu-user/" + avatar.get()).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertEquals(0xff, in.read());
            assertEquals(0xd8, in.read());
        }
    }

    /** Logging out ends the session on the server and opens the login screen. */
    @Test
    public void logOutClearsTheSession() {
        // The token is captured first because logging out clears it from SPUtils. It is reused
        // below to call getUserLogout again, and that call must reach onError, showing the server
        // no longer accepts it.
        String token = SPUtils.getToken(app);
        driver.tap(R.id.btn_exit);
        tapInDialog(R.id.exit_login);
        waitForToast("退出登录成功");
        assertTrue(driver.waitFor(() -> driver.current() instanceof LoginActivity, 10000));
        assertEquals(null, SPUtils.getToken(app));
        AtomicReference<Throwable> refused = new AtomicReference<>();
        RetrofitUtils.getInstance().getUserLogout(token, "").subscribe(bean -> { }, refused::set);
        assertTrue(driver.waitFor(() -> refused.get() != null, 10000));
    }

    /** With money in the wallet the warning says so; a wrong password stops it; then the account is gone. */
    @Test
    public void cancelAccountAfterWarningAndPassword() {
        // A plain tap is used here. The 500 of settle time lets the warning dialog arrive; its
        // text mentions an unwithdrawn wallet balance for this account.
        driver.tap(R.id.my_setting_cancel);
        driver.settle(500, 0);
        assertEquals("钱包内还有余额未提现，注销账号将删除账号的相关数据，确定要注销账号吗？",
                ((TextView) driver.shownDialog().findViewById(R.id.confirm_message)).getText().toString());
        // confirm_ok on the warning opens the password dialog; an ok with nothing typed is refused
        // on the screen with 请输入原密码.
        tapInDialog(R.id.confirm_ok);
        tapInDialog(R.id.ok);
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        typeInDialog(R.id.editText, "wrong123");
        tapInDialog(R.id.ok);
        waitForToast("密码错误");
        typeInDialog(R.id.editText, PASSWORD);
        tapInDialog(R.id.ok);
        // With the right password the account is deleted: the app shows LoginActivity, the token
        // is cleared, and the server reports the user unknown.
        assertTrue(driver.waitFor(() -> driver.current() instanceof LoginActivity, 10000));
        assertEquals(null, SPUtils.getToken(app));
        assertEquals("用户不存在", login(PHONE, PASSWORD).getMessage());
    }

    /** An e-mail address is added; a malformed one is refused on the screen. */
    @Test
    public void addEmail() {
        // Starts MySettingEmialActivity directly. "li.si@" is refused on the screen at once, while
        // a full address gets a toast from the server and the screen finishes.
        driver.start(new Intent(app, MySettingEmialActivity.class));
        driver.type(R.id.edit_enter, "li.si@");
        driver.tap(R.id.tv_right);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.edit_enter, "li.si@meizhu.example");
        driver.tap(R.id.tv_right);
        waitForToast("邮箱添加成功");
        assertTrue(driver.current().isFinishing());
    }

    /** Real name and ID number let the pay password be set twice alike. Refusals: empty name, wrong ID, a mismatch. */
    @Test
    public void payPasswordResetAfterIdentityCheck() {
        tapLater(R.id.my_setting_pay_paw);
        driver.settle(300, 0);
        // An empty name, then an empty ID number, are refused on the screen; an ID number the
        // server does not match is refused by the server.
        driver.tap(R.id.ok);
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.edit_name, "李四");
        driver.tap(R.id.ok);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.edit_IdNumber, "110101199001011300");
        driver.tap(R.id.ok);
        waitForToast("姓名或身份证号不正确");
        // The check screen is held so the test can assert at the end that it finishes too, once
        // the new pay password is saved.
        RevisePayPawAactivity check = (RevisePayPawAactivity) driver.current();
        // This number differs from the refused one only in its last digit, and it passes the
        // check.
        driver.type(R.id.edit_IdNumber, "110101199001011301");
        driver.tap(R.id.ok);
        assertTrue(driver.waitFor(() -> driver.current() instanceof MySettingUpdatePayPawActivity, 10000));

        // Typing six digits into PWEditText shows PWEditText1 for the repeat. A differing repeat
        // is refused at once, while a matching one saves with no button tap.
        driver.type(R.id.PWEditText, "654321");
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.PWEditText1).getVisibility());
        driver.type(R.id.PWEditText1, "654322");
        assertEquals("两次密码输入的不一样", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.PWEditText1, "654321");
        waitForToast("支付密码修改成功");
        assertTrue(driver.current().isFinishing());
        assertTrue(check.isFinishing());
    }

    /** About us, then the terms, from this screen. */
    @Test
    public void aboutLeadsToTheTerms() {
        tapLater(R.id.my_setting_about);
        driver.settle(300, 0);
        // The about screen's version text is compared in full, so any version change must update
        // this string.
        assertEquals("版本号 1.5.6", text(R.id.textView31));
        driver.tap(R.id.about_service);
        driver.settle(300, 0);
        assertTrue(driver.current() instanceof TermsActivity);
    }
}
