/*
 * Base for full-size pages hosted by an activity. The constructor inflates the subclass's binding
 * into the page, then posts init, so setupViews and onInitialized run only after the subclass
 * constructor has finished assigning its fields.
 */
package cn.fenvovan.light.ui.page;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cn.fenvovan.light.MyApplication;


public abstract class BasePageView extends RelativeLayout{
    public MyApplication app;
    protected Activity activity;
    protected Handler handler;

    public BasePageView(Activity owner) {
        super(owner);
        this.activity = owner;
        app = (MyApplication) owner.getApplication();
        // createBinding runs inside the super constructor, before any subclass field initializer
        // runs. A subclass field holding the binding must have no initializer, or it would be
        // reset.
        addView(createBinding().getRoot(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        handler = new Handler();
        new Handler().postDelayed(initRunnable, 50);
    }

    private void init() {
        setupViews();
        onInitialized();
    }

    //延迟50ms后再执行初始化
    private final Runnable initRunnable = () -> init();

    public void onShow() {}
    public void onHide() {}

    protected abstract void setupViews();
    protected abstract ViewBinding createBinding();

    //初始化完成后回调
    protected abstract void onInitialized();

    //触摸时禁止父布局拦截事件，抬起时恢复
    protected View.OnTouchListener touchListener = (v, event) -> {
        int action = event.getAction();
        ViewParent parent = v.getParent();
        if (action == MotionEvent.ACTION_UP) {
            parent.requestDisallowInterceptTouchEvent(false);
        }else {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Returns false so the touched view still handles the event itself.
        return false;
    };

    protected LayoutInflater getLayoutInflater(){
        return activity.getLayoutInflater();
    }
}
