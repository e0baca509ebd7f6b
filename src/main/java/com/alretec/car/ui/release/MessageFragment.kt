/*
 * Shows a paged list of push messages, where pull-to-refresh reloads from the top and load-more
 * appends the next page. Both listeners set isRefresh and lastUid before calling requestPushList.
 * Its shared callback reads those two fields to decide whether to replace or extend pushList, and
 * which indicator to close. Paging uses a cursor: the id of the last message received is sent to
 * fetch the following page.
 */
package com.alretec.car.ui.release

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gyf.immersionbar.ImmersionBar
import com.alretec.car.R
import com.alretec.car.adapter.PushListAdapter
import com.alretec.car.base.BaseFragment
import com.alretec.car.http.RequestCallBack
import com.alretec.car.http.XUtils
import com.alretec.car.model.MessageListInfo
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_collect_list.*

/***
 * 消息
 * **/
class MessageFragment : BaseFragment() {

    companion object {
        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }

    lateinit var mAdapter: PushListAdapter
    // This backing list is shared with the adapter. Each response edits it in place and then
    // passes it to updateAdapter.
    private var pushList: MutableList<MessageListInfo.DataBean> = arrayListOf()
    // This is the paging cursor. A value of 0 means start from the top and is not sent; any other
    // value is the id of the last message loaded.
    internal var lastUid = 0

    // This page size is sent as "limit". A reply shorter than this marks the end of the list.
    internal var size = 10
    // Tells the shared callback whether the pending request came from a refresh, which replaces
    // the list, or a load-more, which appends to it.
    var isRefresh = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_collect_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        titleTv.text = "消息"
        back.visibility = View.GONE
        ImmersionBar.with(this)
            .fitsSystemWindows(true, R.color.white)
            .statusBarDarkFont(true)
            .init()
        mAdapter = PushListAdapter(activity, pushList)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        //下来刷新
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                isRefresh = true
                lastUid = 0
                requestPushList()
            }
        })

        //加载更多
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                isRefresh = false
                requestPushList()
            }
        })
        // The first load uses the default values isRefresh true and lastUid 0, so it acts like a
        // refresh.
        requestPushList()

    }


    private fun requestPushList() {
        val map = HashMap<String, String>()
        if (lastUid != 0) {
            map["lastUid"] = lastUid.toString()
        }
        map["limit"] = size.toString()
        XUtils.get("https://api.carapp.example/car/message/push/list", map, object : RequestCallBack<MessageListInfo>() {
            override fun onSuccess(messageListInfo: MessageListInfo) {
                super.onSuccess(messageListInfo)
                if ((messageListInfo.data != null) && !(messageListInfo.data.isEmpty())) {
                    // The cursor only moves on a non-empty page. An empty or null page leaves
                    // lastUid unchanged, so the next load-more sends the same cursor again.
                    lastUid = messageListInfo.data.last().id
                }

                if (isRefresh) {
                    pushList.clear()
                    pushList.addAll(messageListInfo.data.orEmpty())
                    refreshLayout.finishRefresh()
                } else {
                    pushList.addAll(messageListInfo.data.orEmpty())
                    refreshLayout.finishLoadMore()
                }

                // With size 10, a reply of 7 items turns load-more off for good, while a full page
                // of 10 leaves it on. A null data list never turns it off.
                if (messageListInfo?.data != null && messageListInfo?.data.size < size) {
                    if (isRefresh) {
                        refreshLayout.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }


                mAdapter.updateAdapter(pushList)

            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                super.onError(ex, isOnCallback)
                // On failure, the spinning indicator is closed and marked as failed. pushList and
                // lastUid stay unchanged, so a retry asks for the same page.
                if (isRefresh) {
                    refreshLayout.finishRefresh(false)
                } else {
                    refreshLayout.finishLoadMore(false)
                }
            }
        }
        )

    }

}
