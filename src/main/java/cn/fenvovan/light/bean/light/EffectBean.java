/*
 * Maps an effect key string to a ready-made KFKeyDetail of starting values for that effect, kept
 * next to a display text and resId. The constructor creates the detail, stamps it with the key,
 * then runs a switch that applies that effect's preset values through the detail's setters. Only
 * the presets differ between effects; the other fields are plain stored values.
 */
package cn.fenvovan.light.bean.light;

public class EffectBean {
    /**
     * Created once in the constructor and returned by reference from getDefaultData, so a caller
     * that edits it changes what every later caller of this bean receives.
     */
    private KFKeyDetail defaultData;
    private String keyType;
    private String text;
    private int resId;

    /**
     * keyType must not be null: the detail is created and tagged first, then switching on a null
     * String throws NullPointerException.
     */
    public EffectBean(String keyType, String text, int resId) {
        this.keyType = keyType;
        this.text = text;
        this.resId = resId;
        defaultData = new KFKeyDetail();
        defaultData.setKeyType(keyType);
        // A key with no case, and "effect_sos" whose case is empty, both leave the detail with its
        // key type plus whatever KFKeyDetail's no-argument constructor set.
        switch (keyType) {
            case "effect_party_light":
                defaultData.setSpeed(1f);
                defaultData.setSat(100);
                break;
            // Color chase and clouds passing share speed 0.5f and setOffzet(0); only color chase
            // also sets sat to 100.
            case "effect_color_chase":
                defaultData.setSpeed(0.5f);
                defaultData.setOffzet(0);
                defaultData.setSat(100);
                break;
            case "effect_rainbow":
                defaultData.setFrequency(0);
                defaultData.setSat(100);
                break;
            case "effect_fireworks":
                defaultData.setSpeed(0.5f);
                defaultData.setColorCombinations(0);
                break;
            case "effect_sos":
                break;
            case "effect_cct_cycling":
                defaultData.setSpeed(13f);
                defaultData.setCctRange(0);
                break;
            // The five calls cct 6500, gm 0f, fadingCctHsi 0, hue 0 and sat 100 repeat in each
            // case carrying the same note and also in effect_process, which has no note, so a
            // change to this neutral colour has to be made in every copy.
            case "effect_explosion":
                defaultData.setDecay(4f);
                //清空颜色值
                defaultData.setCct(6500);
                defaultData.setGm(0f);
                defaultData.setFadingCctHsi(0);
                defaultData.setHue(0);
                defaultData.setSat(100);
                break;
            case "effect_flashing_alternately":
                defaultData.setSpeed(1f);
                defaultData.setColorCombinations(0);
                break;
            case "effect_process":
                defaultData.setSpeed(0.5f);
                defaultData.setCct(6500);
                defaultData.setGm(0f);
                defaultData.setFadingCctHsi(0);
                defaultData.setHue(0);
                defaultData.setSat(100);
                // effect_process is the only case that sets a direction.
                defaultData.setDirection(0);
                break;
            case "effect_club_lights":
                defaultData.setSpeed(1f);
                defaultData.setColorVariety(0);
                break;
            case "effect_clouds_passing":
                defaultData.setSpeed(0.5f);
                defaultData.setOffzet(0);
                break;
            case "effect_candle":
                defaultData.setSpeed(1f);
                defaultData.setCctRange(0);
                break;
            // Candle and fire differ only in cctRange, 0 versus 1; both run at speed 1f.
            case "effect_fire":
                defaultData.setSpeed(1f);
                defaultData.setCctRange(1);
                break;
            case "effect_strobe":
                defaultData.setSpeed(1f);
                //清空颜色值
                defaultData.setCct(6500);
                defaultData.setGm(0f);
                defaultData.setFadingCctHsi(0);
                defaultData.setHue(0);
                defaultData.setSat(100);
                break;
            case "effect_fluorescent_flicker":
                defaultData.setSpeed(6f);
                defaultData.setFrequency(3);
                //清空颜色值
                defaultData.setCct(6500);
                defaultData.setGm(0f);
                defaultData.setFadingCctHsi(0);
                defaultData.setHue(0);
                defaultData.setSat(100);
                break;
            case "effect_faulty_bulb":
                defaultData.setFrequency(5);
                //清空颜色值
                defaultData.setCct(6500);
                defaultData.setGm(0f);
                defaultData.setFadingCctHsi(0);
                defaultData.setHue(0);
                defaultData.setSat(100);
                break;
            case "effect_lightning":
                defaultData.setSpeed(10f);
                defaultData.setFrequency(14);
                //清空颜色值
                defaultData.setCct(6500);
                defaultData.setGm(0f);
                defaultData.setFadingCctHsi(0);
                defaultData.setHue(0);
                defaultData.setSat(100);
                break;
            case "effect_television":
                defaultData.setSpeed(14f);
                defaultData.setCctRange(0);
                break;
            // The only preset with speed 0f; it also sets minIntensityLevel to 0.
            case "effect_welding":
                defaultData.setSpeed(0f);
                defaultData.setMinIntensityLevel(0);
                //清空颜色值
                defaultData.setCct(6500);
                defaultData.setGm(0f);
                defaultData.setFadingCctHsi(0);
                defaultData.setHue(0);
                defaultData.setSat(100);
                break;
            case "effect_paparazzi":
                defaultData.setFlashType(1);
                defaultData.setFrequency(6);
                //清空颜色值
                defaultData.setCct(6500);
                defaultData.setGm(0f);
                defaultData.setFadingCctHsi(0);
                defaultData.setHue(0);
                defaultData.setSat(100);
                break;
            case "effect_pulsing":
                defaultData.setFrequency(5);
                defaultData.setPauseDuration(0.25f);
                //清空颜色值
                defaultData.setCct(6500);
                defaultData.setGm(0f);
                defaultData.setFadingCctHsi(0);
                defaultData.setHue(0);
                defaultData.setSat(100);
                break;
            // No speed is set here, so speed keeps the value KFKeyDetail's constructor gave it;
            // only colorCombinations and flashPatterns are set, both to 0.
            case "effect_cop_car":
                defaultData.setColorCombinations(0);
                defaultData.setFlashPatterns(0);
                break;
        }
    }

    public KFKeyDetail getDefaultData() {
        return defaultData;
    }

    public String getKeyType() {
        return keyType;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }

    /**
     * Changes this field only; the switch ran in the constructor, so defaultData keeps the old key
     * type and presets.
     */
    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
