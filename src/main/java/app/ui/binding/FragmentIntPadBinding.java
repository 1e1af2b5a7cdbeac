/*
 * Collects ten required child views of a layout with a LinearLayout root into final public fields:
 * four numbered containers, four numbered images, one more container and a RecyclerView. Inflation
 * and binding take the same path as the other bindings: inflate builds the view tree, and bind
 * resolves every ID in a fixed order. The constructor runs only once all ten lookups have
 * succeeded, so a caller never sees a binding with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * View binding for {@code fragment_int_pad.xml}.
 */
public final class FragmentIntPadBinding implements ViewBinding {

    /**
     * The root field is named root here, and getRoot() returns it. It is the same view that was
     * passed to bind, cast to LinearLayout.
     */
    private final LinearLayout root;

    /**
     * The containers and the images use the same suffixes, 0 to 3. Code that drives them by index
     * has to keep layoutSceneN paired with sceneN itself, because bind only checks that each view
     * exists.
     */
    public final LinearLayout layoutScene0;
    public final LinearLayout layoutScene1;
    public final LinearLayout layoutScene2;
    public final LinearLayout layoutScene3;
    public final LinearLayout layoutSceneMode;
    public final RecyclerView rvLight;
    public final ImageView scene0;
    public final ImageView scene1;
    public final ImageView scene2;
    public final ImageView scene3;

    /**
     * Only bind calls this constructor, after every lookup has returned a view, so each field is
     * non-null for the life of the object.
     */
    private FragmentIntPadBinding(LinearLayout root,
                                  LinearLayout layoutScene0,
                                  LinearLayout layoutScene1,
                                  LinearLayout layoutScene2,
                                  LinearLayout layoutScene3,
                                  LinearLayout layoutSceneMode,
                                  RecyclerView rvLight,
                                  ImageView scene0,
                                  ImageView scene1,
                                  ImageView scene2,
                                  ImageView scene3) {
        this.root = root;
        this.layoutScene0 = layoutScene0;
        this.layoutScene1 = layoutScene1;
        this.layoutScene2 = layoutScene2;
        this.layoutScene3 = layoutScene3;
        this.layoutSceneMode = layoutSceneMode;
        this.rvLight = rvLight;
        this.scene0 = scene0;
        this.scene1 = scene1;
        this.scene2 = scene2;
        this.scene3 = scene3;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentIntPadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentIntPadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params. The inflated root, not the parent, is what
        // bind receives, and it is attached by addView only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_int_pad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run from layoutScene0 to scene3, and the first missing ID ends bind with a
     * NullPointerException. For example, if both rvLight and scene2 are absent, the message names
     * rvLight and scene2 is never looked up.
     */
    public static FragmentIntPadBinding bind(View view) {
        // id is reassigned before each lookup so that the error message always names the ID whose
        // lookup just failed.
        int id = R.id.layoutScene0;
        LinearLayout layoutScene0 = ViewBindings.findChildViewById(view, id);
        if (layoutScene0 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.layoutScene1;
        LinearLayout layoutScene1 = ViewBindings.findChildViewById(view, id);
        if (layoutScene1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.layoutScene2;
        LinearLayout layoutScene2 = ViewBindings.findChildViewById(view, id);
        if (layoutScene2 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.layoutScene3;
        LinearLayout layoutScene3 = ViewBindings.findChildViewById(view, id);
        if (layoutScene3 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.layoutSceneMode;
        LinearLayout layoutSceneMode = ViewBindings.findChildViewById(view, id);
        if (layoutSceneMode == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.rvLight;
        RecyclerView rvLight = ViewBindings.findChildViewById(view, id);
        if (rvLight == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.scene0;
        ImageView scene0 = ViewBindings.findChildViewById(view, id);
        if (scene0 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.scene1;
        ImageView scene1 = ViewBindings.findChildViewById(view, id);
        if (scene1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.scene2;
        ImageView scene2 = ViewBindings.findChildViewById(view, id);
        if (scene2 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.scene3;
        ImageView scene3 = ViewBindings.findChildViewById(view, id);
        if (scene3 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The arguments must follow the constructor's order: five LinearLayouts, then the
        // RecyclerView, then four ImageViews. Because the containers share one type, swapping two
        // of them still compiles but binds the wrong container to a field.
        return new FragmentIntPadBinding((LinearLayout) view, layoutScene0, layoutScene1, layoutScene2,
                layoutScene3, layoutSceneMode, rvLight, scene0, scene1, scene2, scene3);
    }
}
