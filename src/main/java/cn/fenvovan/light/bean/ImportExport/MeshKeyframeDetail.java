/*
 * Flat copy of one keyframe detail's lighting settings: a key type, intensity, hue and saturation,
 * red, green, blue and white, CCT, an xy point, and effect settings such as speed, frequency,
 * decay, pause and flash options. The KFKeyDetail constructor copies each value one for one, then
 * for the "xy" type may replace the copied cct with one derived from the xy point. The no-argument
 * constructor leaves every number at zero and both strings null.
 */
package cn.fenvovan.light.bean.ImportExport;

import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.utils.XYLUtils;

/**
 * 网络关键帧详情
 *
 */

public class MeshKeyframeDetail {
    /**
     * Copied from the source detail, not generated here.
     */
    private String uuid;
    /**
     * Key type string; the constructor checks the source's type against "xy" to decide whether cct
     * is recomputed.
     */
    private String type;
    private float intensity;
    private int red;
    private int green;
    private int blue;
    private int white;
    /**
     * Keeps the source's cct unless the type is "xy" and the value computed from the point lies
     * strictly between 1400 and 20000.
     */
    private int cct;
    private float speed;
    private float gm;
    private int offzet;
    private int frequency;
    private int minIntensityLevel;
    private int fadingCctHsi;//自然淡入淡出
    private float decay;
    private float pauseDuration;
    private int colorCombinations;
    private int colorVariety;
    private int cctRange;
    private int flashPatterns;
    private int direction;
    private int flashType;
    private int calibratedMode;
    private int gelLeeRos;
    private int cardNumber;
    private int hue;
    private int sat;
    /**
     * Together with pointY, the input to XYLUtils.xyToCct when the type is "xy".
     */
    private float pointX;
    private float pointY;
    private int dimmingCurve;
    private int lightOn;

    /**
     * With a null kfKeyDetail nothing is copied, and the object stays as the no-argument
     * constructor leaves it: zero numbers and null strings.
     */
    public MeshKeyframeDetail(KFKeyDetail kfKeyDetail) {
        if (kfKeyDetail != null) {
            setUuid(kfKeyDetail.getUuid());
            // The xy check further down reads getKeyType from the source again, not this field, so
            // both must agree for the result to match the stored type.
            setType(kfKeyDetail.getKeyType());
            setIntensity(kfKeyDetail.getIntensity());
            setHue(kfKeyDetail.getHue());
            setSat(kfKeyDetail.getSat());
            setRed(kfKeyDetail.getRed());
            setGreen(kfKeyDetail.getGreen());
            setBlue(kfKeyDetail.getBlue());
            setWhite(kfKeyDetail.getWhite());
            // cct is copied before the xy branch, so the branch can overwrite it; an out-of-range
            // computed value leaves this copied one in place.
            setCct(kfKeyDetail.getCct());
            setGm(kfKeyDetail.getGm());
            setSpeed(kfKeyDetail.getSpeed());
            setOffzet(kfKeyDetail.getOffzet());
            setFrequency(kfKeyDetail.getFrequency());
            setMinIntensityLevel(kfKeyDetail.getMinIntensityLevel());
            setFadingCctHsi(kfKeyDetail.getFadingCctHsi());
            setDecay(kfKeyDetail.getDecay());
            setPointX(kfKeyDetail.getPointX());
            setPointY(kfKeyDetail.getPointY());
            setPauseDuration(kfKeyDetail.getPauseDuration());
            setColorCombinations(kfKeyDetail.getColorCombinations());
            setColorVariety(kfKeyDetail.getColorVariety());
            setCctRange(kfKeyDetail.getCctRange());
            setFlashPatterns(kfKeyDetail.getFlashPatterns());
            setDirection(kfKeyDetail.getDirection());
            setCalibratedMode(kfKeyDetail.getCalibratedMode());
            setFlashType(kfKeyDetail.getFlashType());
            setGelLeeRos(kfKeyDetail.getGelLeeRos());
            setCardNumber(kfKeyDetail.getCardNumber());
            setDimmingCurve(kfKeyDetail.getDimmingCurve());
            setLightOn(kfKeyDetail.getLightOn());

            // getKeyType must be non-null here or equals throws NullPointerException; the match is
            // case-sensitive, so "XY" skips the branch.
            if (kfKeyDetail.getKeyType().equals("xy")) {
                // Derives an int CCT from the source's xy point.
                int cctValue = XYLUtils.xyToCct(kfKeyDetail.getPointX(), kfKeyDetail.getPointY());
                // Only values strictly inside the range are kept: 5600 replaces the copied cct,
                // while exactly 1400 or 20000, or anything outside, keeps the copied value.
                if (cctValue > 1400 && cctValue < 20000) {
                    setCct(cctValue);
                }
            }
        }
    }

    /**
     * Every int and float starts at zero and type and uuid at null until the setters run.
     */
    public MeshKeyframeDetail() {
    }

    public int getBlue() {
        return blue;
    }

    public int getCalibratedMode() {
        return calibratedMode;
    }

    public int getCardNumber() {
        return cardNumber;
    }

    public int getCct() {
        return cct;
    }

    public int getCctRange() {
        return cctRange;
    }

    public int getColorCombinations() {
        return colorCombinations;
    }

    public int getColorVariety() {
        return colorVariety;
    }

    public float getDecay() {
        return decay;
    }

    public int getDimmingCurve() {
        return dimmingCurve;
    }

    public int getDirection() {
        return direction;
    }

    public int getFadingCctHsi() {
        return fadingCctHsi;
    }

    public int getFlashPatterns() {
        return flashPatterns;
    }

    public int getFlashType() {
        return flashType;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getGelLeeRos() {
        return gelLeeRos;
    }

    public float getGm() {
        return gm;
    }

    public int getGreen() {
        return green;
    }

    public int getHue() {
        return hue;
    }

    public float getIntensity() {
        return intensity;
    }

    public int getLightOn() {
        return lightOn;
    }

    public int getMinIntensityLevel() {
        return minIntensityLevel;
    }

    public int getOffzet() {
        return offzet;
    }

    public float getPauseDuration() {
        return pauseDuration;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public int getRed() {
        return red;
    }

    public int getSat() {
        return sat;
    }

    public float getSpeed() {
        return speed;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWhite() {
        return white;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setCalibratedMode(int calibratedMode) {
        this.calibratedMode = calibratedMode;
    }

    public void setCardNumber(int cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * No range check here; the 1400 to 20000 filter applies only inside the KFKeyDetail
     * constructor.
     */
    public void setCct(int cct) {
        this.cct = cct;
    }

    public void setCctRange(int cctRange) {
        this.cctRange = cctRange;
    }

    public void setColorCombinations(int colorCombinations) {
        this.colorCombinations = colorCombinations;
    }

    public void setColorVariety(int colorVariety) {
        this.colorVariety = colorVariety;
    }

    public void setDecay(float decay) {
        this.decay = decay;
    }

    public void setDimmingCurve(int dimmingCurve) {
        this.dimmingCurve = dimmingCurve;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setFadingCctHsi(int fadingCctHsi) {
        this.fadingCctHsi = fadingCctHsi;
    }

    public void setFlashPatterns(int flashPatterns) {
        this.flashPatterns = flashPatterns;
    }

    public void setFlashType(int flashType) {
        this.flashType = flashType;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setGelLeeRos(int gelLeeRos) {
        this.gelLeeRos = gelLeeRos;
    }

    public void setGm(float gm) {
        this.gm = gm;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setLightOn(int lightOn) {
        this.lightOn = lightOn;
    }

    public void setMinIntensityLevel(int minIntensityLevel) {
        this.minIntensityLevel = minIntensityLevel;
    }

    public void setOffzet(int offzet) {
        this.offzet = offzet;
    }

    public void setPauseDuration(float pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    /**
     * Changing the point after construction does not recompute cct; only the KFKeyDetail
     * constructor derives it.
     */
    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Setting the type to "xy" later does not trigger the cct derivation either.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWhite(int white) {
        this.white = white;
    }
}
