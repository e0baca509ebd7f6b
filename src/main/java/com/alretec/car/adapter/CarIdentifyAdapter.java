/*
 * Binds car recognition results to RecyclerView rows. Each row shows a name, a percentage match
 * score, a description and a rounded image loaded with Glide. Every position reports view type 0,
 * so onCreateViewHolder always inflates the single item layout. Row clicks go to whichever
 * listener setOnItemClickListener set most recently, along with the row position.
 */
package com.alretec.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alretec.car.R;
import com.alretec.car.model.CarModelInfo;
import com.alretec.car.util.GlideRoundTransform;

import java.text.NumberFormat;
import java.util.List;

public class CarIdentifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Holds the caller's list reference, so later changes to that list appear only after the
     * adapter is notified.
     */
    List<CarModelInfo.DataBeanX.DataBean.ResultBean> modelList;
    private OnItemClickListener mListener;

    public CarIdentifyAdapter(Context context, List<CarModelInfo.DataBeanX.DataBean.ResultBean> list) {
        this.mContext = context;
        this.modelList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(
                        R.layout.item_car_identify, parent, false), mListener);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarModelInfo.DataBeanX.DataBean.ResultBean m = modelList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.carName.setText(m.getName());
        // The score is passed as a fraction and turned into a percentage by getPercentFormat.
        vh.matchNum.setText("匹配度："+getPercentFormat(m.getScore()));
        vh.carIntroduction.setText(m.getBaike_info().getDescription());
        Glide.with(mContext)
                .load(m.getBaike_info().getImage_url())
                .transform(new GlideRoundTransform(mContext,3))
                .into(vh.carImg);
    }

    /**
     * A percent NumberFormat multiplies by 100 and adds the percent sign in the default locale,
     * with at least two fraction digits. For example, 0.87654 becomes 87.654 and prints as
     * "87.65%". The three-integer-digit cap keeps all digits only for inputs below 10; 12.5 prints
     * as "250.00%".
     */
    public static String getPercentFormat(double f){

        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumIntegerDigits(3);//小数点前保留几位
        percentFormat.setMinimumFractionDigits(2);// 小数点后保留几位
        return percentFormat.format(f);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView carName;
        TextView matchNum;
        TextView carIntroduction;
        ImageView carImg;
        OnItemClickListener onItemClickListener;

        public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            carName = itemView.findViewById(R.id.carName);
            matchNum = itemView.findViewById(R.id.matchNum);
            carIntroduction = itemView.findViewById(R.id.carIntrod);
            carImg = itemView.findViewById(R.id.carShop);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the adapter's listener at click time rather than the one passed to the
            // constructor, so a listener set after the rows were created still receives clicks.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
