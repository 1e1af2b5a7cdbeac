/*
 * Binds the fragment_light_plan_review_2 layout to typed fields: an image area, a row of text
 * buttons, an image button, four recycler lists and two text views. Unlike the other bindings, it
 * has no alias fields, and it stores the root twice, as rootView and as rootLight. inflate builds
 * the layout and calls bind, which looks up each child in a fixed order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class FragmentDorraNexReview2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnGetAttr;

  @NonNull
  public final TextView btnLighting;

  @NonNull
  public final TextView btnProj;

  @NonNull
  public final TextView btnProjGrid;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final LinearLayout layoutGrid;

  @NonNull
  public final RelativeLayout layoutImage;

  @NonNull
  public final LinearLayout layoutTools;

  @NonNull
  public final ImageView reviewImage;

  /**
   * This is the root view itself, not a child, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootLight;

  @NonNull
  public final RecyclerView rvBluetooth;

  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final RecyclerView rvSelected;

  @NonNull
  public final RecyclerView rvThumb;

  @NonNull
  public final TextView tvAttr;

  @NonNull
  public final TextView tvRemark;

  /**
   * rootView and rootLight are separate parameters, but bind passes the same root object for both.
   */
  private FragmentDorraNexReview2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnGetAttr, @NonNull TextView btnLighting, @NonNull TextView btnProj,
      @NonNull TextView btnProjGrid, @NonNull TextView btnSubmit, @NonNull LinearLayout layoutGrid,
      @NonNull RelativeLayout layoutImage, @NonNull LinearLayout layoutTools,
      @NonNull ImageView reviewImage, @NonNull RelativeLayout rootLight,
      @NonNull RecyclerView rvBluetooth, @NonNull RecyclerView rvDetail,
      @NonNull RecyclerView rvSelected, @NonNull RecyclerView rvThumb, @NonNull TextView tvAttr,
      @NonNull TextView tvRemark) {
    this.rootView = rootView;
    this.btnGetAttr = btnGetAttr;
    this.btnLighting = btnLighting;
    this.btnProj = btnProj;
    this.btnProjGrid = btnProjGrid;
    this.btnSubmit = btnSubmit;
    this.layoutGrid = layoutGrid;
    this.layoutImage = layoutImage;
    this.layoutTools = layoutTools;
    this.reviewImage = reviewImage;
    this.rootLight = rootLight;
    this.rvBluetooth = rvBluetooth;
    this.rvDetail = rvDetail;
    this.rvSelected = rvSelected;
    this.rvThumb = rvThumb;
    this.tvAttr = tvAttr;
    this.tvRemark = tvRemark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDorraNexReview2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDorraNexReview2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment to the parent is never left to the inflater; it happens through addView below,
    // only when requested.
    View root = inflater.inflate(R.layout.fragment_light_plan_review_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDorraNexReview2Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run alphabetically from btnGetAttr to tvRemark, with rootLight taken from the root
    // between reviewImage and rvBluetooth; the first missing child in that order is the one
    // reported.
    missingId: {
      id = R.id.btnGetAttr;
      ImageView btnGetAttr = ViewBindings.findChildViewById(rootView, id);
      if (btnGetAttr == null) {
        break missingId;
      }

      id = R.id.btnLighting;
      TextView btnLighting = ViewBindings.findChildViewById(rootView, id);
      if (btnLighting == null) {
        break missingId;
      }

      id = R.id.btnProj;
      TextView btnProj = ViewBindings.findChildViewById(rootView, id);
      if (btnProj == null) {
        break missingId;
      }

      id = R.id.btnProjGrid;
      TextView btnProjGrid = ViewBindings.findChildViewById(rootView, id);
      if (btnProjGrid == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.layoutGrid;
      LinearLayout layoutGrid = ViewBindings.findChildViewById(rootView, id);
      if (layoutGrid == null) {
        break missingId;
      }

      id = R.id.layoutImage;
      RelativeLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.layoutTools;
      LinearLayout layoutTools = ViewBindings.findChildViewById(rootView, id);
      if (layoutTools == null) {
        break missingId;
      }

      id = R.id.reviewImage;
      ImageView reviewImage = ViewBindings.findChildViewById(rootView, id);
      if (reviewImage == null) {
        break missingId;
      }

      // Taken by casting the root rather than by a lookup, since findChildViewById searches only
      // below the root, so this step can never take the missing-id path. A root that is not a
      // RelativeLayout fails here with ClassCastException, but only once the earlier children have
      // all been found; if reviewImage is missing, the missing-id error comes first.
      RelativeLayout rootLight = (RelativeLayout) rootView;

      id = R.id.rvBluetooth;
      RecyclerView rvBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (rvBluetooth == null) {
        break missingId;
      }

      id = R.id.rvDetail;
      RecyclerView rvDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvDetail == null) {
        break missingId;
      }

      id = R.id.rvSelected;
      RecyclerView rvSelected = ViewBindings.findChildViewById(rootView, id);
      if (rvSelected == null) {
        break missingId;
      }

      id = R.id.rvThumb;
      RecyclerView rvThumb = ViewBindings.findChildViewById(rootView, id);
      if (rvThumb == null) {
        break missingId;
      }

      id = R.id.tvAttr;
      TextView tvAttr = ViewBindings.findChildViewById(rootView, id);
      if (tvAttr == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, giving the same object as rootLight.
      return new FragmentDorraNexReview2Binding((RelativeLayout) rootView, btnGetAttr, btnLighting,
          btnProj, btnProjGrid, btnSubmit, layoutGrid, layoutImage, layoutTools, reviewImage,
          rootLight, rvBluetooth, rvDetail, rvSelected, rvThumb, tvAttr, tvRemark);
    }
    // For example, if rvThumb alone is missing, the lookups up to rvSelected pass and the message
    // names rvThumb's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
