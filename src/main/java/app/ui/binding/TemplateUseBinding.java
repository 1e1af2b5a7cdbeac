/*
 * Binds the activity_template_use layout to typed fields: navigation and action views, several
 * containers, an image view, four lists and three text views. inflate creates the root and passes
 * it to bind. bind checks each required child in turn, and one optional child is looked up without
 * failing. The root is stored twice, as the private rootView and as the public rootLayout. A
 * missing required view makes bind throw NullPointerException naming the first absent id, so a
 * returned binding always has every @NonNull field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

/**
 * A view binding class for the layout activity_template_use.xml.
 *
 * This class holds references to views defined in the layout activity_template_use.xml and assigns
 * them to their corresponding member variables.
 *
 * A new instance of this class can be created by using one of the {@code inflate} methods.
 */
public final class TemplateUseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView explainButton;

  @NonNull
  public final ImageView attrButton;

  @NonNull
  public final TextView lightingButton;

  @NonNull
  public final TextView projButton;

  @NonNull
  public final TextView projGridButton;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final LinearLayout gridLayout;

  @NonNull
  public final RelativeLayout imageLayout;

  /**
   * The only field that may be null. Callers must check it before use, because bind stores
   * whatever the lookup returned.
   */
  @Nullable
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final LinearLayout toolsLayout;

  @NonNull
  public final ImageView reviewImage;

  /**
   * Not a child lookup. It holds the same RelativeLayout object that getRoot() returns.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RecyclerView bluetoothList;

  @NonNull
  public final RecyclerView detailList;

  @NonNull
  public final RecyclerView selectedList;

  @NonNull
  public final RecyclerView thumbList;

  @NonNull
  public final TextView attrText;

  @NonNull
  public final TextView explainText;

  @NonNull
  public final TextView remarkText;

  /**
   * Takes the root twice, once for rootView and once for rootLayout. bind passes the same object
   * to both.
   */
  private TemplateUseBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextView explainButton, @NonNull ImageView attrButton,
      @NonNull TextView lightingButton, @NonNull TextView projButton,
      @NonNull TextView projGridButton, @NonNull TextView submitButton,
      @NonNull LinearLayout gridLayout, @NonNull RelativeLayout imageLayout,
      @Nullable RelativeLayout toolbarLayout, @NonNull LinearLayout toolsLayout,
      @NonNull ImageView reviewImage, @NonNull RelativeLayout rootLayout,
      @NonNull RecyclerView bluetoothList, @NonNull RecyclerView detailList,
      @NonNull RecyclerView selectedList, @NonNull RecyclerView thumbList,
      @NonNull TextView attrText, @NonNull TextView explainText, @NonNull TextView remarkText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.explainButton = explainButton;
    this.attrButton = attrButton;
    this.lightingButton = lightingButton;
    this.projButton = projButton;
    this.projGridButton = projGridButton;
    this.submitButton = submitButton;
    this.gridLayout = gridLayout;
    this.imageLayout = imageLayout;
    this.toolbarLayout = toolbarLayout;
    this.toolsLayout = toolsLayout;
    this.reviewImage = reviewImage;
    this.rootLayout = rootLayout;
    this.bluetoothList = bluetoothList;
    this.detailList = detailList;
    this.selectedList = selectedList;
    this.thumbList = thumbList;
    this.attrText = attrText;
    this.explainText = explainText;
    this.remarkText = remarkText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateUseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach. The caller attaches getRoot(), for example with
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. If attachToParent is true, addView below attaches the root
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_template_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateUseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The same pattern holds for every required view: store the id, search, and break out on
      // null so that id names the missing view.
      id = R.id.back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnExplain;
      TextView explainButton = ViewBindings.findChildViewById(rootView, id);
      if (explainButton == null) {
        break missingId;
      }

      id = R.id.btnGetAttr;
      ImageView attrButton = ViewBindings.findChildViewById(rootView, id);
      if (attrButton == null) {
        break missingId;
      }

      id = R.id.btnLighting;
      TextView lightingButton = ViewBindings.findChildViewById(rootView, id);
      if (lightingButton == null) {
        break missingId;
      }

      id = R.id.btnProj;
      TextView projButton = ViewBindings.findChildViewById(rootView, id);
      if (projButton == null) {
        break missingId;
      }

      id = R.id.btnProjGrid;
      TextView projGridButton = ViewBindings.findChildViewById(rootView, id);
      if (projGridButton == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.layoutGrid;
      LinearLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.layoutImage;
      RelativeLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, R.id.layoutToolbar);

      // The optional lookup just above does not assign id, so id still held the previous required
      // id there. That is harmless because that lookup has no break, and id is set again here
      // before the next check.
      id = R.id.layoutTools;
      LinearLayout toolsLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolsLayout == null) {
        break missingId;
      }

      id = R.id.reviewImage;
      ImageView reviewImage = ViewBindings.findChildViewById(rootView, id);
      if (reviewImage == null) {
        break missingId;
      }

      // A cast, not a search. It throws ClassCastException if the inflated root is not a
      // RelativeLayout, before the remaining lookups run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.rvBluetooth;
      RecyclerView bluetoothList = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothList == null) {
        break missingId;
      }

      id = R.id.rvDetail;
      RecyclerView detailList = ViewBindings.findChildViewById(rootView, id);
      if (detailList == null) {
        break missingId;
      }

      id = R.id.rvSelected;
      RecyclerView selectedList = ViewBindings.findChildViewById(rootView, id);
      if (selectedList == null) {
        break missingId;
      }

      id = R.id.rvThumb;
      RecyclerView thumbList = ViewBindings.findChildViewById(rootView, id);
      if (thumbList == null) {
        break missingId;
      }

      id = R.id.tvAttr;
      TextView attrText = ViewBindings.findChildViewById(rootView, id);
      if (attrText == null) {
        break missingId;
      }

      id = R.id.tvExplain;
      TextView explainText = ViewBindings.findChildViewById(rootView, id);
      if (explainText == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView remarkText = ViewBindings.findChildViewById(rootView, id);
      if (remarkText == null) {
        break missingId;
      }

      // rootLayout appears twice because the constructor fills rootView and rootLayout from
      // separate parameters. toolbarLayout may be null here, while every other argument has passed
      // its null check.
      return new TemplateUseBinding(rootLayout, backButton, explainButton, attrButton,
          lightingButton, projButton, projGridButton, submitButton, gridLayout, imageLayout,
          toolbarLayout, toolsLayout, reviewImage, rootLayout, bluetoothList, detailList,
          selectedList, thumbList, attrText, explainText, remarkText);
    }
    // Reached only through a break, when id holds the required id that was not found.
    // getResourceName makes it readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
