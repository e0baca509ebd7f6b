/*
 * Checks the push message list in PushMessageActivity and in MainActivity's message tab with one
 * shared paging routine. The default time zone is UTC during each test, and the zone and backend
 * seed are restored afterwards. Paging is checked through the bound rows and through TestBackend's
 * request log, by counting list requests whose cursor is lastUid=109.
 */
package com.alretec.car;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alretec.car.ui.my.PushMessageActivity;
import com.alretec.car.ui.release.MessageFragment;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The push message list of PushMessageActivity and of MainActivity's MessageFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Default zone saved in setUp and restored in tearDown.
     */
    private TimeZone timeZone;

    @Before
    public void setUp() {
        timeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Device.freshInstall();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        TestBackend.resetSeed();
    }

    /**
     * Counts logged push list requests with lastUid=109; load-more must raise this count by one
     * and refresh must not.
     */
    private static long cursorRequests() throws IOException {
        return TestBackend.log().stream().filter(line -> line.contains("/car/message/push/list?") && line.contains("lastUid=109")).count();
    }

    private static void pagesWithTheLastUidCursor(View screen) throws IOException {
        ListPaging list = new ListPaging(screen);
        list.waitForRows(10);
        // Message 1 leads the first page, with its time formatted in UTC.
        assertEquals("推送消息 1：您关注的车型有新的资讯", list.text(0, R.id.article_text));
        assertEquals("2026-01-01 00:00:00", list.text(0, R.id.time));
        long before = cursorRequests();

        // The cursor page adds 3 rows, from 10 to 13; fewer than 10 means the end, so a further
        // load-more is refused.
        list.loadMore();
        list.waitForRows(13);
        assertEquals(before + 1, cursorRequests());
        assertEquals("推送消息 11：您关注的车型有新的资讯", list.text(10, R.id.article_text));
        list.assertNoMoreData();

        // Refresh asks for the first page without the cursor, so the rows go back to 10 and the
        // count stays at before + 1.
        list.refresh();
        list.waitForRows(10);
        assertEquals("推送消息 1：您关注的车型有新的资讯", list.text(0, R.id.article_text));
        assertEquals(before + 1, cursorRequests());
    }

    @Test
    public void pushMessageActivityPagesWithTheLastUidCursor() throws IOException {
        pagesWithTheLastUidCursor(Device.start(PushMessageActivity.class).getWindow().getDecorView());
    }

    @Test
    public void noMessagesShowTheEmptyRow() throws IOException {
        TestBackend.useSeed(seed -> seed.add("messages", new JsonArray()));
        ListPaging list = new ListPaging(Device.start(PushMessageActivity.class).getWindow().getDecorView());

        // An empty message answer must be logged as a success and not be followed by a failure
        // log.
        ListPaging.assertAnsweredWithoutFailure();

        list.waitForRows(1);
        assertEquals("暂无数据", ((TextView) list.row(0)).getText().toString());
    }

    @Test
    public void messageTabPagesWithTheLastUidCursor() throws IOException {
        MainActivity main = Device.start(MainActivity.class);

        // tap returns true only when the tab was found; the first MessageFragment's view is then
        // paged, and the test fails if there is none.
        assertTrue(Device.tap(main, "消息"));

        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                pagesWithTheLastUidCursor(fragment.getView());
                return;
            }
        }
        throw new AssertionError("no message tab");
    }
}
