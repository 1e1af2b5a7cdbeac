/*
 * Binds an already inflated title bar whose root is a RelativeLayout holding a back ImageButton,
 * left and right TextView buttons, a title, delete and cancel TextViews, and the deleteBar and
 * extraLayout LinearLayouts. Only bind() is provided, so the caller inflates the layout and passes
 * its root. bind() requires all eight children and throws a NullPointerException naming the first
 * missing ID. The constructor then stores several views under two names each.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvovan.light.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 标题栏视图绑定类
 *
 * 本类实现ViewBinding接口，通过控件ID关联Java字段与布局控件
 */
public final class TitleBarBinding2 implements ViewBinding {
    public static TitleBarBinding2 bind(View view) {
        // id is updated before each lookup, so the exception reports the first absent child. For
        // example, a missing btnRight leaves id at R.id.btnRight.
        int id = R.id.back;
        // 必需控件缺失时跳出代码块，按其ID抛出异常
        missingId:
        {
            ImageButton back = (ImageButton) ViewBindings.findChildViewById(view, R.id.back);
            if (back == null) {
                break missingId;
            }
            id = R.id.btnLeft;
            TextView leftButton = (TextView) ViewBindings.findChildViewById(view, R.id.btnLeft);
            if (leftButton == null) {
                break missingId;
            }
            id = R.id.btnRight;
            TextView rightButton = (TextView) ViewBindings.findChildViewById(view, R.id.btnRight);
            if (rightButton == null) {
                break missingId;
            }
            // The root cast happens mid-block, so a wrong root type throws ClassCastException only
            // after back and both side buttons have been found.
            RelativeLayout container = (RelativeLayout) view;
            id = R.id.tvTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.deleteButton;
            // These four lookups pass id directly and use the generic return type of
            // findChildViewById instead of an explicit cast, so the variable's declared type sets
            // the expected widget type.
            TextView deleteButton = ViewBindings.findChildViewById(view, id);
            if (deleteButton == null) {
              break missingId;
            }

            id = R.id.deleteBar;
            LinearLayout deleteBar = ViewBindings.findChildViewById(view, id);
            if (deleteBar == null) {
              break missingId;
            }

            id = R.id.cancelButton;
            TextView cancelButton = ViewBindings.findChildViewById(view, id);
            if (cancelButton == null) {
              break missingId;
            }

            id = R.id.extraLayout;
            LinearLayout extraLayout = ViewBindings.findChildViewById(view, id);
            if (extraLayout == null) {
              break missingId;
            }

            // container is passed twice, as rootView and as container, so getRoot() and the public
            // container field return the same RelativeLayout.
            return new TitleBarBinding2(
                    container,
                    back,
                    leftButton,
                    rightButton,
                    container,
                    titleText,
                    deleteButton,
                    deleteBar,
                    cancelButton,
                    extraLayout
            );
        }
        // Reached only by a break. The package-qualified resource name of id goes into the
        // message, so a missing extraLayout gives a name of the form package:id/extraLayout.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    private final RelativeLayout rootView;
    public final ImageButton backButton;
    public final TextView leftButton;
    public final TextView rightButton;
    /**
     * Same object as rootView, exposed publicly because rootView is private.
     */
    public final RelativeLayout container;
    public final TextView titleText;

    /** The same view as {@link #cancelButton}. */
    @androidx.annotation.NonNull
    public final TextView btnCancel;

    /** The same view as {@link #rightButton}. */
    @androidx.annotation.NonNull
    public final TextView btnRight;

    /** The same view as {@link #leftButton}. */
    @androidx.annotation.NonNull
    public final TextView btnLeft;

    /** The same view as {@link #titleText}. */
    @androidx.annotation.NonNull
    public final TextView tvTitle;

    /** The same view as {@link #backButton}. */
    @androidx.annotation.NonNull
    public final ImageButton back;

    /**
     * deleteButton, deleteBar, cancelButton and extraLayout come from checked lookups and are
     * non-null in any binding made by bind(). cancelButton is also reachable as btnCancel.
     */
    @androidx.annotation.NonNull
    public final TextView deleteButton;

    @androidx.annotation.NonNull
    public final LinearLayout deleteBar;

    @androidx.annotation.NonNull
    public final TextView cancelButton;

    @androidx.annotation.NonNull
    public final LinearLayout extraLayout;

    /**
     * Private, so bind() is the only creator. The back button, side buttons and title arrive under
     * descriptive names and are copied into the ID-named aliases at the end.
     */
    private TitleBarBinding2(RelativeLayout rootView,
                             ImageButton backButton,
                             TextView leftButton,
                             TextView rightButton,
                             RelativeLayout container,
                             TextView titleText,
                             @androidx.annotation.NonNull TextView deleteButton,
                             @androidx.annotation.NonNull LinearLayout deleteBar,
                             @androidx.annotation.NonNull TextView cancelButton,
                             @androidx.annotation.NonNull LinearLayout extraLayout) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.container = container;
        this.titleText = titleText;
        this.deleteButton = deleteButton;
        this.deleteBar = deleteBar;
        this.cancelButton = cancelButton;
        this.extraLayout = extraLayout;
        // Each alias is assigned from its already set source field, so both names hold the same
        // reference.
        this.btnCancel = this.cancelButton;
        this.btnRight = this.rightButton;
        this.btnLeft = this.leftButton;
        this.tvTitle = this.titleText;
        this.back = this.backButton;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
