/*
 * Tests WelcomeActivity's first start: the agreement dialog, then one of two branches chosen by
 * the public randomNumber field. One branch is a countdown with banners that ends in MainActivity,
 * the other a hand-off to SplashActivity. Tests set randomNumber after start and before tapping
 * agree, so the value they set decides the branch. Time is moved on with the main looper's idleFor
 * rather than waited out.
 */
package com.alretec.car;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alretec.car.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        Device.freshInstall();
    }

    @After
    public void tearDown() {
        // useSeed sets the backend.seed system property, which stays for the whole JVM; clearing
        // it here keeps later tests on the normal seed.
        TestBackend.resetSeed();
    }

    private static String nextStarted() {
        Intent intent = shadowOf(Device.app()).getNextStartedActivity();
        // Each call removes the intent it returns, so two calls in a row see two different starts;
        // it returns null once none are left.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** First start with the countdown branch of CommonUtil.getRandomNumber(). */
    private static WelcomeActivity agreeWithCountdown() {
        WelcomeActivity welcome = Device.start(WelcomeActivity.class);
        // Set after start but before the tap, so the agree handler reads 1 and takes the countdown
        // branch.
        welcome.randomNumber = 1;
        assertTrue(Device.tap(welcome, "同意"));
        return welcome;
    }

    @Test
    public void firstStartAsksAgreementThenCountsDownToMainActivity() {
        WelcomeActivity welcome = agreeWithCountdown();

        assertFalse(SpUtils.getShowAgreement());
        assertFalse(Device.texts(welcome).contains("同意"));
        // The countdown starts at 6 seconds; 3 s of looper time shows 3, and the full 6 s opens
        // MainActivity.
        assertEquals("6秒", welcome.countDownTv.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("3秒", welcome.countDownTv.getText().toString());
        assertNull(nextStarted());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void tapOnCountdownSkipsToMainActivity() {
        WelcomeActivity welcome = agreeWithCountdown();

        welcome.countDownTv.performClick();

        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void leavingDuringTheCountdownStopsIt() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        welcome.randomNumber = 1;
        assertTrue(Device.tap(welcome, "同意"));

        welcome.onBackPressed();
        controller.pause().stop().destroy();
        // Six seconds would have ended the countdown, so after leaving and destroying the activity
        // no start may follow.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertNull(nextStarted());
    }

    @Test
    public void otherNumbersGoThroughSplashToMainActivity() {
        WelcomeActivity welcome = Device.start(WelcomeActivity.class);
        welcome.randomNumber = 3;
        Device.tap(welcome, "同意");

        assertTrue(welcome.isFinishing());
        // The intent WelcomeActivity queued is expected to be SplashActivity's, which must itself
        // start MainActivity and finish.
        SplashActivity splash = (SplashActivity) Device.startNext();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedAgreementIsNotAskedAgain() {
        SpUtils.setShowAgreement(false);

        WelcomeActivity welcome = Device.start(WelcomeActivity.class);

        assertFalse(Device.texts(welcome).contains("同意"));
        // randomNumber is not set here, so the check follows whichever branch the activity chose:
        // a running timer for 1, otherwise a SplashActivity start.
        assertTrue(welcome.randomNumber == 1 ? welcome.timer != null : SplashActivity.class.getName().equals(nextStarted()));
    }

    @Test
    public void disagreeExitsTheApp() {
        WelcomeActivity welcome = Device.start(WelcomeActivity.class);
        // Disagree must exit with status 0 and keep the agreement flag set, so the dialog is asked
        // again next time.
        assertEquals(Integer.valueOf(0), Device.exitStatus(() -> Device.tap(welcome, "不同意")));
        assertTrue(welcome.isFinishing());
        assertTrue(SpUtils.getShowAgreement());
    }

    @Test
    public void agreementLinksOpenWebActivity() {
        WelcomeActivity welcome = Device.start(WelcomeActivity.class);
        // The agreement text sits in a fragment tagged with MainActivity's simple name; its two
        // clickable spans open the service agreement and then the privacy page.
        TextView content = welcome.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getSimpleName())
                .getView().findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);

        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent first = shadowOf(Device.app()).getNextStartedActivity();
        links[1].onClick(content);
        Intent second = shadowOf(Device.app()).getNextStartedActivity();

        assertEquals(WebActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("http://agreement.carapp.example/agreement.html", first.getStringExtra("url"));
        assertEquals("http://agreement.carapp.example/regagr.html", second.getStringExtra("url"));
    }

    @Test
    public void tappedBannerOpensItsPageOnlyWhenItHasOne() {
        WelcomeActivity welcome = agreeWithCountdown();
        Device.waitUntil(() -> welcome.bannerList.size() == 2);

        // The test expects the banner that is showing after 2 s to have no page, so a tap must
        // start nothing and leave the activity open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        welcome.banner.performClick();
        assertNull(nextStarted());
        assertFalse(welcome.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later the banner with a page is showing; a tap opens that page in
        // WebActivity and also moves on to MainActivity.
        welcome.banner.performClick();
        Intent web = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://agreement.carapp.example/agreement.html", web.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void configErrorShowsItsMessage() throws Exception {
        // Removes config 100000 from a copy of the seed, so the config request fails; its server
        // message must show as a toast and no banners may load.
        TestBackend.useSeed(seed -> seed.getAsJsonObject("configs").remove("100000"));

        WelcomeActivity welcome = Device.start(WelcomeActivity.class);

        Device.waitUntil(() -> "没有这个配置: 100000".equals(Device.toast()));
        assertTrue(welcome.bannerList.isEmpty());
    }
}
