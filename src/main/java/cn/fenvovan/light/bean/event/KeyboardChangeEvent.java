package cn.fenvovan.light.bean.event;

/**
 * Reports the soft keyboard with two flags: whether its visibility changed, and whether it is
 * showing now.
 */
public class KeyboardChangeEvent {

    private boolean isKeyboardStatusChange;
    private boolean isShowing;

    /**
     * The two flags are independent. An event can say the keyboard is showing while also saying
     * its status did not change.
     */
    public KeyboardChangeEvent(boolean isKeyboardStatusChange, boolean isShowing) {
        this.isKeyboardStatusChange = isKeyboardStatusChange;
        this.isShowing = isShowing;
    }

    public boolean isKeyboardStatusChange() {
        return isKeyboardStatusChange;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setKeyboardStatusChange(boolean keyboardStatusChange) {
        isKeyboardStatusChange = keyboardStatusChange;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }
}
