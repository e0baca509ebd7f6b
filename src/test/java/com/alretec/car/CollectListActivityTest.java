/*
 * Runs the same paged-list checks against two collection screen classes, each passed in by the
 * parameterized runner. Before each test the default time zone is forced to UTC, the install is
 * reset, and a new account is logged in. After each test the zone and the backend seed are
 * restored. ListPaging reads bound rows and drives load-more and refresh, and TestBackend.useSeed
 * edits the served data before a screen starts.
 */
package com.alretec.car;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * Both collection screens, ui.my and ui.notifications.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CollectListActivityTest {
    /**
     * Activity class under test for this run, one per entry returned by screens.
     */
    private final Class<? extends Activity> screen;
    /**
     * Default zone saved in setUp so tearDown can put it back for later tests in the same JVM.
     */
    private TimeZone timeZone;

    public CollectListActivityTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    /**
     * The name pattern puts the class into each run's name, which tells the two screens apart in
     * reports.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[]{com.alretec.car.ui.my.CollectListActivity.class},
                new Object[]{com.alretec.car.ui.notifications.CollectListActivity.class});
    }

    @Before
    public void setUp() throws Exception {
        timeZone = TimeZone.getDefault();
        // Row times are formatted in the default zone, so pinning it to UTC fixes the expected
        // time text.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Device.freshInstall();
        TestBackend.loginNewAccount();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        // Seed edits made through useSeed would otherwise carry over into the next test.
        TestBackend.resetSeed();
    }

    @Test
    public void firstPageShowsTitlesTimesAndCovers() {
        ListPaging list = new ListPaging(Device.start(screen).getWindow().getDecorView());

        list.waitForRows(10);

        assertEquals("家用轿车保养周期全解析", list.text(1, R.id.article_text));
        assertEquals("2026-01-02 00:00:00", list.text(1, R.id.time));
        // Row 1's article has two cover images in the seed, so its image layout gets two child
        // views.
        assertEquals(2, ((ViewGroup) list.row(1).findViewById(R.id.imageLayout)).getChildCount());
    }

    @Test
    public void articleWithoutCoversShowsNone() throws Exception {
        // Removing coverImages from the first article must still bind its row, with zero image
        // views.
        TestBackend.useSeed(seed -> seed.getAsJsonArray("articles").get(0).getAsJsonObject().remove("coverImages"));
        ListPaging list = new ListPaging(Device.start(screen).getWindow().getDecorView());

        list.waitForRows(10);

        assertEquals(0, ((ViewGroup) list.row(0).findViewById(R.id.imageLayout)).getChildCount());
    }

    @Test
    public void noCollectionsShowTheEmptyRow() throws Exception {
        TestBackend.useSeed(seed -> seed.add("collections", new JsonArray()));
        TestBackend.loginNewAccount();
        ListPaging list = new ListPaging(Device.start(screen).getWindow().getDecorView());

        // An empty collection answer must be logged as a success and not be followed by a failure
        // log.
        ListPaging.assertAnsweredWithoutFailure();

        list.waitForRows(1);
        // With no data the adapter holds a single TextView row instead of article rows.
        assertEquals("暂无数据", ((TextView) list.row(0)).getText().toString());
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilAShortOneAndRefreshStartsOver() {
        ListPaging list = new ListPaging(Device.start(screen).getWindow().getDecorView());
        list.waitForRows(10);

        // The first page has 10 rows and the next adds 2, giving 12; a page shorter than 10 ends
        // paging, so a further load-more is refused.
        list.loadMore();
        list.waitForRows(12);
        assertEquals("长途自驾前的车辆检查清单", list.text(11, R.id.article_text));
        list.assertNoMoreData();

        // Refresh drops the appended rows and reloads only the first page of 10.
        list.refresh();
        list.waitForRows(10);
        assertEquals("新款SUV实测：油耗与空间表现", list.text(0, R.id.article_text));
    }
}
