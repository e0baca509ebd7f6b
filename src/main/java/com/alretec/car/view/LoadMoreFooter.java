package com.alretec.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The footer of the refreshable lists (SmartRefreshLayout's kernel has none): a line of text that
 * says whether more can be loaded, is loading, or the data has ended.
 */
public class LoadMoreFooter extends SimpleComponent implements RefreshFooter {
    private static final int HEIGHT_DP = 48;

    private final TextView mTextView;
    private boolean mNoMoreData;

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText("上拉加载更多");
        addView(mTextView, LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(HEIGHT_DP));
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mTextView.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!mNoMoreData) {
            mTextView.setText(newState == RefreshState.Loading ? "正在加载..." : "上拉加载更多");
        }
    }
}
