/*
 * Shows one template's avatar, creator, title, summary and preview images, all read from the host
 * activity's template field. The activity comes from the constructor or, failing that, from
 * onAttach, and loadData needs it to be set. Previews are laid out in a three-column grid. Tapping
 * one opens PicturePreviewActivity with the preview list and the tapped index.
 */
package dorranex.editor;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.PicturePreviewList;
import cn.fenvovan.light.ui.activity.DorraNexReviewActivity;
import cn.fenvovan.light.ui.activity.PicturePreviewActivity;

import app.light.adapter.FileThumbAdapter;

import app.ui.binding.FragmentDorraNexReviewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.List;

public class DorraNexReviewFragment extends BaseBindingFragment {
	FragmentDorraNexReviewBinding binding;
	DorraNexReviewActivity activity;

	public DorraNexReviewFragment() {
	}

	public DorraNexReviewFragment(DorraNexReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The no-argument constructor leaves activity null, so it is taken from the context when
		// the host is a DorraNexReviewActivity.
		if (activity == null && context instanceof DorraNexReviewActivity) {
			activity = (DorraNexReviewActivity) context;
		}
	}

	private void openPreview(List previews, int current) {
		activity.startActivityWithExtra(PicturePreviewActivity.class, new PicturePreviewList(current, previews, true));
	}

	@Override
	protected ViewBinding inflateBinding() {
		binding = FragmentDorraNexReviewBinding.inflate(getLayoutInflater());
		return binding;
	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void loadData() {
		// Loads the avatar cropped to a circle, showing the head mipmap while loading and on
		// failure.
		Glide.with(this)
				.load(activity.template.getAvatarThumb())
				.placeholder(activity.getDrawable(R.mipmap.head))
				.error(R.mipmap.head)
				.apply(RequestOptions.bitmapTransform(new CircleCrop()))
				.into(binding.ivAvatar);

		// TextUtils.isEmpty covers both null and empty names, and either one falls back to the app
		// name.
		binding.tvCreatorName.setText(TextUtils.isEmpty(activity.template.getUsername()) ? getString(R.string.app_name) : activity.template.getUsername());
		binding.tvTitle.setText(activity.template.getTitle());
		binding.tvSummary.setText(activity.template.getSummary());
		FileThumbAdapter adapter = new FileThumbAdapter(activity, activity.template.getPreviewImages(), binding.rvPreview, (list, index) -> {
			this.openPreview(list, index);
		});
		binding.rvPreview.setLayoutManager(new GridLayoutManager(activity, 3));
		binding.rvPreview.setAdapter(adapter);
	}
}
