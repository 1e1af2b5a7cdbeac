/*
 * Gives typed access to the activity_key_frame layout, rooted at a LinearLayout, including the
 * custom RangeSeekBar and TimePickerView widgets. The two inflate overloads build the view tree
 * without letting the inflater attach it and pass it to bind. bind searches for each required
 * child in a fixed order and throws naming the first one it cannot find; otherwise it hands every
 * reference to the private constructor. Instances hold only final references set once at bind
 * time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;
import cn.fenvovan.light.widget.timepicker.TimePickerView;

public final class KeyFrameEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAdd;

  /**
   * Declared as a TextView despite its name, while btnAdd, btnLoop, btnPlay and btnTime are
   * ImageButtons; it is a different view from textBtnLeft.
   */
  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final ImageButton btnLoop;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnTime;

  @NonNull
  public final CheckBox cbCheckAll;

  @NonNull
  public final FenvoVanEditText etFadeTime;

  @NonNull
  public final FenvoVanEditText etKeyName;

  /**
   * iBAdd and btnAdd come from separate IDs, so they are two distinct ImageButtons.
   */
  @NonNull
  public final ImageButton iBAdd;

  @NonNull
  public final ImageButton iBBack;

  @NonNull
  public final LinearLayout layoutCheckAll;

  @NonNull
  public final LinearLayout layoutKeyList;

  @NonNull
  public final LinearLayout layoutTimePicker;

  @NonNull
  public final RelativeLayout layoutWin;

  @NonNull
  public final RecyclerView rvKeylist;

  @NonNull
  public final RecyclerView rvSequence;

  @NonNull
  public final RangeSeekBar sbFadeTime;

  @NonNull
  public final TextView textBtnLeft;

  @NonNull
  public final TextView textBtnRight;

  @NonNull
  public final TimePickerView timePickerView;

  @NonNull
  public final TextView totalTime;

  @NonNull
  public final TextView tvCheckAll;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleName;

  /**
   * Only bind calls this, and only after all lookups returned non-null, so each public field is
   * non-null for the life of the instance.
   */
  private KeyFrameEditBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAdd,
      @NonNull TextView btnLeft, @NonNull ImageButton btnLoop, @NonNull ImageButton btnPlay,
      @NonNull ImageButton btnTime, @NonNull CheckBox cbCheckAll,
      @NonNull FenvoVanEditText etFadeTime, @NonNull FenvoVanEditText etKeyName,
      @NonNull ImageButton iBAdd, @NonNull ImageButton iBBack,
      @NonNull LinearLayout layoutCheckAll, @NonNull LinearLayout layoutKeyList,
      @NonNull LinearLayout layoutTimePicker, @NonNull RelativeLayout layoutWin,
      @NonNull RecyclerView rvKeylist, @NonNull RecyclerView rvSequence,
      @NonNull RangeSeekBar sbFadeTime, @NonNull TextView textBtnLeft,
      @NonNull TextView textBtnRight, @NonNull TimePickerView timePickerView,
      @NonNull TextView totalTime, @NonNull TextView tvCheckAll, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleName) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnLeft = btnLeft;
    this.btnLoop = btnLoop;
    this.btnPlay = btnPlay;
    this.btnTime = btnTime;
    this.cbCheckAll = cbCheckAll;
    this.etFadeTime = etFadeTime;
    this.etKeyName = etKeyName;
    this.iBAdd = iBAdd;
    this.iBBack = iBBack;
    this.layoutCheckAll = layoutCheckAll;
    this.layoutKeyList = layoutKeyList;
    this.layoutTimePicker = layoutTimePicker;
    this.layoutWin = layoutWin;
    this.rvKeylist = rvKeylist;
    this.rvSequence = rvSequence;
    this.sbFadeTime = sbFadeTime;
    this.textBtnLeft = textBtnLeft;
    this.textBtnRight = textBtnRight;
    this.timePickerView = timePickerView;
    this.totalTime = totalTime;
    this.tvCheckAll = tvCheckAll;
    this.tvTitle = tvTitle;
    this.tvTitleName = tvTitleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyFrameEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root's layout_ attributes from the XML are dropped because
    // the inflater has no parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyFrameEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A given parent only supplies layout params, and
    // attaching is done by addView, which throws a NullPointerException if attachToParent is true
    // and parent is null.
    View root = inflater.inflate(R.layout.activity_key_frame, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so a missing child leaves the root already in parent
      // when bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyFrameEditBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it still holds the ID that failed, which
    // the error path turns into a name.
    int id;
    // Every failed lookup breaks out of this block to the shared error path; the block cannot
    // reach its end without returning, because it closes with a return.
    missingId: {
      id = R.id.btnAdd;
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnLeft;
      TextView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnLoop;
      ImageButton btnLoop = ViewBindings.findChildViewById(rootView, id);
      if (btnLoop == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnTime;
      ImageButton btnTime = ViewBindings.findChildViewById(rootView, id);
      if (btnTime == null) {
        break missingId;
      }

      id = R.id.cbCheckAll;
      CheckBox cbCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (cbCheckAll == null) {
        break missingId;
      }

      id = R.id.etFadeTime;
      FenvoVanEditText etFadeTime = ViewBindings.findChildViewById(rootView, id);
      if (etFadeTime == null) {
        break missingId;
      }

      id = R.id.etKeyName;
      FenvoVanEditText etKeyName = ViewBindings.findChildViewById(rootView, id);
      if (etKeyName == null) {
        break missingId;
      }

      id = R.id.iBAdd;
      ImageButton iBAdd = ViewBindings.findChildViewById(rootView, id);
      if (iBAdd == null) {
        break missingId;
      }

      id = R.id.iBBack;
      ImageButton iBBack = ViewBindings.findChildViewById(rootView, id);
      if (iBBack == null) {
        break missingId;
      }

      id = R.id.layoutCheckAll;
      LinearLayout layoutCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckAll == null) {
        break missingId;
      }

      id = R.id.layoutKeyList;
      LinearLayout layoutKeyList = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyList == null) {
        break missingId;
      }

      id = R.id.layoutTimePicker;
      LinearLayout layoutTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimePicker == null) {
        break missingId;
      }

      id = R.id.layoutWin;
      RelativeLayout layoutWin = ViewBindings.findChildViewById(rootView, id);
      if (layoutWin == null) {
        break missingId;
      }

      id = R.id.rvKeylist;
      RecyclerView rvKeylist = ViewBindings.findChildViewById(rootView, id);
      if (rvKeylist == null) {
        break missingId;
      }

      id = R.id.rvSequence;
      RecyclerView rvSequence = ViewBindings.findChildViewById(rootView, id);
      if (rvSequence == null) {
        break missingId;
      }

      id = R.id.sbFadeTime;
      // findChildViewById is generic and its result is cast to RangeSeekBar on assignment; if the
      // layout puts another class under this ID, a ClassCastException is thrown here rather than
      // the missing-view error.
      RangeSeekBar sbFadeTime = ViewBindings.findChildViewById(rootView, id);
      if (sbFadeTime == null) {
        break missingId;
      }

      id = R.id.textBtnLeft;
      TextView textBtnLeft = ViewBindings.findChildViewById(rootView, id);
      if (textBtnLeft == null) {
        break missingId;
      }

      id = R.id.textBtnRight;
      TextView textBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (textBtnRight == null) {
        break missingId;
      }

      id = R.id.timePickerView;
      // The same typed cast applies to TimePickerView; the lookup itself only checks that some
      // descendant of rootView has this ID.
      TimePickerView timePickerView = ViewBindings.findChildViewById(rootView, id);
      if (timePickerView == null) {
        break missingId;
      }

      id = R.id.totalTime;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.tvCheckAll;
      TextView tvCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckAll == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleName;
      TextView tvTitleName = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleName == null) {
        break missingId;
      }

      // The LinearLayout cast of rootView happens last, after every child lookup has succeeded; a
      // root of another class fails here with ClassCastException.
      return new KeyFrameEditBinding((LinearLayout) rootView, btnAdd, btnLeft, btnLoop, btnPlay,
          btnTime, cbCheckAll, etFadeTime, etKeyName, iBAdd, iBBack, layoutCheckAll, layoutKeyList,
          layoutTimePicker, layoutWin, rvKeylist, rvSequence, sbFadeTime, textBtnLeft, textBtnRight,
          timePickerView, totalTime, tvCheckAll, tvTitle, tvTitleName);
    }
    // getResourceName gives package:type/entry form, so a missing rvSequence produces a message
    // ending in :id/rvSequence. Lookups stop at the first failure, so with both btnLoop and
    // rvSequence missing, only btnLoop is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
