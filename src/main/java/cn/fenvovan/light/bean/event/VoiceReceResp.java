package cn.fenvovan.light.bean.event;

/**
 * Posted when the lights acknowledged a sound-reactive frame.
 */
public class VoiceReceResp {
    private boolean received;

    /**
     * Set once here; nothing can change it later.
     */
    public VoiceReceResp(boolean received) {
        this.received = received;
    }

    public boolean isReceived() {
        return received;
    }
}
