/*
 * Lets the user pick one of three keyframe play modes with image buttons. setLoopMode shows the
 * chosen mode's selected icon and the normal icon for the other two. It notifies the listener only
 * when the mode differs from the stored one. The initial mode is drawn in the delayed initViews
 * without a callback, and dismissal is always reported.
 */
package app.popup;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.light.KFPlayMode;

import app.ui.binding.PlayModePopupBinding;


public class PlayModePopup extends BasePopup {

    /**
     * Has no initializer, so the value createBinding assigns during super() is kept.
     */
    PlayModePopupBinding binding;

    private Activity activity5;
    /**
     * The mode last applied; each request is compared against it.
     */
    private KFPlayMode loopMode;
    private PlayModeListener listener;

    public PlayModePopup(Activity activity, KFPlayMode mode, PlayModeListener listener) {
        super(activity);
        this.activity5 = activity;
        this.loopMode = mode;
        this.listener = listener;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth((int) activity.getResources().getDimension(R.dimen.dp_200));
        setHeight((int) activity.getResources().getDimension(R.dimen.dp_50));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = PlayModePopupBinding.inflate(getInflater());
        return binding;
    }

    @Override
    protected void bindListeners() {
        // Each button maps to exactly one mode.
        binding.ibInfinite.setOnClickListener(view -> onLoopListClick(view));
        binding.ibSingle.setOnClickListener(view -> onLoopSequenceClick(view));
        binding.ibCurrent.setOnClickListener(view -> onLoopKeyClick(view));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // No null check here, so a listener must always be supplied.
        listener.onDismiss();
    }

    @Override
    protected void initViews() {
        // Passes the stored value, so only the icons change and onPlayModeChanged is not called.
        setLoopMode(loopMode);
    }

    private void onLoopListClick(View view) {
        setLoopMode(KFPlayMode.LOOP_LIST);
    }

    private void onLoopSequenceClick(View view) {
        setLoopMode(KFPlayMode.LOOP_SEQUENCE);

    }

    private void onLoopKeyClick(View view) {
        setLoopMode(KFPlayMode.LOOP_KEY);
    }


    /**
     * Calls equals on the argument, so it must be non-null.
     */
    public void setLoopMode(KFPlayMode loopMode) {
        if(loopMode.equals(KFPlayMode.LOOP_LIST)) {
            binding.ibInfinite.setImageDrawable(activity5.getResources().getDrawable(R.mipmap.loop_infinite_selected, null));
            binding.ibSingle.setImageDrawable(activity5.getResources().getDrawable(R.mipmap.loop_single_normal, null));
            binding.ibCurrent.setImageDrawable(activity5.getResources().getDrawable(R.mipmap.loop_current_normal, null));
        } else if(loopMode.equals(KFPlayMode.LOOP_SEQUENCE)) {
            binding.ibInfinite.setImageDrawable(activity5.getResources().getDrawable(R.mipmap.loop_infinite_normal, null));
            binding.ibSingle.setImageDrawable(activity5.getResources().getDrawable(R.mipmap.loop_single_selected, null));
            binding.ibCurrent.setImageDrawable(activity5.getResources().getDrawable(R.mipmap.loop_current_normal, null));
        } else if(loopMode.equals(KFPlayMode.LOOP_KEY)) {
            binding.ibInfinite.setImageDrawable(activity5.getResources().getDrawable(R.mipmap.loop_infinite_normal, null));
            binding.ibSingle.setImageDrawable(activity5.getResources().getDrawable(R.mipmap.loop_single_normal, null));
            binding.ibCurrent.setImageDrawable(activity5.getResources().getDrawable(R.mipmap.loop_current_selected, null));
        }

        // Only report actual changes
        if(!loopMode.equals(this.loopMode)) {
            // Stored before notifying, so a listener that calls back with the same mode triggers
            // no second report.
            this.loopMode = loopMode;
            listener.onPlayModeChanged(loopMode);
        }
    }

    public interface PlayModeListener {
        void onPlayModeChanged(KFPlayMode mode);
        void onDismiss();
    }
}
