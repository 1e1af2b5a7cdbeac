/*
 * A FloatingActionButton the user can drag inside its parent, kept within the margins from its
 * layout params. After a drag it can snap to the nearer side edge, then saves its x and y through
 * PreferenceUtils once the 500 ms animation is over. restoreLastPosition reads the saved position
 * back and clamps it to the current parent size. Any touch that moves is consumed as a drag and
 * never reaches the base class, so only a still tap works as a click. updateStatusTint colours the
 * button from the connection state.
 */
package cn.fenvovan.light.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.utils.PreferenceUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.provision.ConnectionState;

public class RemoteFloatingActionButton extends FloatingActionButton {

    private int lastTouchX;

    private int lastTouchY;

    private int parentHeight;

    private int parentWidth;

    /**
     * -1 means the margins have not been read yet; captureMargins fills all four on first use.
     */
    private int marginTop = -1;

    private int marginRight = -1;

    private int marginBottom = -1;

    private int marginLeft = -1;

    private boolean dragging;

    /**
     * The pending delayed save; each drag replaces it, so only the last one runs.
     */
    private SavePositionTask saveTask;

    /**
     * Created lazily on the first touch or restore, on the calling thread's looper.
     */
    private Handler handler;

    /**
     * When true, releases and restores snap to the left or right margin instead of keeping the
     * exact x.
     */
    private boolean autoArrange = true;

    public RemoteFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void captureMargins() {
        if (handler == null) {
            handler = new Handler();
        }
        // Read only once; all four accepted layout-param types extend MarginLayoutParams.
        if (marginTop == -1) {
            // 存储边距
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams
                    || lp instanceof RelativeLayout.LayoutParams
                    || lp instanceof CoordinatorLayout.LayoutParams
                    || lp instanceof FrameLayout.LayoutParams) {
                ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) lp);
                marginTop = params.topMargin;
                marginRight = params.rightMargin;
                marginBottom = params.bottomMargin;
                marginLeft = params.leftMargin;
            }
        }
    }

    private void applySavedPosition() {
        int lastX = PreferenceUtils.getInstance().getInt("last_fab_x", -1);
        int lastY = PreferenceUtils.getInstance().getInt("last_fab_y", -1);
        // Non-positive coordinates, including the -1 default, count as nothing saved.
        if (lastX > 0 && lastY > 0) {
            captureMargins();
            // 获取尺寸
            if (getParent() != null) {
                ViewGroup parent = (ViewGroup) getParent();
                parentHeight = parent.getHeight();
                parentWidth = parent.getWidth();
            }
            if (autoArrange) {
                // Snaps to the side that holds the saved x; for example, with parent 1080 and
                // button 150, x 400 is under 465 and goes to marginLeft.
                if (lastX < (parentWidth - getWidth()) / 2) {
                    lastX = marginLeft;
                } else {
                    lastX = parentWidth - getWidth() - marginRight;
                }
            } else {
                // 防止超出右边界
                if (lastX > parentWidth - getWidth()) {
                    lastX = parentWidth - getWidth();
                }
                // 防止超出左边界
                if (lastX < 0) {
                    lastX = 0;
                }
            }
            // 防止超出底部
            if (lastY > parentHeight - getHeight()) {
                lastY = parentHeight - getHeight();
            }
            // 防止超出顶部
            if (lastY < 0) {
                lastY = 0;
            }
            setX(lastX);
            setY(lastY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        captureMargins();
        // Raw screen coordinates are used only as deltas, so they stay consistent while the view
        // itself moves.
        final int currentX = (int) event.getRawX();
        final int currentY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                // Keeps the parent from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = currentX;
                lastTouchY = currentY;
                // downX and downY anchor drag detection, while lastTouchX and lastTouchY track the
                // offset from each event to the next.
                downX = currentX;
                downY = currentY;
                // 获取尺寸
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    this.parentHeight = parent.getHeight();
                    this.parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The base class never sees this ACTION_UP, so the pressed state is cleared
                    // here.
                    setPressed(false);
                    // The right half animates x to parentWidth - width - marginRight (for example
                    // 1080 - 150 - 40 = 890), and the left half animates x to marginLeft; both
                    // take 500 ms.
                    if (autoArrange) {
                        // 根据抬起位置吸附到左右边缘
                        if (currentX >= parentWidth / 2) {
                            // 右边
                            animate().setInterpolator(new DecelerateInterpolator()).
                                    setDuration(500).
                                    xBy(((parentWidth - getWidth() - marginRight) - getX())).
                                    start();
                        } else {
                            // 左边
                            ObjectAnimator animator = ObjectAnimator.ofFloat(RemoteFloatingActionButton.this, "x", getX(), marginLeft);
                            animator.setInterpolator(new DecelerateInterpolator());
                            animator.setDuration(500);
                            animator.start();
                        }
                    }
                    // Cancels a save still pending from an earlier drag.
                    if (saveTask != null) {
                        handler.removeCallbacks(saveTask);
                    }
                    saveTask = new SavePositionTask();
                    // Waiting 550 ms lets the 500 ms snap finish, so the saved x is the final one.
                    handler.postDelayed(saveTask, 550);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Any movement from the down point, even one pixel, makes the rest of the
                    // gesture a drag.
                    dragging = (Math.abs(currentX - downX) > 0) || (Math.abs(currentY - downY) > 0);
                }
                // Offsets since the previous event are added to the current position, then clamped
                // between the margins; for example, with parent 1080, width 150 and marginRight
                // 40, x is held at 890 or less.
                final int newX = currentX - lastTouchX;
                final int newY = currentY - lastTouchY;
                float fieldX = getX() + newX;
                float fieldY = getY() + newY;
                if (fieldX < marginLeft) {
                    fieldX = marginLeft;
                } else if (fieldX > parentWidth - getWidth() - marginRight) {
                    // 修正右侧距离大小
                    fieldX = parentWidth - getWidth() - marginRight;
                }
                // 修正上下侧距离大小
                if (fieldY < marginTop) {
                    fieldY = marginTop;
                } else if (fieldY + getHeight() > parentHeight - marginBottom) {
                    fieldY = parentHeight - getHeight() - marginBottom;
                }
                setX(fieldX);
                setY(fieldY);
                lastTouchX = currentX;
                lastTouchY = currentY;
                break;
        }
        // Short-circuits: while dragging, the base class gets no event, which suppresses the
        // click; otherwise its result decides whether the touch is consumed.
        if (dragging || super.onTouchEvent(event)) {
            ret = true;
        }
        return ret;
    }

    private class SavePositionTask implements Runnable {

        @Override
        public void run() {
            try {
                // Stored as whole pixels; applySavedPosition reads these same keys.
                PreferenceUtils.getInstance().putInt("last_fab_x", (int) getX());
                PreferenceUtils.getInstance().putInt("last_fab_y", (int) getY());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 记录按下事件坐标
    int downX, downY;

    // 恢复到上一次的位置
    public void restoreLastPosition() {
        // With a handler present, the saved position applies at once; the first call creates the
        // handler and defers by 50 ms instead.
        if (handler != null) {
            applySavedPosition();
        } else {
            handler = new Handler();
            handler.postDelayed(() -> applySavedPosition(), 50);
        }
    }

    public void updateStatusTint(ConnectionState state, ConnectionEvent.Status code) {
        ColorStateList tintList = null;
        // Connected with a connected status shows green; connected with any other or a null status
        // shows the warning tint; timeout or disconnected shows red; any other state leaves the
        // tint unchanged.
        if (state.equals(ConnectionState.connected)) {
            if (code != null && code.equals(ConnectionEvent.Status.connected)) {
                tintList = getResources().getColorStateList(R.drawable.color_state_green, null);
            } else {
                tintList = getResources().getColorStateList(R.drawable.color_state_warning, null);
            }
        } else if (state.equals(ConnectionState.timeout) ||
                state.equals(ConnectionState.disconnected)) {
            tintList = getResources().getColorStateList(R.drawable.color_state_red, null);
        }
        if (tintList != null) {
            setImageTintList(tintList);
        }
    }

    public void setAutoArrange(boolean autoArrange) {
        this.autoArrange = autoArrange;
    }
}
