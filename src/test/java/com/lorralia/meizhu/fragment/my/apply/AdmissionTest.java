/*
 * Drives the admission forms and the records screen against the backend, logged in as one verified
 * applicant who is in no camp. pickFirst and pick open a row's wheel dialog, choose an entry,
 * confirm it and wait for the dialog to close, so rows are filled one at a time in the order each
 * form needs. A successful submit ends in a confirmation dialog that closes the form. records then
 * opens the list, whose adapter holds one footer after the applications. Refusals arrive as toasts
 * and are checked by polling the latest toast text.
 */
package com.lorralia.meizhu.fragment.my.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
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

import java.util.List;

/**
 * Applying for admission on the form, by a scanned code, the records and their details;
 * the fields the server requires.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmissionTest {

    /** Real-name verified, in no camp yet. */
    private static final String APPLICANT = "13900001420";
    /**
     * An admission code as JSON with role, camp, project and labor team, each a key shown on the
     * form plus a value. It names no work type.
     */
    private static final String QR = "{\"role\":{\"key\":\"工友\",\"value\":3},\"camp\":{\"key\":\"城东一号营地\",\"value\":\"201\"},"
            + "\"project\":{\"key\":\"城东项目\",\"value\":\"P100\"},\"laborTeam\":{\"key\":\"钢筋班组\",\"value\":\"11\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        // The applicant from APPLICANT is logged in before each test.
        driver.logIn(APPLICANT, "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Taps a row and confirms the first entry of the wheel that its list opens. */
    private void pickFirst(int row) {
        driver.tap(row);
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null, 10000));
        // The wheel is left on its first entry and confirmed. Waiting for no dialog means the next
        // tap starts with the picker closed.
        driver.shownDialog().findViewById(R.id.ok).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() == null, 10000));
    }

    /** Taps a row and confirms the entry at index of its wheel, dragged there as a finger would. */
    private void pick(int row, int index) {
        driver.tap(row);
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null, 10000));
        WheelView wheel = driver.shownDialog().findViewById(R.id.wheelview);
        // The drag covers index rows of this height. At density and font scale 1 a row is 18 × 2.2
        // = 39.6 pixels, so index 2 moves the finger from y = 400 up to 320.8.
        float rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                wheel.getResources().getDisplayMetrics()) * 2.2f;
        float y = 400;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y - index * rowHeight, 0));
        // A second move to the same point 500 ms later holds the finger still before it lifts.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 100, y - index * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, y - index * rowHeight, 0));
        // The wheel is given time to settle and must rest on index before the entry is confirmed.
        driver.settle(600, 300);
        assertEquals(index, wheel.getCurrentItem());
        driver.shownDialog().findViewById(R.id.ok).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() == null, 10000));
    }

    private void waitForToast(String text) {
        // The failure message names the toast expected and the one last shown.
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(),
                driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private String text(int id) {
        // Reads a label of whatever activity is current, so the form must still be up.
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    /** The submitted application's confirmation closes the form. */
    private void confirmSubmitted(Activity form) {
        // The submit counts only once the dialog shows 入场申请已提交，请等待审核. confirm_ok then finishes the
        // form.
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null && AppDriver.texts(
                driver.shownDialog().getWindow().getDecorView()).contains("入场申请已提交，请等待审核"), 10000));
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        assertTrue(driver.waitFor(form::isFinishing, 10000));
    }

    /** Opens the records and returns their list once it shows {@code rows} applications and the footer. */
    private RecyclerView records(int rows) {
        Activity screen = driver.start(new Intent(app, RecoedActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycle);
        // The adapter holds one footer after the applications, so rows applications give rows + 1
        // items; records(0) waits for the footer alone.
        assertTrue(driver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows + 1, 10000));
        driver.settle(0, 0);
        return list;
    }

    @Test
    public void formApplicationIsListedInRecordsWithItsDetails() {
        Activity form = driver.start(new Intent(app, MyAdmissionActivity.class));
        pickFirst(R.id.my_addmission_role);
        assertEquals("工友", text(R.id.role));
        // Project is picked before camp, because the camp list depends on it.
        pickFirst(R.id.my_addmission_progect);
        pickFirst(R.id.my_addmission_camp);
        pickFirst(R.id.my_addmission_labor);
        pickFirst(R.id.my_addmission_work);
        assertEquals("城东一号营地", text(R.id.camp));
        driver.tap(R.id.my_addmission_ok);
        confirmSubmitted(form);

        RecyclerView list = records(1);
        // Application rows start at position 0, and the footer comes after them.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("入场申请 待审核", ((TextView) row.findViewById(R.id.recode_name)).getText().toString());
        row.performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof InformationActivity, 10000));
        List<String> details = AppDriver.texts(driver.current().getWindow().getDecorView());
        // The details show every choice made on the form and the applicant's name.
        assertTrue(details.toString(), details.containsAll(java.util.Arrays.asList(
                "进场详情", "陈新", "工友", "城东项目", "城东一号营地", "钢筋班组", "钢筋工")));
        // A worker's details have no 物业公司 row.
        assertTrue(details.toString(), !details.contains("物业公司"));
    }

    @Test
    public void aCloudApartmentApplicationNamesItsRegion() {
        Activity form = driver.start(new Intent(app, MyAdmissionActivity.class));
        // Index 2 of the role wheel is 管家, and this role must name a cloud apartment region.
        pick(R.id.my_addmission_role, 2);
        assertEquals("管家", text(R.id.role));
        driver.tap(R.id.my_addmission_ok);
        // Without the region the submit is refused.
        waitForToast("请选择云公寓区域");
        pickFirst(R.id.my_addmission_region);
        assertEquals("东区公寓", text(R.id.region));
        driver.tap(R.id.my_addmission_ok);
        confirmSubmitted(form);
    }

    /** From Home: the role type decides the rows; a merchant employee names their camp's merchant. */
    @Test
    public void homeFormRowsFollowTheRoleType() {
        Activity form = driver.start(new Intent(app, HomeAdmissionActivity.class));
        // Index 6 of the type wheel is 商家员工. It shows the merchant row and hides the labor row.
        pick(R.id.my_addmission_type, 6);
        assertEquals("商家员工", text(R.id.type));
        assertEquals(View.VISIBLE, form.findViewById(R.id.my_addmission_merchant).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.my_addmission_labor).getVisibility());
        driver.tap(R.id.my_addmission_merchant);
        // The merchant row asks for a camp before listing anything.
        waitForToast("请先选择营地");

        // Index 3 of the role wheel gives the same 商家员工 role.
        pick(R.id.my_addmission_role, 3);
        assertEquals("商家员工", text(R.id.role));
        pickFirst(R.id.my_addmission_progect);
        pickFirst(R.id.my_addmission_camp);
        pickFirst(R.id.my_addmission_merchant);
        assertEquals("营地超市", text(R.id.merchant));
        driver.tap(R.id.my_addmission_ok);
        confirmSubmitted(form);
        // The new application appears in the records as the only one.
        records(1);
    }

    /** The older form asks for merchants with the camp chosen, none here: every merchant is listed. */
    @Test
    public void olderFormListsMerchantsForAMerchantRole() {
        Activity form = driver.start(new Intent(app, AdmissionActivity1.class));
        // On this form, type index 2 hides the camp row.
        pick(R.id.my_addmission_type, 2);
        assertEquals(View.GONE, form.findViewById(R.id.my_addmission_camp).getVisibility());
        pickFirst(R.id.my_addmission_role);
        assertEquals("商家", text(R.id.role));
        // Merchant index 1 is 城西食堂, taken from the full list that comes back when no camp is sent.
        pick(R.id.my_addmission_merchant, 1);
        assertEquals("城西食堂", text(R.id.merchant));
        driver.tap(R.id.my_addmission_ok);
        confirmSubmitted(form);
    }

    @Test
    public void scannedCodeFillsTheFormAndAppliesTheSameWay() {
        // Text that is no admission code leaves the form unfilled.
        driver.start(new Intent(app, ScannerAdmissionResultActivity.class).putExtra("QRResult", "https://example.com/"));
        // Text that does not parse as an admission code leaves the project row on its 请选择
        // placeholder.
        assertEquals("请选择", text(R.id.progect));
        // The second start reads the code, and the project and labor team rows take its keys.
        Activity form = driver.start(new Intent(app, ScannerAdmissionResultActivity.class).putExtra("QRResult", QR));
        assertEquals("城东项目", text(R.id.progect));
        assertEquals("钢筋班组", text(R.id.labor));
        // The code names no work type, which a worker needs.
        driver.tap(R.id.my_addmission_ok);
        // Submitting stops at the work type.
        waitForToast("请选择工种");
        pickFirst(R.id.my_addmission_work);
        driver.tap(R.id.my_addmission_ok);
        confirmSubmitted(form);

        // The scanned application is recorded like a form application.
        RecyclerView list = records(1);
        assertEquals("入场申请 待审核", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.recode_name)).getText().toString());
    }

    @Test
    public void missingChoicesAreRefusedAndNothingIsRecorded() {
        driver.start(new Intent(app, MyAdmissionActivity.class));
        // With nothing chosen, the first refusal asks for the role.
        driver.tap(R.id.my_addmission_ok);
        waitForToast("请选择角色");
        // Camps are listed per project.
        driver.tap(R.id.my_addmission_camp);
        waitForToast("请先选择项目");
        // No camp list opens without a project.
        assertNull(driver.shownDialog());

        pickFirst(R.id.my_addmission_role);
        pickFirst(R.id.my_addmission_progect);
        pickFirst(R.id.my_addmission_camp);
        driver.tap(R.id.my_addmission_ok);
        // Role, project and camp are not enough; the labor team is asked for next.
        waitForToast("请选择劳务队");
        assertNull(driver.shownDialog());

        // None of the refused submits left a record.
        records(0);
    }
}
