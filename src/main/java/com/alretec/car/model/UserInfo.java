/*
 * User response whose data holds a token, an appId, a nickname and an invitation, read by
 * JsonResponseParser. Token and appId have only getters, while data, nickname and invitation have
 * setters, so a caller can replace or edit those parts after the answer arrives.
 */
package com.alretec.car.model;

import com.alretec.car.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserInfo extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private String appId;
        private String nickName;
        private String invitation;

        public String getToken() {
            return token;
        }

        public String getAppId() {
            return appId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getInvitation() {
            return invitation;
        }

        public void setInvitation(String invitation) {
            this.invitation = invitation;
        }
    }
}
