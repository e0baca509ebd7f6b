/*
 * Shows one tile per check-in day. Each tile has a day label, an energy amount and an image that
 * depends on whether that day's reward has been obtained. It has a single view type and no empty
 * placeholder, so an empty list shows no rows. A tile click reports the tile's position to the
 * listener the adapter holds at the moment of the click.
 */
package com.alretec.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretec.car.R;
import com.alretec.car.model.SignInfo;

import java.util.ArrayList;

public class SignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    ArrayList<SignInfo.data> modelList;
    private OnItemClickListener mListener;

    public SignAdapter(Context context, ArrayList<SignInfo.data> list) {
        mContext = context;
        modelList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sign_item_layout, viewGroup, false), mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SignInfo.data data = modelList.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;
        // Wraps the day number in the label text; day 3 gives "第3天".
        holder.dayTv.setText("第" + modelList.get(i).getDay() + "天");
        // The "+" is always prepended, so an amount of 10 shows "+10能量" and 0 shows "+0能量".
        holder.numTv.setText("+" + modelList.get(i).getAttachValue() + "能量");
        // Both branches set an image, so a recycled tile never keeps the image of the day it
        // showed before.
        if (data.isObtain()) {
            holder.img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.sign_complete));
        } else {
            holder.img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.location));
        }

    }

    @Override
    public int getItemCount() {
        // There is no placeholder row, so an empty list leaves the view blank.
        return modelList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dayTv, numTv;
        ImageView img;
        OnItemClickListener onItemClickListener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            dayTv = itemView.findViewById(R.id.dayTv);
            numTv = itemView.findViewById(R.id.numTv);
            img = itemView.findViewById(R.id.img);
            onItemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the adapter's listener when the click happens, not the one given to the
            // holder.
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
