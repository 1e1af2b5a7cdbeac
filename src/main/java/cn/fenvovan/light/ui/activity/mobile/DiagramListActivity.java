/*
 * Shows a paged list of lighting diagrams loaded from DiagramApi. It supports pull-to-refresh and
 * loads the next page when the list is scrolled to its end. Each item has a popup menu for rename,
 * download and delete, and the create button and edit action open DiagramEditorActivity through an
 * activity-result launcher. The fields page, loading and reloadPending keep at most one list
 * request in flight and queue a refresh that arrives during a load. selectedDiagram records which
 * diagram was handed to the editor, so the result can either update one item or reload the list.
 * The main-thread handler schedules hiding of the refresh indicator, and its pending tasks are
 * removed in onDestroy.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.DiagramApi;
import app.light.adapter.DiagramAdapter;
import app.ui.base.BaseActivity;
import app.ui.binding.DiagramListActivityBinding;

import androidx.activity.result.contract.ActivityResultContracts;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.Diagram;
import cn.fenvovan.light.bean.resp.PaginationData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.activity.diagram.DiagramEditorActivity;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.InputDialog;
import cn.fenvovan.light.utils.FileUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;

import app.popup.KeyframeMenuPopup;

import java.io.File;

import androidx.viewbinding.ViewBinding;

import downloader.FileDownloader;

import download.DownloadListener;

public class DiagramListActivity extends BaseActivity {

    private DiagramListActivityBinding binding;
    private DiagramAdapter adapter;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Items requested per page. This is also the threshold for scroll paging: a list holding fewer
     * than pageSize items never asks for a next page.
     */
    private final int pageSize = 5;
    /**
     * One-based page number of the next or current request. It is reset to 1 by any reload and
     * raised by one on each scroll to the end.
     */
    private int page = 1;
    /**
     * The diagram last sent to the editor, or null. It is cleared by every list request and after
     * every editor result.
     */
    private Diagram selectedDiagram;
    private ActivityResultLauncher activityLauncher;
    /**
     * Time of the latest page-1 request, used to keep the refresh indicator up for at least
     * minRefreshInterval milliseconds.
     */
    private long lastRequestTime = 0;
    private final int minRefreshInterval = 1000;
    /**
     * True from the moment a request is sent until its response has been handled.
     */
    private boolean loading = false;
    /**
     * Set when a reload is asked for during a load; the response handler then starts a fresh
     * page-1 request.
     */
    private boolean reloadPending = false;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * A blank or whitespace-only name shows a toast and keeps the dialog open. Otherwise a new
     * diagram with the trimmed name and empty canvas data is stored in selectedDiagram and opened
     * in the editor.
     */
    private void onCreateClick(View v) {
        new InputDialog(
                this,
                getString(R.string.add_a_lighting_diagram),
                getString(R.string.please_set_diagram_name),
                "",
                new InputDialog.InputListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        if (TextUtils.isEmpty(content.trim())) {
                            ToastUtils.showToast(app, getString(R.string.please_set_diagram_name));
                        } else {
                            dialog.dismiss();
                            selectedDiagram = new Diagram();
                            selectedDiagram.setName(content.trim());
                            selectedDiagram.setCanvasData("");
                            launchActivityForResult(
                                    activityLauncher,
                                    DiagramEditorActivity.class,
                                    selectedDiagram
                            );
                        }
                    }
                    @Override
                    public void onDismiss() {}
                }
        ).show();
    }

    /**
     * Hiding of the indicator is posted for minRefreshInterval from now. The response handler may
     * post another hide; both only set refreshing to false, so a second run changes nothing.
     */
    private void onRefresh() {
        binding.refreshLayout.setRefreshing(true);
        handler.postDelayed(stopRefreshTask, minRefreshInterval);
        reloadFirstPage();
    }

    private final Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            binding.refreshLayout.setRefreshing(false);
        }
    };

    /**
     * The page is reset to 1 even while a load is in flight. In that case only the pending flag is
     * set, and the response handler of the current load starts the page-1 request.
     */
    public void reloadFirstPage() {
        page = 1;
        if (loading) {
            reloadPending = true;
            return;
        }
        requestPage();
    }

    private void requestPage() {
        // Only one request can be in flight. A refresh that arrives during a load is queued by
        // reloadFirstPage and runs when that load ends.
        if (loading) return;
        // A first-page request empties the list before it is sent and stamps the time used by the
        // refresh indicator.
        if (page == 1) {
            adapter.clearDiagrams();
            lastRequestTime = System.currentTimeMillis();
        }
        // Clearing this on every request means an editor result that arrives after a reload takes
        // the reload branch in onEditorResult.
        selectedDiagram = null;
        loading = true;
        // After a page-1 clear the adapter is empty, so the empty-state view shows until a
        // response reports a total above zero.
        if (adapter.getItemCount() == 0) {
            binding.noDataLayout.setVisibility(View.VISIBLE);
        }
        DiagramApi.getDiagramList(
                page,
                pageSize,
                (tag, ts, resp) -> {
                    if (binding.refreshLayout.isRefreshing()) {
                        // Keep the refresh indicator visible for at least minRefreshInterval
                        long elapsed = System.currentTimeMillis() - lastRequestTime;
                        long remaining = minRefreshInterval - elapsed;
                        handler.postDelayed(stopRefreshTask, Math.max(remaining, 0));
                    }
                    RespData respData = JsonUtils.fromJson(resp, RespData.class);
                    if (respData.isSuccess()) {
                        PaginationData pageData = respData.getRepData(PaginationData.class);
                        if (pageData.getTotal() > 0) {
                            binding.noDataLayout.setVisibility(View.GONE);
                        }
                        // Append or replace is decided by the page number the server reports back,
                        // not by the local page field.
                        if (pageData.getCurrent() > 1) {
                            adapter.addDiagrams(pageData.getList(Diagram.class));
                        } else {
                            adapter.setDiagrams(pageData.getList(Diagram.class));
                        }
                    } else {
                        ToastUtils.showToast(app, respData.getRepMsg());
                    }
                    // Cleared on failure as well, so later requests are not blocked. A queued
                    // reload runs now, starting again from page 1.
                    loading = false;
                    if (reloadPending) {
                        reloadPending = false;
                        page = 1;
                        requestPage();
                    }
                }
        );
    }

    private DiagramAdapter.DiagramListener itemListener = new DiagramAdapter.DiagramListener() {

        @Override
        public void onDiagramSelected(Diagram diagram, int position, View selectedView) {
            // Menu entries are matched by comparing the chosen label with the localized rename,
            // download and delete strings, so the diagram_item_menu array must use exactly those
            // strings. Any other label only closes the popup.
            KeyframeMenuPopup popup = new KeyframeMenuPopup(
                    DiagramListActivity.this,
                    getResources().getStringArray(R.array.diagram_item_menu),
                    new KeyframeMenuPopup.KeyframeMenuListener() {
                        @Override
                        public void onItemSelected(PopupWindow popupWindow, String item, int selectedPosition) {
                            if (item.equals(getString(R.string.rename))) {
                                showRenameDialog(diagram);
                            } else if (item.equals(getString(R.string.download))) {
                                downloadDiagram(diagram);
                            } else if (item.equals(getString(R.string.delete))) {
                                showDeleteDialog(diagram);
                            }
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                            adapter.setSelectedPosition(-1);
                        }
                    }
            );
            // The popup's right edge is aligned with the item's right edge, just below the item.
            // Example: an item at x=100 with width 300 and a popup 120 wide gives x = 100 + 300 -
            // 120 = 280, and y = item top + item height.
            int[] location = new int[2];
            selectedView.getLocationOnScreen(location);
            int posX = location[0];
            int posY = location[1];
            popup.showAtLocation(selectedView, Gravity.NO_GRAVITY, posX + selectedView.getWidth() - popup.getWidth(), posY + selectedView.getHeight());
            // Highlights the item while its menu is open; onDismiss resets the highlight to -1.
            adapter.setSelectedPosition(position);
        }

        @Override
        public void onDiagramEdit(Diagram diagram, int position) {
            // Stored so onEditorResult can compare the returned diagram's src with this one.
            selectedDiagram = diagram;
            launchActivityForResult(activityLauncher, DiagramEditorActivity.class, selectedDiagram);
        }
    };

    /**
     * On confirm, the loading dialog is shown and the confirm dialog closed before the delete
     * request. A successful delete removes the item from the adapter locally instead of reloading;
     * a failure shows the server message.
     */
    private void showDeleteDialog(Diagram diagram) {
        new ConfirmDialog(
                this,
                getString(R.string.delete),
                getString(R.string.delete_lighting_diagram_warning),
                null,
                null,
                new ConfirmDialog.ConfirmListener() {
                    private void onDeleteResponse(Diagram diagram, String tag, long timestamp, String resp) {
                        dismissLoadingDialogOnUiThread();
                        RespData respData = JsonUtils.fromJson(resp, RespData.class);
                        if (respData.isSuccess()) {
                            adapter.removeDiagram(diagram);
                            ToastUtils.showToast(app, R.string.delete_success);
                        } else {
                            ToastUtils.showToast(app, respData.getRepMsg());
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        showLoadingDialog();
                        dialog.dismiss();
                        DiagramApi.deleteDiagram(diagram.getId(), ((tag, timestamp, resp) -> onDeleteResponse(diagram, tag, timestamp, resp)));
                    }

                    @Override
                    public void onCancel() {}

                    @Override
                    public void onDismiss() {}
                }
        ).show();
    }

    /**
     * The dialog stays open until the rename succeeds, so after a failure toast the user can
     * retry. On success the name is changed on the in-memory diagram and the adapter is refreshed.
     */
    private void showRenameDialog(Diagram diagram) {
        new InputDialog(
                this,
                getString(R.string.rename),
                null,
                diagram.getName(),
                new InputDialog.InputListener() {
                    private void onRenameResponse(Diagram diagram, String newName, Dialog dialog, String tag, long timestamp, String resp) {
                        dismissLoadingDialogOnUiThread();
                        RespData respData = JsonUtils.fromJson(resp, RespData.class);
                        if (respData.isSuccess()) {
                            diagram.setName(newName.trim());
                            adapter.notifyIfLaidOut();
                            dialog.dismiss();
                        } else {
                            ToastUtils.showToast(app, respData.getRepMsg());
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        if (TextUtils.isEmpty(content.trim())) {
                            ToastUtils.showWarning(app, R.string.please_set_diagram_name);
                        } else {
                            showLoadingDialog();
                            // The untrimmed content is passed on; onRenameResponse trims it before
                            // storing.
                            DiagramApi.renameDiagram(diagram.getId(), content.trim(), (tag, timestamp, resp) -> onRenameResponse(diagram, content, dialog, tag, timestamp, resp));
                        }
                    }
                    @Override
                    public void onDismiss() {}
                }
        ).show();
    }

    /**
     * Only RESULT_OK with non-empty JSON that parses into a Diagram is acted on. If the returned
     * diagram has a nonzero id and selectedDiagram is null or has id 0, the list reloads from page
     * 1. For a known diagram, the item is updated in place only when its src differs from the one
     * sent to the editor.
     */
    private void onEditorResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            String json = getExtraFromIntent(data);
            if (!TextUtils.isEmpty(json)) {
                Diagram diagram = JsonUtils.fromJson(json, Diagram.class);
                if (diagram != null) {
                    // selectedDiagram is assigned just before the editor is launched. If it is
                    // gone (activity recreated or list reloaded), a saved diagram reloads the list.
                    if (selectedDiagram == null || selectedDiagram.getId() == 0) {
                        if (diagram.getId() != 0) {
                            reloadFirstPage();
                        }
                    } else {
                        if (!diagram.getSrc().equals(selectedDiagram.getSrc())) {
                            adapter.updateDiagram(diagram);
                        }
                    }
                }
            }
        }
        // Runs for every result, including cancelled ones, so a stale selection never carries over
        // to the next editor launch.
        selectedDiagram = null;
    }

    private void downloadDiagram(Diagram diagram) {
        // Without storage permission this only requests it; nothing here retries the download
        // afterwards.
        if (checkStoragePermission()) {
            DownloadListener listener = new DownloadListener() {
                @Override
                public void onDownloadSuccess(String url, File file) {
                    String path = FileUtils.getPathFromFile(app, file);
                    // An empty resolved path is reported as a failed download.
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.showToast(app, R.string.download_failed);
                    } else {
                        ToastUtils.showToast(app, getString(R.string.path_url, path));
                        file.delete();
                    }
                }

                @Override
                public void onDownloadFailed(String url, Exception e) {
                    ToastUtils.showToast(app, R.string.download_failed);
                }

                @Override
                public void onDownloadStart(String url) {
                }

                @Override
                public void onDownloadProgress(String url, long downloaded, long total, File currentFile) {
                }
            };
            FileDownloader.download(diagram.getSrc(), FileUtils.getDownloadDir(app), listener);
        } else {
            requestStoragePermission();
        }
    }

    @Override
    protected void initView() {
        // The Activity Result API requires registration before the activity reaches STARTED, which
        // is why it is done in initView rather than on demand.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onEditorResult((ActivityResult) result));
        binding.toolbar.titleText.setText(R.string.lighting_diagram);
        binding.toolbar.createButton.setText(R.string.create);
        binding.toolbar.createButton.setVisibility(View.VISIBLE);
        adapter = new DiagramAdapter(this, binding.recyclerView, itemListener);
        // Pad mode shows a three-column grid; phones show a single list.
        binding.recyclerView.setLayoutManager(app.isPadMode ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(this::onRefresh);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the bottom of the list with at least one full page loaded, the next page is
                // requested. The loading check comes before the increment, so a scroll during a
                // load does not skip a page.
                if (!recyclerView.canScrollVertically(1) && adapter.getItemCount() >= pageSize) {
                    if (loading) {
                        return;
                    }
                    page += 1;
                    requestPage();

                }
            }
        });
        // The initial load, with page still at 1.
        requestPage();
    }

    @Override
    protected void initData() {
        binding.toolbar.backButton.setOnClickListener(this::onBackClick);
        binding.toolbar.createButton.setOnClickListener(this::onCreateClick);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops any pending hide-indicator posts so none runs after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected ViewBinding getViewBinding() {
        binding = DiagramListActivityBinding.inflate(getLayoutInflater());
        return binding;
    }
}
