package app.addDevice;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import org.greenrobot.eventbus.EventBus;

import app.ui.base.BaseActivity;

import cn.fenvovan.light.bean.event.KeyboardChangeEvent;
import cn.fenvovan.light.widget.FenvoVanEditText;

/**
 * Watches whether the soft keyboard covers the activity in front, from the visible part of its
 * window, and posts a {@link KeyboardChangeEvent} when that changes. It also remembers the text
 * field being typed in.
 */
public class KeyboardHeightWatcher {
    private static KeyboardHeightWatcher instance;

    private View root;
    private boolean keyboardShown;
    private FenvoVanEditText editText;
    /**
     * Kept in a field so that the removal gets the very listener that was added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::measure;

    public static synchronized KeyboardHeightWatcher getInstance() {
        if (instance == null) {
            instance = new KeyboardHeightWatcher();
        }
        return instance;
    }

    public void setActivity(BaseActivity activity) {
        // A new activity first detaches the listener from the window before.
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        root = activity.getWindow().getDecorView();
        // Reset, so the new window posts an event only if the keyboard covers it.
        keyboardShown = false;
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The keyboard counts as shown when it hides more than a quarter of the window.
     */
    private void measure() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        // A 2000-pixel window visible down to 1400 is covered by 600, over 500, so shown. A window
        // not yet laid out, height 0, never counts as shown.
        boolean shown = height > 0 && height - visible.bottom > height / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            // Posted only when the state changes, not on every layout.
            EventBus.getDefault().post(new KeyboardChangeEvent(true, shown));
        }
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public FenvoVanEditText getEditText() {
        return editText;
    }

    public void setEditText(FenvoVanEditText editText) {
        this.editText = editText;
    }
}
