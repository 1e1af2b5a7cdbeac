/*
 * Wraps one inflated picker screen so callers reach its views through typed fields instead of
 * repeated lookups. Either inflate method builds the view tree from the
 * activity_picture_target_picker layout and hands its root to bind. bind finds each required child
 * by id, stops at the first one absent and throws; otherwise it builds the object through the
 * private constructor. Every field is final, so a binding keeps referring to the views it was
 * built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorPickerImageView;
import cn.fenvovan.light.widget.ColorPool;

// Binding 类，用于封装 activity_picture_target_picker.xml 布局中的 View
public final class ActivityPictureTargetPickerBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to LinearLayout; it is exposed only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnPick;

    @NonNull
    public final ColorPool colorPool;

    @NonNull
    public final View coverView;

    @NonNull
    public final ColorPickerImageView pickerImageView;

    /**
     * A nested binding built from the view with id toolbar, not that view itself.
     */
    @NonNull
    public final SwitchToolbarBinding toolbar;

    @NonNull
    public final TextView tvHue;

    @NonNull
    public final TextView tvSat;

    // 私有构造函数，用于初始化 ViewBinding
    private ActivityPictureTargetPickerBinding(@NonNull LinearLayout rootView,
                                               @NonNull Button btnPick,
                                               @NonNull ColorPool colorPool,
                                               @NonNull View coverView,
                                               @NonNull ColorPickerImageView pickerImageView,
                                               @NonNull SwitchToolbarBinding toolbar,
                                               @NonNull TextView tvHue,
                                               @NonNull TextView tvSat) {
        this.rootView = rootView;
        this.btnPick = btnPick;
        this.colorPool = colorPool;
        this.coverView = coverView;
        this.pickerImageView = pickerImageView;
        this.toolbar = toolbar;
        this.tvHue = tvHue;
        this.tvSat = tvSat;
    }

    // 获取根布局视图
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    // 绑定传入的 View
    @NonNull
    public static ActivityPictureTargetPickerBinding bind(@NonNull View view) {
        // Holds the id of the lookup in progress; after a break it still names the missing view,
        // which the error message below reports.
        int id;
        missingId:
        {
            // 查找 Button btnPick
            id = R.id.btnPick;
            // Lookups run in field order and the first null ends the block, so later views are not
            // searched. Example: if btnPick exists but colorPool does not, id is R.id.colorPool
            // when the break happens.
            Button btnPick = (Button) ViewBindings.findChildViewById(view, id);
            if (btnPick == null) {
                break missingId;
            }

            // 查找 ColorPool colorPool
            id = R.id.colorPool;
            ColorPool colorPool = (ColorPool) ViewBindings.findChildViewById(view, id);
            if (colorPool == null) {
                break missingId;
            }

            // 查找 View coverView
            id = R.id.coverView;
            View coverView = ViewBindings.findChildViewById(view, id);
            if (coverView == null) {
                break missingId;
            }

            // 查找 ColorPickerImageView pickerImageView
            id = R.id.pickerImageView;
            ColorPickerImageView pickerImageView = (ColorPickerImageView) ViewBindings.findChildViewById(view, id);
            if (pickerImageView == null) {
                break missingId;
            }

            // 查找 SwitchToolbarBinding toolbar
            id = R.id.toolbar;
            // The toolbar is looked up as a plain View because the field holds a binding; the view
            // is only needed as input to SwitchToolbarBinding.bind.
            View toolbarView = ViewBindings.findChildViewById(view, id);
            if (toolbarView == null) {
                break missingId;
            }
            SwitchToolbarBinding toolbar = SwitchToolbarBinding.bind(toolbarView);

            // 查找 TextView tvHue
            id = R.id.tvHue;
            TextView tvHue = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvHue == null) {
                break missingId;
            }

            // 查找 TextView tvSat
            id = R.id.tvSat;
            TextView tvSat = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvSat == null) {
                break missingId;
            }

            // 返回绑定的实例
            return new ActivityPictureTargetPickerBinding((LinearLayout) view, btnPick, colorPool,
                    coverView, pickerImageView, toolbar, tvHue, tvSat);
        }
        // Reached only through a break. getResourceName gives the package:type/entry form, so a
        // missing tvSat yields a message ending in id/tvSat.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // 填充视图
    @NonNull
    public static ActivityPictureTargetPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    // 填充视图并附加到父视图
    @NonNull
    public static ActivityPictureTargetPickerBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater use it for layout parameters
        // without adding the root; the root is added below instead when asked. attachToParent true
        // needs a non-null parent, because addView is called on it directly.
        View root = inflater.inflate(R.layout.activity_picture_target_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
