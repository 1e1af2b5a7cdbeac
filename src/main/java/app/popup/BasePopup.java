/*
 * Base popup whose content view comes from a binding made in the constructor; initViews and
 * bindListeners run in a step posted to the constructing thread's Handler.
 */
package app.popup;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.PopupWindow;


public abstract class BasePopup extends PopupWindow {
    private Activity activity;
    public BasePopup(Activity activity) {
        super(activity);
        // Set before createBinding, so getInflater works when a subclass's createBinding runs
        // inside this constructor.
        this.activity = activity;
        ViewBinding binding = createBinding();
        setContentView(binding.getRoot());
        // Set up views once the subclass constructor has run
        new Handler().postDelayed(()->{
            initialize();
        }, 20);

    }

    private void initialize() {
        initViews();
        bindListeners();
    }

    protected abstract ViewBinding createBinding();

    protected LayoutInflater getInflater() {
        return activity.getLayoutInflater();
    }

    protected abstract void bindListeners();
    protected abstract void initViews();

}
