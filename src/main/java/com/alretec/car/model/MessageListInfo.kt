/*
 * Message list response; data declares an empty list as its default, and each entry holds an id,
 * optional content and a creation time.
 */
package com.alretec.car.model

import com.alretec.car.http.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

@HttpResponse(parser = JsonResponseParser::class)
class MessageListInfo : BaseInfo() {

    val data: List<DataBean> = emptyList()

    class DataBean {
        val id: Int = 0
        val content: String? = null

        /**
         * Milliseconds since the epoch.
         */
        val createDate: Long = 0
    }
}
