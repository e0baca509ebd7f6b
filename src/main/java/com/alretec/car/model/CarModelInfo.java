/*
 * Results sit three levels deep as data.data.result, each with a name, a score and an optional
 * baike_info holding a description and an image url. writeToParcel flattens them into a count
 * followed by four values per result. The Parcel constructor reads the same values in the same
 * order to rebuild every level, and a count of -1 stands for no result list at all.
 */
package com.alretec.car.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alretec.car.http.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Car models recognised in an uploaded photo. Parcelable so that IdentifyCarActivity receives the
 * results in its intent; only the results are parcelled.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CarModelInfo extends BaseInfo implements Parcelable {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private List<ResultBean> result;

            public List<ResultBean> getResult() {
                return result;
            }

            public static class ResultBean {
                private String name;
                private double score;
                private BaikeInfoBean baike_info;

                public String getName() {
                    return name;
                }

                public double getScore() {
                    return score;
                }

                public BaikeInfoBean getBaike_info() {
                    return baike_info;
                }

                public static class BaikeInfoBean {
                    private String description;
                    private String image_url;

                    public String getDescription() {
                        return description;
                    }

                    public String getImage_url() {
                        return image_url;
                    }
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null at either level of nesting is written the same as a missing list.
        List<DataBeanX.DataBean.ResultBean> result = data == null || data.data == null ? null : data.data.result;
        // -1 marks a missing list, apart from 0, which marks an empty one.
        dest.writeInt(result == null ? -1 : result.size());
        if (result != null) {
            for (DataBeanX.DataBean.ResultBean r : result) {
                dest.writeString(r.name);
                dest.writeDouble(r.score);
                // A result without baike_info still writes both strings, as nulls, so every result
                // takes exactly four values. For example, two results give 2, then name, score,
                // description and image url twice.
                dest.writeString(r.baike_info == null ? null : r.baike_info.description);
                dest.writeString(r.baike_info == null ? null : r.baike_info.image_url);
            }
        }
    }

    protected CarModelInfo(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            // A missing list leaves data null in the copy, as in the original.
            return;
        }
        data = new DataBeanX();
        data.data = new DataBeanX.DataBean();
        data.data.result = new ArrayList<>();
        // Must read in the order writeToParcel writes; a change on one side shifts every following
        // value.
        for (int i = 0; i < size; i++) {
            DataBeanX.DataBean.ResultBean r = new DataBeanX.DataBean.ResultBean();
            r.name = in.readString();
            r.score = in.readDouble();
            // baike_info is always rebuilt, so a result that had none comes back with one whose
            // fields are null.
            r.baike_info = new DataBeanX.DataBean.ResultBean.BaikeInfoBean();
            r.baike_info.description = in.readString();
            r.baike_info.image_url = in.readString();
            data.data.result.add(r);
        }
    }

    public static final Creator<CarModelInfo> CREATOR = new Creator<CarModelInfo>() {
        @Override
        public CarModelInfo createFromParcel(Parcel source) {
            return new CarModelInfo(source);
        }

        @Override
        public CarModelInfo[] newArray(int size) {
            return new CarModelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
