/*
 * Mutable holder for one service-stopped flag, which is set at construction and can be changed
 * later; it has no no-argument constructor and no Gson annotations.
 */
package com.norrelio.model.service.model;

public class ServiceStopped {
    private boolean isServiceStopped;

    public ServiceStopped(boolean isServiceStopped) {
        this.isServiceStopped = isServiceStopped;
    }

    public boolean isServiceStopped() {
        return isServiceStopped;
    }

    public void setServiceStopped(boolean serviceStopped) {
        isServiceStopped = serviceStopped;
    }
}
