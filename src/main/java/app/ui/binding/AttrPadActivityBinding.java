/*
 * Wraps the activity_attr_pad layout so callers reach its views through typed final fields instead
 * of repeated lookups. Callers either inflate the layout through one of the two inflate methods or
 * pass an existing view tree to bind. Both paths end in bind, which finds each required child by
 * ID, wraps two included sub-layouts in their own binding types and passes everything to the
 * private constructor. The object holds view references and no other state, and any missing child
 * makes bind throw rather than return a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import cn.fenvovan.light.widget.RemoteFloatingActionButton;

/**
 * Implements ViewBinding, so getRoot hands back the top-level RelativeLayout; every field is final
 * and set once in the constructor.
 */
public final class AttrPadActivityBinding implements ViewBinding {

  /**
   * Top-level layout of the tree. bind passes the same root view for this field and for rvContent,
   * so both hold one object.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageButton btnLoop;

  @NonNull
  public final Button btnMultiSelect;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnPreset;

  @NonNull
  public final Button btnSelectAll;

  @NonNull
  public final ImageButton btnTime;

  @NonNull
  public final ImageButton btnZoom;

  @NonNull
  public final RemoteFloatingActionButton fab;

  @NonNull
  public final ImageView iBAdd;

  @NonNull
  public final ImageView itemAddLight;

  @NonNull
  public final ImageView itemAddSequence;

  @NonNull
  public final LinearLayout itemDiagram;

  /**
   * Bound to the keylist_cbCheckAll ID; the field name drops the cb part of that ID.
   */
  @NonNull
  public final CheckBox keylistCheckAll;

  @NonNull
  public final LinearLayout keylistLayoutCheckAll;

  @NonNull
  public final TextView keylistTvCheckAll;

  /**
   * Holds the result of LightEffectEditorBinding.bind on the layoutEff child view, not the view
   * itself.
   */
  @NonNull
  public final LightEffectEditorBinding layoutEff;

  /**
   * Holds the result of MainLayoutBinding.bind on the layoutMain child view, not the view itself.
   */
  @NonNull
  public final MainLayoutBinding layoutMain;

  @NonNull
  public final LinearLayout layoutPlayer;

  @NonNull
  public final View leftCoverView;

  @NonNull
  public final View onOffCoverView;

  /**
   * Not a child lookup: bind casts the root view itself into this field, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rvContent;

  @NonNull
  public final RecyclerView rvKeyFrame;

  @NonNull
  public final RecyclerView rvKeylist;

  @NonNull
  public final RecyclerView rvLight;

  @NonNull
  public final RecyclerView rvSequence;

  @NonNull
  public final TextView textBtnDelete;

  @NonNull
  public final TextView textBtnRight;

  /**
   * Bound to the total_time ID.
   */
  @NonNull
  public final TextView totalTime;

  @NonNull
  public final TextView tvKey;

  @NonNull
  public final TextView tvKeyframeRemind;

  @NonNull
  public final TextView tvSelectLights;

  /**
   * Private, so instances come only from bind, which has already null-checked each argument; the
   * arguments arrive in field order and are simply stored.
   */
  private AttrPadActivityBinding(@NonNull RelativeLayout root, @NonNull ImageButton btnLoop,
      @NonNull Button btnMultiSelect, @NonNull ImageButton btnPlay, @NonNull ImageButton btnPreset,
      @NonNull Button btnSelectAll, @NonNull ImageButton btnTime, @NonNull ImageButton btnZoom,
      @NonNull RemoteFloatingActionButton fab, @NonNull ImageView iBAdd,
      @NonNull ImageView itemAddLight, @NonNull ImageView itemAddSequence,
      @NonNull LinearLayout itemDiagram, @NonNull CheckBox keylistCheckAll,
      @NonNull LinearLayout keylistLayoutCheckAll, @NonNull TextView keylistTvCheckAll,
      @NonNull LightEffectEditorBinding layoutEff,
      @NonNull MainLayoutBinding layoutMain, @NonNull LinearLayout layoutPlayer,
      @NonNull View leftCoverView, @NonNull View onOffCoverView, @NonNull RelativeLayout rvContent,
      @NonNull RecyclerView rvKeyFrame, @NonNull RecyclerView rvKeylist,
      @NonNull RecyclerView rvLight, @NonNull RecyclerView rvSequence,
      @NonNull TextView textBtnDelete, @NonNull TextView textBtnRight, @NonNull TextView totalTime,
      @NonNull TextView tvKey, @NonNull TextView tvKeyframeRemind,
      @NonNull TextView tvSelectLights) {
    this.root = root;
    this.btnLoop = btnLoop;
    this.btnMultiSelect = btnMultiSelect;
    this.btnPlay = btnPlay;
    this.btnPreset = btnPreset;
    this.btnSelectAll = btnSelectAll;
    this.btnTime = btnTime;
    this.btnZoom = btnZoom;
    this.fab = fab;
    this.iBAdd = iBAdd;
    this.itemAddLight = itemAddLight;
    this.itemAddSequence = itemAddSequence;
    this.itemDiagram = itemDiagram;
    this.keylistCheckAll = keylistCheckAll;
    this.keylistLayoutCheckAll = keylistLayoutCheckAll;
    this.keylistTvCheckAll = keylistTvCheckAll;
    this.layoutEff = layoutEff;
    this.layoutMain = layoutMain;
    this.layoutPlayer = layoutPlayer;
    this.leftCoverView = leftCoverView;
    this.onOffCoverView = onOffCoverView;
    this.rvContent = rvContent;
    this.rvKeyFrame = rvKeyFrame;
    this.rvKeylist = rvKeylist;
    this.rvLight = rvLight;
    this.rvSequence = rvSequence;
    this.textBtnDelete = textBtnDelete;
    this.textBtnRight = textBtnRight;
    this.totalTime = totalTime;
    this.tvKey = tvKey;
    this.tvKeyframeRemind = tvKeyframeRemind;
    this.tvSelectLights = tvSelectLights;
  }

  /**
   * Returns the same RelativeLayout object that rvContent holds.
   */
  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must attach getRoot itself.
   */
  @NonNull
  public static AttrPadActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, letting a non-null parent supply layout params, then
   * adds the view by hand only when asked. attachToParent true needs a non-null parent, because
   * parent.addView is called directly.
   */
  @NonNull
  public static AttrPadActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_attr_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so the same missing-view check applies to freshly inflated
    // views and to existing ones.
    return bind(root);
  }

  /**
   * Works through the IDs in a fixed order inside a labelled block, and each lookup stores its ID
   * in id before searching. A null result therefore breaks out with id naming exactly the view
   * that failed, and only a full run reaches the return. For example, if btnLoop is found but
   * btnMultiSelect is not, id still holds R.id.btnMultiSelect and the exception names that
   * resource.
   */
  @NonNull
  public static AttrPadActivityBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each break targets this label. Leaving the block that way skips the return and reaches the
    // throw below.
    missingId: {
      id = R.id.btnLoop;
      ImageButton btnLoop = ViewBindings.findChildViewById(rootView, id);
      if (btnLoop == null) {
        break missingId;
      }

      id = R.id.btnMultiSelect;
      Button btnMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiSelect == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnPreset;
      ImageButton btnPreset = ViewBindings.findChildViewById(rootView, id);
      if (btnPreset == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      Button btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btnTime;
      ImageButton btnTime = ViewBindings.findChildViewById(rootView, id);
      if (btnTime == null) {
        break missingId;
      }

      id = R.id.btnZoom;
      ImageButton btnZoom = ViewBindings.findChildViewById(rootView, id);
      if (btnZoom == null) {
        break missingId;
      }

      id = R.id.fab;
      RemoteFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.iBAdd;
      ImageView iBAdd = ViewBindings.findChildViewById(rootView, id);
      if (iBAdd == null) {
        break missingId;
      }

      id = R.id.itemAddLight;
      ImageView itemAddLight = ViewBindings.findChildViewById(rootView, id);
      if (itemAddLight == null) {
        break missingId;
      }

      id = R.id.itemAddSequence;
      ImageView itemAddSequence = ViewBindings.findChildViewById(rootView, id);
      if (itemAddSequence == null) {
        break missingId;
      }

      id = R.id.itemDiagram;
      LinearLayout itemDiagram = ViewBindings.findChildViewById(rootView, id);
      if (itemDiagram == null) {
        break missingId;
      }

      id = R.id.keylist_cbCheckAll;
      CheckBox keylistCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (keylistCheckAll == null) {
        break missingId;
      }

      id = R.id.keylist_layoutCheckAll;
      LinearLayout keylistLayoutCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (keylistLayoutCheckAll == null) {
        break missingId;
      }

      id = R.id.keylist_tvCheckAll;
      TextView keylistTvCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (keylistTvCheckAll == null) {
        break missingId;
      }

      id = R.id.layoutEff;
      // Kept as a plain View because only its nested binding is stored; the null check comes
      // before bind, so the nested binding never receives null.
      View layoutEff = ViewBindings.findChildViewById(rootView, id);
      if (layoutEff == null) {
        break missingId;
      }
      // Wraps the child in its own binding; any exception thrown inside that call propagates out
      // of this bind unchanged.
      LightEffectEditorBinding binding_layoutEff = LightEffectEditorBinding.bind(layoutEff);

      id = R.id.layoutMain;
      View layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }
      MainLayoutBinding binding_layoutMain = MainLayoutBinding.bind(layoutMain);

      id = R.id.layoutPlayer;
      LinearLayout layoutPlayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayer == null) {
        break missingId;
      }

      id = R.id.leftCoverView;
      View leftCoverView = ViewBindings.findChildViewById(rootView, id);
      if (leftCoverView == null) {
        break missingId;
      }

      id = R.id.onOffCoverView;
      View onOffCoverView = ViewBindings.findChildViewById(rootView, id);
      if (onOffCoverView == null) {
        break missingId;
      }

      // Casts the root itself rather than searching for a child, so no ID is checked here. A root
      // that is not a RelativeLayout throws ClassCastException at this line, before the remaining
      // lookups run.
      RelativeLayout rvContent = (RelativeLayout) rootView;

      id = R.id.rvKeyFrame;
      RecyclerView rvKeyFrame = ViewBindings.findChildViewById(rootView, id);
      if (rvKeyFrame == null) {
        break missingId;
      }

      id = R.id.rvKeylist;
      RecyclerView rvKeylist = ViewBindings.findChildViewById(rootView, id);
      if (rvKeylist == null) {
        break missingId;
      }

      id = R.id.rvLight;
      RecyclerView rvLight = ViewBindings.findChildViewById(rootView, id);
      if (rvLight == null) {
        break missingId;
      }

      id = R.id.rvSequence;
      RecyclerView rvSequence = ViewBindings.findChildViewById(rootView, id);
      if (rvSequence == null) {
        break missingId;
      }

      id = R.id.textBtnDelete;
      TextView textBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (textBtnDelete == null) {
        break missingId;
      }

      id = R.id.textBtnRight;
      TextView textBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (textBtnRight == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.tvKey;
      TextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tvKeyframeRemind;
      TextView tvKeyframeRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyframeRemind == null) {
        break missingId;
      }

      id = R.id.tvSelectLights;
      TextView tvSelectLights = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectLights == null) {
        break missingId;
      }

      // Casts rootView again for the root field; the same object also goes in as rvContent.
      return new AttrPadActivityBinding((RelativeLayout) rootView, btnLoop, btnMultiSelect, btnPlay,
          btnPreset, btnSelectAll, btnTime, btnZoom, fab, iBAdd, itemAddLight, itemAddSequence,
          itemDiagram, keylistCheckAll, keylistLayoutCheckAll, keylistTvCheckAll,
          binding_layoutEff, binding_layoutMain, layoutPlayer, leftCoverView, onOffCoverView,
          rvContent, rvKeyFrame, rvKeylist, rvLight, rvSequence, textBtnDelete, textBtnRight,
          totalTime, tvKey, tvKeyframeRemind, tvSelectLights);
    }
    // Reached only through a break, so id is the ID whose lookup returned null; getResourceName
    // turns it into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException rather than returning null, which keeps the @NonNull return type
    // honest.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
