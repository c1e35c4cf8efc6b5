/*
 * Gson model of a registration reply, with a boolean under the key error and a RegistrationMessage
 * under the key msg.
 */
package com.norrelio.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Registration {

    /**
     * error is a primitive, so a reply without that key reads as false; its getter is named
     * getError rather than isError.
     */
    @SerializedName("error")
    @Expose
    private boolean error;

    @SerializedName("msg")
    @Expose
    private RegistrationMessage msg;

    /**
     *
     * @return
     *     The error
     */
    public boolean getError() {
        return error;
    }

    /**
     *
     * @param error
     *     The error
     */
    public void setError(boolean error) {
        this.error = error;
    }

    /**
     *
     * @return
     *     The msg
     */
    public RegistrationMessage getMsg() {
        return msg;
    }

    /**
     *
     * @param msg
     *     The msg
     */
    public void setMsg(RegistrationMessage msg) {
        this.msg = msg;
    }

    /**
     * msg goes through string concatenation, so it prints as null when the reply had no msg.
     */
    @Override
    public String toString() {
        return "Registration{" +
                "error=" + error +
                ", msg=" + msg +
                '}';
    }
}
