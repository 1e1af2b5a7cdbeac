/*
 * Lists the user's light maps in a grid and lets an item be renamed or deleted through dialogs.
 * initView reads an optional source map id, sets up pull-to-refresh and the adapter, and loads the
 * list. Choosing an item stores it in currentMap, which the rename and delete dialogs work on and
 * clear when they close. Leaving returns a result only if the map this screen was opened with was
 * deleted; the adapter's delete callback instead finishes at once with that map.
 */
package cn.fenvovan.light.ui.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.api2.LightmapApi;
import app.light.adapter.LightmapAdapter;
import app.ui.base.BaseActivity;
import app.ui.binding.LightMapSelectorBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.LightmapSelectedResp;
import cn.fenvovan.light.bean.resp.LightmapData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.InputDialog;
import cn.fenvovan.light.ui.dialog.MultiButtonDialog;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;

import java.util.List;

import androidx.viewbinding.ViewBinding;

public class LightMapSelectorActivity extends BaseActivity {
    LightMapSelectorBinding binding;

    private LightmapAdapter adapter;
    /**
     * Map id passed in by the caller; null when no extra was given.
     */
    private Integer sourceMapId;
    /**
     * Item the open dialog acts on; set on selection and cleared by cancel or by the dismissal of
     * the rename or delete dialog.
     */
    private LightmapData currentMap;
    /**
     * Becomes true only when the deleted map is the source map, and then makes exitWithResult
     * finish with a result.
     */
    private boolean imported = false;

    @Override
    protected ViewBinding getViewBinding() {
        binding = LightMapSelectorBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initData() {
        binding.toolbar.back.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected boolean shouldHideStatusBar() {
        return !app.isPadMode;
    }

    @Override
    protected void initView() {
        String extra = getCallerExtra();
        if (!TextUtils.isEmpty(extra)) {
            sourceMapId = JsonUtils.fromJson(extra, Integer.class);
        }
        binding.toolbar.layoutRoot.setText(R.string.import_scenes);
        binding.refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        binding.refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        binding.refreshLayout.setOnRefreshListener(this::refreshList);
        adapter = new LightmapAdapter(this, binding.recyclerView, new LightmapAdapter.LightmapListener() {
            @Override
            public void onLightmapSelected(LightmapData data, int originIndex) {
                // show more actions for the item
                currentMap = data;
                // Buttons map to positions 0 rename, 1 delete and 2 cancel, the last of which
                // drops currentMap.
                new MultiButtonDialog(LightMapSelectorActivity.this, getString(R.string.more_actions), null, getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel), new MultiButtonDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int position) {
                        dialog.dismiss();
                        if (position == 0) {
                            showRenameDialog();
                        } else if (position == 1) {
                            showDeleteDialog();
                        } else if (position == 2) {
                            currentMap = null;
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show();
            }

            @Override
            public void onLightmapDelete(LightmapData data) {
                // Finishes immediately with a false flag and the chosen map.
                finishWithResult(new LightmapSelectedResp(false, data));
            }
        });
        // Six columns on pads, four on phones.
        GridLayoutManager manager = new GridLayoutManager(this, app.isPadMode ? 6 : 4);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setAdapter(adapter);
        refreshList();
    }

    private void refreshList() {
        if (adapter != null) {
            // Clearing first leaves the grid empty while the spinner runs, instead of showing
            // stale items.
            adapter.setLightmaps(null);
        }
        binding.refreshLayout.setRefreshing(true);
        LightmapApi.getLightmapList(this::onListLoaded);
    }

    private void onCloseClick(View v) {
        exitWithResult();
    }

    private void onListLoaded(String action, long messageID, String json) {
        binding.refreshLayout.setRefreshing(false);
        RespData respData = JsonUtils.fromJson(json, RespData.class);
        if (respData.isSuccess()) {
            List<LightmapData> list = respData.getRepDataList(LightmapData.class);
            adapter.setLightmaps(list);
        } else {
            // A failure whose code is "0002" leaves the empty list without a toast; other failures
            // show the server message.
            if (!respData.getRepCode().equals("0002")) {
                ToastUtils.show(app, respData.getRepMsg());
            }
        }
    }

    private void showDeleteDialog() {
        new ConfirmDialog(this, getString(R.string.delete), getString(R.string.delete_light_map_warning), getString(R.string.cancel), getString(R.string.delete), new ConfirmDialog.ConfirmListener() {
            private void onDeleteResponse(Dialog dialog, String action, long messageID, String json) {
                RespData respData = JsonUtils.fromJson(json, RespData.class);
                if (respData.isSuccess()) {
                    ToastUtils.showRes(app, R.string.delete_success);
                    // the lightmap this screen was opened with has been deleted
                    if (sourceMapId != null && sourceMapId.intValue() > 0 && sourceMapId.intValue() == currentMap.getMapId()) {
                        imported = true;
                    }
                    adapter.removeLightmap(currentMap);
                    // Dismissed only on success, so after a failure the dialog stays open and
                    // currentMap is kept for another try.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(app, respData.getRepMsg());
                }
            }

            @Override
            public void onConfirm(Dialog dialog) {
                LightmapApi.deleteLightmap(currentMap.getMapId(), (action, messageID, json) -> onDeleteResponse(dialog, action, messageID, json));
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {
                currentMap = null;
            }
        }).show();
    }

    private void showRenameDialog() {
        new InputDialog(this, getString(R.string.rename), null, currentMap.getName(), new InputDialog.InputListener() {
            private void onRenameResponse(Dialog dialog, String action, long messageID, String json) {
                dismissLoadingDialogOnUiThread();
                RespData respData = JsonUtils.fromJson(json, RespData.class);
                if (respData.isSuccess()) {
                    LightmapData renamed = respData.getRepData(LightmapData.class);
                    // The renamed map from the response replaces or is added to the adapter's
                    // list.
                    adapter.addOrUpdateLightmap(renamed);
                    dialog.dismiss();
                } else {
                    ToastUtils.show(app, respData.getRepMsg());
                }
            }

            @Override
            public void onConfirm(Dialog dialog, String content) {
                // The check uses the trimmed text, so input of only spaces is rejected before any
                // request.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showRes(app, R.string.please_set_lightmap_name);
                    return;
                }
                showLoadingDialog();
                // The existing background file id is sent back unchanged, so only the name is
                // updated; a map without a background has file id 0, as the light map saves it.
                LightmapApi.saveLightmap(currentMap.getMapId(), content, currentMap.getBackground() != null ? currentMap.getBackground().getFileId() : 0, (action, messageID, json) -> onRenameResponse(dialog, action, messageID, json));
            }

            @Override
            public void onDismiss() {
                currentMap = null;
            }
        }).show();
    }

    private void exitWithResult() {
        // With imported the caller gets a true flag and no map; otherwise the screen just
        // finishes.
        if (imported) {
            LightmapSelectedResp result = new LightmapSelectedResp(true, null);
            finishWithResult(result);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped for back, so the same result logic as the close button runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
