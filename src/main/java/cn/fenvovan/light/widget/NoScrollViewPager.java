/*
 * A ViewPager whose swipe paging is off unless setScanScroll(true) is called, after which both
 * touch hooks defer to ViewPager. While paging is off, it neither intercepts nor consumes touches,
 * so they stay with child views and pages change only through code.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 扩展 ViewPager， 防止滑动
 */
public class NoScrollViewPager extends ViewPager {
    // 控制是否可以左右滑动
    private boolean scrollEnabled = false;


    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);//调用父类的方法
    }

    @Override//当页面发生滑动事件的时候调用
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps the pager from taking gestures away from its children.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override//触摸事件后响应页面交互事件的方法
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;

    }

    public void setScanScroll(boolean isScrollEnable) {
        this.scrollEnabled = isScrollEnable;
    }
}
