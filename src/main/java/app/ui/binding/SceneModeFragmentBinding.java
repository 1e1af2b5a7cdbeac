package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Holds the views of the inflated fragment_int layout, whose root is a LinearLayout.
 */
public final class SceneModeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * One container per scene slot, numbered 0 to 3. Each container is paired with the ImageView of
   * the same number below.
   */
  @NonNull
  public final LinearLayout layoutScene0;

  @NonNull
  public final LinearLayout layoutScene1;

  @NonNull
  public final LinearLayout layoutScene2;

  @NonNull
  public final LinearLayout layoutScene3;

  @NonNull
  public final LinearLayout layoutSceneMode;

  /**
   * The light list is handed over with no adapter or layout manager set here; the code using this
   * binding must provide both.
   */
  @NonNull
  public final RecyclerView rvLight;

  @NonNull
  public final ImageView scene0;

  @NonNull
  public final ImageView scene1;

  @NonNull
  public final ImageView scene2;

  @NonNull
  public final ImageView scene3;

  /** The same view as {@link #layoutSceneMode}. */
  @NonNull
  public final LinearLayout sceneModeLayout;

  /** The same view as {@link #scene0}. */
  @NonNull
  public final ImageView scene0Image;

  /** The same view as {@link #scene1}. */
  @NonNull
  public final ImageView scene1Image;

  /** The same view as {@link #scene2}. */
  @NonNull
  public final ImageView scene2Image;

  /** The same view as {@link #scene3}. */
  @NonNull
  public final ImageView scene3Image;

  /** The same view as {@link #layoutScene0}. */
  @NonNull
  public final LinearLayout scene0Layout;

  /** The same view as {@link #layoutScene1}. */
  @NonNull
  public final LinearLayout scene1Layout;

  /** The same view as {@link #layoutScene2}. */
  @NonNull
  public final LinearLayout scene2Layout;

  /** The same view as {@link #layoutScene3}. */
  @NonNull
  public final LinearLayout scene3Layout;

  /** The same view as {@link #rvLight}. */
  @NonNull
  public final RecyclerView lightList;

  /**
   * Parameters follow the lookup order in `bind`: the four scene containers, the mode container,
   * the list, then the four images. The aliases at the end are copies of those fields, so
   * `sceneNLayout` is `layoutSceneN` and `sceneNImage` is `sceneN` for N from 0 to 3.
   */
  private SceneModeFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutScene0, @NonNull LinearLayout layoutScene1,
      @NonNull LinearLayout layoutScene2, @NonNull LinearLayout layoutScene3,
      @NonNull LinearLayout layoutSceneMode, @NonNull RecyclerView rvLight,
      @NonNull ImageView scene0, @NonNull ImageView scene1, @NonNull ImageView scene2,
      @NonNull ImageView scene3) {
    this.rootView = rootView;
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
    this.sceneModeLayout = this.layoutSceneMode;
    this.scene0Image = this.scene0;
    this.scene1Image = this.scene1;
    this.scene2Image = this.scene2;
    this.scene3Image = this.scene3;
    this.scene0Layout = this.layoutScene0;
    this.scene1Layout = this.layoutScene1;
    this.scene2Layout = this.layoutScene2;
    this.scene3Layout = this.layoutScene3;
    // The last alias set. Every one of the ten views has exactly one alias.
    this.lightList = this.rvLight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneModeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. A fragment that has a container would usually use the
    // three-argument form with attach false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SceneModeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This class inflates `R.layout.fragment_int`; its name does not match the layout, so search
    // by layout id when tracing it. The parent is used only for layout params.
    View root = inflater.inflate(R.layout.fragment_int, parent, false);
    // True only when the caller wants the root added now; a null parent then fails in `addView`.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneModeFragmentBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      // The containers are looked up before the images. If both `layoutScene0` and `scene0` are
      // missing, the message names `layoutScene0`.
      id = R.id.layoutScene0;
      LinearLayout layoutScene0 = ViewBindings.findChildViewById(rootView, id);
      if (layoutScene0 == null) {
        break missingId;
      }

      id = R.id.layoutScene1;
      LinearLayout layoutScene1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutScene1 == null) {
        break missingId;
      }

      id = R.id.layoutScene2;
      LinearLayout layoutScene2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutScene2 == null) {
        break missingId;
      }

      id = R.id.layoutScene3;
      LinearLayout layoutScene3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutScene3 == null) {
        break missingId;
      }

      id = R.id.layoutSceneMode;
      LinearLayout layoutSceneMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutSceneMode == null) {
        break missingId;
      }

      // The list is looked up sixth, after the five containers.
      id = R.id.rvLight;
      RecyclerView rvLight = ViewBindings.findChildViewById(rootView, id);
      if (rvLight == null) {
        break missingId;
      }

      // From here to `scene3` the image lookups follow the same 0 to 3 order as the containers, so
      // a gap reports the lowest missing number.
      id = R.id.scene0;
      ImageView scene0 = ViewBindings.findChildViewById(rootView, id);
      if (scene0 == null) {
        break missingId;
      }

      id = R.id.scene1;
      ImageView scene1 = ViewBindings.findChildViewById(rootView, id);
      if (scene1 == null) {
        break missingId;
      }

      id = R.id.scene2;
      ImageView scene2 = ViewBindings.findChildViewById(rootView, id);
      if (scene2 == null) {
        break missingId;
      }

      id = R.id.scene3;
      ImageView scene3 = ViewBindings.findChildViewById(rootView, id);
      if (scene3 == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. A root that is not a LinearLayout fails in
      // this cast.
      return new SceneModeFragmentBinding((LinearLayout) rootView, layoutScene0, layoutScene1,
          layoutScene2, layoutScene3, layoutSceneMode, rvLight, scene0, scene1, scene2, scene3);
    }
    // `id` still holds the id that broke out of the block, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
