/*
 * The EditText still holds and edits the text, which the input type and length filter limit to
 * numbers and six characters. onDraw does not call super, so the usual text drawing is replaced by
 * six outlined boxes, each entered character centred in its own box. getVerificationCode returns
 * the current text, or an empty string rather than null.
 */
package cn.fenvovan.light.widget.verificationinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input of a 6-digit code, drawn as one box per digit.
 */
public class VerificationCodeInputView extends AppCompatEditText {
    private static final int CODE_LENGTH = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        // Removing the background drops the usual underline, and with the cursor hidden the boxes
        // are the only visible frame.
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getVerificationCode() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = getWidth() / (float) CODE_LENGTH;
        // Each box is inset by an eighth of its width on every side, which leaves gaps between
        // neighbouring boxes.
        float inset = boxWidth / 8;
        textPaint.setTextSize(getTextSize());
        String code = getVerificationCode();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = i * boxWidth;
            canvas.drawRect(left + inset, inset, left + boxWidth - inset, getHeight() - inset, boxPaint);
            if (i < code.length()) {
                canvas.drawText(code.substring(i, i + 1), left + boxWidth / 2,
                        getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }
}
