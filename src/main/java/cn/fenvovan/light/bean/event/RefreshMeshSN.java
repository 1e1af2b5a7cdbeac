/*
 * Carries a rightNow flag and a delay for refreshing the mesh SN.
 */
package cn.fenvovan.light.bean.event;

public class RefreshMeshSN {

    boolean rightNow;
    int delay;

    /**
     * With this constructor the delay is always the fixed 5000.
     */
    public RefreshMeshSN(boolean rightNow) {
        this.rightNow = rightNow;
        this.delay = 5000;
    }

    /**
     * A negative delay is clamped to 0: -200 becomes 0, while 300 stays 300. setDelay does not
     * clamp, so it stores its argument unchanged.
     */
    public RefreshMeshSN(boolean rightNow, int delay) {
        this.rightNow = rightNow;
        this.delay = Math.max(delay, 0);
    }

    public int getDelay() {
        return delay;
    }

    public boolean isRightNow() {
        return rightNow;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setRightNow(boolean rightNow) {
        this.rightNow = rightNow;
    }
}
