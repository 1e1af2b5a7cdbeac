/*
 * Binds the review dialog layout to typed fields: two radio buttons inside a radio group, a remark
 * edit field and a submit view. inflate builds the layout and hands its root to bind, which checks
 * five required children in a fixed order and throws a NullPointerException naming the first one
 * missing. Four of the views also have an alias field that holds the same object, while radioGroup
 * has none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;

public final class DialogDorraNexReviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton rbApprove;

  @NonNull
  public final RadioButton rbReject;

  @NonNull
  public final FenvoVanEditText etRemark;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView btnSubmit;

  /** The same view as {@link #rbReject}. */
  @NonNull
  public final RadioButton rejectRadio;

  /** The same view as {@link #rbApprove}. */
  @NonNull
  public final RadioButton approveRadio;

  /** The same view as {@link #etRemark}. */
  @NonNull
  public final FenvoVanEditText remarkEdit;

  /** The same view as {@link #btnSubmit}. */
  @NonNull
  public final TextView submitButton;

  /**
   * The parameter order differs from the lookup order in bind, where btnSubmit comes first, so the
   * call there must match this order by position.
   */
  private DialogDorraNexReviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton rbApprove, @NonNull RadioButton rbReject, @NonNull FenvoVanEditText etRemark,
      @NonNull RadioGroup radioGroup, @NonNull TextView btnSubmit) {
    this.rootView = rootView;
    this.rbApprove = rbApprove;
    this.rbReject = rbReject;
    this.etRemark = etRemark;
    this.radioGroup = radioGroup;
    this.btnSubmit = btnSubmit;
    // Aliases are copied from the primary fields, so rejectRadio and rbReject, for example, are
    // one RadioButton.
    this.rejectRadio = this.rbReject;
    this.approveRadio = this.rbApprove;
    this.remarkEdit = this.etRemark;
    this.submitButton = this.btnSubmit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDorraNexReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDorraNexReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout used is dialog_light_plan_review, whose name does not follow this class's name,
    // so searching for the layout by class name will not find it.
    View root = inflater.inflate(R.layout.dialog_light_plan_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDorraNexReviewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run btnSubmit, etRemark, radioGroup, rbApprove, rbReject; when both btnSubmit and
    // rbReject are missing, the error names btnSubmit.
    missingId: {
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etRemark;
      FenvoVanEditText etRemark = ViewBindings.findChildViewById(rootView, id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rbApprove;
      RadioButton rbApprove = ViewBindings.findChildViewById(rootView, id);
      if (rbApprove == null) {
        break missingId;
      }

      id = R.id.rbReject;
      RadioButton rbReject = ViewBindings.findChildViewById(rootView, id);
      if (rbReject == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a RelativeLayout.
      return new DialogDorraNexReviewBinding((RelativeLayout) rootView, rbApprove, rbReject,
          etRemark, radioGroup, btnSubmit);
    }
    // id still holds the failing lookup here; a missing etRemark gives "Missing required view with
    // ID: " followed by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
