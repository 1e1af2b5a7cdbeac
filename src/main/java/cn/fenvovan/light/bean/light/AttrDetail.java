/*
 * Holds one light keyframe's colour, effect and intensity settings as public fields and fills them
 * through three overloaded parseDetail methods: one reads a mesh keyframe record, one reads
 * another AttrDetail, and one reads a light attribute response. Each source has a matching
 * constructor that delegates to its parseDetail. Every copy goes through the setters, so their
 * normalisation applies on import: hue 65535 becomes 0, cct 65535 becomes 5600, sat 255 becomes
 * 100, fadingCctHsi 255 becomes 0, and gm outside -1..1 becomes 0. Because the fields are public
 * and can be written directly, the hue, cct, sat and fadingCctHsi getters repeat their rewrite on
 * read and store the result back.
 */
package cn.fenvovan.light.bean.light;

import cn.fenvovan.light.bean.ImportExport.MeshKeyframeDetail;
import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;

import com.google.gson.annotations.Expose;

/**
 * 灯的属性基类：唯一标识uuid，关键帧类型为：effect_clouds_passing、effect_cct_cycling、effect_paparazzi.....
 */
public class AttrDetail {
    /**
     * Key type strings. Every effect variant starts with "effect_", the prefix that
     * KEY_TYPE_EFFECT spells without the underscore. The colour modes (hsi, rgbw, cct, xy, gel),
     * music and int are bare words.
     */
    public static final String KEY_TYPE_EFFECT = "effect";
    public static final String KEY_TYPE_CLOUDS_PASSING = "effect_clouds_passing";
    public static final String KEY_TYPE_CCT_CYCLING = "effect_cct_cycling";
    public static final String KEY_TYPE_PAPARAZZI = "effect_paparazzi";
    public static final String KEY_TYPE_CANDLE = "effect_candle";
    public static final String KEY_TYPE_WELDING = "effect_welding";
    public static final String KEY_TYPE_COP_CAR = "effect_cop_car";
    public static final String KEY_TYPE_RAINBOW = "effect_rainbow";
    public static final String KEY_TYPE_FLASHING_ALTERNATELY = "effect_flashing_alternately";
    public static final String KEY_TYPE_PULSING = "effect_pulsing";
    public static final String KEY_TYPE_LIGHTNING = "effect_lightning";
    public static final String KEY_TYPE_FAULTY_BULB = "effect_faulty_bulb";
    public static final String KEY_TYPE_SOS = "effect_sos";
    public static final String KEY_TYPE_COLOR_CHASE = "effect_color_chase";
    public static final String KEY_TYPE_STROBE = "effect_strobe";
    public static final String KEY_TYPE_FIREWORKS = "effect_fireworks";
    public static final String KEY_TYPE_FLUORESCENT_FLICKER = "effect_fluorescent_flicker";
    public static final String KEY_TYPE_PARTY_LIGHT = "effect_party_light";
    public static final String KEY_TYPE_CLUB_LIGHTS = "effect_club_lights";
    public static final String KEY_TYPE_TELEVISION = "effect_television";
    public static final String KEY_TYPE_FIREFLIES = "effect_fireflies";
    public static final String KEY_TYPE_PROCESS = "effect_process";
    public static final String KEY_TYPE_FIRE = "effect_fire";
    public static final String KEY_TYPE_EXPLOSION = "effect_explosion";
    public static final String KEY_TYPE_HSI = "hsi";
    public static final String KEY_TYPE_RGBW = "rgbw";
    public static final String KEY_TYPE_CCT = "cct";
    public static final String KEY_TYPE_XY = "xy";
    public static final String KEY_TYPE_GEL = "gel";
    public static final String KEY_TYPE_MUSIC = "music";
    public static final String KEY_TYPE_INT = "int";
    @Expose
    public int fadingCctHsi, colorCombinations, colorVariety, cctRange, flashPatterns, direction, calibratedMode,
            cardNumber, dimmingCurve, lightOn, flashType, gelLeeRos, gelKMode;
    /**
     * The first two parseDetail overloads always leave this non-null and upper-cased. The response
     * overload never touches it, so an object built from a response keeps uuid null.
     */
    public String uuid;
    @Expose
    public int hue, sat, red, green, blue, white, cct;
    @Expose
    public long insertTime;
    @Expose
    public String keyType;
    @Expose
    public float intensity, gm, speed, decay, pointX, pointY, pauseDuration;
    @Expose
    public int offzet, minIntensityLevel;
    /**
     * No parseDetail overload copies specialParam, settingCurve, insertTime or gelKMode. A parsed
     * or copied object therefore keeps whatever values these already had, which after construction
     * are the defaults.
     */
    public int specialParam = 0;
    @Expose
    public int frequency;
    public boolean settingCurve;

    /**
     * Leaves every number at 0 and every string null. The setters are bypassed, so no
     * normalisation happens here.
     */
    public AttrDetail() {
    }

    /**
     * A null record is ignored and leaves the object unchanged. Otherwise every listed field is
     * overwritten, including with zeros the record may carry.
     */
    public void parseDetail(MeshKeyframeDetail meshKeyframeDetail) {
        if (meshKeyframeDetail != null) {
            // A null uuid becomes "" and any other value is upper-cased, so "ab12" is stored as
            // "AB12".
            setUuid(meshKeyframeDetail.getUuid() != null ? meshKeyframeDetail.getUuid().toUpperCase() : "");
            // The record's getType value becomes keyType unchanged; it is not checked against the
            // KEY_TYPE constants.
            setKeyType(meshKeyframeDetail.getType());
            setIntensity(meshKeyframeDetail.getIntensity());
            setHue(meshKeyframeDetail.getHue());
            setSat(meshKeyframeDetail.getSat());
            setRed(meshKeyframeDetail.getRed());
            setGreen(meshKeyframeDetail.getGreen());
            setBlue(meshKeyframeDetail.getBlue());
            setWhite(meshKeyframeDetail.getWhite());
            setCct(meshKeyframeDetail.getCct());
            // setGm replaces an out-of-range value with 0 rather than clamping it, so a record gm
            // of 1.2 arrives as 0, not 1.
            setGm(meshKeyframeDetail.getGm());
            setSpeed(meshKeyframeDetail.getSpeed());
            setOffzet(meshKeyframeDetail.getOffzet());
            setFrequency(meshKeyframeDetail.getFrequency());
            setMinIntensityLevel(meshKeyframeDetail.getMinIntensityLevel());
            setFadingCctHsi(meshKeyframeDetail.getFadingCctHsi());
            setDecay(meshKeyframeDetail.getDecay());
            setPointX(meshKeyframeDetail.getPointX());
            setPointY(meshKeyframeDetail.getPointY());
            setPauseDuration(meshKeyframeDetail.getPauseDuration());
            setColorCombinations(meshKeyframeDetail.getColorCombinations());
            setColorVariety(meshKeyframeDetail.getColorVariety());
            setCctRange(meshKeyframeDetail.getCctRange());
            setFlashPatterns(meshKeyframeDetail.getFlashPatterns());
            setDirection(meshKeyframeDetail.getDirection());
            setCalibratedMode(meshKeyframeDetail.getCalibratedMode());
            setFlashType(meshKeyframeDetail.getFlashType());
            setGelLeeRos(meshKeyframeDetail.getGelLeeRos());
            setCardNumber(meshKeyframeDetail.getCardNumber());
            setDimmingCurve(meshKeyframeDetail.getDimmingCurve());
            setLightOn(meshKeyframeDetail.getLightOn());
        }
    }

    public AttrDetail(MeshKeyframeDetail meshKeyframeDetail) {
        parseDetail(meshKeyframeDetail);
    }

    /**
     * Copies from another AttrDetail through its getters. Those getters can rewrite the source as
     * they read it: a source whose public cct was set to 65535 ends with 5600 in both objects.
     */
    public void parseDetail(AttrDetail meshKeyframeDetail) {
        if (meshKeyframeDetail != null) {
            setUuid(meshKeyframeDetail.getUuid() != null ? meshKeyframeDetail.getUuid().toUpperCase() : "");
            setKeyType(meshKeyframeDetail.getKeyType());
            setIntensity(meshKeyframeDetail.getIntensity());
            setHue(meshKeyframeDetail.getHue());
            setSat(meshKeyframeDetail.getSat());
            setRed(meshKeyframeDetail.getRed());
            setGreen(meshKeyframeDetail.getGreen());
            setBlue(meshKeyframeDetail.getBlue());
            setWhite(meshKeyframeDetail.getWhite());
            setCct(meshKeyframeDetail.getCct());
            setGm(meshKeyframeDetail.getGm());
            setSpeed(meshKeyframeDetail.getSpeed());
            setOffzet(meshKeyframeDetail.getOffzet());
            setFrequency(meshKeyframeDetail.getFrequency());
            setMinIntensityLevel(meshKeyframeDetail.getMinIntensityLevel());
            setFadingCctHsi(meshKeyframeDetail.getFadingCctHsi());
            setDecay(meshKeyframeDetail.getDecay());
            setPointX(meshKeyframeDetail.getPointX());
            setPointY(meshKeyframeDetail.getPointY());
            setPauseDuration(meshKeyframeDetail.getPauseDuration());
            setColorCombinations(meshKeyframeDetail.getColorCombinations());
            setColorVariety(meshKeyframeDetail.getColorVariety());
            setCctRange(meshKeyframeDetail.getCctRange());
            setFlashPatterns(meshKeyframeDetail.getFlashPatterns());
            setDirection(meshKeyframeDetail.getDirection());
            setCalibratedMode(meshKeyframeDetail.getCalibratedMode());
            setFlashType(meshKeyframeDetail.getFlashType());
            setGelLeeRos(meshKeyframeDetail.getGelLeeRos());
            setCardNumber(meshKeyframeDetail.getCardNumber());
            setDimmingCurve(meshKeyframeDetail.getDimmingCurve());
            setLightOn(meshKeyframeDetail.getLightOn());
        }
    }

    /**
     * Builds a copy that shares no fields with the source beyond string references. insertTime,
     * gelKMode, specialParam and settingCurve stay at their defaults instead of being copied.
     */
    public AttrDetail(AttrDetail meshKeyframeDetail) {
        parseDetail(meshKeyframeDetail);
    }

    /**
     * Unlike the other two overloads this one never sets uuid, so a uuid set earlier survives a
     * re-parse from a response.
     */
    public void parseDetail(RespDorraNexLightAttr lightAttr) {
        if (lightAttr != null) {
            setKeyType(lightAttr.getType());
            setIntensity(lightAttr.getIntensity());
            setHue(lightAttr.getHue());
            setSat(lightAttr.getSat());
            setRed(lightAttr.getRed());
            setGreen(lightAttr.getGreen());
            setBlue(lightAttr.getBlue());
            setWhite(lightAttr.getWhite());
            setCct(lightAttr.getCct());
            setGm(lightAttr.getGm());
            setSpeed(lightAttr.getSpeed());
            setOffzet(lightAttr.getOffzet());
            setFrequency(lightAttr.getFrequency());
            setMinIntensityLevel(lightAttr.getMinIntensityLevel());
            setFadingCctHsi(lightAttr.getFadingCctHsi());
            setDecay(lightAttr.getDecay());
            setPointX(lightAttr.getPointX());
            setPointY(lightAttr.getPointY());
            setPauseDuration(lightAttr.getPauseDuration());
            setColorCombinations(lightAttr.getColorCombinations());
            setColorVariety(lightAttr.getColorVariety());
            setCctRange(lightAttr.getCctRange());
            setFlashPatterns(lightAttr.getFlashPatterns());
            setDirection(lightAttr.getDirection());
            setCalibratedMode(lightAttr.getCalibratedMode());
            setFlashType(lightAttr.getFlashType());
            setGelLeeRos(lightAttr.getGelLeeRos());
            setCardNumber(lightAttr.getCardNumber());
            setDimmingCurve(lightAttr.getDimmingCurve());
            setLightOn(lightAttr.getLightOn());
        }
    }

    /**
     * The object starts with uuid null because this path never assigns it.
     */
    public AttrDetail(RespDorraNexLightAttr lightAttr) {
        this.parseDetail(lightAttr);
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
        // A direct write of 65535 to the public field is caught here. The getter stores 5600 back,
        // so a later read of the field itself also sees 5600.
        if (cct == 65535){
            cct = 5600;
        }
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
        // Same lazy rewrite as getCct: 255 becomes 0 and is written back to the field.
        if (fadingCctHsi == 255){
            fadingCctHsi = 0;
        }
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

    public int getGelKMode() {
        return gelKMode;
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
        // A stored 65535 is turned into 0 and kept, so the getter has a side effect on the object.
        if (hue == 65535){
            hue = 0;
        }
        return hue;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public float getIntensity() {
        return intensity;
    }

    public String getKeyType() {
        return keyType;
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
        // A stored 255 becomes 100 and is kept. Other values, including ones above 100, are
        // returned as they are.
        if (sat == 255){
            sat = 100;
        }
        return sat;
    }

    public float getSpeed() {
        return speed;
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

    public void setCct(int cct) {
        // The rewrite happens on write as well, so a value passed through the setter never reaches
        // the field as 65535.
        if (cct == 65535){
            this.cct = 5600;
        }else{
            this.cct = cct;
        }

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
        // Mirrors the getter: 255 is stored as 0, and any other value is stored unchanged.
        if (fadingCctHsi == 255){
            this.fadingCctHsi = 0;
        }else{
            this.fadingCctHsi = fadingCctHsi;
        }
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

    public void setGelKMode(int gelKMode) {
        this.gelKMode = gelKMode;
    }

    public void setGelLeeRos(int gelLeeRos) {
        this.gelLeeRos = gelLeeRos;
    }

    public void setGm(float gm) {
        // Bounds are inclusive: -1.0 and 1.0 are kept, while 1.01 or -3 become 0. NaN fails both
        // comparisons and is stored as NaN.
        if (gm > 1.0f || gm < -1.0f){
            this.gm = 0;
        }else{
            this.gm = gm;
        }

    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setHue(int hue) {
        // Only the exact value 65535 is rewritten. Values such as 400 are stored without any range
        // check.
        if (hue == 65535){
            this.hue = 0;
        }else{
            this.hue = hue;
        }

    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Any string, including null, is accepted.
     */
    public void setKeyType(String keyType) {
        this.keyType = keyType;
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
        // Only 255 maps to 100. Every other value, negative or above 100, is stored as given.
        if (sat == 255){
            this.sat = 100;
        }else{
            this.sat = sat;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWhite(int white) {
        this.white = white;
    }
}
