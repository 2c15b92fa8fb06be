/*
 * Tests the leave-camp flow on top of MainActivity, logged in as the resident of a room.
 * askToLeave builds the camp dialog itself with one camp name and taps its leave button. The tests
 * then check the dialog's mEncher flag, the follow-up MyLeaveOkDialog's isTrue flag and the
 * records in RecoedActivity. After logging in as another user they also check the room's occupants
 * in ChamberDetailsActivity. A second leave by the same resident checks the server's refusal.
 */
package com.lorralia.meizhu.fragment.my.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.fragment.my.apply.RecoedActivity;
import com.lorralia.meizhu.fragment.my.wardround.ChamberDetailsActivity;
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
 * Leaving the camp: the My tab's camp dialog sends the request, as MyFragment opens it with the
 * user's camps; the resident leaves the room and the request is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveCampTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        // 王一, a worker in room A101 of 城东一号营地.
        driver.logIn("13900001402", "abc12345");
        driver.start(new Intent(app, MainActivity.class));
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Shows the camp dialog as MyFragment does and taps its leave button. */
    private MyLeaveCampDialog askToLeave() {
        // The dialog shows over whatever activity is current, which is why setUp starts
        // MainActivity first. waitFor then finds it through the driver, and its first camp row
        // must carry the name passed in.
        MyLeaveCampDialog dialog = new MyLeaveCampDialog("城东一号营地");
        dialog.show();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null, 10000));
        Dialog shown = driver.shownDialog();
        RecyclerView camps = shown.findViewById(R.id.recycle);
        assertEquals("城东一号营地", AppDriver.texts(camps).get(0));
        shown.findViewById(R.id.leave_ok).performClick();
        return dialog;
    }

    @Test
    public void leavingTakesTheResidentOutOfTheRoomAndIsRecorded() {
        MyLeaveCampDialog dialog = askToLeave();
        // The dialog closes with mEncher set only once the leave has been accepted.
        assertTrue(driver.waitFor(() -> driver.shownDialog() == null, 10000));
        assertTrue(dialog.mEncher);
        // The follow-up dialog is shown by hand with the "fragment" argument. Tapping its cancle
        // button must close it and set isTrue.
        MyLeaveOkDialog done = new MyLeaveOkDialog("fragment");
        done.show();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null, 10000));
        driver.shownDialog().findViewById(R.id.cancle).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() == null, 10000));
        assertTrue(done.isTrue);

        RecyclerView records = driver.start(new Intent(app, RecoedActivity.class)).findViewById(R.id.recycle);
        // Two records are expected. The settle comes before reading a holder because
        // findViewHolderForAdapterPosition only finds holders the list has laid out. Row 0 must be
        // the leave request still waiting for review.
        assertTrue(driver.waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2, 10000));
        driver.settle(0, 0);
        assertEquals("离场申请 待审核", AppDriver.texts(records.findViewHolderForAdapterPosition(0).itemView).get(0));

        // The ward round now finds only 王二 in A101.
        driver.logIn("13900001410", "abc12345");
        // Room 301 is opened with the extras ChamberDetailsActivity reads. One occupant is left,
        // and it is not the resident who left.
        RecyclerView people = driver.start(new Intent(app, ChamberDetailsActivity.class)
                .putExtra("roomId", 301).putExtra("roomName", "A101").putExtra("organizationId", 201)).findViewById(R.id.rcy);
        assertTrue(driver.waitFor(() -> people.getAdapter().getItemCount() == 1, 10000));
        driver.settle(0, 0);
        assertTrue(AppDriver.texts(people).contains("王二"));
        assertFalse(AppDriver.texts(people).contains("王一"));
    }

    @Test
    public void someoneNoLongerInTheCampIsRefused() {
        askToLeave();
        assertTrue(driver.waitFor(() -> driver.shownDialog() == null, 10000));

        // A second request for the same camp gets the refusal toast; mEncher stays false and the
        // dialog stays open.
        MyLeaveCampDialog again = askToLeave();
        assertTrue(driver.waitFor(() -> "您当前不在营地中".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(again.mEncher);
        assertTrue(driver.shownDialog() != null);
    }
}
