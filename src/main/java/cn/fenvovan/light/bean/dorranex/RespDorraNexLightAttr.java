/*
 * Holds one light's settings, with parts and resLightInfo kept as LightOrParts objects, plus a
 * nodeUUID and a lightOn value that the request form lacks. parseDetailData fills type and the
 * effect values from a KFKeyDetail. Alias, lightId, remark, parts, nodeUUID and resLightInfo are
 * filled only through their setters. The ReqDorraNexLightAttr constructor later reads this object
 * through its getters, reduces parts to ids and leaves out lightOn, nodeUUID and resLightInfo. A
 * caller that wants alias, lightId or parts in the request must therefore set them here before
 * that conversion.
 */
package cn.fenvovan.light.bean.dorranex;

import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.resp.LightOrParts;

import java.util.List;

public class RespDorraNexLightAttr {

    private String alias;

    private int blue;

    private int calibratedMode;

    private int cardNumber;

    private int cct;

    private int cctRange;

    private int colorCombinations;

    private int colorVariety;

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
     * parseDetailData does not touch this field. It keeps its earlier value, which is 0 on a new
     * object, unless setLightId is called.
     */
    private int lightId;

    private int lightOn;

    private int minIntensityLevel;

    /**
     * Set only through setNodeUUID. Nothing in these classes reads it except its own getter.
     */
    private String nodeUUID;

    private int offzet;

    /**
     * Converted to a list of ids when a ReqDorraNexLightAttr is built from this object.
     */
    private List<LightOrParts> parts;

    private float pauseDuration;

    private float pointX;

    private float pointY;

    private int red;

    private String remark;

    /**
     * A single LightOrParts, separate from the parts list. It is set only through its setter and
     * is not carried into ReqDorraNexLightAttr.
     */
    private LightOrParts resLightInfo;

    private int sat;

    private float speed;

    /**
     * parseDetailData fills this from the detail's keyType value.
     */
    private String type;

    private int white;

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

    public int getLightOn() {
        return lightOn;
    }

    public int getMinIntensityLevel() {
        return minIntensityLevel;
    }

    public String getNodeUUID() {
        return nodeUUID;
    }

    public int getOffzet() {
        return offzet;
    }

    /**
     * Returns the stored list itself, which may be null. ReqDorraNexLightAttr treats a null list
     * and an empty list the same way, giving an empty id list.
     */
    public List<LightOrParts> getParts() {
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

    public LightOrParts getResLightInfo() {
        return resLightInfo;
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

    /**
     * Overwrites only type, the effect values and lightOn, so alias, lightId, remark, parts,
     * nodeUUID and resLightInfo keep whatever they held before. A null detail changes nothing. The
     * setters only assign, so the detail's values are kept as they are without range checks.
     * Calling the method twice leaves the second detail's values.
     */
    public void parseDetailData(KFKeyDetail detail) {
        if (detail != null) {
            // keyType is the only source getter whose name differs from the field it fills.
            setType(detail.getKeyType());
            // Each line reads one detail getter and writes the setter of the same name. A field
            // added to both classes needs a line here and another in the ReqDorraNexLightAttr
            // constructor to carry it through to the request.
            setIntensity(detail.getIntensity());
            setHue(detail.getHue());
            setSat(detail.getSat());
            setRed(detail.getRed());
            setGreen(detail.getGreen());
            setBlue(detail.getBlue());
            setWhite(detail.getWhite());
            setCct(detail.getCct());
            setGm(detail.getGm());
            setSpeed(detail.getSpeed());
            setOffzet(detail.getOffzet());
            setFrequency(detail.getFrequency());
            setMinIntensityLevel(detail.getMinIntensityLevel());
            setFadingCctHsi(detail.getFadingCctHsi());
            setDecay(detail.getDecay());
            setPointX(detail.getPointX());
            setPointY(detail.getPointY());
            setPauseDuration(detail.getPauseDuration());
            setColorCombinations(detail.getColorCombinations());
            setColorVariety(detail.getColorVariety());
            setCctRange(detail.getCctRange());
            setFlashPatterns(detail.getFlashPatterns());
            setDirection(detail.getDirection());
            setCalibratedMode(detail.getCalibratedMode());
            setFlashType(detail.getFlashType());
            setGelLeeRos(detail.getGelLeeRos());
            setCardNumber(detail.getCardNumber());
            setDimmingCurve(detail.getDimmingCurve());
            // lightOn is filled only here; ReqDorraNexLightAttr does not carry it on.
            setLightOn(detail.getLightOn());
        }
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

    public void setLightOn(int lightOn) {
        this.lightOn = lightOn;
    }

    public void setMinIntensityLevel(int minIntensityLevel) {
        this.minIntensityLevel = minIntensityLevel;
    }

    public void setNodeUUID(String nodeUUID) {
        this.nodeUUID = nodeUUID;
    }

    public void setOffzet(int offzet) {
        this.offzet = offzet;
    }

    /**
     * Stores the given reference without copying it. A null or empty list gives an empty id list
     * when converted to ReqDorraNexLightAttr.
     */
    public void setParts(List<LightOrParts> parts) {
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

    public void setResLightInfo(LightOrParts resLightInfo) {
        this.resLightInfo = resLightInfo;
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
