/*
 * Displays the user's collected items as a paged list with pull-to-refresh and load-more. The
 * first load in onCreate and both gestures all go through requestCollectList, and isRefresh
 * chooses the mode. That mode decides which page number is sent and, when the response or error
 * arrives, whether the shared collectList is replaced or extended. It also decides which
 * SmartRefreshLayout animation is finished. The adapter is built over collectList and is handed
 * that same list after each successful response.
 */
package com.alretec.car.ui.notifications

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.TextView
import com.alretec.car.R
import com.alretec.car.adapter.CollectListAdapter
import com.alretec.car.http.RequestCallBack
import com.alretec.car.http.XUtils
import com.alretec.car.model.CollectListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CollectListActivity : AppCompatActivity() {

    /**
     * Created in onCreate before the first request, so the response callbacks can use it.
     */
    lateinit var mAdapter: CollectListAdapter


    /**
     * Page counter starting at 1; it changes only after a successful response, so a failed
     * load-more asks for the same page again.
     */
    internal var current = 1
    /**
     * Page size sent with each request; the response handling also compares against it to detect
     * the last page.
     */
    internal var size = 10
    /**
     * The callbacks read this flag when the response arrives, so it must be set before
     * requestCollectList is called.
     */
    var isRefresh = true;

    /**
     * Owned by this activity and shared with the adapter; a refresh clears and refills it, and a
     * load-more appends to it.
     */
    private var collectList:MutableList<CollectListBean.DataBean.RecordsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_collect_list)

        val title  =findViewById<TextView>(R.id.titleTv)
        title.text = "我的收藏"

        findViewById<FrameLayout>(R.id.back).setOnClickListener {
            finish()
        }

        mAdapter = CollectListAdapter(this,collectList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter


        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            isRefresh = true
            requestCollectList()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            isRefresh = false
            requestCollectList()

        }

        // The first load runs in refresh mode because isRefresh starts out true.
        requestCollectList()
    }


    /**
     * Loads one page of collected items; a refresh replaces the list, a load-more appends to it.
     * */
    private fun requestCollectList() {
        var params: MutableMap<String, Any> = HashMap<String,Any>()
        // current holds the last page loaded
        params["current"] = if (isRefresh) 1 else current + 1
        params["size"] = size

        // After two successful loads current is 2, so a load-more sends current=3, while a refresh
        // sends 1 and sets current back to 1 on success.
        XUtils.post("https://api.carapp.example/car/collect/list", params, object : RequestCallBack<CollectListBean>() {
            override fun onSuccess(collectListBean: CollectListBean) {
                super.onSuccess(collectListBean)

                if (isRefresh) {
                    current = 1
                    collectList.clear()
                    // If data or records is null nothing is added, so a refresh then leaves the
                    // list empty.
                    collectList.addAll(collectListBean.data?.records.orEmpty())
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                } else {
                    current += 1
                    collectList.addAll(collectListBean.data?.records.orEmpty())
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }

                // When the size field of data is below the page size, load-more is marked as
                // having no more data, in either mode.
                if(collectListBean.data!=null){
                    if (collectListBean.data.size < size) {
                        if (isRefresh) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    }
                }
                // The adapter receives the same list instance it was built with.
                mAdapter.updateAdapter(collectList)
            }

            // On failure the list and current stay as they were, and the matching animation is
            // finished with false.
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
