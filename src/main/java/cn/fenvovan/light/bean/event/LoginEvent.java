/*
 * Reports a login outcome as a Status and a message, plus an isRefreshSN flag.
 */
package cn.fenvovan.light.bean.event;

public class LoginEvent {

    private Status status;
    private String message;
    private boolean isRefreshSN;


    /**
     * Leaves isRefreshSN false. Use the three-argument constructor to set it at creation.
     */
    public LoginEvent(Status status, String message) {
        this.status = status;
        this.message = message;
        this.isRefreshSN = false;
    }

    public LoginEvent(Status status, String message, boolean isRefreshSN) {
        this.status = status;
        this.message = message;
        this.isRefreshSN = isRefreshSN;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isRefreshSN() {
        return isRefreshSN;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRefreshSN(boolean refreshSN) {
        isRefreshSN = refreshSN;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public enum Status {
        TOKEN_ERROR,
        LOGIN_SUCCESS
    }
}
