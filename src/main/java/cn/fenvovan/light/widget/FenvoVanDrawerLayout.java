/*
 * A DrawerLayout that sends every drawer listener's events through one internal listener, which
 * also records the drag state and slide offset. While the drawer is open, dispatchTouchEvent
 * settles a finger lift that ends a drag: a horizontal travel beyond the dp_70 dimension opens or
 * closes by direction, and a shorter one opens or closes by whether the drawer is more than half
 * out. The event is always passed on to DrawerLayout afterwards.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

import cn.fenvovan.light.R;

public class FenvoVanDrawerLayout extends DrawerLayout {
    /**
     * Latest offset from onDrawerSlide, running from 0 when closed to 1 when open.
     */
    private float slideOffset = 0;
    /**
     * Latest drawer state; 1 is DrawerLayout.STATE_DRAGGING, the only state in which a lift is
     * settled here.
     */
    private int dragState = 0;
    private int downX;
    private List listeners = new ArrayList();


    public FenvoVanDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addDrawerListener(DrawerListener listener) {
        // Only the first call adds a wrapper to the base class; that wrapper forwards each event
        // to all listeners added so far.
        listeners.add(listener);
        if (listeners.size() > 1) {
            return;
        }
        super.addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                dragState = newState;
                for (DrawerListener eachListener: (List<DrawerListener>) listeners) {
                    eachListener.onDrawerStateChanged(newState);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Stored before the listeners run, so dispatchTouchEvent decides on the latest
                // offset.
                FenvoVanDrawerLayout.this.slideOffset = slideOffset;
                super.onDrawerSlide(drawerView, slideOffset);
                for (DrawerListener eachListener: (List<DrawerListener>) listeners) {
                    eachListener.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                for (DrawerListener eachListener: (List<DrawerListener>) listeners) {
                    eachListener.onDrawerOpened(drawerView);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                for (DrawerListener eachListener: (List<DrawerListener>) listeners) {
                    eachListener.onDrawerClosed(drawerView);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isOpen()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // only decide when the drawer is being dragged
                    if (dragState != 1) {
                        break;
                    }
                    float moveX = ev.getX() - downX;
                    // Travel measured from the DOWN x decides by direction: a lift to the right
                    // opens the drawer, one to the left closes it.
                    if (Math.abs(moveX) > getResources().getDimension(R.dimen.dp_70)) {
                        if (moveX > 0) {
                            open();
                        } else {
                            close();
                        }
                    } else {
                        // A short travel falls back to position: more than half open snaps open,
                        // otherwise the drawer closes.
                        if (slideOffset > 0.5f) {
                            open();
                        } else {
                            close();
                        }
                    }
                    break;
            }
        }
        // Passed on whatever was decided above, so DrawerLayout still handles every event.
        return super.dispatchTouchEvent(ev);
    }
}
