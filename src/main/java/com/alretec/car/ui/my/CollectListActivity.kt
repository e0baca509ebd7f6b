/*
 * Shows the user's collected items as a paged list with pull-to-refresh and load-more. Both
 * listeners set isRefresh and then call requestCollectList, which asks for page 1 or for the page
 * after current. The reply handlers read the same flag to decide whether to replace or append to
 * collectList, whether to advance current, and which SmartRefreshLayout animation to end.
 */
package com.alretec.car.ui.my

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.alretec.car.R
import com.alretec.car.adapter.CollectListAdapter
import com.alretec.car.http.RequestCallBack
import com.alretec.car.http.XUtils
import com.alretec.car.model.CollectListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class CollectListActivity : AppCompatActivity() {

    /**
     * Set in onCreate before the first request, so the reply handlers can always use it.
     */
    lateinit var mAdapter: CollectListAdapter
    /**
     * The last page loaded successfully, counted from 1. It only changes in the success handler,
     * so a failed load-more asks for the same page again.
     */
    internal var current = 1
    /**
     * The page size, sent with every request and compared against the reply to detect the last
     * page.
     */
    internal var size = 10
    var isRefresh = true
    /**
     * This one list object is shared with the adapter; it is changed in place and then passed back
     * through updateAdapter.
     */
    private var collectList = mutableListOf<CollectListBean.DataBean.RecordsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_list)
        findViewById<TextView>(R.id.titleTv).text = "我的收藏"
        findViewById<FrameLayout>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.white)
            .statusBarDarkFont(true).init()
        mAdapter = CollectListAdapter(this, collectList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                isRefresh = true
                requestCollectList()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                isRefresh = false
                requestCollectList()
            }
        })

        // The first load runs with isRefresh still true, so it asks for page 1.
        requestCollectList()
    }

    private fun requestCollectList() {
        val map = mutableMapOf<String, Any>()
        // Example: after pages 1 and 2 are loaded, current is 2, so load-more asks for page 3; a
        // refresh always asks for page 1.
        map["current"] = if (isRefresh) 1 else current + 1
        map["size"] = size

        XUtils.post("https://api.carapp.example/car/collect/list", map,
            object : RequestCallBack<CollectListBean>() {
                override fun onSuccess(collectListBean: CollectListBean) {
                    super.onSuccess(collectListBean)
                    if (isRefresh) {
                        current = 1
                        collectList.clear()
                        // Null data or null records become an empty list, so a refresh still
                        // clears out the old items.
                        collectList.addAll(collectListBean.data?.records.orEmpty())
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        // The page counter advances only after the page has actually arrived.
                        current += 1
                        collectList.addAll(collectListBean.data?.records.orEmpty())
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    if (collectListBean.data != null) {
                        // Example: with size 10, a data.size of 4 ends load-more with "no more
                        // data", so the footer stops offering further pages.
                        if (collectListBean.data.size < size) {
                            if (isRefresh) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                        }
                    }

                    // The adapter is refreshed after every successful reply, whether it was a
                    // refresh or an appended page.
                    mAdapter.updateAdapter(collectList)
                }

                // The animation ends with false to show failure; the list and current are left
                // unchanged.
                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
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
