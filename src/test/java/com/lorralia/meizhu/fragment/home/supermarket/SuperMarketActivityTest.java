/*
 * Drives the pay-code screen end to end against a stub backend and a message broker. setUp starts
 * both and logs in. The test waits for the screen to draw a code and a balance, reads the code
 * back from its bitmap, and then acts as the merchant's till by posting that code to the backend
 * twice. The screen's service must be a broker consumer before the till pays, so the balance
 * change reaches the screen. tearDown stops the running services, the backend and the broker
 * connection.
 */
package com.lorralia.meizhu.fragment.home.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rabbitmq.client.Connection;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.testing.Broker;
import com.lorralia.meizhu.testing.RunningServices;
import com.lorralia.meizhu.utils.AESUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.StubServer;

/** The canteen/supermarket pay code, redeemed once by the merchant's till. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RunningServices.class)
public class SuperMarketActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    /**
     * Kept so till() can post to the port the stub backend listens on.
     */
    private StubServer server;
    private Connection broker;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        broker = Broker.connect();
        AppDriver.resetClickClock();
        driver.logIn("13900001701", "abc12345");
    }

    @After
    public void tearDown() throws Exception {
        // Services are stopped first, while the backend and broker they use are still up.
        RunningServices.stopAll();
        Backend.stop();
        broker.close();
    }

    /**
     * What a till reads from the code shown. The code is drawn pure (no perspective, no noise), so it is read as
     * such: without PURE_BARCODE, zxing's finder-pattern search misses a few version-1 codes (about 1 in 250 of
     * the random pay codes) with a NotFoundException or FormatException.
     */
    private static String decode(ImageView view) throws Exception {
        // The cast holds only if the screen set a BitmapDrawable; pixels are copied row by row,
        // with a stride equal to the width, as the ARGB ints RGBLuminanceSource takes.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Decoding throws when no code is found; the refresh check below counts that as not yet
        // redrawn.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The merchant's till takes money with a pay code. */
    private ResultBean till(String code, String money) throws Exception {
        // The till's request is a JSON object with the code, a fixed merchant and the amount as a
        // string, encrypted with AESUtils and sent as the single form field parameter; the reply
        // body is parsed straight into a ResultBean.
        JsonObject parameter = new JsonObject();
        parameter.addProperty("code", code);
        parameter.addProperty("merchantId", "1702");
        parameter.addProperty("money", money);
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + server.httpPort() + "/meizhu-pay/payment/whitelist/payByQRCode")
                .post(new FormBody.Builder().add("parameter", new AESUtils().encrypt(parameter.toString())).build())
                .build();
        return new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), ResultBean.class);
    }

    @Test
    public void thePayCodeShownPaysTheMerchantOnce() throws Exception {
        Activity screen = driver.start(new Intent(app, SuperMarketActivity.class));
        ImageView code = screen.findViewById(R.id.imageView22);
        TextView balance = screen.findViewById(R.id.textView32);
        // Both must hold, the code image set and the balance loaded, giving the starting 50.00
        // that the later drop is measured from.
        assertTrue(driver.waitFor(() -> code.getDrawable() != null && "50.00".equals(balance.getText().toString()), 10000));
        String shown = decode(code);
        assertTrue(shown.startsWith("MZ"));

        // The screen's ZkMqttService hears of the payment on the broker: the balance shown drops without a tap.
        assertTrue(driver.waitFor(() -> {
            // Each poll calls RunningServices.follow() and then waits for exactly one consumer for
            // the account, so the payment is made only once the screen is listening for its
            // notice.
            RunningServices.follow();
            return Broker.consumers(broker, "13900001701") == 1;
        }, 15000));
        // The same code is presented twice: the first payment succeeds and the second is refused
        // with a message, so one use spends a code.
        assertEquals("200", till(shown, "12.50").getStatus());
        assertEquals("付款码无效", till(shown, "12.50").getMessage());
        // 50.00 − 12.50 = 37.50 shows that only one of the two payments was taken; two would have
        // left 25.00.
        assertTrue(driver.waitFor(() -> "37.50".equals(balance.getText().toString()), 10000));
        // Refreshing draws a new code in place of the spent one.
        screen.findViewById(R.id.refresh).performClick();
        // A decode failure while the image is being replaced reads as false, so polling goes on
        // until the new code is readable and differs from the spent one.
        assertTrue(driver.waitFor(() -> {
            try {
                return !shown.equals(decode(code));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }
}
