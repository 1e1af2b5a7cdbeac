/*
 * Binds an existing done-bar view tree to typed fields. No inflate method is offered, so callers
 * must pass bind a view they have already inflated. Three children are required, and the root
 * serves as both root and container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class DoneBarBinding implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView doneBarDone;

  /**
   * Same object as root: bind casts the root view into this field instead of looking it up.
   */
  @NonNull
  public final LinearLayout container;


  /** The same view as {@link #doneBarDone}. */

  @NonNull

  public final TextView btnDone;


  /**
   * Found by the renameBar ID; bind fails if it is absent.
   */
  @NonNull

  public final LinearLayout renameBar;


  /**
   * Found by the selectAllButton ID, the last lookup in bind.
   */
  @NonNull

  public final TextView selectAllButton;

  private DoneBarBinding(@NonNull LinearLayout root, @NonNull TextView doneBarDone, @NonNull LinearLayout container, @NonNull LinearLayout renameBar, @NonNull TextView selectAllButton) {
    this.root = root;
    this.doneBarDone = doneBarDone;
    this.container = container;
    this.renameBar = renameBar;
    this.selectAllButton = selectAllButton;
    // Copies the field that was already assigned, so this line must stay after the doneBarDone
    // assignment or it would store null.
    this.btnDone = this.doneBarDone;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DoneBarBinding bind(@NonNull View rootView) {
    // The root layout doubles as the container; only the done button has to be found.
    int id;
    // Lookups run doneBar_done, then renameBar, then selectAllButton; a null at any of them breaks
    // out with id set to that view's ID.
    missingId: {
      id = R.id.doneBar_done;
      TextView doneBarDone = ViewBindings.findChildViewById(rootView, id);
      if (doneBarDone == null) {
        break missingId;
      }

      LinearLayout container = (LinearLayout) rootView;

      id = R.id.renameBar;
      LinearLayout renameBar = ViewBindings.findChildViewById(rootView, id);
      if (renameBar == null) {
        break missingId;
      }

      id = R.id.selectAllButton;
      TextView selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      return new DoneBarBinding((LinearLayout) rootView, doneBarDone, container, renameBar, selectAllButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
