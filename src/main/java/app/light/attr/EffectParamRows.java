package app.light.attr;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.widget.ColorBar;
import cn.fenvovan.light.widget.FenvoVanEditText;
import config.TimeUtils;

/**
 * The parameter panel of an effect, on the phone (layoutEffect) and on the pad (layoutEff): each
 * row (bar, field, label) edits one field of the effect's detail and sends the detail; only the
 * rows of the fields the shown effect takes (those its EffectBean default sets) are shown.
 */
public class EffectParamRows {
    /** The effects whose default sets a colour (CCT, GM, fading CCT/HSI, hue, saturation). */
    private static final String[] COLOUR_EFFECTS = {"effect_explosion", "effect_process", "effect_strobe",
            "effect_fluorescent_flicker", "effect_faulty_bulb", "effect_lightning", "effect_welding",
            "effect_paparazzi", "effect_pulsing"};

    /** Sends the detail a row changed; intensity tells a change of the intensity alone. */
    public interface Sender {
        void send(KFKeyDetail detail, boolean intensity);
    }

    interface Getter {
        float get(KFKeyDetail detail);
    }

    interface Setter {
        void set(KFKeyDetail detail, float value);
    }

    /**
     * One parameter: the bar's type and range, its field of the detail, and the effects that take
     * it (none listed: every effect). Ranges are what MeshLightController's effect frames hold:
     * speed goes out as one byte or in thousandths in two bytes, decay and pause in thousandths in
     * two bytes, so 0-65 fits them; frequency, offset, minimum intensity and fading CCT/HSI go out
     * as one byte (0-255), the code gives them no narrower range. CCT takes the lights' range, GM,
     * hue and saturation the ranges of the CCT and HSI pages.
     */
    public enum Param {
        /**
         * No effect list, so takenBy holds for every effect and the intensity row always shows.
         */
        INT(ColorBar.ColorType.FLOAT_PERCENT, 0, 100, d -> d.getIntensity(), (d, v) -> d.setIntensity(MathUtils.roundTo(v, 1))),
        SPEED(ColorBar.ColorType.FLOAT_1, 0, 65, d -> d.getSpeed(), (d, v) -> d.setSpeed(MathUtils.roundTo(v, 1)),
                "effect_party_light", "effect_color_chase", "effect_fireworks", "effect_cct_cycling",
                "effect_flashing_alternately", "effect_club_lights", "effect_clouds_passing", "effect_candle",
                "effect_fire", "effect_television", "effect_process", "effect_strobe", "effect_fluorescent_flicker",
                "effect_lightning", "effect_welding"),
        DECAY(ColorBar.ColorType.FLOAT_1, 0, 65, d -> d.getDecay(), (d, v) -> d.setDecay(MathUtils.roundTo(v, 1)), "effect_explosion"),
        FREQUENCY(ColorBar.ColorType.INTEGER, 0, 255, d -> d.getFrequency(), (d, v) -> d.setFrequency(Math.round(v)),
                "effect_rainbow", "effect_fluorescent_flicker", "effect_faulty_bulb", "effect_lightning", "effect_paparazzi",
                "effect_pulsing"),
        PD(ColorBar.ColorType.FLOAT_SECOND_2, 0, 65, d -> d.getPauseDuration(), (d, v) -> d.setPauseDuration(MathUtils.roundTo(v, 2)), "effect_pulsing"),
        OFFSET(ColorBar.ColorType.INTEGER, 0, 255, d -> d.getOffzet(), (d, v) -> d.setOffzet(Math.round(v)),
                "effect_color_chase", "effect_clouds_passing"),
        MIL(ColorBar.ColorType.INTEGER, 0, 255, d -> d.getMinIntensityLevel(), (d, v) -> d.setMinIntensityLevel(Math.round(v)), "effect_welding"),
        /**
         * The 0, 0 range is not used: bind takes the CCT bar's range from TimeUtils.cctRange.
         */
        CCT(ColorBar.ColorType.CCT, 0, 0, d -> d.getCct(), (d, v) -> d.setCct(Math.round(v)), COLOUR_EFFECTS),
        GM(ColorBar.ColorType.GM, -1, 1, d -> d.getGm(), (d, v) -> d.setGm(MathUtils.roundTo(v, 2)), COLOUR_EFFECTS),
        CFTC(ColorBar.ColorType.INTEGER, 0, 255, d -> d.getFadingCctHsi(), (d, v) -> d.setFadingCctHsi(Math.round(v)), COLOUR_EFFECTS),
        HUE(ColorBar.ColorType.HUE, 0, 360, d -> d.getHue(), (d, v) -> d.setHue(Math.round(v)), COLOUR_EFFECTS),
        /**
         * Saturation also shows for three effects outside COLOUR_EFFECTS.
         */
        SAT(ColorBar.ColorType.SAT, 0, 100, d -> d.getSat(), (d, v) -> d.setSat(Math.round(v)),
                colourEffectsAnd("effect_party_light", "effect_color_chase", "effect_rainbow"));

        final ColorBar.ColorType type;
        final float min, max;
        final Getter getter;
        final Setter setter;
        final List<String> keyTypes;

        Param(ColorBar.ColorType type, float min, float max, Getter getter, Setter setter, String... keyTypes) {
            this.type = type;
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
            // An empty list means every effect takes the parameter.
            this.keyTypes = Arrays.asList(keyTypes);
        }

        boolean takenBy(String keyType) {
            return keyTypes.isEmpty() || keyTypes.contains(keyType);
        }
    }

    private static String[] colourEffectsAnd(String... keyTypes) {
        List<String> all = new ArrayList<>(Arrays.asList(COLOUR_EFFECTS));
        all.addAll(Arrays.asList(keyTypes));
        return all.toArray(new String[0]);
    }

    private static final class Row {
        final Param param;
        final View row, label;
        final ColorBar bar;

        Row(Param param, View row, ColorBar bar, View label) {
            this.param = param;
            this.row = row;
            this.bar = bar;
            this.label = label;
        }
    }

    private final Sender sender;
    private final List<Row> rows = new ArrayList<>();
    private View flashTypeRow;
    private TextView flashBulb, modernFlash;
    private KFKeyDetail detail;

    public EffectParamRows(Sender sender) {
        this.sender = sender;
    }

    /** Binds a row: moving its bar or typing into its field sets that field of the shown detail and sends it. */
    public EffectParamRows bind(Param param, View row, ColorBar bar, FenvoVanEditText field, TextView label) {
        // The CCT range is read once, at bind time; a later change to cctRange reaches only bars
        // bound afterwards.
        float min = param.type == ColorBar.ColorType.CCT ? TimeUtils.cctRange[0] : param.min;
        float max = param.type == ColorBar.ColorType.CCT ? TimeUtils.cctRange[1] : param.max;
        bar.bindRange(field, param.type, min, max, (percent, reset, clamped, from, to) -> {
            // Until show has set a detail, changes from the bar and field are dropped.
            if (detail != null) {
                // The bar reports a share of its range: from + percent * (to - from), e.g. 0.4 on
                // the speed bar's 0-65 gives 26, before the setter rounds it.
                param.setter.set(detail, from + percent * (to - from));
                // The intensity flag is true only for the INT row.
                sender.send(detail, param == Param.INT);
            }
        });
        // Rows are kept in bind order; bind returns this so calls chain.
        rows.add(new Row(param, row, bar, label));
        return this;
    }

    /** Binds the paparazzi's flash type: the flash bulb is type 0, the modern flash type 1, as the options of the other effects count from 0. */
    public EffectParamRows bindFlashType(View row, TextView flashBulb, TextView modernFlash) {
        this.flashTypeRow = row;
        this.flashBulb = flashBulb;
        this.modernFlash = modernFlash;
        flashBulb.setOnClickListener(v -> setFlashType(0));
        modernFlash.setOnClickListener(v -> setFlashType(1));
        return this;
    }

    private void setFlashType(int flashType) {
        if (detail != null) {
            detail.setFlashType(flashType);
            // The mark is updated before the detail goes out.
            showFlashType();
            sender.send(detail, false);
        }
    }

    private void showFlashType() {
        // A flash type other than 0 or 1 marks neither option.
        flashBulb.setSelected(detail.getFlashType() == 0);
        modernFlash.setSelected(detail.getFlashType() == 1);
    }

    /** Shows the rows the detail's effect takes, with the detail's values. */
    public void show(KFKeyDetail detail) {
        // detail must not be null; its key type picks the rows.
        this.detail = detail;
        for (Row row : rows) {
            int visibility = row.param.takenBy(detail.getKeyType()) ? View.VISIBLE : View.GONE;
            row.row.setVisibility(visibility);
            row.label.setVisibility(visibility);
            // Set once the panel shown is laid out: a bar places its thumb by its width.
            float value = row.param.getter.get(detail);
            row.bar.post(() -> row.bar.setValue(value));
        }
        if (flashTypeRow != null) {
            // The flash-type row shows for the paparazzi effect alone.
            flashTypeRow.setVisibility("effect_paparazzi".equals(detail.getKeyType()) ? View.VISIBLE : View.GONE);
            showFlashType();
        }
    }
}
