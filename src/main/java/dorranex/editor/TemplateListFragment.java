/*
 * Pages through sellable templates from DorraNexTemplateApi and shows them in a pull-to-refresh
 * list. loadTemplates() requests currentPage, guarded by the loading flag. handleTemplateList()
 * replaces the list for page 1 or appends later pages, then clears the flag. Pull-to-refresh
 * resets to page 1, while scrolling to the bottom asks for the next page. Template taps go through
 * TemplateListener, which either opens a cached template or asks the server about the user's link
 * to it. The user can then apply the returned template, overwrite it, or get a fresh copy.
 */
package dorranex.editor;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.api.ResponseCallback;

import app.api2.DorraNexTemplateApi;

import app.light.adapter.PlanTemplateAdapter;

import app.ui.binding.RefreshRecyclerViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.PicturePreviewList;
import cn.fenvovan.light.bean.dorranex.TemplateEnum;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.bean.resp.PaginationData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.activity.PicturePreviewActivity;
import cn.fenvovan.light.ui.activity.mobile.TemplateDetailActivity;
import cn.fenvovan.light.ui.activity.mobile.TemplateStoreActivity;
import cn.fenvovan.light.ui.activity.pad.TemplateDetailActivityPad;
import cn.fenvovan.light.ui.dialog.MultiButtonDialog;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;

import java.util.List;

public class TemplateListFragment extends BaseBindingFragment {
	private PlanTemplateAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Page size sent with each request, and the item count below which scrolling does not fetch
	 * another page.
	 */
	private final int pageSize;
	private int currentPage;
	private TemplateStoreActivity activity;
	private long lastRequestTime;
	/**
	 * Least time in milliseconds the refresh spinner stays up after a page-1 request.
	 */
	private final int refreshIntervalMs;
	RefreshRecyclerViewBinding binding;
	/**
	 * Set while a request is in flight; it blocks new requests until handleTemplateList clears it.
	 */
	private boolean loading;
	private TemplateEnum.TemplateStoreOrder templateOrder;
	private Handler handler;
	private final Runnable hideRefreshRunnable;
	private void handleTemplateList(String url, long timestamp, String response) {
		if (this.binding.refreshLayout.isRefreshing()) {
			// Keeps the spinner up for at least refreshIntervalMs from the request. Example: a
			// request at 0 ms with its response at 300 ms gives a 700 ms delay; a response at 1500
			// ms gives max(-500, 0) = 0.
			long waitTime = this.refreshIntervalMs - (System.currentTimeMillis() - this.lastRequestTime);
			this.handler.postDelayed(this.hideRefreshRunnable, Math.max(waitTime, 0L));
		}

		RespData data = JsonUtils.fromJson(response, RespData.class);
		if (data.isSuccess()) {
			PaginationData page = data.getRepData(PaginationData.class);
			// The page number comes from the server reply and decides between replacing and
			// appending.
			this.currentPage = page.getCurrent();
			if (this.currentPage > 1) {
				this.adapter.appendTemplates(page.getList(DorraNexTemplate.class));
			} else {
				this.adapter.setTemplates(page.getList(DorraNexTemplate.class));
			}
		} else if (this.currentPage > 1) {
			// On a failed reply the counter steps back, so the next bottom scroll asks for the
			// same page again.
			--this.currentPage;
		}

		// The no-data layout appears only when the list is still empty after the reply;
		// loadTemplates hid it before the request.
		if (this.adapter.getItemCount() == 0) {
			this.binding.noDataLayout.setVisibility(View.VISIBLE);
		}

		// Cleared last so a scroll during processing cannot start an overlapping request.
		this.loading = false;
	}

	private void resetAndReload() {
		// Setting page 1 makes the reply replace the list; if a request is already in flight,
		// loadTemplates does nothing.
		this.currentPage = 1;
		this.loadTemplates();
	}

	@Override
	protected ViewBinding inflateBinding() {
		binding = RefreshRecyclerViewBinding.inflate(getLayoutInflater());
		return binding;
	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void loadData() {
		activity = (TemplateStoreActivity) getActivity();
		// The order set by the constructor is read back from the arguments, which the framework
		// restores when the fragment is recreated.
		this.templateOrder = (TemplateEnum.TemplateStoreOrder) this.requireArguments().getSerializable("order");
		this.binding.refreshLayout.setOnRefreshListener(() -> TemplateListFragment.this.resetAndReload());
		this.adapter = new PlanTemplateAdapter(this.activity, this.activity.app.isPadMode, this.binding.recyclerView, new TemplateListFragment.TemplateListener(this));
		this.layoutManager = new LinearLayoutManager(this.activity);
		this.binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Fetches the next page only at the bottom of the list, and only once at least
				// pageSize items are shown; a shorter list is treated as having no further pages.
				if (!recyclerView.canScrollVertically(1) && TemplateListFragment.this.adapter.getItemCount() >= TemplateListFragment.this.pageSize) {
					// The loading check comes before the increment so a page is not skipped while
					// a request is pending.
					if (TemplateListFragment.this.loading) {
						return;
					}

					++TemplateListFragment.this.currentPage;
					TemplateListFragment.this.loadTemplates();
				}

			}
		});
		this.binding.recyclerView.setLayoutManager(this.layoutManager);
		this.binding.recyclerView.setAdapter(this.adapter);
		this.loadTemplates();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any pending spinner hide, because it touches the binding of a view that is gone.
		this.handler.removeCallbacks(this.hideRefreshRunnable);
	}

	public void loadTemplates() {
		if (!this.loading) {
			// Only page-1 loads show the spinner and record the request time used by
			// handleTemplateList.
			if (this.currentPage == 1) {
				this.binding.refreshLayout.setRefreshing(true);
				this.lastRequestTime = System.currentTimeMillis();
			}

			this.loading = true;
			this.binding.noDataLayout.setVisibility(View.GONE);
			TemplateEnum.TemplateStatus status = TemplateEnum.TemplateStatus.sell;
			// The all order sends no orderBy; every other order asks for descending.
			TemplateEnum.OrderBy orderBy = this.templateOrder.equals(TemplateEnum.TemplateStoreOrder.all) ? null : TemplateEnum.OrderBy.desc;
			DorraNexTemplateApi.getTemplateList(null, status, "light_plan_user", orderBy, this.currentPage, this.pageSize, TemplateListFragment.this::handleTemplateList);
		}
	}

	public TemplateListFragment() {
		this(null);
	}

	public TemplateListFragment(TemplateEnum.TemplateStoreOrder order) {
		this.pageSize = 20;
		this.currentPage = 1;
		this.lastRequestTime = 0L;
		this.refreshIntervalMs = 1000;
		this.loading = false;
		// Created without a looper argument, so delayed posts run on the constructing thread's
		// looper.
		this.handler = new Handler();
		this.hideRefreshRunnable = new Runnable() {
			@Override
			public void run() {
				TemplateListFragment.this.binding.refreshLayout.setRefreshing(false);
			}
		};
		// The order goes into the arguments rather than a field so loadData can read it back.
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		this.setArguments(args);
	}

	/**
	 * Static nested listener that holds the fragment and reaches its activity for navigation and
	 * the template cache.
	 */
	static class TemplateListener implements PlanTemplateAdapter.TemplateListener {
		final TemplateListFragment fragment;

		TemplateListener(TemplateListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onApply(DorraNexTemplate template, int position) {
			// Picks the pad or phone detail activity from the app's pad-mode flag.
			this.fragment.activity.startActivityWithExtra(this.fragment.activity.app.isPadMode ? TemplateDetailActivityPad.class : TemplateDetailActivity.class, template);
		}

		@Override
		public void onImageClick(List previews, int current) {
			this.fragment.activity.startActivityWithExtra(PicturePreviewActivity.class, new PicturePreviewList(current, previews, true));
		}

		@Override
		public void onDetail(DorraNexTemplate template, int position) {
			// A template already in the activity's cache opens at once. Otherwise the server is
			// asked for the user's link to it while a loading dialog shows.
			DorraNexTemplate localTemplate = (DorraNexTemplate) this.fragment.activity.templates.get(template.getId());
			if (localTemplate != null) {
				this.fragment.activity.openTemplate(template.getId());
			} else {
				this.fragment.activity.showLoadingDialog();
				DorraNexTemplateApi.findTemplateByUserLink(this.fragment.activity.app.getUserInfo().getUserId(), template.getId(), new TemplateListFragment.TemplateListener.ApplyCallback(this, template));
			}

		}

		static class ApplyCallback implements ResponseCallback {
			final TemplateListFragment.TemplateListener listener;

			final DorraNexTemplate template;

			ApplyCallback(TemplateListFragment.TemplateListener listener, DorraNexTemplate template) {
				this.listener = listener;
				this.template = template;
			}

			private void fetchAndApply() {
				this.listener.fragment.activity.showLoadingDialog();
				// The copy reply goes to onApplyResponse along with the original template, whose
				// id keys the cache.
				DorraNexTemplateApi.copyTemplate(this.template.getId(), (url, timestamp, response) -> {
					this.onApplyResponse(this.template, url, timestamp, response);
				});
			}

			private void onApplyResponse(DorraNexTemplate template, String url, long timestamp, String response) {
				this.listener.fragment.activity.dismissLoadingDialogOnUiThread();
				RespData data = JsonUtils.fromJson(response, RespData.class);
				if (data.isSuccess()) {
					// The copy is cached under the original template's id so openTemplate can find
					// it by that id.
					this.listener.fragment.activity.templates.put(template.getId(), data.getRepData(DorraNexTemplate.class));
					this.listener.fragment.activity.openTemplate(template.getId());
				} else {
					ToastUtils.showLongToastText(this.listener.fragment.activity, data.getRepMsg());
				}

			}

			@Override
			public void onResult(String url, long timestamp, String response) {
				// The loading dialog shown by onDetail is dismissed before any outcome is handled.
				this.listener.fragment.activity.dismissLoadingDialogOnUiThread();
				RespData data = JsonUtils.fromJson(response, RespData.class);
				// On success a dialog offers apply, overwrite or cancel for the returned template.
				// Response code "0002" goes straight to copying the template, and any other
				// failure shows the server message.
				if (data.isSuccess()) {
					MultiButtonDialog dialog = new MultiButtonDialog(this.listener.fragment.activity, this.listener.fragment.getString(R.string.already_have_template), (String) null, this.listener.fragment.getString(R.string.apply), this.listener.fragment.getString(R.string.overwrite), this.listener.fragment.getString(R.string.cancel), new TemplateListFragment.TemplateListener.ApplyCallback.OverwriteDialogListener(this, data));
					dialog.show();
				} else if (data.getRepCode().equals("0002")) {
					this.fetchAndApply();
				} else {
					ToastUtils.showLongToastText(this.listener.fragment.activity, data.getRepMsg());
				}

			}

			static class OverwriteDialogListener implements MultiButtonDialog.ButtonListener {
				final TemplateListFragment.TemplateListener.ApplyCallback callback;
				final RespData data;

				OverwriteDialogListener(TemplateListFragment.TemplateListener.ApplyCallback callback, RespData data) {
					this.callback = callback;
					this.data = data;
				}

				@Override
				public void onButtonClick(Dialog dialog, int which) {
					dialog.dismiss();
					// Index 0 caches the template from the earlier reply and opens it; index 1
					// requests a fresh copy; any other index only closes the dialog.
					if (which == 0) {
						this.callback.listener.fragment.activity.templates.put(this.callback.template.getId(), this.data.getRepData(DorraNexTemplate.class));
						this.callback.listener.fragment.activity.openTemplate(this.callback.template.getId());
					} else if (which == 1) {
						this.callback.fetchAndApply();
					}

				}

				@Override
				public void onDismiss() {
				}
			}
		}
	}
}
