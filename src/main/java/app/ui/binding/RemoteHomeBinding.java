/*
 * Inflates activity_remote_home, or binds an existing tree, and collects four children under a
 * RelativeLayout root: a finish TextView, a RemoteFloatingActionButton, a RecyclerView and a
 * toolbar. The toolbar view is not stored directly; once found, bind wraps it in a nested
 * ToolbarBinding. Both inflate overloads run through bind, which checks ids in order and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.RemoteFloatingActionButton;

/**
 * Binding for the layout activity_remote_home: the remote control home screen: the groups of the
 * other side.
 */
public final class RemoteHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnFinish;

  @NonNull
  public final RemoteFloatingActionButton fab;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding built from the view with id toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private RemoteHomeBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnFinish, @NonNull RemoteFloatingActionButton fab, @NonNull RecyclerView recyclerView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnFinish = btnFinish;
    this.fab = fab;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_remote_home, parent, false);
    // attachToParent true requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteHomeBinding bind(@NonNull View rootView) {
    int id;
    // For example, if btnFinish is found but fab is not, the break leaves id at R.id.fab, and the
    // recyclerView and toolbar lookups are skipped.
    missingId: {
      id = R.id.btnFinish;
      TextView btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.fab;
      RemoteFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View. Its presence is checked before it is handed to the nested
      // binding.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // toolbar is the last lookup, so reaching this line means the other three views were found.
      // Anything ToolbarBinding.bind throws comes out of this call, not from the missingId path.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);

      // The cast requires a RelativeLayout root.
      return new RemoteHomeBinding((RelativeLayout) rootView, btnFinish, fab, recyclerView, toolbar);
    }
    // Runs only after a break. The message carries the full package:type/entry name of the missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
