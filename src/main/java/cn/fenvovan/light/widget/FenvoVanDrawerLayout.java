package cn.fenvovan.light.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.fenvovan.light.R;

public class FenvoVanDrawerLayout extends w0.a_2 {
    private float slideOffset = 0;
    private int dragState = 0;
    private int downX;
    private List listeners = new ArrayList();


    public FenvoVanDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(e_2 listener) {
        // Each call adds one more wrapper to the base class, and every wrapper forwards to all
        // listeners added so far, so with n listeners each event reaches the first one n times.
        listeners.add(listener);
        super.a(new h_2() {
            @Override
            public void a(int newState) {
                super.a(newState);
                // dragState is recorded here so dispatchTouchEvent can tell when a drag is under
                // way.
                dragState = newState;
                for (e_2 eachListener: (List<e_2>) listeners) {
                    eachListener.a(newState);
                }
            }

            @Override
            public void b(View drawerView, float slideOffset) {
                FenvoVanDrawerLayout.this.slideOffset = slideOffset;
                super.b(drawerView, slideOffset);
                for (e_2 eachListener: (List<e_2>) listeners) {
                    eachListener.b(drawerView, slideOffset);
                }
            }

            @Override
            public void c(View drawerView) {
                super.c(drawerView);
                for (e_2 eachListener: (List<e_2>) listeners) {
                    eachListener.c(drawerView);
                }
            }

            @Override
            public void d(View drawerView) {
                super.d(drawerView);
                for (e_2 eachListener: (List<e_2>) listeners) {
                    eachListener.d(drawerView);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (I()) {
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
                    // A swipe longer than dp_70 opens or closes by its direction; a shorter one
                    // settles by whether the drawer is more than half open.
                    if (Math.abs(moveX) > getResources().getDimension(R.dimen.dp_70)) {
                        if (moveX > 0) {
                            L();
                        } else {
                            d();
                        }
                    } else {
                        if (slideOffset > 0.5f) {
                            L();
                        } else {
                            d();
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
