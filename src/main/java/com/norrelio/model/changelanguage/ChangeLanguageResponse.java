/*
 * Gson fills the nested Data holder from the reply's "data" object, so the message is read as
 * getData().getMsg(). When the reply has no "data" key, getData returns null and that call chain
 * throws.
 */
package com.norrelio.model.changelanguage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of /user/change_language/. data.msg is "updated successfully" when the language was
 * changed.
 */
public class ChangeLanguageResponse {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        @Expose
        @SerializedName("msg")
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
