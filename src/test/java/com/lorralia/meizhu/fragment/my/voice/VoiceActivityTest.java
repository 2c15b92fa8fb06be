/*
 * Checks the payment voice screens against a live RabbitMQ broker and the server. Opening
 * VoiceActivity as a merchant starts a consumer on the queue device_voice_ followed by the phone.
 * A payment posted with server.pay is then spoken through TextToSpeech, shown as a row and stored
 * in Room, while the switch, the clear button and VoiceSettingActivity change that behaviour.
 * setUp resets the Room singleton and deletes both merchants' queues, and tearDown stops the
 * services and waits for consumers to drop to zero, so one test's consumer cannot take the next
 * test's messages. Every wait goes through waitFor, which calls RunningServices.follow on each
 * poll.
 */
package com.lorralia.meizhu.fragment.my.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.MyRoomDataBase;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.testing.Broker;
import com.lorralia.meizhu.testing.RunningServices;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Payments received are spoken and kept, through the real RabbitMQ broker and the Room history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningServices.class)
public class VoiceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private StubServer server;
    /**
     * The test's own connection, used only to delete queues and count consumers.
     */
    private Connection broker;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        AppDriver.resetClickClock();
        // A new process opens the database afresh; the singleton would keep the last test's.
        java.lang.reflect.Field instance = MyRoomDataBase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Passing null as the target sets the static field.
        instance.set(null, null);
        broker = Broker.connect();
        // A consumer that an earlier test's service left on a queue would take this test's messages.
        for (String phone : Arrays.asList("13900001600", "13900001601")) {
            try (Channel channel = broker.createChannel()) {
                channel.queueDelete("device_voice_" + phone);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        RunningServices.stopAll();
        // The service closes its connection on a thread of its own: the next test's queue must not go with it.
        long end = System.currentTimeMillis() + 10000;
        while ((consumers("13900001600") > 0 || consumers("13900001601") > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The server stops only after the consumers are gone; the test's broker connection closes
        // last because consumers() needs it.
        Backend.stop();
        broker.close();
    }

    /** Consumers on the merchant's queue at the broker; 0 when there is no queue. */
    private int consumers(String phone) {
        return Broker.consumers(broker, "device_voice_" + phone);
    }

    /**
     * Calls RunningServices.follow before every check of the condition, with a 15000 limit, longer
     * than the 10000 used by the other tests.
     */
    private boolean waitFor(BooleanSupplier condition) {
        return driver.waitFor(() -> {
            RunningServices.follow();
            return condition.getAsBoolean();
        }, 15000);
    }

    private static List<String> spoken() {
        // Returns an empty list when no TextToSpeech has been made yet. Only the last instance is
        // read, so after a restart only what the new screen spoke appears.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? Collections.emptyList() : shadowOf(tts).getSpokenTextList();
    }

    /** The history that the screen read back from Room, which clearing goes by. */
    private static List<?> kept(VoiceActivity screen) {
        try {
            // Reads the private currentUserList by reflection; if that field is renamed, this
            // fails with IllegalStateException.
            java.lang.reflect.Field field = VoiceActivity.class.getDeclaredField("currentUserList");
            field.setAccessible(true);
            return (List<?>) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The name and amount that a row shows; row 0 is the newest. */
    private static List<String> row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // wait on child counts first.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return Arrays.asList(AppDriver.texts(item.findViewById(R.id.tv_name)).get(0),
                AppDriver.texts(item.findViewById(R.id.tv_price)).get(0));
    }

    @Test
    public void paymentToMerchantIsSpokenAndKeptAcrossARestart() {
        driver.logIn("13900001600", "abc12345");
        Intent intent = new Intent(app, VoiceActivity.class);
        // Built with ActivityController rather than driver.start so the test can pause, stop and
        // destroy this exact instance later.
        ActivityController<VoiceActivity> first = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        Switch voice = first.get().findViewById(R.id.switch_close);
        RecyclerView list = first.get().findViewById(R.id.rcy);
        // Waits for the switch to be checked and exactly one consumer to be on the merchant's
        // queue before paying.
        assertTrue(waitFor(() -> voice.isChecked() && consumers("13900001600") == 1));

        // The amount "25.5" is shown with two decimals: as "+25.50" in the row, and spoken as
        // 收款到账25.50元.
        server.pay(1001, 1600, "25.5");
        // The row is stored by a task that closing the screen cancels: close it once Room holds the row.
        assertTrue(waitFor(() -> spoken().contains("收款到账25.50元") && list.getChildCount() == 1
                && kept(first.get()).size() == 1));
        assertEquals(Arrays.asList("张三", "+25.50"), row(list, 0));
        assertEquals(View.VISIBLE, list.getVisibility());

        // Closing the screen stops the consumer; a new one reads the history back from Room.
        first.pause().stop().destroy();
        // Waiting for zero consumers first means the count of 1 below belongs to the second
        // screen's consumer alone.
        assertTrue(waitFor(() -> consumers("13900001600") == 0));
        VoiceActivity second = (VoiceActivity) driver.start(intent);
        RecyclerView list2 = second.findViewById(R.id.rcy);
        assertTrue(waitFor(() -> list2.getChildCount() == 1 && consumers("13900001600") == 1));
        assertEquals(Arrays.asList("张三", "+25.50"), row(list2, 0));

        // The amount "3" becomes "+3.00" and lands at position 0, since the newest row comes
        // first.
        server.pay(1001, 1600, "3");
        assertTrue(waitFor(() -> list2.getChildCount() == 2));
        assertEquals(Arrays.asList("张三", "+3.00"), row(list2, 0));
        assertEquals(Arrays.asList("收款到账3.00元"), spoken());
    }

    @Test
    public void switchedOffNothingIsSpoken() {
        driver.logIn("13900001600", "abc12345");
        VoiceActivity screen = (VoiceActivity) driver.start(new Intent(app, VoiceActivity.class));
        Switch voice = screen.findViewById(R.id.switch_close);
        assertTrue(waitFor(() -> voice.isChecked() && consumers("13900001600") == 1));
        // onCreate and onResume both ask for the status: let the second answer arrive before the user taps.
        Backend.quiet();

        // The switch click asks for confirmation; confirm_ok stops the consumer and hides the
        // list.
        voice.performClick();
        assertTrue(waitFor(() -> driver.shownDialog() != null));
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        assertTrue(waitFor(() -> consumers("13900001600") == 0
                && screen.findViewById(R.id.rcy).getVisibility() == View.GONE));

        server.pay(1001, 1600, "8");
        // With no consumer left to wait on, a fixed settle gives a delivered message time to be
        // spoken; nothing must be spoken and the switch must stay off.
        driver.settle(1500, 500);
        assertTrue(spoken().isEmpty());
        assertFalse(voice.isChecked());
    }

    @Test
    public void turningOnWithNoDeviceOnLeadsToTheDeviceList() {
        driver.logIn("13900001601", "abc12345");
        VoiceActivity screen = (VoiceActivity) driver.start(new Intent(app, VoiceActivity.class));
        Switch voice = screen.findViewById(R.id.switch_close);
        // Waits for the list to be hidden before the switch is tapped.
        assertTrue(waitFor(() -> screen.findViewById(R.id.rcy).getVisibility() == View.GONE));

        // Refused: the switch goes back off and the server's reason is shown.
        voice.performClick();
        assertTrue(waitFor(() -> driver.shownDialog() != null));
        assertFalse(voice.isChecked());
        assertTrue(AppDriver.texts(driver.shownDialog().getWindow().getDecorView())
                .contains("暂无开启播报的收款设备，请先在播报列表中开启"));
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        assertTrue(waitFor(() -> driver.current() instanceof VoiceSettingActivity));
        RecyclerView devices = driver.current().findViewById(R.id.rcy);
        assertTrue(waitFor(() -> devices.getChildCount() == 2));
        // The first device's own switch starts off; tapping it turns the device on, and the test
        // waits for any dialog to close.
        Switch first = devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_close);
        assertFalse(first.isChecked());

        // With a device on, the server accepts and the consumer starts.
        first.performClick();
        assertTrue(waitFor(() -> driver.shownDialog() == null));
        // The main screen is still held from before, so its switch is tapped again once a device
        // is on.
        voice.performClick();
        assertTrue(waitFor(() -> consumers("13900001601") == 1));
        assertTrue(voice.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rcy).getVisibility());
    }

    @Test
    public void clearingRemovesTheHistoryOnlyWhenThereIsOne() {
        driver.logIn("13900001600", "abc12345");
        VoiceActivity screen = (VoiceActivity) driver.start(new Intent(app, VoiceActivity.class));
        RecyclerView list = screen.findViewById(R.id.rcy);
        assertTrue(waitFor(() -> consumers("13900001600") == 1));

        // With no history kept, clearing only toasts 数据为空 and opens no dialog.
        driver.tap(R.id.tv_clear);
        driver.settle(0, 0);
        assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
        assertNull(driver.shownDialog());

        server.pay(1001, 1600, "1");
        server.pay(1001, 1600, "2");
        // The rows show at once; clearing goes by the history that Room gives back a moment later.
        assertTrue(waitFor(() -> list.getChildCount() == 2 && kept(screen).size() == 2));
        driver.tap(R.id.tv_clear);
        assertTrue(waitFor(() -> driver.shownDialog() != null));
        // confirm_ok deletes the history; the toast 删除完成 comes before the list empties.
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        assertTrue(waitFor(() -> "删除完成".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> list.getChildCount() == 0));
    }

    @Test
    public void deviceListWithoutDevicesShowsNoData() {
        // This account has no devices, so the no-data view shows and the list is hidden.
        driver.logIn("13900000001", "abc12345");
        VoiceSettingActivity screen = (VoiceSettingActivity) driver.start(new Intent(app, VoiceSettingActivity.class));
        assertTrue(waitFor(() -> screen.findViewById(R.id.con_no_data).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.rcy).getVisibility());
    }
}
