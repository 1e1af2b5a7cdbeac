/*
 * Shows a bitmap and records taps on it as numbered points. setSize sets how many taps get a
 * visible dot, and setUp sizes the cover and its container to the bitmap. Each ACTION_DOWN stores
 * a point converted with CommonUtils.pxToDp and, within the allowed count, adds a dot labeled with
 * the tap number.
 */
package cn.fenvovan.light.widget.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.Point;
import cn.fenvovan.light.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WordImageView extends FrameLayout {

    private ImageView coverImage;
    private View flashView;
    private FrameLayout contentLayout;

    /**
     * Dots still allowed; set by setSize and decremented on every down event, so it can go
     * negative.
     */
    private int remaining = 0;
    private Bitmap bitmap;
    private List<Point> points = new ArrayList<>();

    private Handler handler = new Handler();

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.word_view, this);
        contentLayout = findViewById(R.id.word_fl_content);
        coverImage = findViewById(R.id.word_iv_cover);
        flashView = findViewById(R.id.word_v_flash);
        reset();
    }

    /**
     * Clears points and dots, then re-adds cover and flash views, in an order that draws flashView
     * above coverImage.
     */
    private void reset() {
        points.clear();
        contentLayout.removeAllViews();
        contentLayout.addView(coverImage);
        contentLayout.addView(flashView);
    }

    private void setContentSize(int width, int height) {
        // The cast requires contentLayout's layout params to be LinearLayout.LayoutParams, as a
        // LinearLayout parent gives.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        p.width = CommonUtils.dpToPx(width);
        p.height = CommonUtils.dpToPx(height);
        contentLayout.setLayoutParams(p);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            remaining--;
            Point p = new Point();
            p.setX(CommonUtils.pxToDp(event.getX()));
            p.setY(CommonUtils.pxToDp(event.getY()));
            points.add(p);
            // With setSize(3), taps one to three leave remaining at 2, 1 and 0 and get dots, while
            // a fourth tap is recorded but gets no dot.
            if (remaining > 0 || remaining == 0) {
                addNumberDot(event);
            }
        }
        return true;
    }

    private void addNumberDot(MotionEvent event) {
        TextView child = new TextView(getContext());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(CommonUtils.dpToPx(20), CommonUtils.dpToPx(20));
        child.setLayoutParams(p);
        child.setGravity(Gravity.CENTER);
        // The label is the count of stored points, which equals this tap's number.
        child.setText(points.size()+"");
        child.setTextColor(Color.WHITE);
        child.setBackground(getResources().getDrawable(R.drawable.shape_dot_bg));
        ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // FrameLayout.LayoutParams extends MarginLayoutParams, so the cast holds; margins place
        // the dot 10 up and left of the touch.
        l.leftMargin = (int) (event.getX() - 10);
        l.topMargin = (int) (event.getY() - 10);
        contentLayout.addView(child);
    }

    public void setSize(int size) {
        remaining = size;
    }

    public void setUp(Bitmap bitmap) {
        this.bitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        p.width = CommonUtils.dpToPx(width);
        p.height = CommonUtils.dpToPx(height);
        coverImage.setLayoutParams(p);
        coverImage.setImageBitmap(bitmap);
        // The container gets the cover's size, the bitmap's pixel size passed through
        // CommonUtils.dpToPx.
        setContentSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public void setWordListener(WordListener listener) {
    }

    public interface WordListener {
    }
}
