/*
 * Lists push messages in a RecyclerView, with each row showing the message content and its
 * creation time formatted as date and time. An empty list shows one placeholder row from another
 * layout, because getItemCount and getItemViewType both depend only on whether modelList is empty.
 * updateAdapter swaps in a new list and redraws every row. A click on a row reaches whichever
 * listener the adapter holds when the click happens.
 */
package com.alretec.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alretec.car.R;
import com.alretec.car.model.MessageListInfo;
import com.alretec.car.util.DateUtil;

import java.util.Arrays;
import java.util.List;

public class PushListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<MessageListInfo.DataBean> modelList;
    private OnItemClickListener mListener;

    public PushListAdapter(Context context, List<MessageListInfo.DataBean> list) {
        mContext = context;
        modelList = list;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list appear on the next bind. Passing an empty list switches the view to the
     * placeholder row.
     */
    public void updateAdapter(List<MessageListInfo.DataBean> list) {
        modelList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 is a message row and type 1 is the empty placeholder.
        switch (i) {
            case 0:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_push_list, viewGroup, false), mListener);
            case 1:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.empty_collect_list, viewGroup, false), mListener);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                // Only message rows are bound; the placeholder row is left as inflated.
                MessageListInfo.DataBean bean = modelList.get(i);
                ViewHolder holder = (ViewHolder) viewHolder;
                holder.title.setText(bean.getContent());
                // The timestamp is converted to a trimmed string before the date utility formats
                // it.
                String time = DateUtil.timeStamp2Date(String.valueOf(bean.getCreateDate()).trim(), "yyyy-MM-dd HH:mm:ss");

                holder.timeTv.setText(time);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // An empty list shows one row, the empty layout (type 1).
        return modelList.size() > 0 ? modelList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is not consulted: a non-empty list makes every row type 0.
        if (modelList.size() > 0) {
            return 0;
        }
        return 1;
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView timeTv;
        OnItemClickListener onItemClickListener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.article_text);
            timeTv = itemView.findViewById(R.id.time);
            this.onItemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the adapter's listener as it is at click time and passes the row's position.
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Parses a JSON array of strings with Gson and wraps it with Arrays.asList, which gives a
     * fixed-size list backed by that array.
     */
    private List<String> getImageList(String image){
        Gson gson = new Gson();
        return Arrays.asList(gson.fromJson(image, String[].class));
    }

}
