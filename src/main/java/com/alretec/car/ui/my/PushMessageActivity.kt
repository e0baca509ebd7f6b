/*
 * Shows a paged list of push messages fetched over HTTP, with pull-to-refresh and load-more. Both
 * gestures go through requestPushList, and the shared isRefresh flag tells the callback whether to
 * replace pushList or append to it. lastUid is the paging cursor, taken from the last message of
 * each non-empty page. After each success, the activity-owned pushList is handed back to the
 * adapter.
 */
package com.alretec.car.ui.my

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.alretec.car.R
import com.alretec.car.adapter.PushListAdapter
import com.alretec.car.http.RequestCallBack
import com.alretec.car.http.XUtils
import com.alretec.car.model.MessageListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class PushMessageActivity:AppCompatActivity() {

    lateinit var mAdapter: PushListAdapter
    /**
     * The list shown by the adapter; this activity changes it only inside the request callbacks.
     */
    private var pushList  = mutableListOf<MessageListInfo.DataBean>()
    var isRefresh = true
    /**
     * Zero means no page has loaded yet, so no cursor is sent.
     */
    internal var lastUid = 0
    /**
     * Page size sent as limit, and also the threshold for detecting the final page.
     */
    internal var size=10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_list)
        initView()
    }

    private fun initView() {
        val titleTv:TextView = findViewById(R.id.titleTv)
        titleTv.text=  "推送消息"
        findViewById<FrameLayout>(R.id.back).setOnClickListener {
            finish()
        }
        ImmersionBar.with(this)
            .fitsSystemWindows(true,R.color.white)
            .statusBarDarkFont(true)
            .init()


        // The adapter has to exist before the first request, because onSuccess calls
        // mAdapter.updateAdapter.
        mAdapter= PushListAdapter(this,pushList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=mAdapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            isRefresh=true
            requestPushList()
        }.setOnLoadMoreListener {
            isRefresh=false
            requestPushList()
        }
        // The first load runs with isRefresh still true, so it sends no lastUid and replaces the
        // list.
        requestPushList()
    }

    private fun requestPushList() {
        val params = HashMap<String, String>()
        // paging cursor: only load-more continues after the last loaded message
        if (lastUid !=0 && !isRefresh){
            params["lastUid"] = lastUid.toString()
        }
        params["limit"] = size.toString()
        XUtils.get("https://api.pushservice.example/car/message/push/list",params,object:RequestCallBack<MessageListInfo>(){
            override fun onSuccess(messageListInfo: MessageListInfo) {
                super.onSuccess(messageListInfo)
                if (messageListInfo.data!=null&&messageListInfo.data.isNotEmpty()){
                    // The cursor also advances on refresh. If a refresh page ends with id 57, the
                    // next load-more sends lastUid=57.
                    lastUid = messageListInfo.data.last().id
                }
                if (isRefresh) {
                    pushList.clear()
                    // orEmpty turns null data into an empty page, so a refresh with no data clears
                    // the list.
                    pushList.addAll(messageListInfo.data.orEmpty())
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                } else {
                    pushList.addAll(messageListInfo.data.orEmpty())
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                // A page shorter than the limit (e.g. 4 < 10) ends paging. Null data does not end
                // it.
                if (messageListInfo.data != null && messageListInfo.data.size < size) {
                    if (isRefresh) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }
                mAdapter.updateAdapter(pushList)
            }

            // On failure, the list and lastUid stay as they were, and only the active indicator is
            // closed as failed.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                super.onError(ex, isOnCallback)
                if (isRefresh) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                }
            }
        })
    }

}
