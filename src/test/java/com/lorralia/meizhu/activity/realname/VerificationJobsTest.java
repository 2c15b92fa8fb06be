/*
 * Runs real-name verification end to end under Robolectric. VerifiedActivity takes both ID card
 * sides, FaceActivity runs the face step, and a later login shows whether the profile carries a
 * real name. All helpers share one AppDriver. tapLater lets 1100 ms pass before each screen tap,
 * so the tap falls after the click clock's second. Storage access is set through the AppOpsManager
 * shadow and the camera through the application shadow, so each test chooses which prompt
 * FaceActivity meets. The third test feeds a generated card image through a system property that
 * tearDown clears.
 */
package com.lorralia.meizhu.activity.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;

import com.lorralia.meizhu.activity.LoginActivity;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Real-name verification: ID card sides, face comparison, the verified profile. */
@RunWith(RobolectricTestRunner.class)
public class VerificationJobsTest {
    /**
     * Password shared by the accounts these tests log in as.
     */
    private static final String PASSWORD = "abc12345";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built in setUp, so each test starts with a fresh driver and its recorded outgoing intents.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Backend.start();
        driver = new AppDriver();
        // The clock is static, so it is reset here to keep a click from an earlier test from
        // blocking the first tap.
        AppDriver.resetClickClock();
        // The device's shared storage, which FaceActivity's all-files check looks at.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void tearDown() {
        Backend.stop();
        // Clears the card image path so it cannot reach the uploads of a later test.
        System.clearProperty("idcardcamera.image");
    }

    /** Taps a view of the dialog shown, after the click clock's second has passed. */
    private void tapInDialog(int id) {
        // The first settle lets the dialog appear before it is looked up; the second lets the
        // tap's effect run.
        driver.settle(300, 0);
        assertNotNull("no dialog shown", driver.shownDialog());
        driver.shownDialog().findViewById(id).performClick();
        driver.settle(300, 0);
    }

    private void tapLater(int id) {
        // 1100 ms is just over the click clock's one-second window.
        driver.settle(1100, 0);
        driver.tap(id);
    }

    private void waitForToast(String text) {
        // The failure message includes the last toast actually seen, to show what the screen said
        // instead.
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(),
                driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** VerifiedActivity as MyFragment opens it: the front from the camera, the back from the album, then Next. */
    private void uploadIdCard() {
        // The front comes from the camera and the back from the album; Next needs both, as the
        // second test shows.
        driver.start(new Intent(app, VerifiedActivity.class));
        tapLater(R.id.verified_front);
        tapInDialog(R.id.take_photo);
        tapLater(R.id.verified_negative);
        tapInDialog(R.id.photo_album);
        tapLater(R.id.verified_next);
    }

    private void waitForFace() {
        // A FaceActivity that is already finishing is not counted, so the wait holds until a live
        // one is in front.
        assertTrue(driver.waitFor(() -> driver.current() instanceof FaceActivity && !driver.current().isFinishing(), 10000));
    }

    private void waitForDialog(int id) {
        // The wait is on a specific view id because another dialog may be showing at the same
        // time.
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null && driver.shownDialog().findViewById(id) != null, 10000));
    }

    private void allowAllFiles(boolean allowed) {
        // MODE_ERRORED stands for a refusal; the uid and package must be the app's own for
        // FaceActivity's check to see the mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** FaceActivity's "开始识别" once storage and camera are allowed: the face is compared and uploaded. */
    private void takeFace() {
        // Storage is allowed and the camera granted before the tap, so neither prompt appears and
        // the face goes straight to comparison.
        allowAllFiles(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tapLater(R.id.shibie);
    }

    /** The unverified user uploads both sides and the face; the next profile fetch is verified. */
    @Test
    public void idCardAndFaceVerifyTheProfile() {
        driver.logIn("13900001300", PASSWORD);
        // Before verification the saved real name is the empty string.
        assertEquals("", SPUtils.getRealName(app));
        uploadIdCard();
        waitForFace();
        FaceActivity face = (FaceActivity) driver.current();

        // Without all-files access the prompt leads to its setting, and no camera opens.
        allowAllFiles(false);
        // Storage is refused, so the tap shows the all-files prompt and its confirm opens that
        // setting.
        tapLater(R.id.shibie);
        tapInDialog(R.id.confirm_ok);
        // driver.external records intents sent out of the app; the last one must be the all-files
        // setting.
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, driver.external.get(driver.external.size() - 1).getAction());

        takeFace();
        waitForToast("实名认证成功");
        // The success toast comes with the face screen finishing.
        assertTrue(face.isFinishing());

        SPUtils.setPhone(null, app);
        // A second login fetches the profile again, and now the server reports the verified name.
        driver.logIn("13900001300", PASSWORD);
        assertEquals("SIGN-1300", SPUtils.getRealName(app));
    }

    /** Refusals: Next without both sides, the camera refused for good (to the app's settings), a face without a card. */
    @Test
    public void nextNeedsBothSidesAndFaceNeedsTheCamera() {
        driver.logIn("13900001300", PASSWORD);
        driver.start(new Intent(app, VerifiedActivity.class));
        tapLater(R.id.verified_next);
        // Next with neither side uploaded is refused.
        assertEquals("请上传身份证", ShadowToast.getTextOfLatestToast());
        tapLater(R.id.verified_front);
        tapInDialog(R.id.take_photo);
        tapLater(R.id.verified_next);
        // One side only gets the same refusal, and the screen stays.
        assertEquals("请上传身份证", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof VerifiedActivity);

        // Opened directly, so this user has no card on the server for the face step below.
        driver.start(new Intent(app, FaceActivity.class));
        allowAllFiles(true);
        // Storage is allowed but the camera was never granted, so the tap ends in the refusal
        // toast and the app's settings.
        tapLater(R.id.shibie);
        driver.settle(300, 0);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, driver.external.get(driver.external.size() - 1).getAction());

        // The face of a user without an uploaded card is refused in a dialog that closes the screen.
        FaceActivity face = (FaceActivity) driver.current();
        // Once the camera is granted, the server refuses the face because no card was uploaded,
        // and the dialog's confirm closes the screen.
        takeFace();
        waitForDialog(R.id.confirm_message);
        assertEquals("请先上传身份证", ((android.widget.TextView) driver.shownDialog().findViewById(R.id.confirm_message)).getText().toString());
        tapInDialog(R.id.confirm_ok);
        assertTrue(face.isFinishing());
    }

    /**
     * A second account uploads the card that verified the first; through the face it takes that
     * account over, which then logs in with the second account's phone.
     */
    @Test
    public void cardOfAnotherAccountMovesThatAccountToThisPhone() throws Exception {
        // An 856 by 540 image of one colour is written as a JPEG at quality 90 to the cache
        // directory. Its path goes into the property tearDown clears, so both accounts upload the
        // same card.
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(0x90, 0xca, 0xf9));
        java.io.File file = new java.io.File(app.getCacheDir(), "card.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.setProperty("idcardcamera.image", file.getAbsolutePath());
        // The first account verifies with the card.
        driver.logIn("13900001300", PASSWORD);
        uploadIdCard();
        waitForFace();
        takeFace();
        waitForToast("实名认证成功");

        SPUtils.setPhone(null, app);
        driver.logIn("13900001302", PASSWORD);
        uploadIdCard();
        // For the second account, the same card brings a dialog naming the first account's phone
        // instead of going on to the face.
        waitForDialog(R.id.confirm_message);
        assertTrue(driver.texts(driver.shownDialog().getWindow().getDecorView()).contains(
                "该身份证已绑定手机号13900001300，是否通过人脸识别更换为当前手机号？"));
        tapInDialog(R.id.confirm_ok);
        waitForFace();
        takeFace();
        // After the face, a confirm dialog leads back to LoginActivity.
        waitForDialog(R.id.common_positive);
        tapInDialog(R.id.common_positive);
        assertTrue(driver.waitFor(() -> driver.current() instanceof LoginActivity, 10000));

        SPUtils.setPhone(null, app);
        driver.logIn("13900001302", PASSWORD);
        // The second phone now logs into user 1300 with its real name: the account moved to this
        // phone.
        assertEquals("1300", SPUtils.getUserid(app));
        assertEquals("SIGN-1300", SPUtils.getRealName(app));
    }
}
