/*
 * Checks where each entry of MainActivity's 我的 tab leads for each kind of user, and which gates
 * stop it. openTab logs a user in, opens the last tab, stores MyFragment's root view in tab and
 * waits for the profile to show the phone number. All other helpers read from tab, so openTab must
 * run first in each test. tap reports the screen a click opened, or null, and opens checks that
 * screen's class and returns with back. dialog() finds the dialog fragment that is showing, for
 * entries that prompt instead of navigating. A test may call openTab for two users, reusing the
 * same driver.
 */
package com.lorralia.meizhu.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.activity.TestActivity;
import com.lorralia.meizhu.activity.realname.VerifiedActivity;
import com.lorralia.meizhu.fragment.VerifiedDialog;
import com.lorralia.meizhu.fragment.home.washing.WashingMachineMaintenanceActivity;
import com.lorralia.meizhu.fragment.my.apply.MyAdmissionActivity;
import com.lorralia.meizhu.fragment.my.apply.RecoedActivity;
import com.lorralia.meizhu.fragment.my.bill.MySettingBillActivity;
import com.lorralia.meizhu.fragment.my.leave.MyLeaveCampDialog;
import com.lorralia.meizhu.fragment.my.leave.MyLeaveOkDialog;
import com.lorralia.meizhu.fragment.my.pay.MySettingPayActivity;
import com.lorralia.meizhu.fragment.my.pay.MySettingPayPawActivity;
import com.lorralia.meizhu.fragment.my.room.MyRoomActivity;
import com.lorralia.meizhu.fragment.my.room.PayRoomActivity;
import com.lorralia.meizhu.fragment.my.setting.MySettingActivity;
import com.lorralia.meizhu.fragment.my.voice.VoiceActivity;
import com.lorralia.meizhu.fragment.my.wardround.CampActivity;
import com.lorralia.meizhu.novel.NovelVipActivity;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The my tab (我的) of MainActivity: each entry opens its screen for the users the code lets through,
 * and the gates it checks (real name, wallet, company account, role). The entries start
 * verification, the profile, the novel membership, opening or viewing the wallet, the bills,
 * pending fees, my rooms, device maintenance, admission and its records, leaving, the ward round,
 * payment notices, settings and contact, and the test screen. Users 19xx of the data file:
 * 1900 a verified worker without wallet or camp, 1901 not verified, 1902 a company, 1903 a blocked
 * wallet, 1904 property staff, 1905 a merchant (all with password abc12345).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    /**
     * Replaced on every openTab. A second user's tab overwrites the first.
     */
    private View tab;

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Logs in, opens MainActivity's 我的 tab and waits until it shows the user's profile. */
    private void openTab(String phone) {
        Backend.quiet();
        // Clears the appsetting preferences before each login, so every openTab starts from empty
        // settings, even the second one in a test.
        app.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit().clear().commit();
        driver.logIn(phone, "abc12345");
        FragmentActivity main = (FragmentActivity) driver.start(new Intent(app, MainActivity.class));
        ViewGroup bar = main.findViewById(R.id.main_tab_bar);
        // The 我的 tab is taken as the bar's last child; the assert guards that assumption by its
        // label.
        TextView last = (TextView) bar.getChildAt(bar.getChildCount() - 1);
        assertEquals("我的", last.getText().toString());
        last.performClick();
        // Keeps the last MyFragment found. If none is found, tab keeps its old value or stays
        // null, and the lookup below fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                tab = f.getView();
            }
        }
        TextView shownPhone = tab.findViewById(R.id.textView_phone);
        // The shown phone number matching the login marks the profile as loaded. settle then lets
        // remaining work finish.
        assertTrue(driver.waitFor(() -> phone.equals(shownPhone.getText().toString()), 10000));
        driver.settle(500, 500);
    }

    /** Taps an entry of the tab; returns the screen it opened, or null when none opened. */
    private Activity tap(int id) {
        Activity before = driver.current();
        AppDriver.resetClickClock();
        // Tapping a hidden entry fails here, instead of passing as "nothing opened".
        assertEquals(View.VISIBLE, tab.findViewById(id).getVisibility());
        tab.findViewById(id).performClick();
        // The result is ignored because a timeout is the expected outcome when an entry only shows
        // a toast or a dialog. Each such tap costs 3 s.
        driver.waitFor(() -> driver.current() != before, 3000);
        return driver.current() == before ? null : driver.current();
    }

    /** Taps an entry, checks the screen it opens and goes back to the tab. */
    private Activity opens(int id, Class<? extends Activity> screen) {
        Activity opened = tap(id);
        // Compares classes in a null-safe way, so an entry that opened nothing fails this assert
        // instead of throwing a NullPointerException.
        assertEquals(screen, opened == null ? null : opened.getClass());
        // Back returns to MainActivity, so the next tap reads the same tab.
        driver.back();
        return opened;
    }

    /** The dialog fragment showing over the current screen, or null. */
    private DialogFragment dialog() {
        // Casts the current screen, so it must be a FragmentActivity. Only a dialog that exists
        // and is showing counts.
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private int visibility(int id) {
        return tab.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void verifiedWorkerReachesEachEntry() {
        openTab("13900001900");
        assertEquals("周工友", text(R.id.textView14));
        assertEquals("工友", text(R.id.my_role_text));
        assertEquals("已认证", text(R.id.idNumber));
        assertEquals(View.GONE, visibility(R.id.con_property));
        assertEquals(View.GONE, visibility(R.id.con_merchant));

        opens(R.id.my_personal, MySettingActivity.class);
        // For this worker, the bill screen is opened with an empty type extra, not a missing one.
        assertEquals("", opens(R.id.my_bill, MySettingBillActivity.class).getIntent().getStringExtra("type"));
        opens(R.id.pay_room, PayRoomActivity.class);
        opens(R.id.my_house, MyRoomActivity.class);
        opens(R.id.my_addmission, MyAdmissionActivity.class);
        opens(R.id.my_setting, MeSettingActivity.class);
        opens(R.id.my_contact, ContactActivity.class);
        opens(R.id.tv_novel_vip, NovelVipActivity.class);
        // No wallet yet: the wallet entry opens the pay-password screen that opens one.
        opens(R.id.pay, MySettingPayPawActivity.class);

        // A verified user tapping verification stays put and only gets a toast.
        assertNull(tap(R.id.my_verified));
        assertEquals("已认证", ShadowToast.getTextOfLatestToast());
        // A worker may leave, but only from a camp.
        assertNull(tap(R.id.my_leave));
        assertEquals("没有营地", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testEntryOpensTheTestScreen() {
        openTab("13900001900");
        Activity test = tap(R.id.tv_cs);
        assertEquals(TestActivity.class, test.getClass());
        assertTrue(AppDriver.texts(test.getWindow().getDecorView()).contains("测试"));
        test.findViewById(R.id.test_back).performClick();
        assertTrue(test.isFinishing());
    }

    @Test
    public void walletEntryFollowsTheWalletState() {
        openTab("13911001101");
        // An account whose wallet is open reaches the wallet screen itself, unlike the worker
        // without one.
        opens(R.id.pay, MySettingPayActivity.class);

        // A wallet in arrears opens nothing and says why.
        openTab("13900001903");
        // A wallet in arrears stays on the tab, and a balance dialog explains why.
        assertNull(tap(R.id.pay));
        assertTrue(dialog() instanceof MyBlanceDialog);
    }

    @Test
    public void unverifiedUserIsSentToVerification() {
        openTab("13900001901");
        assertEquals("未认证", text(R.id.idNumber));
        int[] gated = {R.id.my_bill, R.id.pay, R.id.my_addmission, R.id.my_leave, R.id.my_house, R.id.pay_room};
        for (int id : gated) {
            // Each gated entry opens nothing for an unverified user and shows the verification
            // prompt instead.
            assertNull(tap(id));
            assertTrue(dialog() instanceof VerifiedDialog);
            dialog().getDialog().findViewById(R.id.confirm_cancel).performClick();
            // Gives the dismissal time to finish, so the dialog is gone before the null check.
            driver.settle(300, 300);
            assertNull(dialog());
            assertSame(MainActivity.class, driver.current().getClass());
        }
        // Confirming the prompt opens the verification screen; the verification entry opens it at once.
        assertNull(tap(R.id.my_bill));
        // Confirming the prompt moves to the verification screen, found by polling for the current
        // activity.
        dialog().getDialog().findViewById(R.id.confirm_ok).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof VerifiedActivity, 3000));
        driver.back();
        opens(R.id.my_verified, VerifiedActivity.class);
    }

    @Test
    public void companyAccountSeesNoPersonalEntries() {
        openTab("13900001902");
        assertEquals(View.GONE, visibility(R.id.pay_room));
        assertEquals(View.GONE, visibility(R.id.my_house));
        assertEquals(View.GONE, visibility(R.id.my_leave));
        assertEquals(View.GONE, visibility(R.id.my_verified));
        // A company account keeps the wallet and bill entries even though the personal ones are
        // hidden.
        assertEquals(View.VISIBLE, visibility(R.id.pay));
        assertEquals(View.VISIBLE, visibility(R.id.my_bill));
    }

    @Test
    public void roleSectionsOpenTheirScreens() {
        // Property staff see the property section and no leave entry.
        openTab("13900001904");
        assertEquals(View.GONE, visibility(R.id.my_leave));
        assertEquals(View.GONE, visibility(R.id.con_merchant));
        // Both property-section entries open directly, with no verification gate in the way.
        opens(R.id.tv_device_management, WashingMachineMaintenanceActivity.class);
        opens(R.id.tv_ward_round, CampActivity.class);

        // A merchant sees the payment notice entry.
        openTab("13900001905");
        assertEquals(View.GONE, visibility(R.id.con_property));
        opens(R.id.tv_voice, VoiceActivity.class);
    }

    @Test
    public void leaveRequestThenItsRecord() {
        // 13900001402 lives in a camp (camp part's data).
        openTab("13900001402");
        assertNull(tap(R.id.my_leave));
        assertTrue(dialog() instanceof MyLeaveCampDialog);
        // Confirming the leave dialog submits the departure; the result dialog follows once the
        // request returns.
        dialog().getDialog().findViewById(R.id.leave_ok).performClick();
        assertTrue(driver.waitFor(() -> dialog() instanceof MyLeaveOkDialog, 5000));
        dialog().getDialog().findViewById(R.id.cancle).performClick();
        // The wait lets the tab pick up the pending departure before the entry is tapped again.
        driver.settle(1000, 500);
        // The departure now waits for review: the entry shows the records instead.
        opens(R.id.my_leave, RecoedActivity.class);
    }
}
