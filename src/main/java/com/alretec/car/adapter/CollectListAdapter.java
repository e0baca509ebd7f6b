/*
 * Shows collected articles in a RecyclerView, or a single empty-state row when there are none.
 * getItemViewType and getItemCount both test the list size, so an empty list yields exactly one
 * type 1 row and a non-empty list yields only type 0 rows. Each type 0 row shows the article
 * title, the creation time formatted through DateUtil, and cover image URLs parsed from a JSON
 * array string. updateAdapter swaps in a new list and redraws everything.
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
import com.alretec.car.model.CollectListBean;
import com.alretec.car.util.DateUtil;
import com.alretec.car.view.DashboardImageLayout;

import java.util.Arrays;
import java.util.List;

public class CollectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<CollectListBean.DataBean.RecordsBean> modelList;
    private OnItemClickListener mListener;
    public CollectListAdapter(Context context, List<CollectListBean.DataBean.RecordsBean> list) {
        this.mContext = context;
        this.modelList = list;
    }

    /**
     * 更新adapter中的数据
     */
    public void updateAdapter(List<CollectListBean.DataBean.RecordsBean> list){
        // Replaces the old reference outright. notifyDataSetChanged then rebinds every row, which
        // also switches between the empty row and the data rows.
        modelList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(
                        R.layout.item_collect_list, parent, false), mListener);
            case 1:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(
                        R.layout.empty_collect_list, parent, false), mListener);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only type 0 rows take data; the empty-state row has nothing to bind.
        switch (holder.getItemViewType()){
            case 0:
                CollectListBean.DataBean.RecordsBean t = modelList.get(position);
                ViewHolder vh = (ViewHolder)holder;
                vh.title.setText(t.getArticles().getTitle());
                // createTime is converted to a trimmed string before DateUtil formats it with the
                // given pattern.
                String str = DateUtil.timeStamp2Date(String.valueOf(t.getArticles().getCreateTime()).trim(),"yyyy-MM-dd HH:mm:ss");
                vh.timeTv.setText(str);
                List<String> images = getImageList(t.getArticles().getCoverImages());
                vh.imageLayout.setImageUrls(images);
            default:
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows one row, the empty layout (type 1).
        return modelList.size() > 0 ? modelList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, decided only by whether the list is empty, which
        // matches the single row that getItemCount reports for an empty list.
        if (modelList.size()>0) {
            return 0;
        }else {
            return  1;
        }
    }
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView timeTv;
        DashboardImageLayout imageLayout;
        OnItemClickListener onItemClickListener;
        public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            title = itemView.findViewById(R.id.article_text);
            timeTv = itemView.findViewById(R.id.time);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Looks up the adapter's listener at click time, so setOnItemClickListener can be
            // called after rows exist. A click on the empty-state row reports position 0.
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
    /**
     * 获取图片列表
     */
    private List<String> getImageList(String coverImages) {
        Gson gson = new Gson();
        // coverImages is a JSON string array; null or empty input makes fromJson return null, which
        // means no images.
        String[] urls = gson.fromJson(coverImages, String[].class);
        return Arrays.asList(urls != null ? urls : new String[0]);
    }
}
