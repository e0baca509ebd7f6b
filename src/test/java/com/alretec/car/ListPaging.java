package com.alretec.car;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reads a screen's list, and pulls it where it is refreshable (layout activity_collect_list), as a
 * user does.
 */
final class ListPaging {
    private final RecyclerView list;
    private final SmartRefreshLayout refreshLayout;

    ListPaging(View screen) {
        list = screen.findViewById(R.id.recyclerView);
        refreshLayout = screen.findViewById(R.id.refreshLayout);
    }

    void waitForRows(int rows) {
        // Waits for the count, then idles a second and checks again. A count the list only passes
        // through on its way to another fails.
        Device.waitUntil(() -> list.getAdapter().getItemCount() == rows);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /**
     * The row at the position, as the list binds it.
     */
    @SuppressWarnings("unchecked")
    View row(int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Binds a fresh holder rather than reading an on-screen child, so any position can be read
        // whether or not it is laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    void loadMore() {
        // autoLoadMore returns false when the layout won't load. Asserting true makes an ignored
        // gesture fail here, not later.
        assertTrue(refreshLayout.autoLoadMore());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void refresh() {
        assertTrue(refreshLayout.autoRefresh());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void assertNoMoreData() {
        // After a short last page, the layout refuses any further load-more.
        assertFalse(refreshLayout.autoLoadMore());
    }

    /**
     * Waits for the list's answer, which RequestCallBack logs, and checks that the app did not then
     * take the request as failed (the gesture ends as failed; RequestCallBack logs that too).
     */
    static void assertAnsweredWithoutFailure() {
        // RequestCallBack logs under the tag "tag". Messages are matched by prefix because they
        // carry more text after it.
        Device.waitUntil(() -> logged("请求成功"));
        assertFalse(logged("请求失败"));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("tag").stream().anyMatch(item -> item.msg.startsWith(text));
    }
}
