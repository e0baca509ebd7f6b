/*
 * Shows picked photos as square tiles. Each photo tile loads its image with Glide and has a delete
 * button, and the list can end with an "add photo" tile. updateData rebuilds the list from the
 * photo entries of its input and appends the add tile for inputs of at most 6 entries. The delete
 * handler set in onBindViewHolder removes a photo and restores the add tile under a similar rule.
 * Every tile is sized in onBindViewHolder to a third of the screen width minus 50dp. Clicks on the
 * add tile go to the listener the adapter holds at click time.
 */
package com.alretec.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.alretec.car.R;
import com.alretec.car.model.UpdatePhotoBean;

import java.util.ArrayList;
import java.util.List;

public class UpdatePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are stored in each bean's item type and are also returned directly as view
     * types.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_SELECT_PHOTO = 1;
    Context mContext;
    List<UpdatePhotoBean> modelList;
    private OnItemClickListener mListener;

    public UpdatePhotoAdapter(Context context, List<UpdatePhotoBean> list) {
        mContext = context;
        modelList = list;
    }

    /**
     * An empty input leaves the current list untouched but still refreshes the view.
     */
    public void updateData(List<UpdatePhotoBean> list) {
        if (!list.isEmpty()) {
            // Builds a new list, so the input list is not modified and no longer backs the
            // adapter.
            modelList = new ArrayList<>();
            for (UpdatePhotoBean bean : list) {
                if (bean.getItemType() == TYPE_PHOTO) {
                    modelList.add(bean);
                }
            }
            // The count is taken over the whole input, including any add-tile entry, not just the
            // photos kept. For example, 6 photos give 6 photos plus the tile, while 6 photos plus
            // a tile (7 entries) give 6 photos and no tile.
            if (list.size() <= 6) {
                modelList.add(new UpdatePhotoBean("", TYPE_SELECT_PHOTO));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_PHOTO:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_update_photo, viewGroup, false), mListener);
            case TYPE_SELECT_PHOTO:
                return new SelectPhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_photo, viewGroup, false), mListener);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int widthPixels = ScreenUtils.getScreenWidth();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // Width and height are computed the same way, so each tile is square. For example, a
        // 1080px screen at 3x density gives (1080 - 150) / 3 = 310px, with integer division
        // dropping any remainder.
        layoutParams.width = (widthPixels - ConvertUtils.dp2px(50)) / 3;
        layoutParams.height = (widthPixels - ConvertUtils.dp2px(50)) / 3;
        // Applied before the type switch, so the add tile gets the same square size as the photos.
        viewHolder.itemView.setLayoutParams(layoutParams);
        switch (viewHolder.getItemViewType()) {
            case TYPE_PHOTO:
                ViewHolder holder = (ViewHolder) viewHolder;
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext).load(modelList.get(i).getImageUrl()).into(holder.photoView);
                // The click removes the item at the bound position i and, as updateData does for at
                // most 6 entries, appends the add tile when it is missing. notifyDataSetChanged then
                // rebinds every row, so each delete button gets its new index.
                holder.cancelPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // List.remove(Object) removes the first element equal to the one at
                        // position i.
                        modelList.remove(modelList.get(i));
                        // The tile is appended only when the last entry is a photo or the list is
                        // empty, so an existing tile is not duplicated. For example, 7 photos and
                        // no tile become 6 photos after a delete, and then the tile is added.
                        if (modelList.size() <= 6 && (modelList.isEmpty() || modelList.get(modelList.size() - 1).getItemType() == TYPE_PHOTO)) {
                            modelList.add(new UpdatePhotoBean("", TYPE_SELECT_PHOTO));
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item type other than TYPE_PHOTO is shown as the add tile.
        if (modelList.get(position).getItemType() == TYPE_PHOTO) {
            return TYPE_PHOTO;
        }
        return TYPE_SELECT_PHOTO;
    }

    /**
     * The listener argument is not stored; photo tiles respond only through the delete button
     * wired in onBindViewHolder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView cancelPhoto;
        FrameLayout itemLayout;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
            cancelPhoto = itemView.findViewById(R.id.cancel_photo);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    private class SelectPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView selectPhoto;
        OnItemClickListener onItemClickListener;

        public SelectPhotoViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            selectPhoto = itemView.findViewById(R.id.select_photo);
            onItemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the add tile's position to the listener the adapter holds at click time.
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
