/*
 * Turns a light's stored attribute record into a multi-line text summary built from localized
 * Android string and string-array resources fetched through the passed Context. The two public
 * methods run the same logic on two record types, AttrDetail and RespDorraNexLightAttr. Each picks
 * a branch from the record's type string (cct, hsi, rgbw, xy, gel, or an effect_ name), writes a
 * mode line, then adds one label-plus-value line per attribute, joined with "\n". Optional effect
 * attributes go through the two private range helpers against bounds arrays in TimeUtils and are
 * left out when outside them. Index-style attributes are checked against the length of their
 * resource array. No state is kept between calls, so the methods can be called in any order.
 */
package cn.fenvovan.light.utils;

import android.content.Context;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;
import constants.TimeUtils;

/**
 * Declared abstract and holding only static members with no fields, so it carries no instance
 * state and its methods are reached through the class name.
 */
public abstract class LightAttrFormatter {

    /**
     * Builds the summary for an AttrDetail. The first line is always the mode line, the rest are
     * "\n"-prefixed label-value lines, and there is no trailing newline. It returns "" for a null
     * record or an unrecognised non-effect type. An effect type with no matching case returns the
     * mode label alone. Each branch returns directly, so only the final return handles these
     * fall-through outcomes.
     */
    public static String describeDetail(Context c, AttrDetail d) {
        // Starts empty because the CCT branch appends lines first and puts the mode line in front
        // later. Every other branch overwrites r with its mode line before appending.
        String r = "";
        // Loaded before the null and type checks, so the resource lookup happens on every call.
        // Only the CCT branch reads it.
        String[] data = c.getResources().getStringArray(R.array.dimming_curve);
        // A null record skips every branch and reaches the final return with r still "".
        if (d != null) {
            // equals is called on the key type itself, so any non-null record reaching here needs
            // a non-null key type.
            if (d.getKeyType().equals("cct")) {
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                // The dimming-curve value is used directly as an index into the dimming_curve
                // array, so it must lie within that array's bounds. Zero selects the first entry.
                r = r + "\n" + c.getString(R.string.dimming_curve_t) + data[d.getDimmingCurve()];
                r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                String prefix;
                // The GM value decides which mode label is shown. Inside GM_RANGE, a GM line is
                // added and the mode reads as CCT. Outside it, the GM line is dropped and the same
                // intensity, curve and CCT lines appear under the bottom_int label. The intensity,
                // curve and CCT lines above are identical in both outcomes.
                if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                    // A plus sign is added only for strictly positive values. For example, 2.5
                    // gets "+" before its one-decimal text, and 0 gets no sign. A negative value
                    // gets no prefix here and relies on the formatted number for its minus.
                    r = r + "\n" + c.getString(R.string.gm_t) + ((d.getGm() > 0.0f) ? "+" : "") + MathUtils.formatDecimal(Float.valueOf(d.getGm()), 1);
                    prefix = c.getString(R.string.mode_t) + c.getString(R.string.cct);
                } else {
                    prefix = c.getString(R.string.mode_t) + c.getString(R.string.bottom_int);
                }
                // r already begins with "\n", so putting the mode line in front yields
                // "mode\nintensity\ncurve\ncct[\ngm]" with no blank first line.
                return prefix + r;
            }
            // HSI summary: the mode line, intensity with one-decimal precision and a percent sign,
            // then hue and saturation.
            if (d.getKeyType().equals("hsi")) {
                r = c.getString(R.string.mode_t) + c.getString(R.string.bottom_hsi);
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                // Hue and saturation are concatenated as returned by their getters, with no unit
                // and no rounding. The effect branches treat them the same way.
                r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
            } else if (d.getKeyType().equals("rgbw")) {
                r = c.getString(R.string.mode_t) + c.getString(R.string.bottom_rgbw);
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                r = r + "\n" + c.getString(R.string.red_t) + d.getRed();
                r = r + "\n" + c.getString(R.string.green_t) + d.getGreen();
                r = r + "\n" + c.getString(R.string.blue_t) + d.getBlue();
                // White is the only channel given a percent suffix. Red, green and blue are
                // printed as bare values.
                r = r + "\n" + c.getString(R.string.white_t) + d.getWhite() + "%";
                // Only a calibrated mode of exactly 1 adds the CCT and GM lines. Any other value,
                // including 0 or 2, stops after the white line.
                if (d.getCalibratedMode() == 1) {
                    // The GM sign rule here differs from the CCT branch. "+" is added for any
                    // value that is not below zero, so 0 gets "+" here but not there. GM is also
                    // not range-checked in this branch.
                    return r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K" + "\n" + c.getString(R.string.gm_t) + (d.getGm() < 0.0f ? "" : "+") + MathUtils.formatDecimal(d.getGm(), 1);
                }
                return r;
            } else if (d.getKeyType().equals("xy")) {
                r = c.getString(R.string.mode_t) + c.getString(R.string.bottom_xy);
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                r = r + "\n" + c.getString(R.string.x_t) + MathUtils.formatDecimal(d.getPointX(), 4);
                return r + "\n" + c.getString(R.string.y_t) + MathUtils.formatDecimal(Float.valueOf(d.getPointY()), 4);
            } else if (d.getKeyType().equals("gel")) {
                r = c.getString(R.string.mode_t) + c.getString(R.string.bottom_gel);
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                // Only a value of exactly 1 selects the Rosco label. Any other value, including 0
                // or an out-of-range number, shows the Lee label.
                r = r + "\n" + c.getString(R.string.standard_t) + c.getString(d.getGelLeeRos() == 1 ? R.string.rosco : R.string.lee);
                r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                // The card number is prefixed with a letter chosen by the same flag as the
                // standard line, so the two lines always agree. For example, flag 1 with card 201
                // gives "R201", and flag 0 gives "L201".
                return r + "\n" + c.getString(R.string.no_t) + (d.getGelLeeRos() == 1 ? "R" : "L") + d.getCardNumber();
            } else if (d.getKeyType().startsWith("effect")) {
                // Overwrites r with the mode label. Each case then appends the effect name, a
                // space and the bottom_effect word, so the first line reads as mode label, effect
                // name, effect word. The switch has no default, so an unknown effect name falls
                // out with just this mode label.
                r = c.getString(R.string.mode_t);
                switch (d.getKeyType()) {
                    // Speed is shown only inside SPEED_CCT_CYCLING. The CCT range is an index into
                    // a list of choices, not a kelvin value.
                    case "effect_cct_cycling":
                        r = r + c.getString(R.string.cct_cycling) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        // Each effect has its own speed bounds array in TimeUtils, so the same
                        // speed can be shown for one effect and hidden for another.
                        if (isFloatInRange(TimeUtils.SPEED_CCT_CYCLING, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        String[] cctCycling = c.getResources().getStringArray(R.array.cct_range_cct_cycling);
                        // The index must satisfy 0 <= index < length. For example, with a
                        // three-entry array, values 0 to 2 add a line, while 3 or -1 add nothing
                        // rather than throwing.
                        if (d.getCctRange() >= 0 && d.getCctRange() < cctCycling.length) {
                            r = r + "\n" + c.getString(R.string.cct_range_t) + cctCycling[d.getCctRange()];
                        }
                        return r;
                    // Faulty bulb shows frequency, CCT, GM, fading, hue and saturation in that
                    // fixed order. Each is gated on its own, so any subset can appear.
                    case "effect_faulty_bulb":
                        r = r + c.getString(R.string.faulty_bulb) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.FREQ_FAULTY_BULB, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        // CCT uses the int helper, so it is compared as an integer against
                        // CCT_RANGE, and the range's ends count as inside.
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        // Inside effects, GM is concatenated as a raw float through Float.toString
                        // with no sign or rounding. For example, 1.5f prints "1.5" and -2.0f
                        // prints "-2.0", unlike the signed one-decimal text in the CCT and RGBW
                        // branches.
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        // The fading value between CCT and HSI is checked against FADING_RANGE and
                        // printed unformatted, with no unit.
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        // The check is inverted to return early, but the effect matches the other
                        // gated lines: saturation appears only when inside SAT_RANGE and is always
                        // the last line.
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Strobe follows the faulty-bulb layout, but speed, checked against
                    // SPEED_STROBE, comes first in place of frequency.
                    case "effect_strobe":
                        r = r + c.getString(R.string.strobe) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_STROBE, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Party light shows only speed and saturation after intensity. Its speed is
                    // the one given an "s" suffix here, along with fluorescent flicker and
                    // fireworks.
                    case "effect_party_light":
                        r = r + c.getString(R.string.party_light) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_PARTY, d.getSpeed())) {
                            // For example, a speed of 2.0f inside SPEED_PARTY is appended as
                            // "2.0s".
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed() + "s";
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Fluorescent flicker is the effect that shows both a speed (with "s") and a
                    // frequency line, each checked against its own bounds array, before the shared
                    // CCT/GM/fading/hue/saturation block.
                    case "effect_fluorescent_flicker":
                        r = r + c.getString(R.string.fluorescent_flicker) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_FLUORESCENT, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed() + "s";
                        }
                        if (isFloatInRange(TimeUtils.FREQ_FLUORESCENT, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Color chase has no optional attributes. Its summary is always exactly two
                    // lines: the title and the intensity.
                    case "effect_color_chase":
                        return r + c.getString(R.string.color_chase) + " " + c.getString(R.string.bottom_effect) + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(Float.valueOf(d.getIntensity()), 1) + "%";
                    // Candle shows speed and a CCT range choice. The choice text comes from the
                    // candle-specific array, so the same index can read differently for each
                    // effect.
                    case "effect_candle":
                        r = r + c.getString(R.string.candle) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_CANDLE, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        // Each effect reads its own string array, so an index valid for one
                        // effect's list may fall outside another's, and is then skipped by the
                        // length check below.
                        String[] cctRange = c.getResources().getStringArray(R.array.cct_range_candle);
                        if (d.getCctRange() >= 0 && d.getCctRange() < cctRange.length) {
                            r = r + "\n" + c.getString(R.string.cct_range_t) + cctRange[d.getCctRange()];
                        }
                        return r;
                    // Television shows speed and a CCT range choice, taken from the
                    // cct_range_television array.
                    case "effect_television":
                        r = r + c.getString(R.string.television) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_TELEVISION, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        String[] cctRangeEff = c.getResources().getStringArray(R.array.cct_range_television);
                        if (d.getCctRange() >= 0 && d.getCctRange() < cctRangeEff.length) {
                            r = r + "\n" + c.getString(R.string.cct_range_t) + cctRangeEff[d.getCctRange()];
                        }
                        return r;
                    // Pulsing shows frequency, then the pause-duration value under the
                    // pulse_duration_t label with an "s" suffix, then the shared
                    // CCT/GM/fading/hue/saturation block.
                    case "effect_pulsing":
                        r = r + c.getString(R.string.pulsing) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.FREQ_PULSING, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        // The value comes from getPauseDuration but is checked against
                        // PAUSE_DURATION_RANGE and labelled with pulse_duration_t.
                        if (isFloatInRange(TimeUtils.PAUSE_DURATION_RANGE, d.getPauseDuration())) {
                            r = r + "\n" + c.getString(R.string.pulse_duration_t) + d.getPauseDuration() + "s";
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Fire shows speed and a CCT range choice from the cct_range_fire array.
                    case "effect_fire":
                        r = r + c.getString(R.string.fire) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_FIRE, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        String[] cctRangeFire = c.getResources().getStringArray(R.array.cct_range_fire);
                        if (d.getCctRange() >= 0 && d.getCctRange() < cctRangeFire.length) {
                            r = r + "\n" + c.getString(R.string.cct_range_t) + cctRangeFire[d.getCctRange()];
                        }
                        return r;
                    // Process, like color chase and SOS, ends after the intensity line, whatever
                    // the other fields hold.
                    case "effect_process":
                        return r + c.getString(R.string.process) + " " + c.getString(R.string.bottom_effect) + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(Float.valueOf(d.getIntensity()), 1) + "%";
                    // Welding is the only effect whose speed gets a "%" suffix. It adds a minimum
                    // intensity line, also in percent, before the shared
                    // CCT/GM/fading/hue/saturation block.
                    case "effect_welding":
                        r = r + c.getString(R.string.welding) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_WELDING, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed() + "%";
                        }
                        // The minimum intensity level is shown only inside MIN_INTENSITY_RANGE,
                        // then suffixed with "%" like the main intensity line.
                        if (isFloatInRange(TimeUtils.MIN_INTENSITY_RANGE, d.getMinIntensityLevel())) {
                            r = r + "\n" + c.getString(R.string.min_intensity_level_t) + d.getMinIntensityLevel() + "%";
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Paparazzi shows the flash type, frequency and the shared block. The flash
                    // type is not an array index but a two-way choice between two string
                    // resources.
                    case "effect_paparazzi":
                        r = r + c.getString(R.string.paparazzi) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        // Only 0 and 1 produce a flash-type line: 1 shows flash_bulb and 0 shows
                        // modern_flash. Any other value, such as 2 or -1, omits the line.
                        if (d.getFlashType() >= 0 && d.getFlashType() <= 1) {
                            r = r + "\n" + c.getString(R.string.flash_type_t) + c.getString(d.getFlashType() == 1 ? R.string.flash_bulb : R.string.modern_flash);
                        }
                        if (isFloatInRange(TimeUtils.FREQ_PAPARAZZI, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Cop car shows two independent choices from two arrays. An invalid
                    // color-combination index drops only that line, and the flash-pattern line can
                    // still follow.
                    case "effect_cop_car":
                        r = r + c.getString(R.string.cop_car) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        String[] colorVariety = c.getResources().getStringArray(R.array.color_combinations_cop_car);
                        String[] flashPattern = c.getResources().getStringArray(R.array.flash_patterns);
                        if (d.getColorCombinations() >= 0 && d.getColorCombinations() < colorVariety.length) {
                            r = r + "\n" + c.getString(R.string.color_combinations_t) + colorVariety[d.getColorCombinations()];
                        }
                        // This check returns directly when valid. Otherwise the next return gives
                        // r, which may or may not hold the color-combination line.
                        if (d.getFlashPatterns() >= 0 && d.getFlashPatterns() < flashPattern.length) {
                            return r + "\n" + c.getString(R.string.flash_patterns_t) + flashPattern[d.getFlashPatterns()];
                        }
                        return r;
                    // Club lights shows speed and a color-variety choice indexed into the
                    // color_variety array.
                    case "effect_club_lights":
                        r = r + c.getString(R.string.clubs_lights) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_CLUBS, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        String[] colorVarietyclub = c.getResources().getStringArray(R.array.color_variety);
                        if (d.getColorVariety() >= 0 && d.getColorVariety() < colorVarietyclub.length) {
                            r = r + "\n" + c.getString(R.string.color_variety_t) + colorVarietyclub[d.getColorVariety()];
                        }
                        return r;
                    // Clouds passing shows speed and an offset. The offset comes from getOffzet
                    // and is checked against OFFSET_RANGE.
                    case "effect_clouds_passing":
                        r = r + c.getString(R.string.clouds_passing) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_CLOUDS, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        if (!isFloatInRange(TimeUtils.OFFSET_RANGE, d.getOffzet())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.offset_t) + d.getOffzet();
                    // Rainbow shows frequency and saturation, each gated on its own bounds array.
                    case "effect_rainbow":
                        r = r + c.getString(R.string.rainbow) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.FREQ_RAINBOW, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Fireworks shows speed with an "s" suffix and a color combination. The
                    // combination is indexed into the fireworks array, not the cop-car one, so the
                    // same index can name different text.
                    case "effect_fireworks":
                        r = r + c.getString(R.string.fireworks) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_FIREWORKS, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed() + "s";
                        }
                        String[] colorCombinations = c.getResources().getStringArray(R.array.color_combinations_fireworks);
                        if (d.getColorCombinations() >= 0 && d.getColorCombinations() < colorCombinations.length) {
                            return r + "\n" + c.getString(R.string.color_combinations_t) + colorCombinations[d.getColorCombinations()];
                        }
                        return r;
                    // Lightning is another effect with both speed and frequency lines, followed by
                    // the shared CCT/GM/fading/hue/saturation block.
                    case "effect_lightning":
                        r = r + c.getString(R.string.lightning) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_LIGHTNING, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        if (isFloatInRange(TimeUtils.FREQ_LIGHTNING, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // SOS ends after the intensity line, like color chase and process.
                    case "effect_sos":
                        return r + c.getString(R.string.sos) + " " + c.getString(R.string.bottom_effect) + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(Float.valueOf(d.getIntensity()), 1) + "%";
                    // Explosion shows decay with an "s" suffix, checked against DECAY_RANGE, then
                    // the shared CCT/GM/fading/hue/saturation block.
                    case "effect_explosion":
                        r = r + c.getString(R.string.explosion) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.DECAY_RANGE, d.getDecay())) {
                            r = r + "\n" + c.getString(R.string.decay_t) + d.getDecay() + "s";
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                }
            }
        }
        // Reached for a null record, which gives "", for an unrecognised non-effect type, which
        // also gives "", and for an effect type no case handles, which gives the mode label alone.
        return r;
    }

    /**
     * Builds the same summary for a RespDorraNexLightAttr, reading the branch key from getType.
     * Its branches, labels, gating and return cases mirror describeDetail, so a format change made
     * in one should be repeated in the other to keep both outputs matching.
     */
    public static String describeDorraNexAttr(Context c, RespDorraNexLightAttr d) {
        String r = "";
        // As in describeDetail, the dimming-curve list is loaded before the null and type checks
        // but read only by the CCT branch.
        String[] data = c.getResources().getStringArray(R.array.dimming_curve);
        if (d != null) {
            // A null record or a null type skips the checks differently: a null record returns "",
            // while a non-null record calls equals on its type directly.
            if (d.getType().equals("cct")) {
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                // The dimming curve is again used unchecked as an index, so it must be between 0
                // and the array length minus one.
                r = r + "\n" + c.getString(R.string.dimming_curve_t) + data[d.getDimmingCurve()];
                r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                String prefix;
                // GM inside GM_RANGE adds its signed line and selects the CCT mode label.
                // Otherwise no GM line is added and the mode shows the bottom_int label.
                if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                    r = r + "\n" + c.getString(R.string.gm_t) + ((d.getGm() > 0.0f) ? "+" : "") + MathUtils.formatDecimal(Float.valueOf(d.getGm()), 1);
                    prefix = c.getString(R.string.mode_t) + c.getString(R.string.cct);
                } else {
                    prefix = c.getString(R.string.mode_t) + c.getString(R.string.bottom_int);
                }
                // The mode line is placed first because every line in r already starts with "\n".
                // For example, a record with GM in range yields five lines: mode, intensity,
                // curve, CCT, GM.
                return prefix + r;
            }
            // HSI gives exactly four lines: mode, intensity, hue, saturation. None of them is
            // range-checked.
            if (d.getType().equals("hsi")) {
                r = c.getString(R.string.mode_t) + c.getString(R.string.bottom_hsi);
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
            } else if (d.getType().equals("rgbw")) {
                r = c.getString(R.string.mode_t) + c.getString(R.string.bottom_rgbw);
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                r = r + "\n" + c.getString(R.string.red_t) + d.getRed();
                r = r + "\n" + c.getString(R.string.green_t) + d.getGreen();
                r = r + "\n" + c.getString(R.string.blue_t) + d.getBlue();
                r = r + "\n" + c.getString(R.string.white_t) + d.getWhite() + "%";
                // CCT and GM are appended only when calibrated mode equals 1. Zero is signed "+"
                // here, as in describeDetail's RGBW branch.
                if (d.getCalibratedMode() == 1) {
                    return r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K" + "\n" + c.getString(R.string.gm_t) + (d.getGm() < 0.0f ? "" : "+") + MathUtils.formatDecimal(d.getGm(), 1);
                }
                return r;
            } else if (d.getType().equals("xy")) {
                r = c.getString(R.string.mode_t) + c.getString(R.string.bottom_xy);
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                r = r + "\n" + c.getString(R.string.x_t) + MathUtils.formatDecimal(d.getPointX(), 4);
                return r + "\n" + c.getString(R.string.y_t) + MathUtils.formatDecimal(Float.valueOf(d.getPointY()), 4);
            } else if (d.getType().equals("gel")) {
                r = c.getString(R.string.mode_t) + c.getString(R.string.bottom_gel);
                r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                // Gel standard: a flag of 1 selects Rosco, and every other value selects Lee.
                r = r + "\n" + c.getString(R.string.standard_t) + c.getString(d.getGelLeeRos() == 1 ? R.string.rosco : R.string.lee);
                r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                // The letter before the card number follows the same flag. For example, flag 1
                // with card 3 gives "R3".
                return r + "\n" + c.getString(R.string.no_t) + (d.getGelLeeRos() == 1 ? "R" : "L") + d.getCardNumber();
            } else if (d.getType().startsWith("effect")) {
                r = c.getString(R.string.mode_t);
                switch (d.getType()) {
                    // Speed and the CCT range choice are each optional. The choice index must fall
                    // inside the cct_range_cct_cycling array or the line is skipped.
                    case "effect_cct_cycling":
                        r = r + c.getString(R.string.cct_cycling) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_CCT_CYCLING, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        String[] cctCycling = c.getResources().getStringArray(R.array.cct_range_cct_cycling);
                        if (d.getCctRange() >= 0 && d.getCctRange() < cctCycling.length) {
                            r = r + "\n" + c.getString(R.string.cct_range_t) + cctCycling[d.getCctRange()];
                        }
                        return r;
                    // Frequency, CCT, GM, fading, hue and saturation are each shown only when
                    // inside their own TimeUtils bounds, in this fixed order.
                    case "effect_faulty_bulb":
                        r = r + c.getString(R.string.faulty_bulb) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.FREQ_FAULTY_BULB, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        // GM is appended raw via Float.toString, so 0.5f prints "0.5" with no plus
                        // sign, unlike the CCT mode branch.
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Strobe uses the same shared block as faulty bulb, with speed first instead
                    // of frequency.
                    case "effect_strobe":
                        r = r + c.getString(R.string.strobe) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_STROBE, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    case "effect_party_light":
                        r = r + c.getString(R.string.party_light) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        // Party-light speed is printed with an "s" suffix when inside SPEED_PARTY.
                        if (isFloatInRange(TimeUtils.SPEED_PARTY, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed() + "s";
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Fluorescent flicker prints speed in seconds and frequency, then the shared
                    // block.
                    case "effect_fluorescent_flicker":
                        r = r + c.getString(R.string.fluorescent_flicker) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_FLUORESCENT, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed() + "s";
                        }
                        if (isFloatInRange(TimeUtils.FREQ_FLUORESCENT, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Color chase always yields exactly the title line and the intensity line.
                    case "effect_color_chase":
                        return r + c.getString(R.string.color_chase) + " " + c.getString(R.string.bottom_effect) + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(Float.valueOf(d.getIntensity()), 1) + "%";
                    case "effect_candle":
                        r = r + c.getString(R.string.candle) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_CANDLE, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        // The candle list is separate from the other CCT range lists, so index
                        // bounds depend on this array's length alone.
                        String[] cctRange = c.getResources().getStringArray(R.array.cct_range_candle);
                        if (d.getCctRange() >= 0 && d.getCctRange() < cctRange.length) {
                            r = r + "\n" + c.getString(R.string.cct_range_t) + cctRange[d.getCctRange()];
                        }
                        return r;
                    // Television uses its own cct_range_television list for the range choice.
                    case "effect_television":
                        r = r + c.getString(R.string.television) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_TELEVISION, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        String[] cctRangeEff = c.getResources().getStringArray(R.array.cct_range_television);
                        if (d.getCctRange() >= 0 && d.getCctRange() < cctRangeEff.length) {
                            r = r + "\n" + c.getString(R.string.cct_range_t) + cctRangeEff[d.getCctRange()];
                        }
                        return r;
                    case "effect_pulsing":
                        r = r + c.getString(R.string.pulsing) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.FREQ_PULSING, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        // Pause duration is labelled with pulse_duration_t and suffixed with "s"
                        // when inside PAUSE_DURATION_RANGE.
                        if (isFloatInRange(TimeUtils.PAUSE_DURATION_RANGE, d.getPauseDuration())) {
                            r = r + "\n" + c.getString(R.string.pulse_duration_t) + d.getPauseDuration() + "s";
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Fire draws its range choice from cct_range_fire. An index equal to the array
                    // length is skipped.
                    case "effect_fire":
                        r = r + c.getString(R.string.fire) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_FIRE, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        String[] cctRangeFire = c.getResources().getStringArray(R.array.cct_range_fire);
                        if (d.getCctRange() >= 0 && d.getCctRange() < cctRangeFire.length) {
                            r = r + "\n" + c.getString(R.string.cct_range_t) + cctRangeFire[d.getCctRange()];
                        }
                        return r;
                    // Process yields only the title and intensity lines.
                    case "effect_process":
                        return r + c.getString(R.string.process) + " " + c.getString(R.string.bottom_effect) + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(Float.valueOf(d.getIntensity()), 1) + "%";
                    case "effect_welding":
                        r = r + c.getString(R.string.welding) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        // Welding speed carries a "%" suffix, unlike every other effect's speed.
                        if (isFloatInRange(TimeUtils.SPEED_WELDING, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed() + "%";
                        }
                        // A minimum intensity level outside MIN_INTENSITY_RANGE is left out
                        // entirely.
                        if (isFloatInRange(TimeUtils.MIN_INTENSITY_RANGE, d.getMinIntensityLevel())) {
                            r = r + "\n" + c.getString(R.string.min_intensity_level_t) + d.getMinIntensityLevel() + "%";
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    case "effect_paparazzi":
                        r = r + c.getString(R.string.paparazzi) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        // The flash-type line appears only for 0 or 1. Values 1 and 0 map to
                        // flash_bulb and modern_flash respectively.
                        if (d.getFlashType() >= 0 && d.getFlashType() <= 1) {
                            r = r + "\n" + c.getString(R.string.flash_type_t) + c.getString(d.getFlashType() == 1 ? R.string.flash_bulb : R.string.modern_flash);
                        }
                        if (isFloatInRange(TimeUtils.FREQ_PAPARAZZI, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // The two cop-car choices use separate arrays and separate checks, so either
                    // line can appear without the other.
                    case "effect_cop_car":
                        r = r + c.getString(R.string.cop_car) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        String[] colorVariety = c.getResources().getStringArray(R.array.color_combinations_cop_car);
                        String[] flashPattern = c.getResources().getStringArray(R.array.flash_patterns);
                        if (d.getColorCombinations() >= 0 && d.getColorCombinations() < colorVariety.length) {
                            r = r + "\n" + c.getString(R.string.color_combinations_t) + colorVariety[d.getColorCombinations()];
                        }
                        // A valid flash-pattern index returns at once with that line appended. An
                        // invalid one returns what was built so far.
                        if (d.getFlashPatterns() >= 0 && d.getFlashPatterns() < flashPattern.length) {
                            return r + "\n" + c.getString(R.string.flash_patterns_t) + flashPattern[d.getFlashPatterns()];
                        }
                        return r;
                    // The club-lights color-variety index is checked against the color_variety
                    // array length.
                    case "effect_club_lights":
                        r = r + c.getString(R.string.clubs_lights) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_CLUBS, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        String[] colorVarietyclub = c.getResources().getStringArray(R.array.color_variety);
                        if (d.getColorVariety() >= 0 && d.getColorVariety() < colorVarietyclub.length) {
                            r = r + "\n" + c.getString(R.string.color_variety_t) + colorVarietyclub[d.getColorVariety()];
                        }
                        return r;
                    case "effect_clouds_passing":
                        r = r + c.getString(R.string.clouds_passing) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_CLOUDS, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        // The offset line is added only when getOffzet falls inside OFFSET_RANGE,
                        // with both ends included.
                        if (!isFloatInRange(TimeUtils.OFFSET_RANGE, d.getOffzet())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.offset_t) + d.getOffzet();
                    // Rainbow shows frequency and saturation only, each within its own bounds.
                    case "effect_rainbow":
                        r = r + c.getString(R.string.rainbow) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.FREQ_RAINBOW, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // Fireworks speed gets "s". The combination index is checked against the
                    // fireworks list.
                    case "effect_fireworks":
                        r = r + c.getString(R.string.fireworks) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_FIREWORKS, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed() + "s";
                        }
                        String[] colorCombinations = c.getResources().getStringArray(R.array.color_combinations_fireworks);
                        if (d.getColorCombinations() >= 0 && d.getColorCombinations() < colorCombinations.length) {
                            return r + "\n" + c.getString(R.string.color_combinations_t) + colorCombinations[d.getColorCombinations()];
                        }
                        return r;
                    // Lightning shows speed, frequency and then the shared
                    // CCT/GM/fading/hue/saturation block.
                    case "effect_lightning":
                        r = r + c.getString(R.string.lightning) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        if (isFloatInRange(TimeUtils.SPEED_LIGHTNING, d.getSpeed())) {
                            r = r + "\n" + c.getString(R.string.speed_t) + d.getSpeed();
                        }
                        if (isFloatInRange(TimeUtils.FREQ_LIGHTNING, d.getFrequency())) {
                            r = r + "\n" + c.getString(R.string.frequency_t) + d.getFrequency();
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                    // SOS yields only the title and intensity lines.
                    case "effect_sos":
                        return r + c.getString(R.string.sos) + " " + c.getString(R.string.bottom_effect) + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(Float.valueOf(d.getIntensity()), 1) + "%";
                    case "effect_explosion":
                        r = r + c.getString(R.string.explosion) + " " + c.getString(R.string.bottom_effect);
                        r = r + "\n" + c.getString(R.string.intensity_t) + MathUtils.formatNumber(d.getIntensity(), 1) + "%";
                        // Decay is shown with an "s" suffix when inside DECAY_RANGE.
                        if (isFloatInRange(TimeUtils.DECAY_RANGE, d.getDecay())) {
                            r = r + "\n" + c.getString(R.string.decay_t) + d.getDecay() + "s";
                        }
                        if (isIntInRange(TimeUtils.CCT_RANGE, d.getCct())) {
                            r = r + "\n" + c.getString(R.string.cct_t) + d.getCct() + "K";
                        }
                        if (isFloatInRange(TimeUtils.GM_RANGE, d.getGm())) {
                            r = r + "\n" + c.getString(R.string.gm_t) + d.getGm();
                        }
                        if (isFloatInRange(TimeUtils.FADING_RANGE, d.getFadingCctHsi())) {
                            r = r + "\n" + c.getString(R.string.fading_between_cct_and_hsi_t) + d.getFadingCctHsi();
                        }
                        if (isFloatInRange(TimeUtils.HUE_RANGE, d.getHue())) {
                            r = r + "\n" + c.getString(R.string.hue_t) + d.getHue();
                        }
                        if (!isFloatInRange(TimeUtils.SAT_RANGE, d.getSat())) {
                            return r;
                        }
                        return r + "\n" + c.getString(R.string.sat_t) + d.getSat();
                }
            }
        }
        // Returns "" for a null record or an unknown non-effect type, and the bare mode label for
        // an unmatched effect type.
        return r;
    }

    /**
     * Tests whether c lies within the closed interval given by the first two entries of s, so s
     * needs at least two elements and any further entries are ignored. The bounds may be stored in
     * either order. For example, {5, 1} with c = 1 sets m = 1 and x = 5 and returns true, while c
     * = 5.01 returns false.
     */
    private static boolean isFloatInRange(float[] s, float c) {
        float m, x;
        // Orders the two bounds so callers need not store the smaller one first. If they are
        // equal, the else branch picks the same value for both, and only that exact value passes.
        if (s[0] < s[1]) {
            m = s[0];
            x = s[1];
        } else {
            m = s[1];
            x = s[0];
        }
        // written so that NaN counts as out of range
        if (!(c >= m && c <= x)) {
            return false;
        }
        return true;
    }

    /**
     * Integer form of the range test, used for CCT. It reads only s[0] and s[1], accepts them in
     * either order and includes both ends. For example, {10, 20} accepts 10 and 20 and rejects 9
     * and 21.
     */
    private static boolean isIntInRange(int[] s, int c) {
        int m, x;
        if (s[0] < s[1]) {
            m = s[0];
            x = s[1];
        } else {
            m = s[1];
            x = s[0];
        }
        // Both ends are inclusive because only values strictly below the lower bound or strictly
        // above the upper one are rejected.
        if (c < m || c > x) {
            return false;
        }
        return true;
    }
}
