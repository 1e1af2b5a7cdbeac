/*
 * An EditText that hands its text to a SubmitListener when the user finishes editing. Three things
 * trigger this: the keyboard's Done or Next action, losing focus, or a KeyboardChangeEvent from
 * EventBus saying the keyboard closed while KeyboardHeightWatcher holds this field. Every path
 * ends in submit, which drops repeats within 300 ms and text equal to the last submitted or set
 * value. As a result, the several triggers fired by one action give a single callback. The view is
 * registered on EventBus in init and on attach, and unregistered on detach.
 */
package cn.fenvovan.light.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.fenvovan.light.bean.event.KeyboardChangeEvent;
import cn.fenvovan.light.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.addDevice.KeyboardHeightWatcher;

/**
 * 自定义 EditText，在完成输入或失去焦点时提交内容
 */
@SuppressLint("AppCompatCustomView")
public class FenvoVanEditText extends EditText {

    private SubmitListener listener;

    /**
     * Set only when a listener actually receives text, so the first submit is never throttled.
     */
    private long lastSubmitTime = 0;

    private String lastText = "";

    /**
     * Used only to hide the soft keyboard, and only when it is an Activity; setOnInputDoneListener
     * replaces it.
     */
    private Context context;

    public FenvoVanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_NEXT) {
                if (context != null && context instanceof Activity) {
                    // 收起键盘
                    CommonUtils.hideKeyboardForView((Activity) context, this);
                }
                // When the field had focus, clearing it fires the focus listener below, which
                // submits and stamps lastSubmitTime. The time check that follows then skips a
                // second submit.
                clearFocus();
                // 避免两次提交
                if (System.currentTimeMillis() - lastSubmitTime >= 300) {
                    submit();
                }
                return true;
            }
            return false;
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Records this field as the current one while the user types, so only this field
                // reacts when the keyboard closes.
                if (hasFocus()) {
                    KeyboardHeightWatcher.getInstance().setEditText(FenvoVanEditText.this);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (hasFocus()) {
                    KeyboardHeightWatcher.getInstance().setEditText(FenvoVanEditText.this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                submit();
            }
        });
    }

    /**
     * Submits at most once per 300 ms, and only when the text differs from the last submitted or
     * set text, so focus passing through an untouched empty field submits nothing.
     */
    private void submit() {
        long now = System.currentTimeMillis();
        String newText = getText().toString();
        if (now - lastSubmitTime >= 300 && !this.lastText.equals(newText)) {
            this.lastText = newText;
            clearFocus();
            if (listener != null) {
                listener.onSubmit(newText);
                lastSubmitTime = now;
            }
        }
    }

    public void setOnInputDoneListener(Context context, SubmitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 监听键盘状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyboardChangeEvent event) {
        if (event.isKeyboardStatusChange()) {
            KeyboardHeightWatcher watcher = KeyboardHeightWatcher.getInstance();
            // 必须当前输入框已挂监听且键盘收起
            if (watcher.getEditText() == this && !event.isShowing()) {
                // If the field still had focus, clearing it submits through the focus listener and
                // the next call finds the text unchanged; otherwise the next call does the
                // submitting.
                clearFocus();
                submit();
            }
        }
    }

    /**
     * A String argument resolves to this overload, which records the text as the baseline, so
     * programmatic text is not submitted until the user changes it.
     */
    public void setText(String text) {
        if (!lastText.equals(text)) {
            lastText = text;
        }
        super.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach and attach; the check avoids EventBus's exception on
        // double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public interface SubmitListener {
        void onSubmit(String text);
    }
}
