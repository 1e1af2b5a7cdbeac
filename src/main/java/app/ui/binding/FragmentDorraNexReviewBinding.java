/*
 * Binds the review screen whose root is a NestedScrollView from the fragment_light_plan_review_1
 * layout. inflate builds the tree and hands its root to bind, which checks five children by id and
 * throws on the first one absent. The root is stored twice, as the private rootView returned by
 * getRoot and as the public scrollRoot, so both refer to one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.fenvovan.light.R;

// Binding 类，用于封装 fragment_light_plan_review_1.xml 布局中的 View
public final class FragmentDorraNexReviewBinding implements ViewBinding {

    /**
     * Same object as scrollRoot; both are set from the view passed to bind.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final ImageView ivAvatar;

    /**
     * Not found by id but taken from the root itself, so it duplicates getRoot().
     */
    @NonNull
    public final NestedScrollView scrollRoot;

    @NonNull
    public final RecyclerView rvPreview;

    @NonNull
    public final TextView tvCreatorName;

    @NonNull
    public final TextView tvSummary;

    @NonNull
    public final TextView tvTitle;

    // 私有构造函数，用于初始化 ViewBinding
    private FragmentDorraNexReviewBinding(@NonNull NestedScrollView rootView,
                                           @NonNull ImageView ivAvatar,
                                           @NonNull NestedScrollView scrollRoot,
                                           @NonNull RecyclerView rvPreview,
                                           @NonNull TextView tvCreatorName,
                                           @NonNull TextView tvSummary,
                                           @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.scrollRoot = scrollRoot;
        this.rvPreview = rvPreview;
        this.tvCreatorName = tvCreatorName;
        this.tvSummary = tvSummary;
        this.tvTitle = tvTitle;
    }

    // 获取根布局视图
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    // 绑定传入的 View
    @NonNull
    public static FragmentDorraNexReviewBinding bind(@NonNull View view) {
        // Holds the id being checked so the code after the block can name the missing view.
        int id;
        missingId:
        {
            // 查找 ImageView ivAvatar
            id = R.id.ivAvatar;
            ImageView ivAvatar = (ImageView) ViewBindings.findChildViewById(view, id);
            if (ivAvatar == null) {
                break missingId;
            }

            // The root is cast rather than looked up, since the search covers only descendants.
            // This cast runs after the ivAvatar check, so a root that is not a NestedScrollView
            // throws ClassCastException only when ivAvatar exists.
            NestedScrollView scrollRoot = (NestedScrollView) view;

            // 查找 RecyclerView rvPreview
            id = R.id.rvPreview;
            // If ivAvatar is found but rvPreview is not, id is R.id.rvPreview at the break and the
            // message names it.
            RecyclerView rvPreview = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (rvPreview == null) {
                break missingId;
            }

            // 查找 TextView tvCreatorName
            id = R.id.tvCreatorName;
            TextView tvCreatorName = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvCreatorName == null) {
                break missingId;
            }

            // 查找 TextView tvSummary
            id = R.id.tvSummary;
            TextView tvSummary = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvSummary == null) {
                break missingId;
            }

            // 查找 TextView tvTitle
            id = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }

            // 返回绑定的实例
            return new FragmentDorraNexReviewBinding(scrollRoot, ivAvatar, scrollRoot, rvPreview,
                    tvCreatorName, tvSummary, tvTitle);
        }
        // getResourceName returns the package:type/entry form, so the message ends with id/
        // followed by the missing view's name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // 填充视图
    @NonNull
    public static FragmentDorraNexReviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    // 填充视图并附加到父视图
    @NonNull
    public static FragmentDorraNexReviewBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only informs layout parameters; attachment happens below and requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_light_plan_review_1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
