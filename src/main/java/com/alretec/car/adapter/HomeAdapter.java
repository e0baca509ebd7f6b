/*
 * Renders the home feed in a RecyclerView. Each Dashboard entry is either an article or an
 * advertisement, depending on whether it carries advertisement info. getItemViewType and
 * onBindViewHolder apply the same null test, so each holder is cast to the class created for its
 * view type. Article rows show a title, the formatted creation time, the author and up to three
 * cover images. Advertisement rows show a title, their comma-separated images and a delete control
 * that removes the entry from the shared list.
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
import com.alretec.car.model.Dashboard;
import com.alretec.car.util.DateUtil;
import com.alretec.car.view.DashboardImageLayout;

import java.util.Arrays;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Holds the caller's list itself. Deleting an advertisement removes the entry from that same
     * list, so the caller sees the removal too.
     */
    List<Dashboard> modelList;
    private OnItemClickListener mListener;

    public HomeAdapter(Context context, List<Dashboard> list) {
        this.mContext = context;
        this.modelList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(
                        R.layout.item_dashboard_list, parent, false), mListener);
            case 1:
                return new AdverViewHolder(LayoutInflater.from(mContext).inflate(
                        R.layout.item_adver_list, parent, false), mListener);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        Dashboard m = modelList.get(position);
        // A null advertisement info marks an article. This test must agree with getItemViewType,
        // or the cast to the holder type would not match.
        if(m.getAdvertisementInfo() == null) {
            ViewHolder vh = (ViewHolder) holder;
            vh.title.setText(m.getArticles().getTitle());
            String str = DateUtil.timeStamp2Date(String.valueOf(m.getArticles().getCreateTime()).trim(), "yyyy-MM-dd HH:mm:ss");
            vh.time.setText(str);
            // A missing author falls back to a fixed default name; any other value is shown
            // through String.valueOf.
            if(m.getArticles().getAuthor() == null) {
                vh.author.setText("评车帝");
            }else {
                vh.author.setText(String.valueOf(m.getArticles().getAuthor()));
            }
            List<String> images = getImageList(m.getArticles().getCoverImages());
            vh.imagelayout.setImageUrls(images);
        }else {
            AdverViewHolder vh = (AdverViewHolder) holder;
            vh.title.setText(m.getAdvertisementInfo().getMaterielTitle());
            // Advertisement images arrive as one comma-separated string, so "a.jpg,b.jpg" becomes
            // two URLs. Unlike articles, these get no three-image cap.
            vh.imagelayout.setImageUrls(Arrays.asList(m.getAdvertisementInfo().getMaterielImg().split(",")));
            vh.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry at the position this row was bound with, then redraws the
                    // whole list. The remaining rows are rebound, and each gets a delete handler
                    // for its new position.
                    modelList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks advertisement entries and type 0 marks articles; onCreateViewHolder
        // inflates the matching layout and holder class for each.
        if (modelList.get(position).getAdvertisementInfo() == null) {
            return 0;
        }else {
            return  1;
        }
    }


    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView time;
        TextView author;
        DashboardImageLayout imagelayout;
        OnItemClickListener onItemClickListener;

        public ViewHolder(View itemView,OnItemClickListener onItemClickListener) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            author = itemView.findViewById(R.id.author);
            imagelayout = itemView.findViewById(R.id.imagelayout);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Looks up the adapter's listener at click time, so a listener set after the holders
            // were created still receives clicks.
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }
    }

    private class AdverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView delete;
        DashboardImageLayout imagelayout;
        OnItemClickListener onItemClickListener;

        public AdverViewHolder(View itemView,OnItemClickListener onItemClickListener) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            delete = itemView.findViewById(R.id.delete);
            imagelayout = itemView.findViewById(R.id.imagelayout);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取图片列表，最多取前3张
     */
    private List<String> getImageList(String coverImages) {
        Gson gson = new Gson();
        // Null or empty input makes fromJson return null, which means no images.
        String[] urls = gson.fromJson(coverImages, String[].class);
        List<String> urlList = Arrays.asList(urls != null ? urls : new String[0]);
        // With five parsed URLs, subList(0, 3) keeps the first three; with two URLs, the whole
        // list is returned. Either way the result is a view backed by the parsed array.
        if (urlList.size()>3){
            return urlList.subList(0, 3);
        }else {
            return urlList.subList(0, urlList.size());
        }
    }
}
