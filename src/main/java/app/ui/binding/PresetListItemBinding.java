/*
 * Binds a list item whose only bound child is an included layout, exposed as a nested
 * KeyItemBinding. bind finds the included root by R.id.itemPreset, hands its children to
 * KeyItemBinding.bind, and wraps the result together with the RelativeLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * View binding for {@code item_preset_list.xml}.
 */
public final class PresetListItemBinding implements ViewBinding {

    private final RelativeLayout rootView;

    /**
     * This nested binding has its own root, presetItem.getRoot(), which is a child of this
     * binding's root and not the same view.
     */
    public final KeyItemBinding presetItem;

    private PresetListItemBinding(RelativeLayout rootView,
                                  KeyItemBinding presetItem) {
        this.rootView = rootView;
        this.presetItem = presetItem;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PresetListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PresetListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_preset_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PresetListItemBinding bind(View view) {
        int id = R.id.itemPreset;
        View itemPresetView = ViewBindings.findChildViewById(view, id);
        if (itemPresetView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Delegation happens only after the include's root is found, so a missing include is
        // reported under its own ID, itemPreset.
        KeyItemBinding presetItem = KeyItemBinding.bind(itemPresetView);
        return new PresetListItemBinding((RelativeLayout) view, presetItem);
    }
}
