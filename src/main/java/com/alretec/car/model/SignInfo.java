/*
 * Response model parsed by JsonResponseParser. Its data is a list of per-day entries, each with a
 * day number, an attached value and an obtained flag. Both the response and its entries implement
 * Serializable, so a whole result can be stored or passed on.
 */
package com.alretec.car.model;

import com.alretec.car.http.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SignInfo extends BaseInfo implements Serializable {

    private List<data> data;

    public List<SignInfo.data> getData() {
        return data;
    }

    public void setData(List<SignInfo.data> data) {
        this.data = data;
    }

    public class data implements Serializable {
        int day;
        int attachValue;
        /**
         * Gson fills this field from the JSON key "isObtain"; its accessors are isObtain and
         * setObtain.
         */
        boolean isObtain;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getAttachValue() {
            return attachValue;
        }

        public void setAttachValue(int attachValue) {
            this.attachValue = attachValue;
        }

        public boolean isObtain() {
            return isObtain;
        }

        public void setObtain(boolean obtain) {
            isObtain = obtain;
        }
    }
}
