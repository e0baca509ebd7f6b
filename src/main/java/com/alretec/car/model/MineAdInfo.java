/*
 * Ad configuration response parsed by JsonResponseParser, as named in @HttpResponse. The JSON
 * nests data, then the object under the key "100002". That object carries a config version and a
 * list of parameter values, and each value holds a list of BannerInfo entries. Gson reaches the
 * numeric key through @SerializedName, because it cannot be a Java field name.
 */
package com.alretec.car.model;

import com.google.gson.annotations.SerializedName;
import com.alretec.car.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MineAdInfo extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Without this annotation Gson would look for a key named "config" and leave the field
         * null.
         */
        @SerializedName("100002")
        private ConfigBean config;

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public static class ConfigBean {

            private int configVersion;
            private List<ParamValueBean> paramValue;

            public int getConfigVersion() {
                return configVersion;
            }

            public void setConfigVersion(int configVersion) {
                this.configVersion = configVersion;
            }

            public List<ParamValueBean> getParamValue() {
                return paramValue;
            }

            public void setParamValue(List<ParamValueBean> paramValue) {
                this.paramValue = paramValue;
            }

            public static class ParamValueBean {
                /**
                 * Stays null when a paramValue element has no myBanner key.
                 */
                private List<BannerInfo> myBanner;

                public List<BannerInfo> getMyBanner() {
                    return myBanner;
                }

                public void setMyBanner(List<BannerInfo> myBanner) {
                    this.myBanner = myBanner;
                }

               }
        }
    }
}
