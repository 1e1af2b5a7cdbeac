/*
 * Wraps the activity_diagram_editor layout: a RelativeLayout root with a WebView, a RelativeLayout
 * named toolbar, nine ImageView tool buttons, six material Buttons, two LinearLayouts and the
 * views webErrorView, webErrorText and webErrorRefresh. inflate creates the tree and passes its
 * root to bind. bind finds each of the twenty-two children by id in a fixed order and hands them
 * to the private constructor. Every child is required, so the first missing id ends bind with an
 * exception. Nineteen children are also exposed under a second name holding the same reference;
 * webView, webErrorText and toolbar have none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class DiagramEditorBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView btnBottom;

  @NonNull
  public final ImageView btnCenter;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnExplain;

  /**
   * First of the six required material Buttons; each also has a materialXButton alias.
   */
  @NonNull
  public final Button btnMaterialCamera;

  @NonNull
  public final Button btnMaterialLight;

  @NonNull
  public final Button btnMaterialModifier;

  @NonNull
  public final Button btnMaterialPerson;

  @NonNull
  public final Button btnMaterialPlace;

  @NonNull
  public final Button btnMaterialTool;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final ImageView btnStraighten;

  @NonNull
  public final ImageView btnText;

  @NonNull
  public final ImageView btnTop;

  /**
   * layoutObjectTools and materialBar are the two LinearLayout children, and both are required.
   */
  @NonNull
  public final LinearLayout layoutObjectTools;

  @NonNull
  public final LinearLayout materialBar;

  /**
   * Unlike the toolbar in the camera picker binding, this is the RelativeLayout itself, not a
   * nested binding.
   */
  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final LinearLayout webErrorRefresh;

  @NonNull
  public final TextView webErrorText;

  /**
   * webErrorView, webErrorText and webErrorRefresh are found independently from the root, so each
   * id must exist somewhere under the root, not necessarily nested in webErrorView.
   */
  @NonNull
  public final RelativeLayout webErrorView;

  /**
   * Required like every other child; no alias field refers to it.
   */
  @NonNull
  public final WebView webView;

  /** The same view as {@link #btnTop}. */
  @NonNull
  public final ImageView topButton;

  /** The same view as {@link #btnBottom}. */
  @NonNull
  public final ImageView bottomButton;

  /** The same view as {@link #btnStraighten}. */
  @NonNull
  public final ImageView straightenButton;

  /** The same view as {@link #btnDelete}. */
  @NonNull
  public final ImageView deleteButton;

  /** The same view as {@link #btnExplain}. */
  @NonNull
  public final ImageView explainButton;

  /** The same view as {@link #materialBar}. */
  @NonNull
  public final LinearLayout materialBarLayout;

  /** The same view as {@link #webErrorView}. */
  @NonNull
  public final RelativeLayout webErrorLayout;

  /** The same view as {@link #layoutObjectTools}. */
  @NonNull
  public final LinearLayout objectToolsLayout;

  /** The same view as {@link #back}. */
  @NonNull
  public final ImageView backButton;

  /** The same view as {@link #btnSave}. */
  @NonNull
  public final ImageView saveButton;

  /** The same view as {@link #btnCenter}. */
  @NonNull
  public final ImageView centerButton;

  /** The same view as {@link #btnText}. */
  @NonNull
  public final ImageView textButton;

  /** The same view as {@link #btnMaterialPlace}. */
  @NonNull
  public final Button materialPlaceButton;

  /** The same view as {@link #btnMaterialTool}. */
  @NonNull
  public final Button materialToolButton;

  /** The same view as {@link #btnMaterialPerson}. */
  @NonNull
  public final Button materialPersonButton;

  /** The same view as {@link #btnMaterialModifier}. */
  @NonNull
  public final Button materialModifierButton;

  /** The same view as {@link #btnMaterialLight}. */
  @NonNull
  public final Button materialLightButton;

  /** The same view as {@link #btnMaterialCamera}. */
  @NonNull
  public final Button materialCameraButton;

  /** The same view as {@link #webErrorRefresh}. */
  @NonNull
  public final LinearLayout webErrorRefreshLayout;

  /**
   * Reached only from bind. The parameters are positional and several share a type (six Buttons,
   * nine ImageViews), so swapping two in the bind call would still compile but wire the wrong
   * views.
   */
  private DiagramEditorBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull ImageView btnBottom, @NonNull ImageView btnCenter, @NonNull ImageView btnDelete,
      @NonNull ImageView btnExplain, @NonNull Button btnMaterialCamera,
      @NonNull Button btnMaterialLight, @NonNull Button btnMaterialModifier,
      @NonNull Button btnMaterialPerson, @NonNull Button btnMaterialPlace,
      @NonNull Button btnMaterialTool, @NonNull ImageView btnSave,
      @NonNull ImageView btnStraighten, @NonNull ImageView btnText, @NonNull ImageView btnTop,
      @NonNull LinearLayout layoutObjectTools, @NonNull LinearLayout materialBar,
      @NonNull RelativeLayout toolbar, @NonNull LinearLayout webErrorRefresh,
      @NonNull TextView webErrorText, @NonNull RelativeLayout webErrorView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.back = back;
    this.btnBottom = btnBottom;
    this.btnCenter = btnCenter;
    this.btnDelete = btnDelete;
    this.btnExplain = btnExplain;
    this.btnMaterialCamera = btnMaterialCamera;
    this.btnMaterialLight = btnMaterialLight;
    this.btnMaterialModifier = btnMaterialModifier;
    this.btnMaterialPerson = btnMaterialPerson;
    this.btnMaterialPlace = btnMaterialPlace;
    this.btnMaterialTool = btnMaterialTool;
    this.btnSave = btnSave;
    this.btnStraighten = btnStraighten;
    this.btnText = btnText;
    this.btnTop = btnTop;
    this.layoutObjectTools = layoutObjectTools;
    this.materialBar = materialBar;
    this.toolbar = toolbar;
    this.webErrorRefresh = webErrorRefresh;
    this.webErrorText = webErrorText;
    this.webErrorView = webErrorView;
    this.webView = webView;
    // Each alias reads its original after that original is set, so the two final names always
    // refer to the same view.
    this.topButton = this.btnTop;
    this.bottomButton = this.btnBottom;
    this.straightenButton = this.btnStraighten;
    this.deleteButton = this.btnDelete;
    this.explainButton = this.btnExplain;
    this.materialBarLayout = this.materialBar;
    this.webErrorLayout = this.webErrorView;
    this.objectToolsLayout = this.layoutObjectTools;
    this.backButton = this.back;
    this.saveButton = this.btnSave;
    this.centerButton = this.btnCenter;
    this.textButton = this.btnText;
    this.materialPlaceButton = this.btnMaterialPlace;
    this.materialToolButton = this.btnMaterialTool;
    this.materialPersonButton = this.btnMaterialPerson;
    this.materialModifierButton = this.btnMaterialModifier;
    this.materialLightButton = this.btnMaterialLight;
    this.materialCameraButton = this.btnMaterialCamera;
    this.webErrorRefreshLayout = this.webErrorRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the bind argument itself, so it is the same object the inflate overloads attach or
    // hand back.
    return rootView;
  }

  @NonNull
  public static DiagramEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout parameters from one and must be
    // placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiagramEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here even when attachToParent is true, so the call returns the layout root,
    // not parent. The root is then added to parent by hand, and a null parent with attachToParent
    // set to true fails in addView.
    View root = inflater.inflate(R.layout.activity_diagram_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree that contains these ids below the given root, whether made by inflate or set
   * up elsewhere; it never inflates.
   */
  @NonNull
  public static DiagramEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its id, so on break id names the child that was not found. The
    // order below decides which id is reported when several are missing.
    missingId: {
      id = R.id.back;
      // findChildViewById searches the root's children and their descendants and returns null when
      // nothing matches. A match of the wrong class fails the cast to ImageView with
      // ClassCastException rather than breaking out.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnBottom;
      ImageView btnBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnBottom == null) {
        break missingId;
      }

      id = R.id.btnCenter;
      ImageView btnCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnCenter == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnExplain;
      ImageView btnExplain = ViewBindings.findChildViewById(rootView, id);
      if (btnExplain == null) {
        break missingId;
      }

      id = R.id.btnMaterialCamera;
      // The six material Buttons are looked up in alphabetical order, Camera first, matching the
      // constructor parameters.
      Button btnMaterialCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialCamera == null) {
        break missingId;
      }

      id = R.id.btnMaterialLight;
      Button btnMaterialLight = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialLight == null) {
        break missingId;
      }

      id = R.id.btnMaterialModifier;
      Button btnMaterialModifier = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialModifier == null) {
        break missingId;
      }

      id = R.id.btnMaterialPerson;
      Button btnMaterialPerson = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialPerson == null) {
        break missingId;
      }

      id = R.id.btnMaterialPlace;
      Button btnMaterialPlace = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialPlace == null) {
        break missingId;
      }

      id = R.id.btnMaterialTool;
      Button btnMaterialTool = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialTool == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnStraighten;
      ImageView btnStraighten = ViewBindings.findChildViewById(rootView, id);
      if (btnStraighten == null) {
        break missingId;
      }

      id = R.id.btnText;
      ImageView btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.btnTop;
      ImageView btnTop = ViewBindings.findChildViewById(rootView, id);
      if (btnTop == null) {
        break missingId;
      }

      id = R.id.layoutObjectTools;
      LinearLayout layoutObjectTools = ViewBindings.findChildViewById(rootView, id);
      if (layoutObjectTools == null) {
        break missingId;
      }

      id = R.id.materialBar;
      LinearLayout materialBar = ViewBindings.findChildViewById(rootView, id);
      if (materialBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webErrorRefresh;
      LinearLayout webErrorRefresh = ViewBindings.findChildViewById(rootView, id);
      if (webErrorRefresh == null) {
        break missingId;
      }

      id = R.id.webErrorText;
      TextView webErrorText = ViewBindings.findChildViewById(rootView, id);
      if (webErrorText == null) {
        break missingId;
      }

      id = R.id.webErrorView;
      RelativeLayout webErrorView = ViewBindings.findChildViewById(rootView, id);
      if (webErrorView == null) {
        break missingId;
      }

      id = R.id.webView;
      // This is the last lookup, so reaching the return below means all twenty-two children were
      // found.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only now, after the lookups, so a root of another type
      // throws ClassCastException instead of the missing-id exception.
      return new DiagramEditorBinding((RelativeLayout) rootView, back, btnBottom, btnCenter,
          btnDelete, btnExplain, btnMaterialCamera, btnMaterialLight, btnMaterialModifier,
          btnMaterialPerson, btnMaterialPlace, btnMaterialTool, btnSave, btnStraighten, btnText,
          btnTop, layoutObjectTools, materialBar, toolbar, webErrorRefresh, webErrorText,
          webErrorView, webView);
    }
    // For example, a tree without btnSave but with every earlier view breaks at btnSave, and the
    // NullPointerException message ends with btnSave's full resource name. getResourceName throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
