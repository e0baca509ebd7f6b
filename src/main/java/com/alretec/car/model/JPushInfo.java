/*
 * Parcelable holder for the seven string fields of a push message: order number, query type, push
 * mode, store, sku, spu and pool. It can be passed between Android components. writeToParcel and
 * the Parcel constructor must use the same field order, and Android uses CREATOR to rebuild
 * instances.
 */
package com.alretec.car.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JPushInfo implements Parcelable {

    private String orderNum;
    private String queryType;//	查询类型
    private String pushType;//	消息模式
    private String storeNum;//	仓库id
    private String sku;
    private String spu;
    private String poolNum;//	池id

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSpu() {
        return spu;
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public String getPoolNum() {
        return poolNum;
    }

    public void setPoolNum(String poolNum) {
        this.poolNum = poolNum;
    }



    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }




    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public JPushInfo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. A new field must be appended here and read at the same
        // position in the Parcel constructor.
        dest.writeString(this.orderNum);
        dest.writeString(this.queryType);
        dest.writeString(this.pushType);
        dest.writeString(this.storeNum);
        dest.writeString(this.sku);
        dest.writeString(this.spu);
        dest.writeString(this.poolNum);
    }

    /**
     * Reads the strings back in the exact order they were written. Because every field is a
     * String, a mismatch would not fail and would silently swap values between fields. Null fields
     * survive, since writeString and readString carry null.
     */
    protected JPushInfo(Parcel in) {
        this.orderNum = in.readString();
        this.queryType = in.readString();
        this.pushType = in.readString();
        this.storeNum = in.readString();
        this.sku = in.readString();
        this.spu = in.readString();
        this.poolNum = in.readString();
    }

    public static final Creator<JPushInfo> CREATOR = new Creator<JPushInfo>() {
        @Override
        public JPushInfo createFromParcel(Parcel source) {
            return new JPushInfo(source);
        }

        @Override
        public JPushInfo[] newArray(int size) {
            return new JPushInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }
}
