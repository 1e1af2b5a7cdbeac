/*
 * Shows one status's templates as a paged list and handles row taps and row actions. loadData must
 * run before anything else: it builds the adapter and reads the status back from the arguments,
 * and refresh does nothing until then. Loading starts in loadPage. Drafts come back at once from
 * the local DAO, and any other status goes to DorraNexTemplateApi and returns through
 * onPageLoaded. Both paths end in showPage, which replaces the rows on page 1 and appends them
 * after that. Row actions go through confirmation or menu dialogs to deleteItem or cancelTemplate,
 * and removeOnSuccess drops the row once the server agrees.
 */
package dorranex.editor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.api.ResponseCallback;
import app.api2.DorraNexTemplateApi;
import app.light.adapter.DorraNexAdapter;
import app.ui.binding.RefreshRecyclerViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.DorraNexEditorExtra;
import cn.fenvovan.light.bean.dorranex.DorraNexLocalData;
import cn.fenvovan.light.bean.dorranex.DorraNexReviewExtra;
import cn.fenvovan.light.bean.dorranex.TemplateEnum;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.bean.resp.PaginationData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.database.DorraNexLocalDao;
import cn.fenvovan.light.ui.activity.DorraNexEditListActivity;
import cn.fenvovan.light.ui.activity.DorraNexEditorActivity;
import cn.fenvovan.light.ui.activity.DorraNexReviewActivity;
import cn.fenvovan.light.ui.activity.TemplateUseActivity;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.MultiButtonDialog;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;

import java.util.List;

/**
 * One tab of DorraNexEditListActivity: the templates of one status, paged. Drafts come from the
 * local database, every other status from the server (the auditor's tabs list all users'
 * templates, the others only the user's own).
 */
public class ChoiceDialog extends BaseBindingFragment {
    /**
     * Assigned in inflateBinding, so every view access here depends on that having run first.
     */
    RefreshRecyclerViewBinding binding;
    private DorraNexEditListActivity activity;
    private DorraNexAdapter adapter;
    private DorraNexLocalDao database;
    /**
     * loadPage calls equals on this, so it must be non-null by the time loading starts.
     */
    private TemplateEnum.TemplateStatus status;
    /**
     * Used both as the request size and, in the scroll check, to decide whether the rows so far
     * fill whole pages.
     */
    private final int pageSize = 20;
    /**
     * One-based. The scroll listener advances it before loading, and a server reply overwrites it
     * with the page the server says it returned.
     */
    private int currentPage = 1;
    /**
     * Only server loads set this; draft loads run synchronously and never need it.
     */
    private boolean loading = false;

    /**
     * Stores a null status in the arguments, which loadData then reads back, so a non-null status
     * must be in the arguments before loading.
     */
    public ChoiceDialog() {
        this(null);
    }

    /**
     * The status goes into the arguments bundle as well as the field, because loadData takes it
     * from the bundle under the key "status".
     */
    public ChoiceDialog(TemplateEnum.TemplateStatus status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        setArguments(args);
    }

    @Override
    protected ViewBinding inflateBinding() {
        binding = RefreshRecyclerViewBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void bindListeners() {
        binding.refreshLayout.setOnRefreshListener(this::refresh);
        // Only shown by onListEmpty; loadData hides it at first and showPage hides it again for a
        // plain user once rows exist.
        binding.storeButton.setOnClickListener(v -> activity.openTemplateStore());
    }

    @Override
    protected void loadData() {
        // The host must be a DorraNexEditListActivity, otherwise this cast throws.
        activity = (DorraNexEditListActivity) getActivity();
        status = (TemplateEnum.TemplateStatus) requireArguments().getSerializable("status");
        database = new DorraNexLocalDao(activity);
        // Hidden until the adapter reports an empty list.
        binding.storeButton.setVisibility(View.GONE);
        // The adapter is given the status and the role, so what the rows and their action buttons
        // show depends on both; its callbacks lead to openItem and onItemAction.
        adapter = new DorraNexAdapter(activity, binding.recyclerView, status, activity.userRole, new DorraNexAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(Object item, int position) {
                openItem(item);
            }

            @Override
            public void onActionClick(Object item, int position) {
                onItemAction(item, position);
            }

            @Override
            public void onListEmpty() {
                // A plain user with no templates gets the store button of the empty view instead
                // of the one in the tab bar.
                activity.setTabBarVisible(false);
                binding.storeButton.setVisibility(View.VISIBLE);
                binding.noDataLayout.setVisibility(View.VISIBLE);
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for only at the bottom of a list holding full pages.
                if (!recyclerView.canScrollVertically(1) && !loading && adapter.getItemCount() >= currentPage * pageSize) {
                    // Advanced before loadPage so the next page is the one requested. With 20 rows
                    // after page 1, 20 >= 1*20 and page 2 loads; if it brings 7 rows, 27 < 2*20
                    // and paging stops.
                    currentPage++;
                    loadPage();
                }
            }
        });
        // First load, once the adapter exists.
        refresh();
    }

    /**
     * Reloads from page 1.
     */
    public void refresh() {
        // The activity refreshes pages that may not have been created yet.
        if (adapter == null) {
            return;
        }
        // Page 1 makes showPage replace the rows rather than append them.
        currentPage = 1;
        loadPage();
    }

    private void loadPage() {
        // Hidden before each load; showPage shows it again if the list is still empty.
        binding.noDataLayout.setVisibility(View.GONE);
        if (status.equals(TemplateEnum.TemplateStatus.draft)) {
            // Reads the signed-in user's drafts for this page synchronously; no loading flag is
            // set because no reply is awaited.
            List<DorraNexLocalData> drafts = database.listPlansByUser(activity.app.getUserInfo().getUserId(), DorraNexLocalData.STATUS_DRAFT, currentPage, pageSize);
            // Page 1 of drafts replaces the rows, later pages append.
            showPage(drafts);
            return;
        }
        // Keeps the scroll listener from requesting another page while this one is in flight.
        loading = true;
        binding.refreshLayout.setRefreshing(true);
        Integer userId = activity.userRole.equals("light_plan_auditor") ? null : activity.app.getUserInfo().getUserId();
        DorraNexTemplateApi.getTemplateList(userId, status, activity.userRole, null, currentPage, pageSize, this::onPageLoaded);
    }

    private void onPageLoaded(String url, long timestamp, String response) {
        // Cleared on success and on failure alike, so paging can resume after an error.
        loading = false;
        binding.refreshLayout.setRefreshing(false);
        RespData data = JsonUtils.fromJson(response, RespData.class);
        if (data.isSuccess()) {
            PaginationData page = data.getRepData(PaginationData.class);
            // Taken from the reply, so showPage chooses between append and replace by the page the
            // server actually returned.
            currentPage = page.getCurrent();
            showPage(page.getList(DorraNexTemplate.class));
        } else {
            // On failure the rows are left as they were.
            ToastUtils.showErrorToast(activity, data.getRepMsg());
        }
    }

    private void showPage(List items) {
        // Also stops a pull-to-refresh spinner on the draft path, where loadPage never sets it.
        binding.refreshLayout.setRefreshing(false);
        if (currentPage > 1) {
            adapter.addItems(items);
        } else {
            adapter.setItems(items);
        }
        // Checked after merging, so an empty later page over earlier rows still shows the list.
        if (adapter.getItemCount() == 0) {
            binding.noDataLayout.setVisibility(View.VISIBLE);
        } else if (activity.userRole.equals("light_plan_user")) {
            activity.setTabBarVisible(true);
            binding.storeButton.setVisibility(View.GONE);
        }
    }

    /**
     * A draft opens in the editor, a template of my own in the template screen; any other opens
     * the review screen (details, or the review for an auditor).
     */
    private void openItem(Object item) {
        if (item instanceof DorraNexLocalData) {
            // Local drafts are the only DorraNexLocalData rows, so this check comes before any
            // status test.
            activity.launchActivityForResult(activity.resultLauncher, DorraNexEditorActivity.class,
                    new DorraNexEditorExtra(TemplateEnum.TemplateStatus.draft, (DorraNexLocalData) item, null));
        } else if (status.equals(TemplateEnum.TemplateStatus.personal)) {
            // The row object is handed over unchanged.
            activity.launchActivityForResult(activity.resultLauncher, TemplateUseActivity.class, item);
        } else {
            activity.launchActivityForResult(activity.resultLauncher, DorraNexReviewActivity.class,
                    new DorraNexReviewExtra((DorraNexTemplate) item, activity.userRole));
        }
    }

    /**
     * The action button of a row, as labelled by DorraNexAdapter: delete (drafts, a user's
     * templates), cancel review (review tab), more actions (edit or delete).
     */
    private void onItemAction(Object item, int position) {
        boolean isUser = activity.userRole.equals("light_plan_user");
        // Branch order matters: a plain user's personal tab is caught here for delete before the
        // more-actions branch below, so only other roles get the menu there. An auditor's reject
        // tab, and any status none of these branches names, do nothing.
        if (status.equals(TemplateEnum.TemplateStatus.draft) || (isUser && status.equals(TemplateEnum.TemplateStatus.personal))) {
            confirm(getString(R.string.delete), getString(R.string.delete), () -> deleteItem(item));
        } else if (status.equals(TemplateEnum.TemplateStatus.review)) {
            // Cancelling a review keeps the local copy, so removeOnSuccess is told not to delete
            // it.
            confirm(getString(R.string.cancel_review), getString(R.string.confirm_queren), () ->
                    DorraNexTemplateApi.cancelTemplate(((DorraNexTemplate) item).getId(), removeOnSuccess(item, false)));
        } else if (status.equals(TemplateEnum.TemplateStatus.personal) || (!activity.userRole.equals("light_plan_auditor") && status.equals(TemplateEnum.TemplateStatus.reject))) {
            // Marks the row while the menu is open; onDismiss clears the mark with -1.
            adapter.setSelectedPosition(position);
            new MultiButtonDialog(activity, getString(R.string.more_actions), null, getString(R.string.edit),
                    getString(R.string.delete), getString(R.string.cancel), new MultiButtonDialog.ButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int which) {
                    dialog.dismiss();
                    // Button 0 is edit and 1 is delete; the cancel button only dismisses.
                    if (which == 0) {
                        activity.launchActivityForResult(activity.resultLauncher, DorraNexEditorActivity.class,
                                new DorraNexEditorExtra(status, null, (DorraNexTemplate) item));
                    } else if (which == 1) {
                        deleteItem(item);
                    }
                }

                @Override
                public void onDismiss() {
                    adapter.setSelectedPosition(-1);
                }
            }).show();
        }
    }

    /**
     * The action runs only on confirm, after the dialog is dismissed; cancel and dismiss do
     * nothing.
     */
    private void confirm(String title, String confirmText, Runnable action) {
        new ConfirmDialog(activity, title, null, getString(R.string.cancel), confirmText, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                action.run();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        }).show();
    }

    private void deleteItem(Object item) {
        // Drafts exist only locally, so they are removed from the database and the list at once,
        // with no server call.
        if (item instanceof DorraNexLocalData) {
            database.deleteById(((DorraNexLocalData) item).getId());
            adapter.removeItem(item);
        } else {
            DorraNexTemplateApi.deleteTemplate(((DorraNexTemplate) item).getId(), removeOnSuccess(item, true));
        }
    }

    /**
     * A deleted template also loses its local copy (the one the editor keeps by template id).
     */
    private ResponseCallback removeOnSuccess(Object item, boolean deleteLocal) {
        // Shared by delete and cancel-review: on success it clears the local copy when asked,
        // removes the row and shows a toast; on failure the row stays and the server's message is
        // shown.
        return (url, timestamp, response) -> {
            RespData data = JsonUtils.fromJson(response, RespData.class);
            if (data.isSuccess()) {
                if (deleteLocal) {
                    database.deleteByTemplateId(((DorraNexTemplate) item).getId());
                }
                adapter.removeItem(item);
                ToastUtils.showToastResId(activity, R.string.successful_operation);
            } else {
                ToastUtils.showErrorToast(activity, data.getRepMsg());
            }
        };
    }
}
