/*
 * Shows a list of point records in a RecyclerView: each row gets the record's source text, its
 * creation time formatted as date and time, and its amount with a sign. When the list is empty, a
 * single placeholder row is shown instead, inflated from another layout. getItemCount and
 * getItemViewType both depend only on whether modelList is empty, and onCreateViewHolder and
 * onBindViewHolder then act on that view type. Row clicks go to the listener the adapter holds at
 * the moment of the click, so it can be set after rows exist.
 */
package com.alretec.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretec.car.R;
import com.alretec.car.model.IntegralListBean;
import com.alretec.car.util.DateUtil;

import java.util.List;

public class IntegralListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<IntegralListBean.RecordsBean> modelList;
    private OnItemClickListener mListener;

    public IntegralListAdapter(Context context, List<IntegralListBean.RecordsBean> list) {
        mContext = context;
        modelList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is the view type from getItemViewType: 0 for a record row and 1 for the empty
        // placeholder.
        switch (i) {
            case 0:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_integral_list, viewGroup, false), mListener);
            case 1:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.empty_collect_list, viewGroup, false), mListener);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Log.v("tag", "position:" + i);
        switch (viewHolder.getItemViewType()) {
            case 0:
                // Only record rows are filled in; the placeholder keeps its inflated content.
                IntegralListBean.RecordsBean bean = modelList.get(i);
                // The timestamp is turned into a string and trimmed before formatting, so the date
                // utility receives text rather than a number.
                String time = DateUtil.timeStamp2Date(String.valueOf(bean.getCreateDate()).trim(), "yyyy-MM-dd HH:mm:ss");
                ViewHolder holder = (ViewHolder) viewHolder;
                holder.title.setText(bean.getSourceInfo());
                holder.time.setText(time);
                // Only positive amounts get an explicit "+": 5 shows "+5", while -3 shows "-3" and
                // 0 shows "0".
                if (bean.getAttachValue() > 0) {
                    holder.integral.setText("+" + String.valueOf(bean.getAttachValue()));
                } else {
                    holder.integral.setText(String.valueOf(bean.getAttachValue()));
                }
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
        // The type ignores position, so while any records exist, every row is type 0.
        if (modelList.size() > 0) {
            return 0;
        }
        return 1;
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, time, integral;
        OnItemClickListener onItemClickListener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            integral = itemView.findViewById(R.id.integral);
            onItemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the adapter's current listener at click time, not the one passed to the
            // constructor.
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
