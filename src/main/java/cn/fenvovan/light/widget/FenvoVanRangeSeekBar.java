/*
 * A RangeSeekBar whose value can also be typed into a bound FenvoVanEditText. Each submitted
 * string is stripped of unit marks, parsed, rounded to the bar's step precision, clamped to the
 * bar's range and passed to setProgress. bindEditText connects the two, and the field's submit
 * callback then drives applyInput.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;

/**
 * 扩展滑动条，支持输入具体值
 */
public class FenvoVanRangeSeekBar extends RangeSeekBar {

    private Context context;
    private FenvoVanEditText editText;

    public FenvoVanRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // 输入监听
    private void applyInput(String input) {
        // Removes unit letters s and k, percent and degree signs, plus signs and spaces, so "+12.5
        // %" becomes "12.5".
        String newText = input.trim().replaceAll("s", "").replaceAll("S", "").replaceAll("k", "").replaceAll("K", "").replaceAll("%", "").replaceAll("°", "").replaceAll("\\+", "").replaceAll(" ", "");
        // 如果以 . 开头补0
        if (newText.startsWith(".")) {
            newText = "0" + newText;
        }
        // 如果以 . 结尾则去掉
        if (newText.endsWith(".")) {
            newText = newText.substring(0, newText.length() - 1);
        }
        if (newText.equals("-")) {
            newText = "0";
        }

        float realResult;
        // Empty input, such as a string of units only, leaves this at getMinProgress(), so the bar
        // moves to that value.
        float minProgress = getMinProgress();

        int length = 0;
        // Decimal places come from the exact float step; any other step is treated as whole
        // numbers, so a typed decimal is rounded.
        if (getMinInterval() == 0.1f) {
            length = 1;
        } else if (getMinInterval() == 0.01f) {
            length = 2;
        } else if (getMinInterval() == 0.001f) {
            length = 3;
        } else if (getMinInterval() == 0.0001f) {
            length = 4;
        }

        // 在输入时，如果不是整数，转为相应的小数位
        if (length == 0) {
            if (!TextUtils.isEmpty(newText)) {
                minProgress = Math.round(Float.parseFloat(newText));
            }
        } else {
            if (!TextUtils.isEmpty(newText)) {
                try {
                    minProgress = MathUtils.floatToRoundedFloat(Float.parseFloat(newText), length);
                } catch (NumberFormatException e) {
                    return;
                }
            }
        }

        // Clamps into getMinProgress() to getMaxProgress(); for example, 150 with a maximum of 100
        // becomes 100.
        if (minProgress < getMinProgress()) {
            minProgress = getMinProgress();
        }
        if (minProgress > getMaxProgress()) {
            minProgress = getMaxProgress();
        }

        realResult = minProgress;
        setProgress(realResult, true);
    }

    public void bindEditText(FenvoVanEditText editText) {
        this.editText = editText;
        if (editText != null) {
            // Replaces any listener and context set earlier on the field.
            editText.setOnInputDoneListener(context, input -> applyInput(input));
        }
    }
}
