/*
 * Base for the add-lights screen presenters. The constructor stores the activity, view binding,
 * application and callback, and sets the title and right-button text. It then posts bindListeners
 * to the main-thread handler 20 ms later, so when built on the main thread it runs after the whole
 * constructor chain, subclass included, has returned. Subclasses supply scanning, listener
 * registration and cancel behaviour.
 */
package app.addDevice;

import android.os.Handler;
import android.os.Looper;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;

import app.ui.base.BaseActivity;

import app.ui.binding.ScanDevicesBinding;

public abstract class AddLightPresenterBase {
    protected ScanDevicesBinding binding;
    protected MyApplication app;

    /**
     * Bound to the main looper, so every delayed task a subclass posts runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected BaseActivity activity;
    protected AddLightCallback callback;

    public interface AddLightCallback{
        void onStartScan();
        void onDelayedInit();
        void onDismiss();
    }


    public AddLightPresenterBase(BaseActivity activity,
                                 ScanDevicesBinding binding,
                                 AddLightCallback callback) {

        this.activity = activity;
        this.binding = binding;
        // The cast requires the application object to be a MyApplication; any other type throws
        // ClassCastException.
        this.app = (MyApplication) activity.getApplication();
        this.callback = callback;
        binding.tvTitle.setText(R.string.select_lights);
        binding.btnRight.setText(R.string.add);

        // 延迟绑定监听器
        handler.postDelayed(this::bindListeners, 20);
    }

    abstract public void cancelAdd();
    abstract public void bindListeners();
    abstract public boolean isAllChecked();
    abstract public void onConnectionEvent(ConnectionEvent e);
    abstract public void registerListener();
    abstract public void unregisterListener();
}
