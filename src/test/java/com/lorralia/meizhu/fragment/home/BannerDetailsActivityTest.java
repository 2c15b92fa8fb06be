/*
 * Robolectric tests of BannerDetailsActivity, opened with a banner id and name and an empty
 * htmlUrl. The page address must therefore come from the server's banner detail reply, which is
 * loaded into the WebView, while a withdrawn banner shows the server's message and loads nothing.
 */
package com.lorralia.meizhu.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A banner's detail, as getBannerDetails returns it. */
@RunWith(RobolectricTestRunner.class)
public class BannerDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        driver.logIn("13900000001", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private Activity open(int id, String name) {
        // htmlUrl is left empty so that any address the WebView ends up with can only have come
        // from the server's reply for this id.
        return driver.start(new Intent(app, BannerDetailsActivity.class)
                .putExtra("id", id).putExtra("name", name)
                .putExtra("imgUrl", "https://images.example/banners/" + id + ".png").putExtra("htmlUrl", ""));
    }

    @Test
    public void showsTheBannerPageTheServerReturns() {
        Activity screen = open(2, "钱包充值有礼");
        WebView page = screen.findViewById(R.id.webView);
        // The reply is asynchronous, so the test waits for the WebView to get any address before
        // comparing it.
        assertTrue(driver.waitFor(() -> page.getUrl() != null, 10000));
        assertEquals("https://articles.healthcorp.example/banner/2.html", page.getUrl());
        assertEquals("钱包充值有礼", ((TextView) screen.findViewById(R.id.textView20)).getText().toString());
    }

    @Test
    public void bannerTakenDownShowsTheServerMessage() {
        // Banner 99 is one the Backend reports as taken down. Its message is shown as a toast and
        // the WebView is never given an address.
        Activity screen = open(99, "旧活动");
        assertTrue(driver.waitFor(() -> "该广告已下架".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(null, ((WebView) screen.findViewById(R.id.webView)).getUrl());
    }
}
