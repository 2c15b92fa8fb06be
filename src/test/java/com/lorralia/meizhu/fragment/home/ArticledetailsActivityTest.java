/*
 * Robolectric tests of ArticledetailsActivity, opened with an article id, title and page address,
 * as a logged-in user. The read count and like icon come from the article's reply. A like is sent
 * once and the article is then read again, and the share dialog's WeChat choice is checked on a
 * device without it.
 */
package com.lorralia.meizhu.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

/** Read an article, like it and share it. */
@RunWith(RobolectricTestRunner.class)
public class ArticledetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        // Every test logs in the same user before opening an article, since liking is per user.
        driver.logIn("13900000001", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Only the id decides which article the Backend serves; the title is fixed and the page
     * address is built from the id.
     */
    private Activity open(int id) {
        Intent intent = new Intent(app, ArticledetailsActivity.class)
                .putExtra("id", id)
                .putExtra("title", "宿舍安全用电须知")
                .putExtra("htmlUrl", "https://articles.healthcorp.example/" + id + ".html");
        return driver.start(intent);
    }

    /**
     * Returns the resource id the like icon's drawable was made from, read through Robolectric's
     * shadow, so it can be compared with the mipmap ids.
     */
    private static int likeIcon(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.img_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likingCountsOnceAndSharingOffersWeChat() {
        Activity screen = open(1);
        TextView readCount = screen.findViewById(R.id.readCount);
        assertTrue(driver.waitFor(() -> "15231次阅读".equals(readCount.getText().toString()), 10000));
        // Before the like, the plain icon is shown and the share button is visible for this
        // article.
        assertEquals(R.mipmap.articledetails_icon, likeIcon(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_share).getVisibility());

        // The like is stored: the article is read again and now reports it.
        driver.tap(R.id.like);
        // The count rises by exactly one, from 15231 to 15232, because the article is fetched
        // again after the like.
        assertTrue(driver.waitFor(() -> "15232次阅读".equals(readCount.getText().toString()), 10000));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.articledetails_like_icon, likeIcon(screen));

        driver.tap(R.id.tv_share);
        driver.settle(0, 0);
        Dialog share = driver.shownDialog();
        assertNotNull(share);
        assertEquals("微信好友", ((TextView) share.findViewById(R.id.share_wx)).getText().toString());
        share.findViewById(R.id.share_wx).performClick();
        driver.settle(0, 0);
        // No WeChat on this device: the share is refused with the app's message.
        assertEquals("手机上微信版本不支持分享功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likedArticleStaysLikedAndUnsharableArticleHidesShare() {
        // Article 2 hides its share button, so only liking is checked for it.
        Activity first = open(2);
        TextView readCount = first.findViewById(R.id.readCount);
        assertTrue(driver.waitFor(() -> readCount.getText().length() > 0, 10000));
        assertEquals(View.GONE, first.findViewById(R.id.tv_share).getVisibility());
        driver.tap(R.id.like);
        assertTrue(driver.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        first.finish();

        // Opened again, it shows the like, and a second tap sends nothing.
        ShadowToast.reset();
        Activity again = open(2);
        TextView readAgain = again.findViewById(R.id.readCount);
        assertTrue(driver.waitFor(() -> "10503次阅读".equals(readAgain.getText().toString()), 10000));
        assertEquals(R.mipmap.articledetails_like_icon, likeIcon(again));
        driver.tap(R.id.like);
        // The second tap is given time for any request and reply to arrive. No toast and an
        // unchanged count mean no like was sent again.
        driver.settle(500, 300);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("10503次阅读", readAgain.getText().toString());
    }
}
