/*
 * Copies one light's settings from a RespDorraNexLightAttr into a request object whose fields
 * match the source's, except for parts. Only the copying constructor has logic: it reads each
 * value through the source's getters, writes it through this class's setters, then rebuilds parts
 * as a fresh list of ids. The source's lightOn, nodeUUID and resLightInfo have no counterpart here
 * and are dropped. Every getter and setter is a plain field access with no range check, so zero,
 * negative or out-of-range numbers pass through unchanged.
 */
package cn.fenvovan.light.bean.dorranex;

import cn.fenvovan.light.bean.resp.LightOrParts;

import java.util.ArrayList;
import java.util.List;

/**
 * Request form of one light in a light plan, built from a RespDorraNexLightAttr. It carries the
 * same effect values, but parts is reduced to plain ids.
 */
public class ReqDorraNexLightAttr {
    private String alias;

    private int blue;

    private int calibratedMode;

    private int cardNumber;

    private int cct;

    private int cctRange;

    private int colorCombinations;

    private int colorVariety;

    /**
     * One of seven float fields, together with gm, intensity, pauseDuration, pointX, pointY and
     * speed; all other numbers are int. The constructor passes each value from the source's getter
     * of the same name straight into the matching setter.
     */
    private float decay;

    private int dimmingCurve;

    private int direction;

    private int fadingCctHsi;

    private int flashPatterns;

    private int flashType;

    private int frequency;

    private int gelLeeRos;

    private float gm;

    private int green;

    private int hue;

    private float intensity;

    /**
     * Copied from the source's lightId. If the source was filled only by parseDetailData, this is
     * 0, because that method never sets lightId.
     */
    private int lightId;

    private int minIntensityLevel;

    private int offzet;

    private float pauseDuration;

    private float pointX;

    private float pointY;

    private int red;

    private String remark;

    private int sat;

    private float speed;

    private String type;

    private int white;

    /**
     * Null after the no-argument constructor or when the source is null. Any non-null source
     * leaves a list here, empty when the source had no parts.
     */
    private List<Integer> parts;

    /**
     * A null lightDetail leaves every field at its Java default: 0 or 0.0 for numbers, and null
     * for alias, type, remark and parts. The setters used below only assign, so the order of the
     * calls does not matter.
     */
    public ReqDorraNexLightAttr (RespDorraNexLightAttr lightDetail) {
        if (lightDetail != null) {
            setLightId(lightDetail.getLightId());
            setAlias(lightDetail.getAlias());
            setType(lightDetail.getType());
            setIntensity(lightDetail.getIntensity());
            setHue(lightDetail.getHue());
            setSat(lightDetail.getSat());
            setRed(lightDetail.getRed());
            setGreen(lightDetail.getGreen());
            setBlue(lightDetail.getBlue());
            setWhite(lightDetail.getWhite());
            setCct(lightDetail.getCct());
            setGm(lightDetail.getGm());
            setSpeed(lightDetail.getSpeed());
            setOffzet(lightDetail.getOffzet());
            setFrequency(lightDetail.getFrequency());
            setMinIntensityLevel(lightDetail.getMinIntensityLevel());
            setFadingCctHsi(lightDetail.getFadingCctHsi());
            setDecay(lightDetail.getDecay());
            setPointX(lightDetail.getPointX());
            setPointY(lightDetail.getPointY());
            setPauseDuration(lightDetail.getPauseDuration());
            setColorCombinations(lightDetail.getColorCombinations());
            setColorVariety(lightDetail.getColorVariety());
            setCctRange(lightDetail.getCctRange());
            setFlashPatterns(lightDetail.getFlashPatterns());
            setDirection(lightDetail.getDirection());
            setCalibratedMode(lightDetail.getCalibratedMode());
            setFlashType(lightDetail.getFlashType());
            setGelLeeRos(lightDetail.getGelLeeRos());
            setCardNumber(lightDetail.getCardNumber());
            setDimmingCurve(lightDetail.getDimmingCurve());
            setRemark(lightDetail.getRemark());
            // A new list is built on each call, so this object never shares the source's list, and
            // later changes to the source's parts do not appear here.
            parts = new ArrayList<>();
            // The null and size checks skip the loop when the source list is missing or empty,
            // which leaves parts as an empty list rather than null.
            if (lightDetail.getParts() != null && lightDetail.getParts().size() > 0) {
                for (LightOrParts resPartInfo : lightDetail.getParts()) {
                    // Each LightOrParts becomes its id, in source order, and duplicates are kept.
                    // For example, source parts with ids 4, 7, 4 give [4, 7, 4]. A null element in
                    // the source list throws NullPointerException here.
                    parts.add(resPartInfo.getId());
                }
            }
        }
    }

    /**
     * Leaves every field at its default, so getParts returns null until setParts is called.
     */
    public ReqDorraNexLightAttr () {

    }

    public String getAlias() {
        return alias;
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

    public int getLightId() {
        return lightId;
    }

    public int getMinIntensityLevel() {
        return minIntensityLevel;
    }

    public int getOffzet() {
        return offzet;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<Integer> getParts() {
        return parts;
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

    public String getRemark() {
        return remark;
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

    public int getWhite() {
        return white;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    public void setLightId(int lightId) {
        this.lightId = lightId;
    }

    public void setMinIntensityLevel(int minIntensityLevel) {
        this.minIntensityLevel = minIntensityLevel;
    }

    public void setOffzet(int offzet) {
        this.offzet = offzet;
    }

    /**
     * Keeps the caller's list reference without copying it, so the caller and this object share
     * the list afterwards. Null is accepted.
     */
    public void setParts(List<Integer> parts) {
        this.parts = parts;
    }

    public void setPauseDuration(float pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWhite(int white) {
        this.white = white;
    }
}
