/*
 * A sheet that lists the keyframe presets of the current lighting group and lets the user create,
 * rename, delete, reorder and overwrite them. Presets come from the local KeyframeSequenceDao,
 * keyed by the mesh group address, or from the current RemoteGroupData when RemoteController
 * reports this app as controller. Local edits go to the database at once and are reported through
 * notifyPresetsChanged. Remote edits are only requested through RemoteController, guarded by a
 * loading dialog and a 5-second timeout, and the list is rebuilt when the controller's keyframe
 * listener fires. pendingAction records which remote request is in flight so onKeyframesUpdated
 * can choose the selection afterward.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.light.adapter.KeyListAdapter;
import app.mesh.MeshManager;
import app.provision.RemoteController;
import app.ui.base.BaseActivity;
import app.ui.binding.DialogKeyframeSettingsBinding;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ImportExport.MeshKeyframe;
import cn.fenvovan.light.bean.MusicExtra;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.utils.ColorUtils2;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

import app.bluetooth.KeyframeListener;

import app.popup.KeyframeMenuPopup;

public class KeyframePresetDialog extends BottomDialog {

    /**
     * Callbacks to the host screen: a preset was tapped, the whole list or its order changed (with
     * the selected index), or the controller button closed the sheet.
     */
    public interface PresetListener {
        void onPresetSelected(KFKey key);

        void onKeyframesChanged(List keys, int selectedIndex);

        void onClosed();
    }

    /**
     * Marks the remote request that is waiting for confirmation. onKeyframesUpdated reads it to
     * decide what to select, and both that method and timeoutTask set it back to DEFAULT.
     */
    private enum PendingAction {
        DEFAULT,
        CREATE_PRESET,
        EDIT_PRESET,
        RENAME,
        DELETE;
    }

    /**
     * How long a remote save, rename or delete may wait for a keyframe update before it is
     * reported as failed.
     */
    final long timeoutMillis = 5000L;
    /**
     * Fires only if onKeyframesUpdated has not removed it first. It closes the loading dialog,
     * shows a failure toast and clears pendingAction, so a late update applies no selection rule.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            host.dismissLoadingDialogOnUiThread();
            ToastUtils.show(host, app.getString(R.string.set_preset_failed));
            pendingAction = PendingAction.DEFAULT;
        }
    };

    /**
     * Only closes the loading dialog. It is posted 1 s after a local save and right away when a
     * remote update arrives.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            host.dismissLoadingDialogOnUiThread();
        }
    };

    /**
     * Used for fire-and-forget preset recall sends, whose results are ignored.
     */
    private final CommandCallback emptyCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... response) {
        }

        @Override
        public void onError(ErrorType error, Object... response) {
        }
    };

    BaseActivity host;
    MyApplication app;
    KeyframeSequenceDao database;
    KeyListAdapter presetAdapter;
    int screenHeight;
    PresetListener listener;

    MeshManager network;
    Group group;
    KeyframeListener keyframeListener;
    KFKey selectedKey;
    MusicExtra musicExtra;
    PendingAction pendingAction = PendingAction.DEFAULT;
    /**
     * Non-null only when the constructor found this app acting as remote controller. This choice
     * sends every action down either the remote path or the local path.
     */
    RemoteGroupData remoteGroup;
    Handler handler;

    /**
     * Created lazily by getOrCreateKeyframeSender and reused afterward.
     */
    MeshLightController keyframeSender;

    /**
     * Supports long-press drag reordering and has no swipe action. The order is written to the
     * database once, when the drag ends.
     */
    private ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView runs when the dragged item is dropped. The whole queue order is saved here
            // instead of at each onMove step, and then listeners are told.
            database.updateKeyQueues(presetAdapter.getKeys());
            presetAdapter.notifyIfLaidOut();
            notifyPresetsChanged();
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Returning 0 turns off dragging while a preset is being chosen for override, and for
            // remote groups.
            if (presetAdapter.getMode().equals(KeyListAdapter.SelectMode.OVERRIDE)) {
                return 0;
            }
            if (remoteGroup != null) return 0;
            final int dragFlags;
            final int swipeFlags = 0;
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (lm instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = 0;
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Moves the item by adjacent swaps so the other items keep their relative order. For
            // example, moving from 1 to 3 swaps (1,2) and then (2,3), and the old items 2 and 3
            // shift up by one.
            int from = viewHolder.getBindingAdapterPosition();
            int to = target.getBindingAdapterPosition();
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(presetAdapter.getKeys(), i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(presetAdapter.getKeys(), i, i - 1);
                }
            }

            // 需要同步修改其他位置状态
            int selectedIndex = presetAdapter.getSelectedIndex();
            if (from < selectedIndex && to >= selectedIndex) {
                presetAdapter.setSelectedIndex(selectedIndex - 1);
            } else if (from > selectedIndex && to <= selectedIndex) {
                presetAdapter.setSelectedIndex(selectedIndex + 1);
            } else if (from == selectedIndex) {
                presetAdapter.setSelectedIndex(to);
            }

            presetAdapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Forwards only when an item is picked up. The call with a null holder at the end of a
            // drag is dropped.
            if (viewHolder != null) {
                super.onSelectedChanged(viewHolder, actionState);
            }
        }
    });

    DialogKeyframeSettingsBinding binding;

    @Override
    protected ViewBinding createBinding() {
        binding = DialogKeyframeSettingsBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.btnDone.setOnClickListener(this::onCancelClick);
        binding.btnAdd.setOnClickListener(this::onCreateClick);
        binding.btnOverride.setOnClickListener(this::onOverrideClick);
        binding.btnController.setOnClickListener(this::onSaveClick);
        binding.btnCancelKeyframe.setOnClickListener(this::onDefaultClick);
        binding.btnSaveKeyframe.setOnClickListener(this::onApplyClick);
    }

    @Override
    protected void setupViews() {
        Window window = getWindow();
        ViewGroup.LayoutParams lp = binding.rootView.getLayoutParams();
        // The sheet always takes the full screen height. In pad mode it also gets a fixed width
        // and slides in from the left.
        lp.height = screenHeight;

        if (app.isPadMode) {
            window.setGravity(Gravity.START);
            window.setWindowAnimations(R.style.LeftDialogAnim);
            lp.width = Math.round(host.getResources().getDimension(R.dimen.pad_main_left_view_width));
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialogAnim);
        }

        // Back and outside touches do not close the sheet, so it closes only through dismiss paths
        // such as btnDone.
        setCancelable(false);

        database = new KeyframeSequenceDao(host);
        presetAdapter = new KeyListAdapter(host, binding.recyclerView, new KeyListAdapter.OnKeyActionListener() {
            @Override
            public void onKeyClick(KFKey key, int index) {
                // selectedKey is recorded even when it is null. musicExtra is updated only for a
                // non-null key.
                selectedKey = key;

                if (key != null) {
                    if (!TextUtils.isEmpty(key.getExtra())) {
                        MusicExtra extra = JsonUtils.fromJson(key.getExtra(), MusicExtra.class);
                        // Only an extra whose JSON type is "music" is kept. Any other or
                        // unparsable extra clears musicExtra.
                        if (extra != null && extra.getType().equals("music")) {
                            musicExtra = extra;
                        } else {
                            musicExtra = null;
                        }
                    } else {
                        musicExtra = null;
                    }
                }

                if (listener != null) {
                    listener.onPresetSelected(key);
                }
            }

            @Override
            public void onCheck(KFKey key, int index, View anchor) {
                PopupWindow popupWindow = new KeyframeMenuPopup(host, host.getResources().getStringArray(R.array.keyframe_settings), new KeyframeMenuPopup.KeyframeMenuListener() {
                    @Override
                    public void onItemSelected(PopupWindow window, String item, int itemIndex) {
                        if (item.equals(host.getString(R.string.rename))) {
                            showRenameDialog(key);
                        } else if (item.equals(host.getString(R.string.delete))) {
                            showDeleteDialog(key);
                        }
                        window.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                        presetAdapter.setHighlightedIndex(-1);
                    }
                });

                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // Lines the popup's right edge up with the anchor's right edge, one third of the
                // way down the anchor. For example, an anchor at (400,800) that is 60×90, with a
                // 200-wide popup, places the popup at (260,830).
                int x = location[0] + anchor.getWidth() - popupWindow.getWidth();
                int y = location[1] + anchor.getHeight() / 3;
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
                // The row stays highlighted while its menu is open, and the popup's onDismiss
                // clears it with -1.
                presetAdapter.setHighlightedIndex(index);
            }

            @Override
            public void onEdit(KFKey key, int index) {
                showDeleteDialog(key);
            }

            @Override
            public void onOverride(KFKey key, int index) {
                showOverrideWarning();
            }
        });

        // In local mode a mesh group is required. Without one the sheet closes before the adapter
        // is attached.
        if (remoteGroup == null) {
            if (network == null || network.getGroup() == null) {
                dismiss();
                return;
            }
        }

        // This also runs in remote mode, where group is read but keys come from remoteGroup.
        group = network.getGroup();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(host));
        binding.recyclerView.setAdapter(presetAdapter);
        touchHelper.attachToRecyclerView(binding.recyclerView);

        resetUi();
    }

    @Override
    public void show() {
        super.show();

        // Keys are reloaded on every show, so the list reflects the database or remote state at
        // that moment. Remote mode also registers for updates here.
        List keys;
        if (remoteGroup != null) {
            keys = loadRemoteKeyframes();
            subscribeRemoteChanges();
        } else {
            // Local mode with no group leaves the shown sheet with an unfilled list.
            if (group == null) return;
            keys = database.getKeysByGroup(group.getAddress());
        }

        presetAdapter.setKeys(keys);
        // Re-selects the key given to showForKey or showWithMusic, or the last one tapped.
        presetAdapter.selectKey(selectedKey);
    }

    public void showForKey(KFKey key) {
        selectedKey = key;
        show();
    }

    @Override
    public void dismiss() {
        // Unregisters so that remote updates no longer reach this sheet after it closes. show
        // registers again through subscribeRemoteChanges.
        if (keyframeListener != null) {
            RemoteController.getInstance().removeKeyframeListener(keyframeListener);
            keyframeListener = null;
        }
        super.dismiss();
    }

    public KeyframePresetDialog(BaseActivity host, PresetListener listener) {
        super(host);
        this.host = host;
        this.listener = listener;
        this.screenHeight = CommonUtils.getScreenHeight();
        this.app = (MyApplication) host.getApplication();
        this.network = app.getMeshManager();

        // Remote or local mode is fixed once, here in the constructor.
        if (RemoteController.getInstance().isController()) {
            this.remoteGroup = RemoteController.getInstance().getCurrentGroup();
        }

        // This Handler is bound to the constructing thread's Looper. All timeout, refresh and
        // delayed save tasks run on it.
        handler = new Handler();
    }

    public void showWithMusic(KFKey key, MusicExtra extra) {
        // Applies the same "music" filter as onKeyClick before showing.
        musicExtra = (extra != null && extra.getType().equals("music")) ? extra : null;
        showForKey(key);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onDefaultClick(View view) {
        resetUi();
    }

    /**
     * Overwrites the preset chosen in override mode. In remote mode its kfId is sent as the index,
     * which saveRemotePreset treats as an edit when it is above 0.
     */
    private void onApplyClick(View view) {
        KFKey key = presetAdapter.getOverrideKey();
        if (key != null) {
            if (remoteGroup != null) {
                saveRemotePreset(key.getKfId(), null);
            } else {
                saveLocalPreset(key);
            }
        }
    }

    private void onCreateClick(View view) {
        showCreateDialog();
    }

    private void onOverrideClick(View view) {
        enterOverrideMode();
    }

    private void onSaveClick(View view) {
        // Audio permission is required. Without it the sheet requests permission and stays open,
        // and with permission but no listener nothing happens.
        if (host.checkAudioPermission()) {
            if (listener != null) {
                dismiss();
                listener.onClosed();
            }
        } else {
            host.requestAudioPermission();
        }
    }

    private List loadRemoteKeyframes() {
        // Wraps each remote keyframe in a KFKey. A null keyframe list gives an empty list.
        List keys = new ArrayList();
        List<MeshKeyframe> keyframes = remoteGroup.getKeyframes();

        if (keyframes != null) {
            for (MeshKeyframe keyframe : keyframes) {
                keys.add(new KFKey(keyframe));
            }
        }
        return keys;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyPresetsChanged() {
        // Starts the app's sequence sync before handing the listener the full list and the current
        // selected index.
        app.startSequenceSync();

        if (listener != null) {
            listener.onKeyframesChanged(presetAdapter.getKeys(), presetAdapter.getSelectedIndex());
        }
    }

    private void showRenameDialog(KFKey key) {
        new InputDialog(host, host.getString(R.string.rename), null, key.getName(), new InputDialog.InputListener() {
            @Override
            public void onConfirm(Dialog dialog, String content) {
                // A blank name, after trimming, is rejected with a toast. The input dialog stays
                // open because dismiss is skipped.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.show(host, host.getString(R.string.create_preset_and_set_name));
                    return;
                }

                if (remoteGroup != null) {
                    // A remote rename only sends a request. The visible name changes when
                    // onKeyframesUpdated rebuilds the list.
                    renameRemotePreset(key.getKfId(), content);
                } else {
                    key.setName(content);
                    database.updateKey(key);
                    presetAdapter.addOrUpdateKey(key);
                    notifyPresetsChanged();
                }
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        }).show();
    }

    private void renameRemotePreset(int index, String name) {
        // Arms pendingAction, the loading dialog and the timeout before sending, so a fast reply
        // still finds them set.
        pendingAction = PendingAction.RENAME;
        host.showLoadingDialogWithMessage(host.getString(R.string.saving_preset));
        handler.postDelayed(timeoutTask, timeoutMillis);
        RemoteController.getInstance().requestRenameKeyframe(index, name);
    }

    private void saveLocalPreset(KFKey key) {
        host.showLoadingDialogWithMessage(host.getString(R.string.saving_preset));
        // The loading dialog closes after 1 s whatever happens below.
        handler.postDelayed(refreshTask, 1000);

        // A music preset only stores its MusicExtra as JSON in the key row and sends no mesh
        // messages. Otherwise the extra is cleared, a recall is sent now and again after 200 ms,
        // and a detail row is saved for each node.
        if (musicExtra != null) {
            key.setExtra(JsonUtils.toJson(musicExtra));
            database.updateKey(key);
        } else {
            key.setExtra(null);

            getOrCreateKeyframeSender().sendPresetRecall(key.getKfId(), emptyCallback);

            Set<Node> nodes = network.getGroup().getNodes();
            handler.postDelayed(new KeyframeSaveTask(key), 200);

            if (nodes != null && nodes.size() > 0) {
                for (Node node : nodes) {
                    // Each node in the group gets a detail row. The node's own detail is reused if
                    // one exists, otherwise a cct 5600 default is used, and then the row is tagged
                    // with the node's uuid key.
                    KFKeyDetail detail = DeviceLightUtils.getKeyDetailForNode(node);
                    if (detail != null) {
                        detail.setKeyId(key.getKeyId());
                    } else {
                        detail = new KFKeyDetail();
                        detail.setKeyId(key.getKeyId());
                        detail.setKeyType("cct");
                        detail.setCct(5600);
                    }
                    detail.setUuid(DeviceLightUtils.getUuidKey(node));
                    database.insertKeyDetail(detail);
                }
            }
        }

        // Both branches end here: the adapter shows the key, override mode is left and listeners
        // are told.
        presetAdapter.addOrUpdateKey(key);
        resetUi();
        notifyPresetsChanged();
    }

    private void saveRemotePreset(int index, String name) {
        // Index 0 means a new preset and a positive index edits an existing one. For example,
        // showCreateDialog passes 0, giving CREATE_PRESET, and onApplyClick with kfId 3 gives
        // EDIT_PRESET.
        pendingAction = (index > 0) ? PendingAction.EDIT_PRESET : PendingAction.CREATE_PRESET;
        host.showLoadingDialogWithMessage(host.getString(R.string.saving_preset));
        handler.postDelayed(timeoutTask, timeoutMillis);
        RemoteController.getInstance().requestSaveKeyframe(index, name);
    }

    /**
     * Returns to the normal list mode. The controller button stays disabled in remote mode.
     */
    private void resetUi() {
        binding.btnDone.setVisibility(View.VISIBLE);
        binding.btnAdd.setEnabled(true);
        binding.btnOverride.setEnabled(true);
        if (remoteGroup != null) {
            binding.btnController.setEnabled(false);
        } else {
            binding.btnController.setEnabled(true);
        }
        binding.layoutOverride.setVisibility(View.GONE);
        presetAdapter.setMode(KeyListAdapter.SelectMode.DEFAULT);
    }

    private void enterOverrideMode() {
        // Override needs at least one existing preset.
        if (presetAdapter.getItemCount() == 0) {
            ToastUtils.show(host, host.getString(R.string.override_preset_create_first));
            return;
        }

        binding.tvMessage.setText(R.string.select_a_preset_to_override);
        binding.btnDone.setVisibility(View.GONE);
        binding.btnAdd.setEnabled(false);
        binding.btnOverride.setEnabled(false);
        binding.btnController.setEnabled(false);
        binding.layoutOverride.setVisibility(View.VISIBLE);
        // Save stays disabled until the adapter reports a preset chosen for override through
        // showOverrideWarning.
        binding.btnSaveKeyframe.setEnabled(false);

        presetAdapter.setMode(KeyListAdapter.SelectMode.OVERRIDE);
    }

    private void showOverrideWarning() {
        // Only the first override pick changes the message and enables save. Later picks change
        // nothing here.
        if (!binding.btnSaveKeyframe.isEnabled()) {
            binding.tvMessage.setText(R.string.override_preset_warning);
            binding.btnSaveKeyframe.setEnabled(true);
        }
    }

    private void showCreateDialog() {
        // The default number follows the last preset's queue. For example, a last queue of 4 gives
        // number 5, a suggested name of the preset label plus " 5", queue 5 and pickColor index 4.
        // An empty list starts at 1.
        int number = 1;
        if (presetAdapter.getItemCount() > 0) {
            List keys = presetAdapter.getKeys();
            KFKey last = (KFKey) keys.get(keys.size() - 1);
            number = last.getQueue() + 1;
        }

        int queue = number;
        new InputDialog(host, host.getString(R.string.create_new_preset), host.getString(R.string.create_preset_and_set_name), host.getString(R.string.preset) + " " + queue, new InputDialog.InputListener() {
            @Override
            public void onConfirm(Dialog dialog, String content) {
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.show(host, host.getString(R.string.create_preset_and_set_name));
                    return;
                }

                // Drops the old selection. For a remote create, onKeyframesUpdated then selects
                // the last item.
                selectedKey = null;

                if (remoteGroup != null) {
                    saveRemotePreset(0, content);
                } else {
                    KFKey key = new KFKey();
                    key.setGroupAddress(group.getAddress());
                    key.setName(content);
                    key.setColor(ColorUtils2.pickColor(host, queue - 1));
                    key.setQueue(queue);

                    // saveLocalPreset runs only if the insert succeeded, but the input dialog is
                    // dismissed either way.
                    if (database.insertKey(key)) {
                        saveLocalPreset(key);
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        }).show();
    }

    private void subscribeRemoteChanges() {
        // The listener is created once and kept so dismiss can remove the same instance that was
        // added.
        if (keyframeListener == null) {
            keyframeListener = list -> onKeyframesUpdated(list);
        }
        RemoteController.getInstance().addKeyframeListener(keyframeListener);
    }

    private void showDeleteDialog(KFKey key) {
        if (key == null) return;

        new ConfirmDialog(host, host.getString(R.string.delete_preset), host.getString(R.string.delete_preset_warning), host.getString(R.string.cancel), host.getString(R.string.delete), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                if (remoteGroup != null) {
                    deleteRemotePreset(key.getKfId());
                } else {
                    // A local delete takes effect at once. A remote delete waits for
                    // onKeyframesUpdated.
                    database.deleteKey(key);
                    presetAdapter.removeKey(key);
                    notifyPresetsChanged();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        }).show();
    }

    private void deleteRemotePreset(int index) {
        pendingAction = PendingAction.DELETE;
        host.showLoadingDialogWithMessage(host.getString(R.string.deleting));
        handler.postDelayed(timeoutTask, timeoutMillis);
        RemoteController.getInstance().deleteKeyframe(index);
    }

    private MeshLightController getOrCreateKeyframeSender() {
        // The target is fixed on first use, either the remote group address or the mesh group, and
        // kept for the sheet's lifetime.
        if (keyframeSender == null) {
            if (remoteGroup != null) {
                keyframeSender = new MeshLightController(remoteGroup.getGroupAddress());
            } else {
                keyframeSender = new MeshLightController(network.getGroup());
            }
        }
        return keyframeSender;
    }

    /**
     * Holds the key for the second recall, which saveLocalPreset posts 200 ms after the first.
     */
    private class KeyframeSaveTask implements Runnable {
        KFKey key;

        public KeyframeSaveTask(KFKey key) {
            this.key = key;
        }

        @Override
        public void run() {
            getOrCreateKeyframeSender().sendPresetRecall(key.getKfId(), emptyCallback);
        }
    }

    private void onKeyframesUpdated(List list) {
        // Any remote update ends the wait: the timeout is cancelled and the loading dialog is
        // closed through the handler.
        handler.removeCallbacks(timeoutTask);
        handler.post(refreshTask);

        // Stored into remoteGroup so that loadRemoteKeyframes and later shows read the new list.
        remoteGroup.setKeyframes(list);
        presetAdapter.setKeys(loadRemoteKeyframes());

        // After a create, the new preset is taken to be the last item. It is selected and scrolled
        // into view.
        if (pendingAction.equals(PendingAction.CREATE_PRESET)) {
            List keys = presetAdapter.getKeys();
            if (keys != null && keys.size() > 0) {
                selectedKey = (KFKey) keys.get(keys.size() - 1);
                presetAdapter.selectKey(selectedKey);
                binding.recyclerView.scrollToPosition(keys.size() - 1);
            }
        } else if (pendingAction.equals(PendingAction.EDIT_PRESET) || pendingAction.equals(PendingAction.RENAME) || pendingAction.equals(PendingAction.DELETE)) {
            // Other actions reselect the previously selected key, if any, on the rebuilt list.
            if (selectedKey != null) {
                presetAdapter.selectKey(selectedKey);
            }
        }

        pendingAction = PendingAction.DEFAULT;

        resetUi();
        notifyPresetsChanged();
    }
}
