/*
 * Describes one step of an on-screen guide: the tip text, where a pointing finger sits relative to
 * its target and how it animates, where the tip window goes, and whether the guide moves on by
 * itself. The three nested enums list the allowed finger positions, finger animations and window
 * positions. A step is created with only the tip, finger alignment and margins. Its other settings
 * take constructor or Java defaults and are adjusted through setters.
 */
package cn.fenvovan.light.bean;

public class GuideStep {
    public enum FingerAlign {
        right,
        bottom,
        left_top,
        right_bottom,
    }

    public enum FingerAnimation {
        flashing,
        hide,
        to_x,
        to_y,
        cycle_left_right,
        cycle_up_down,
    }

    public enum WindowAlign {
        top,
        center,
        bottom,
    }

    /**
     * Starts false and changes only through setDisplayed.
     */
    private boolean isDisplayed;
    private String tips; //提示文字
    private FingerAlign fingerAlign; // 手指指向某个组件的上，下，左，右，用于确定手指在前或后，方向
    /**
     * Stored as given, and its length is not checked here.
     */
    private int[] fingerMargins;
    /**
     * The constructor does not set this, so it stays 0 until setFingerDistance is called.
     */
    private int fingerDistance;
    private FingerAnimation fingerAnimation; //指示引导动画
    private int fingerRotation;
    private WindowAlign windowAlign; //视觉焦点，用于确定提示窗口的显示位置
    /**
     * Stays false after construction, so the step does not advance on its own unless
     * setAutoNextStep(true) is called.
     */
    private boolean autoNextStep;

    /**
     * Sets defaults of a flashing animation, zero rotation and a centered window. fingerDistance
     * and isDisplayed keep their Java defaults of 0 and false.
     */
    public GuideStep(String tips, FingerAlign fingerAlign, int[] fingerMargins) {
        this.tips = tips;
        this.fingerAlign = fingerAlign;
        this.fingerMargins = fingerMargins;
        this.fingerAnimation = FingerAnimation.flashing;
        this.fingerRotation = 0;
        this.windowAlign = WindowAlign.center;
        this.autoNextStep = false;
    }

    public FingerAlign getFingerAlign() {
        return fingerAlign;
    }

    public FingerAnimation getFingerAnimation() {
        return fingerAnimation;
    }

    public int getFingerDistance() {
        return fingerDistance;
    }

    public int[] getFingerMargins() {
        return fingerMargins;
    }

    public int getFingerRotation() {
        return fingerRotation;
    }

    public String getTips() {
        return tips;
    }

    public WindowAlign getWindowAlign() {
        return windowAlign;
    }

    public boolean isAutoNextStep() {
        return autoNextStep;
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }

    public void setAutoNextStep(boolean autoNextStep) {
        this.autoNextStep = autoNextStep;
    }

    public void setDisplayed(boolean displayed) {
        isDisplayed = displayed;
    }

    public void setFingerAlign(FingerAlign fingerAlign) {
        this.fingerAlign = fingerAlign;
    }

    public void setFingerAnimation(FingerAnimation fingerAnimation) {
        this.fingerAnimation = fingerAnimation;
    }

    public void setFingerDistance(int fingerDistance) {
        this.fingerDistance = fingerDistance;
    }

    public void setFingerMargins(int[] fingerMargins) {
        this.fingerMargins = fingerMargins;
    }

    public void setFingerRotation(int fingerRotation) {
        this.fingerRotation = fingerRotation;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWindowAlign(WindowAlign windowAlign) {
        this.windowAlign = windowAlign;
    }
}
