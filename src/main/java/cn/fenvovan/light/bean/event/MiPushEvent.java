/*
 * Carries a ReceiveEvent kind and, for token events, the push token string.
 */
package cn.fenvovan.light.bean.event;

public class MiPushEvent {

    private ReceiveEvent event;

    private String pushToken;

    /**
     * Leaves pushToken null, so this constructor suits events that carry no token, such as
     * heart_beat.
     */
    public MiPushEvent(ReceiveEvent event) {
        this.event = event;
    }

    /**
     * Passing a token always sets the event to push_token, so callers do not set the kind
     * themselves.
     */
    public MiPushEvent(String pushToken) {
        this.pushToken = pushToken;
        this.event = ReceiveEvent.push_token;
    }

    public ReceiveEvent getEvent() {
        return event;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setEvent(ReceiveEvent event) {
        this.event = event;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public enum ReceiveEvent {
        push_token,
        heart_beat
    }
}
