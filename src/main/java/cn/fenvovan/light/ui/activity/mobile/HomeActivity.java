/*
 * Runs the phone home screen, listing mesh groups as project tiles in a two-column grid that
 * supports long-press reordering, renaming and multi-select deletion, with a side drawer for
 * account, avatar and help entries. initView builds the project store, hides the edit bars, lets
 * initContent redirect (tablet mode, no user) or wire the grid and drawer, then registers the QR
 * scan launcher. Popup actions switch the adapter's mode and matching bars, and the adapter
 * reports back through adapterListener. EventBus events arrive only between onStart and onStop,
 * where every delayed task on handler is also dropped.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.light.adapter.ProjectGridAdapter;
import app.api2.MeshApi;
import app.api2.QrcodeApi;
import app.api2.UploadApi;
import app.api2.UserApi;
import app.ui.base.BaseActivity;
import androidx.viewbinding.ViewBinding;
import app.resources.AppConfig;
import app.resources.AppFlags;
import androidx.activity.result.contract.ActivityResultContracts;
import app.ui.binding.ActivityHomeBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.addDevice.ImagePicker;
import app.addDevice.KeyboardHeightWatcher;
import app.resources.MeshHelper;
import app.mesh.MeshManager;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ImportExport.MeshData;
import cn.fenvovan.light.bean.MeshTransfer;
import cn.fenvovan.light.bean.WebViewData;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.LoginEvent;
import cn.fenvovan.light.bean.resp.AppVersion;
import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.bean.resp.ParseQrCode;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.resp.UserInfo;
import cn.fenvovan.light.bean.type.MeshTransferStatus;
import cn.fenvovan.light.bean.type.QrCodeType;
import cn.fenvovan.light.database.ProjectDao;
import cn.fenvovan.light.ui.activity.DorraNexEditListActivity;
import cn.fenvovan.light.ui.activity.ScanQRCodeActivity;
import cn.fenvovan.light.ui.activity.WebViewActivity;
import cn.fenvovan.light.ui.activity.pad.HomePadActivity;
import cn.fenvovan.light.ui.dialog.AppUpdateDialog;
import cn.fenvovan.light.ui.dialog.BottomActionDialog;
import cn.fenvovan.light.ui.dialog.BottomChoiceDialog;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.InputDialog;
import cn.fenvovan.light.ui.dialog.MeshQrDialog;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.ui.dialog.ProgressDialog;
import cn.fenvovan.light.ui.dialog.RemoteConnectDialog;
import cn.fenvovan.light.ui.dialog.RemoteControlDialog;
import cn.fenvovan.light.ui.dialog.ThreeButtonDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.FileUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PackageUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupCreationException;

import app.popup.ProjectMenuPopup;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

import org.greenrobot.eventbus.ThreadMode;

import com.bumptech.glide.request.RequestOptions;

import permission.PermissionParser;

public class HomeActivity extends BaseActivity {
    /**
     * Only non-null after getViewBinding runs; every view access in this class goes through it.
     */
    ActivityHomeBinding binding;
    private ProjectGridAdapter adapter;
    private ImagePicker imagePicker;
    private ProjectDao database;
    /**
     * App version cached from preferences, loaded lazily by refreshUserInfo; it drives the update
     * badge and is handed to the update dialog.
     */
    private AppVersion appVersion;
    /**
     * Created on the first deletion and reused for later ones.
     */
    private ProgressDialog deleteDialog;
    private ProjectMenuPopup popupMenu;
    private InputDialog newProjectDialog;
    private RemoteControlDialog connectingDialog;
    /**
     * Shared mesh manager from the application: its selected group decides which project screen
     * opens, and its subnet supplies groups and nodes. Null until initContent gets past its
     * redirects.
     */
    private MeshManager projectManager;
    private ActivityResultLauncher scanLauncher;
    /**
     * Transfer offered by the last scanned QR code; cancel events match its mesh UUID, the import
     * uses its id, and it is cleared when the user declines or a matching cancel arrives.
     */
    MeshTransfer pendingTransfer;
    ConfirmDialog transferDialog;
    /**
     * QR dialog for sending this mesh; a completed-transfer event for the current mesh closes it.
     */
    MeshQrDialog remoteTransferDialog;
    /**
     * Permission names parsed from the user info; openTemplateList reads them to choose a role,
     * and they are emptied when no user is signed in.
     */
    private List permissions;
    /**
     * Created on the thread that builds the activity and used for every delayed step here; onStop
     * removes all of its pending callbacks, so scheduled reconnects, transfer polling and dialog
     * dismissals are dropped when the screen stops.
     */
    private final Handler handler = new Handler();
    /**
     * Receives grid callbacks: tile taps, select-all state, deletion progress, completion and
     * failures.
     */
    private ProjectGridAdapter.GridListener adapterListener = new ProjectGridAdapter.GridListener() {
        @Override
        public void onGroupClick(Group group) {
            // Taps are ignored while the loading dialog is up. Otherwise each prerequisite is
            // checked in turn (Bluetooth permission, mesh ready, location enabled) and the first
            // missing one is requested or explained instead of opening the project.
            if (isLoadingShowing()){
                return;
            }
            if (checkBluetoothPermission()) {
                if (app.isMeshReady()) {
                    if (CommonUtils.isLocationEnabled()){
                        projectManager.setGroup(group);
                        openProjectOrScanner();
                    } else {
                        showLocationDisabledDialog();
                    }
                } else {
                    showBluetoothDisabledDialog();
                }
            } else {
                requestBluetoothPermission();
            }
        }

        @Override
        public void onSelectionChanged(boolean isAllSelected) {
            // The label flips to offer the opposite action: deselect when everything is checked,
            // select all otherwise.
            binding.selectBar.btnSelectAll.setText(getString(isAllSelected?R.string.deselect:R.string.select_all));
        }

        @Override
        public void onProgress(int progress) {
            // Progress is forwarded only while the delete dialog is visible.
            if (deleteDialog != null && deleteDialog.isShowing()){
                deleteDialog.setProgress(progress);
            }
            // At 100 the grid leaves delete mode at once, while the dialog itself is closed 200 ms
            // later through handler.
            if (progress == 100) {
                resetSelectionMode();
                handler.postDelayed(()->dismissProgressDialog(),200);
            }
        }

        @Override
        public void onComplete() {
            resetSelectionMode();
            app.startMeshStatusSync();
        }

        @Override
        public void onFailed(String message) {
            Toast.makeText(HomeActivity.this,message,Toast.LENGTH_LONG).show();
        }

        // Restarts mesh status and sequence sync only when it actually closes a visible dialog, so
        // a call after the dialog is gone does nothing.
        private void dismissProgressDialog(){
            if (deleteDialog != null && deleteDialog.isShowing()){
                deleteDialog.dismiss();
                app.startMeshStatusSync();
                app.startSequenceSync();
            }
        }
    };

    /**
     * Counter and window start for handleSecretTap's ten-tap gesture.
     */
    private int tapCount = 0;
    private long firstTapTime;
    /**
     * Long-press drag reorders tiles; swiping never happens because getMovementFlags passes zero
     * swipe flags.
     */
    private ItemTouchHelper dragHelper = new ItemTouchHelper(
            new ItemTouchHelper.Callback() {

                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                            @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Dragging is allowed only in DEFAULT mode; returning 0 disables movement
                    // during rename and delete selection.
                    if (!adapter.getMode().equals(ProjectGridAdapter.Mode.DEFAULT)){
                        return 0;
                    }
                    int dragFlags = 0;
                    // setupAdapter installs a GridLayoutManager, so the four-direction branch is
                    // the one taken; GridLayoutManager also extends LinearLayoutManager, which is
                    // why it must be tested first.
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        // 网格布局：允许四个方向拖动
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        // 列表布局：允许上下拖动
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                    return makeMovementFlags(dragFlags, 0);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView,
                                      @NonNull RecyclerView.ViewHolder source,
                                      @NonNull RecyclerView.ViewHolder target) {
                    // The dragged item moves by swapping neighbours one step at a time, shifting
                    // everything in between by one. Example: from 1 to 4 swaps (1,2), (2,3),
                    // (3,4), leaving the old items 2 to 4 at positions 1 to 3.
                    int fromPos = source.getBindingAdapterPosition();
                    int toPos = target.getBindingAdapterPosition();
                    if (fromPos < toPos) {
                        for (int i = fromPos; i < toPos; i++){
                            Collections.swap(adapter.getItems(),i, i + 1);
                        }
                    } else {
                        for (int i = fromPos; i > toPos; i--){
                            Collections.swap(adapter.getItems(), i, i - 1);
                        }
                    }
                    // The list was already reordered above, so only the move is announced and the
                    // view stays in step with the data.
                    adapter.notifyItemMoved(fromPos, toPos);
                    return true;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    // Not used for grid
                }

                @Override
                public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                    // When a drag ends the holder is null; the superclass call is skipped then,
                    // and clearView handles the end of the drag.
                    if (viewHolder != null) super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(@NonNull RecyclerView recyclerView,
                                      @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Runs when the drag is released: the adapter finishes its drag state, the new
                    // order is saved, and mesh status sync restarts.
                    super.clearView(recyclerView, viewHolder);
                    adapter.onDragFinished();
                    adapter.saveOrder();
                    app.startMeshStatusSync();
                }
            });

    @Override
    protected ViewBinding getViewBinding() {
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initData() {
        // Wires each drawer and toolbar view to its handler; the light plan entry is looked up by
        // id rather than through binding.
        binding.menuDorraNex.setOnClickListener(this::openDiagramList);
        findViewById(R.id.menuLightPlan).setOnClickListener(this::openTemplateList);
        binding.toolbar.ivLogo.setOnClickListener(this::onLogoClick);
        binding.menuSecurity.setOnClickListener(this::openAccountSecurity);
        binding.menuPrivacy.setOnClickListener(this::openPrivacyPolicy);
        binding.menuAgreement.setOnClickListener(this::openUserAgreement);
        binding.menuAbout.setOnClickListener(this::onSupportClick);
        binding.menuGuide.setOnClickListener(this::openTutorials);
        binding.menuLogout.setOnClickListener(this::confirmLogout);
        binding.ivAvatar.setOnClickListener(this::showAvatarChooser);
        binding.toolbar.btnMenu.setOnClickListener(this::openDrawer);
        binding.toolbar.btnMore.setOnClickListener(this::showPopup);
        binding.doneBar.btnDone.setOnClickListener(this::confirmRename);
        binding.selectBar.btnSelectAll.setOnClickListener(this::toggleSelectAll);
        binding.selectBar.btnDelete.setOnClickListener(this::onDeleteClick);
        binding.editBar.btnCancel.setOnClickListener(this::cancelSelection);
        binding.toolbar.btnAdd.setOnClickListener(this::onCreateProjectClick);
    }

    /**
     * Deselects the current project in the shared mesh manager and redraws the grid; does nothing
     * before projectManager is set, and onResume calls it on every return to the screen.
     */
    public void clearSelectedProject() {
        if (projectManager != null) {
            projectManager.setGroup(null);
            adapter.refresh();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        // Order matters: resetSelectionMode runs while adapter is still null, so it only sets bar
        // visibility, and initContent may finish the activity early; the scan launcher is
        // registered afterwards either way.
        database = new ProjectDao(this);
        resetSelectionMode();
        initContent();
        registerScanLauncher();
    }

    /**
     * Closes the local connection dialog if it is showing; does nothing when none was created.
     */
    public void dismissConnectingDialog() {
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        // Connection events are ignored while the connection dialog is open.
        if (connectingDialog != null && connectingDialog.isShowing()){
            return;
        }
        // Connected and disconnected events close the loading dialog unless a transfer import is
        // pending. Error events instead schedule a reconnect check 10 s later and leave the dialog
        // up; any other status is ignored.
        if (event.getConnStatus().equals(ConnectionEvent.Status.connected)) {
            if (operationPending) {
                return;
            }
        } else if (event.getConnStatus().equals(ConnectionEvent.Status.disconnected)) {
            if (operationPending) {
                return;
            }
        } else if (event.getConnStatus().equals(ConnectionEvent.Status.error)) {
            handler.postDelayed(this::reconnectIfDisconnected, 10000);
            return;
        } else {
            return;
        }
        dismissLoadingDialogOnUiThread();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back closes an open drawer first. Otherwise two presses within 2000 ms exit: a press at
        // 0 ms shows the hint, one at 1500 ms finishes, while one at 2500 ms only shows the hint
        // again and restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                binding.drawerLayout.closeDrawer(Gravity.START);
            } else {
                long now = System.currentTimeMillis();
                if (now - lastBackPressTime > 2000) {
                    lastBackPressTime = now;
                    ToastUtils.showInfoToast(this, getString(R.string.press_again_to_exit));
                } else {
                    finish();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Only a successful login refreshes the drawer; other login statuses are ignored.
        if (event.getStatus().equals(LoginEvent.Status.LOGIN_SUCCESS)) {
            refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeshTransferEvent(MeshTransfer event) {
        // A completed transfer of the mesh currently loaded closes the transfer QR dialog and
        // passes to the app's token-expiry handling; completions for other meshes are ignored.
        if (event.getStatus().equals(MeshTransferStatus.completed)){
            MeshData meshData = app.buildMeshData();
            if (meshData != null && meshData.getMeshUUID().equals(event.getMeshUUID())){
                if (remoteTransferDialog != null && remoteTransferDialog.isShowing()){
                    remoteTransferDialog.dismiss();
                }
                app.handleTokenExpired();
            }
        } else if (event.getStatus().equals(MeshTransferStatus.canceled)){
            // A cancel matching the pending transfer closes the confirm dialog and, only if that
            // dialog was visible, shows an invalid-QR message; the pending transfer is cleared
            // either way.
            if (pendingTransfer != null && event.getMeshUUID().equals(pendingTransfer.getMeshUUID())){
                if (transferDialog != null && transferDialog.isShowing()){
                    transferDialog.dismiss();
                    new MessageDialog(this,
                            getString(R.string.invalid_qrcode),
                            getString(R.string.invalid_qrcode_try_again),
                            dialog->dialog.dismiss()
                    ).show();
                }
                pendingTransfer = null;
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onResume() {
        super.onResume();
        // The selection is cleared on every return. With Bluetooth permission, an existing mesh
        // connection is kept only if some node in the subnet is connected as proxy, otherwise it
        // is dropped; with no connection the mesh is resumed. Token login runs whatever the
        // permission state.
        clearSelectedProject();
        if (checkBluetoothPermission()) {
            if (app.isMeshConnected()) {
                boolean clearMesh = true;
                // An empty node list skips the loop and leaves clearMesh true, so the connection
                // is cleared.
                if (projectManager.getSubnet().getNodes().size() > 0) {
                    for (Node node : projectManager.getSubnet().getNodes()) {
                        if (node.isConnectedAsProxy()) {
                            clearMesh = false;
                            break;
                        }
                    }
                }
                if (clearMesh) {
                    app.clearMeshConnection();
                }
            } else {
                app.resumeMesh();
            }
        }
        app.tokenLogin();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tablet mode hands over to the tablet home screen before any EventBus registration.
        if (app.isPadMode) {
            startActivityNoExtra(HomePadActivity.class);
            finish();
            return;
        }
        // Guarded because onStart runs on every return to the foreground and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // All delayed work on handler is dropped here, including reconnect checks, transfer
        // polling and the delete dialog dismissal, before events stop arriving.
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long lastBackPressTime = 0;

    private void registerScanLauncher() {
        // Must be registered before the activity is started; results go to handleScanResult.
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleScanResult);
    }

    private void setupAdapter() {
        // Two columns; the ItemTouchHelper is attached after the adapter so drags act on these
        // items.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ProjectGridAdapter(this, binding.recyclerView, adapterListener);
        binding.recyclerView.setAdapter(adapter);
        dragHelper.attachToRecyclerView(binding.recyclerView);
    }

    private void initContent() {
        // Redirects come first: tablet mode opens the tablet home screen and a missing user opens
        // the login screen; either one finishes this activity and skips the rest.
        if (app.isPadMode) {
            startActivityNoExtra(HomePadActivity.class);
            finish();
            return;
        }
        if (app.getUserInfo() == null) {
            startActivityNoExtra(LoginBaseActivity.class);
            finish();
            return;
        }
        // A transparent scrim leaves the grid undimmed while the drawer is open.
        binding.drawerLayout.setScrimColor(Color.TRANSPARENT);
        refreshUserInfo();
        imagePicker = new ImagePicker(this, this::uploadAvatarFile);
        projectManager = app.getMeshManager();
        setupAdapter();
        // Touches on the drawer layout go to onBackgroundTouch, and every drawer state change
        // refreshes the user info shown in it.
        binding.drawerLayout.setOnTouchListener(this::onBackgroundTouch);
        binding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                refreshUserInfo();
            }
        });
        // Name edits are committed through onNameChanged when input is done.
        binding.etName.setOnInputDoneListener(this, this::onNameChanged);
    }

    private void openDiagramList(View view) {
        binding.drawerLayout.closeDrawers();
        startActivityNoExtra(DiagramListActivity.class);
    }

    private void openTemplateList(View view) {
        binding.drawerLayout.closeDrawers();
        // The role starts as the plain user role. Each elevated name found in permissions replaces
        // it, and the auditor check comes last, so a user holding both creator and auditor is sent
        // as auditor.
        String role = "light_plan_user";
        for (String name : new String[]{"light_plan_creator", "light_plan_auditor"}) {
            if (permissions != null && permissions.contains(name)) role = name;
        }
        startActivityWithExtra(DorraNexEditListActivity.class, role);
    }

    private void onLogoClick(View view) {
        handleSecretTap();
    }

    private void showAvatarChooser(View view) {
        new ThreeButtonDialog(this,
                getString(R.string.camera),
                getString(R.string.photo_album),
                getString(R.string.cancel),
                this::handleAvatarChoice
        ).show();
    }

    private void openDrawer(View view) {
        binding.drawerLayout.openDrawer(Gravity.LEFT);
    }

    private void showPopup(View view) {
        showPopupMenu();
    }

    private void confirmRename(View view) {
        adapter.commitRename();
    }

    private void toggleSelectAll(View view) {
        adapter.toggleSelectAll();
    }

    private void onDeleteClick(View view) {
        // The delete confirmation appears only when at least one tile is checked; with none the
        // tap does nothing.
        if (adapter.getCheckedCount() > 0) {
            new BottomActionDialog(this,
                    getString(R.string.delete_project_warning),
                    this::confirmDelete
            ).show();
        }
    }

    private void cancelSelection(View view) {
        resetSelectionMode();
    }

    private void onCreateProjectClick(View view) {
        // Creation is capped at 64 groups in the subnet; the error toast shows the same limit.
        Set<Group> groups = projectManager.getSubnet().getGroups();
        if (groups != null && groups.size() >= 64) {
            ToastUtils.showErrorToast(this, getString(R.string.create_maximum_projects, 64));
            return;
        }
        showCreateProjectDialog();
    }

    private void openAccountSecurity(View view) {
        binding.drawerLayout.closeDrawers();
        startActivityNoExtra(AccountSecurityActivity.class);
    }

    private void openPrivacyPolicy(View view) {
        binding.drawerLayout.closeDrawers();
        startActivityWithExtra(WebViewActivity.class,
                new WebViewData(AppConfig.getPrivacyPolicyUrl(), getString(R.string.privacy_policy))
        );
    }

    private void openUserAgreement(View view) {
        binding.drawerLayout.closeDrawers();
        startActivityWithExtra(WebViewActivity.class,
                new WebViewData(AppConfig.getUserAgreementUrl(), getString(R.string.user_agreement))
        );
    }

    private void onSupportClick(View view) {
        // With the app-store flag set the download page opens; otherwise the update dialog gets
        // the cached appVersion, which is still null if nothing was stored.
        if (AppFlags.useAppStore) {
            CommonUtils.openUri(this, AppConfig.getDownloadUrl());
        } else {
            new AppUpdateDialog(this, appVersion).show();
        }
    }

    private void openTutorials(View view) {
        binding.drawerLayout.closeDrawers();
        startActivityWithExtra(WebViewActivity.class,
                new WebViewData(AppConfig.getUserGuideUrl(), getString(R.string.tutorials_and_user_guides))
        );
    }

    /**
     * True from confirming a transfer until pollRunnable's reset or a non-completed or failed
     * reply; while true, connected and disconnected events leave the loading dialog open.
     */
    boolean operationPending = false;

    public boolean isOperationPending() {
        return operationPending;
    }
    /**
     * Last step of an accepted transfer: closes the confirm dialog, downloads the user's mesh and
     * restarts status sync, then 1 s later closes the loading dialog and clears operationPending.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (transferDialog != null && transferDialog.isShowing()) {
                transferDialog.dismiss();
            }
            app.downloadUserMesh();
            app.startMeshStatusSync();
            handler.postDelayed(()->resetOperation(), 1000);
        }

        private void resetOperation() {
            dismissLoadingDialogOnUiThread();
            operationPending = false;
        }
    };

    private void showTransferDialog(MeshTransfer transfer) {
        // pendingTransfer is assigned before the null check, so a null transfer clears any earlier
        // one and no dialog is shown.
        pendingTransfer = transfer;
        if (transfer == null) return;
        transferDialog = new ConfirmDialog(this,
                getString(R.string.project_transfer),
                getString(R.string.transfer_receive_warning),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // The confirm dialog stays open here; pollRunnable closes it after the
                        // import. The import request goes out at once when the mesh is connected,
                        // otherwise after 3000 ms.
                        showLoadingDialog();
                        operationPending = true;
                        handler.postDelayed(this::confirmImport, app.isMeshConnected() ? 0 : 3000);
                    }

                    private void confirmImport() {
                        MeshApi.confirmImportTransfer(
                                pendingTransfer.getId(),
                                this::onTransferStatus
                        );
                    }

                    @Override
                    public void onCancel() {
                        // Declining asks the server to cancel, ignoring its reply, and forgets the
                        // transfer.
                        MeshApi.cancelTransfer(
                                pendingTransfer.getMeshUUID(),
                                HomeActivity::ignoreCallback
                        );
                        pendingTransfer = null;
                    }

                    private void onTransferStatus(String requestId, long timestamp, String body) {
                        RespData resp = JsonUtils.fromJson(body, RespData.class);
                        // For a completed transfer with a live connection, each group that has
                        // nodes gets a stop-effect command, spaced 200 ms apart; the connection is
                        // cleared at 500 plus 150 per sent group ms and polling starts at 1500
                        // plus 150 per group. Example: three groups send at 0, 200 and 400 ms,
                        // clear at 950 ms and poll at 1950 ms.
                        if (resp.isSuccess()) {
                            MeshTransfer transfer = resp.getRepData(MeshTransfer.class);
                            if (transfer.getStatus().equals(MeshTransferStatus.completed)) {
                                if (app.isMeshConnected()) {
                                    int loops = 0;
                                    for (Group group : projectManager.getSubnet().getGroups()) {
                                        if (group.getNodes().size() > 0) {
                                            handler.postDelayed(
                                                    new GroupCommandRunnable(group),
                                                    loops * 200L
                                            );
                                            loops++;
                                        }
                                    }
                                    handler.postDelayed(
                                            this::clearMeshIfConnected,
                                            500 + loops * 150L
                                    );
                                    handler.postDelayed(pollRunnable, 1500 + loops * 150L);
                                } else {
                                    // Without a connection no commands are sent and polling is
                                    // posted right away.
                                    handler.post(pollRunnable);
                                }
                            } else {
                                // Any other transfer status only clears the pending flag.
                                operationPending = false;
                            }
                        } else {
                            // A failed request closes the loading dialog, clears the flag and
                            // shows the server message.
                            dismissLoadingDialogOnUiThread();
                            operationPending = false;
                            ToastUtils.showErrorToast(app, resp.getRepMsg());
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }

                    // Rechecks the connection when the delayed task runs, since it may already
                    // have dropped by then.
                    private void clearMeshIfConnected() {
                        if (app.isMeshConnected()) {
                            app.clearMeshConnection();
                        }
                    }
                }
        );
        transferDialog.show();
    }

    private void refreshUserInfo() {
        // The stored version is read from preferences only once and reused afterwards. The badge
        // shows when its version code is higher than the installed one, for example stored 12
        // against installed 11.
        if (appVersion == null) {
            String json = PreferenceUtils.getInstance().getStringOrDefault("APP_VERSION", "");
            if (!TextUtils.isEmpty(json)) {
                appVersion = JsonUtils.fromJson(json, AppVersion.class);
            }
        }
        binding.badge.setVisibility(appVersion != null && appVersion.getVersionCode() > CommonUtils.getVersionCode() ?
                View.VISIBLE : View.INVISIBLE);
        binding.tvVersion.setText("V" + CommonUtils.getVersionName());
        if (app.getUserInfo() != null) {
            binding.etName.setText(app.getUserInfo().getUsername());
            Glide.with(this)
                    .load(app.getUserInfo().getAvatarSd())
                    .placeholder(getDrawable(R.mipmap.head))
                    .error(R.mipmap.head)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(binding.ivAvatar);
            // Permissions are reparsed on every refresh; with no user, an existing list is emptied
            // rather than replaced.
            permissions = PermissionParser.parse(app.getUserInfo().getPermissions());
        } else {
            if (permissions != null) {
                permissions.clear();
            }
        }
    }

    private void resetSelectionMode() {
        // adapter is null on the first call from initView, so only the bars are reset then.
        // DEFAULT mode shows the toolbar actions and hides the edit, done and select bars.
        if (adapter != null) {
            adapter.setMode(ProjectGridAdapter.Mode.DEFAULT);
        }
        binding.editBar.extraLayout.setVisibility(View.GONE);
        binding.toolbar.actionLayout.setVisibility(View.VISIBLE);
        binding.editBar.container.setVisibility(View.GONE);
        binding.doneBar.container.setVisibility(View.GONE);
        binding.selectBar.container.setVisibility(View.GONE);
    }


    private void enterDeleteMode() {
        // The mesh is resumed only when permission is granted, it is not connected and the subnet
        // has nodes. Delete mode then replaces the toolbar actions with the edit and select bars.
        if (checkBluetoothPermission() && !app.isMeshConnected() && projectManager.getSubnet().getNodes().size() > 0) {
            app.resumeMesh();
        }
        if (adapter != null) {
            adapter.setMode(ProjectGridAdapter.Mode.DELETE);
        }
        binding.toolbar.actionLayout.setVisibility(View.GONE);
        binding.editBar.container.setVisibility(View.VISIBLE);
        binding.doneBar.container.setVisibility(View.GONE);
        binding.selectBar.container.setVisibility(View.VISIBLE);
    }

    private void showPopupMenu() {
        // The popup is built once and reused; if already showing it is closed and shown again
        // below the more button, 10 dp down.
        if (popupMenu == null) {
            popupMenu = new ProjectMenuPopup(this, this::handlePopupAction);
        }
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        popupMenu.showAsDropDown(binding.toolbar.btnMore, 0, (int) getResources().getDimension(R.dimen.dp_10));
    }


    private void showProjectTransfer() {
        // Transfer needs at least one device in the subnet; otherwise a hint asks the user to add
        // devices.
        if (projectManager == null || projectManager.getSubnet().getNodes().size() <= 0) {
            ToastUtils.showToast(this, R.string.pls_add_devices);
            return;
        }
        remoteTransferDialog = new MeshQrDialog(this);
        remoteTransferDialog.show();
    }

    private void showCreateProjectDialog() {
        // A second tap while the dialog is up does nothing.
        if (newProjectDialog != null && newProjectDialog.isShowing()) {
            return;
        }
        Set<Group> groups = projectManager.getSubnet().getGroups();
        String defaultContent = getString(R.string.project);
        // The default name is the project label plus the next index: with three groups it is the
        // label followed by 4; with none or a null set, 1.
        if (groups != null && groups.size() > 0) {
            defaultContent += groups.size() + 1;
        } else {
            defaultContent += "1";
        }
        newProjectDialog = new InputDialog(this,
                getString(R.string.new_project_title),
                getString(R.string.new_project_content),
                defaultContent,
                getString(R.string.cancel),
                getString(R.string.create),
                new InputDialog.InputListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        // Empty input leaves the dialog open and creates nothing.
                        if (!TextUtils.isEmpty(content)) {
                            dialog.dismiss();
                            createGroup(content);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        newProjectDialog.show();
    }

    private void showRemoteControl() {
        // Selection mode is left first; then the same permission, mesh-ready and location checks
        // as a tile tap gate the choice dialog.
        resetSelectionMode();
        if (checkBluetoothPermission()) {
            if (app.isMeshReady()) {
                if (CommonUtils.isLocationEnabled()){
                    new BottomChoiceDialog(this,new BottomChoiceDialog.ChoiceListener() {
                        @Override
                        public void onRightClick() {
                            // Right choice is local control: the mesh is resumed when disconnected
                            // with nodes present, and closing the connecting dialog clears the
                            // selected project.
                            if (!app.isMeshConnected() && projectManager.getSubnet().getNodes().size() > 0) {
                                app.resumeMesh();
                            }
                            connectingDialog = new RemoteControlDialog(HomeActivity.this, this::clearSelection);
                            connectingDialog.show();
                        }

                        private void clearSelection() {
                            clearSelectedProject();
                        }

                        @Override
                        public void onLeftClick() {
                            // Left choice is remote control: any local mesh connection is cleared
                            // before the remote connect dialog, which then opens the remote home
                            // screen.
                            if (app.isMeshConnected()) {
                                app.clearMeshConnection();
                            }
                            new RemoteConnectDialog(HomeActivity.this, this::openRemoteHome).show();
                        }

                        private void openRemoteHome() {
                            startActivityNoExtra(RemoteHomeActivity.class);
                        }
                    }).show();
                } else {
                    showLocationDisabledDialog();
                }
            } else {
                showBluetoothDisabledDialog();
            }
        } else {
            requestBluetoothPermission();
        }
    }

    private void enterRenameMode() {
        // Rename mode keeps the toolbar actions and shows only the done bar, whose button commits
        // through adapter.commitRename.
        if (adapter != null) {
            adapter.setMode(ProjectGridAdapter.Mode.RENAME);
        }
        binding.toolbar.actionLayout.setVisibility(View.VISIBLE);
        binding.editBar.container.setVisibility(View.GONE);
        binding.doneBar.container.setVisibility(View.VISIBLE);
        binding.selectBar.container.setVisibility(View.GONE);
    }

    private void openProjectOrScanner() {
        // Does nothing when no group is selected. A group with nodes opens its project screen; an
        // empty group opens device scanning.
        if (projectManager.getGroup() != null) {
            Class target = projectManager.getGroup().getNodes().size() > 0 ?
                    ProjectInfoActivity.class :
                    DeviceScanActivity.class;
            startActivityNoExtra(target);
        }
    }

    private void uploadFile(File file) {
        UploadApi.uploadAvatarAllowDelete(
                file, this::handleUploadResult
        );
    }

    private void createGroup(String name) {
        try {
            // A created group is stored by its address with no extra data, the grid reloads and
            // status sync restarts. A null group changes nothing; a creation failure shows its
            // message.
            Group group = MeshHelper.getInstance().createGroup(name);
            if (group != null) {
                database.insertProject(group.getAddress(), null);
                adapter.refresh();
                app.startMeshStatusSync();
            }
        } catch (GroupCreationException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    // Ten taps within five seconds open the app details page.
    private void handleSecretTap() {
        // The window starts at the first tap. Example: ten taps between 0 and 4000 ms open the
        // details page and reset the count. A tap more than 5000 ms after the first only resets
        // the count to zero, so the next tap starts a new window.
        long now = System.currentTimeMillis();
        if (tapCount == 0) {
            firstTapTime = now;
        }
        tapCount++;
        if (now - firstTapTime > 5000) {
            tapCount = 0;
        } else if (tapCount >= 10) {
            tapCount = 0;
            PackageUtils.openAppDetails(this, getPackageName());
        }
    }

    /**
     * Runs 10 s after a connection error; reconnects only if still disconnected at that point.
     */
    private void reconnectIfDisconnected() {
        if (!app.isMeshConnected()) {
            app.resumeMesh();
        }
    }

    private void handleScanResult(ActivityResult result) {
        // Only an OK result with non-empty text is sent to the server for parsing, under a loading
        // dialog.
        if (result.getResultCode() == Activity.RESULT_OK) {
            String data = getExtraFromIntent(result.getData());
            if (!TextUtils.isEmpty(data)) {
                showLoadingDialog();
                QrcodeApi.scanQrcode(data, this::handleQrParseResult);
            }
        }
    }

    private void handleQrParseResult(String requestId, long timestamp, String body) {
        // The loading dialog closes before the reply is examined. Only mesh-transfer codes lead
        // anywhere; other code types pass without feedback, while failures show the server
        // message.
        dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(body, RespData.class);
        if (resp.isSuccess()) {
            ParseQrCode parseQrCode = resp.getRepData(ParseQrCode.class);
            if (parseQrCode != null && parseQrCode.getType().equals(QrCodeType.lumin_mesh_transfer)) {
                MeshTransfer transfer = parseQrCode.getData(MeshTransfer.class);
                showTransferDialog(transfer);
            }
        } else {
            ToastUtils.showErrorToast(app, resp.getRepMsg());
        }
    }

    private void confirmLogout(View view) {
        new BottomActionDialog(this,
                getString(R.string.logout_warning),
                getString(R.string.logout),
                getString(R.string.cancel),
                this::logout
        ).show();
    }

    /**
     * The server's logout reply is ignored; the local user is cleared and the login screen
     * replaces this one regardless.
     */
    private void logout(Dialog dialog) {
        dialog.dismiss();
        UserApi.logout(HomeActivity::ignoreCallback);
        app.saveUserInfo(null);
        startActivityNoExtra(LoginBaseActivity.class);
        finish();
    }

    private boolean onBackgroundTouch(View v, MotionEvent event) {
        // While the drawer is open with the keyboard shown, a finger lift on the background hides
        // the keyboard and clears the name field's focus, consuming that event; other touches pass
        // through.
        if (binding.drawerLayout.isOpen() && KeyboardHeightWatcher.getInstance().isKeyboardShown()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                CommonUtils.hideKeyboardForView(this, binding.etName);
                binding.etName.clearFocus();
                return true;
            }
        }
        return false;
    }

    private void onNameChanged(String value) {
        // The limit counts bytes of the trimmed name in the default charset, not characters: on
        // Android that is UTF-8, so 14 CJK characters (42 bytes) are too long while 40 ASCII
        // letters fit. Too long only changes the background and nothing is saved.
        String name = value.trim();
        if (name.getBytes().length > 40) {
            binding.etName.setBackground(getDrawable(R.drawable.bg_name_edit_long));
        } else {
            binding.etName.setBackground(getDrawable(R.drawable.selector_name_editor));
            // An unchanged name sends no request.
            if (!name.equals(app.getUserInfo().getUsername())) {
                showLoadingDialog();
                UserApi.setUsername(name, this::handleNameUpdate);
            }
        }
    }

    private void handleAvatarChoice(Dialog dialog, int which) {
        dialog.dismiss();
        // which is the index of the tapped button: 0 camera, 1 album; any other index only closes
        // the dialog.
        switch (which) {
            case 0: // Camera
                // Images are cropped to 800 by 800. Without permission, the zh and zh-trad
                // languages show an explanation dialog first, while other languages request
                // permission directly.
                if (checkCameraStoragePermission()) {
                    imagePicker.captureCroppedImage(800, 800);
                } else {
                    if (AppConfig.language.equals("zh") || AppConfig.language.equals("zh-trad")) {
                        new ConfirmDialog(this,
                                getString(R.string.request_permissions),
                                getString(R.string.request_camera_storage_permission_for_avatar),
                                new AvatarCameraPermissionListener(this)
                        ).show();
                    } else {
                        requestCameraStoragePermission();
                    }
                }
                break;
            case 1: // Gallery
                if (checkStoragePermission()) {
                    imagePicker.pickCroppedImage(800, 800);
                } else {
                    if (AppConfig.language.equals("zh") || AppConfig.language.equals("zh-trad")) {
                        new ConfirmDialog(this,
                                getString(R.string.request_permissions),
                                getString(R.string.request_storage_permission_for_avatar),
                                new AvatarStoragePermissionListener(this)
                        ).show();
                    } else {
                        requestStoragePermission();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void handlePopupAction(PopupWindow window, String item, int index) {
        // Taps are ignored while loading; otherwise the popup is closed before the project check
        // below.
        if (isLoadingShowing()) return;
        window.dismiss();
        // Popup actions run only when there is at least one project, otherwise the tap is
        // ignored. Items are matched by their localized label.
        if (adapter.getGroupCount() > 0) {
            if (item.equals(getString(R.string.rename))) {
                enterRenameMode();
            } else if (item.equals(getString(R.string.delete))) {
                enterDeleteMode();
            } else if (item.equals(getString(R.string.remote_control))) {
                showRemoteControl();
            } else if (item.equals(getString(R.string.transfer))) {
                showProjectTransfer();
            } else if (item.equals(getString(R.string.scan))) {
                // Scanning needs camera permission; with Bluetooth permission, nodes present and
                // no connection, the mesh is resumed before the scanner opens.
                if (checkCameraPermission()) {
                    if (checkBluetoothPermission() && projectManager.getSubnet().getNodes().size() > 0 && !app.isMeshConnected()) {
                        app.resumeMesh();
                    }
                    launchActivityForResult(scanLauncher, ScanQRCodeActivity.class);
                } else {
                    if (AppConfig.language.equals("zh") || AppConfig.language.equals("zh-trad")) {
                        new ConfirmDialog(this,

                                getString(R.string.request_permissions),

                                getString(R.string.request_camera_permission_for_scan),

                                new ScanPermissionListener(this)).show();
                    } else {
                        requestCameraPermission();
                    }
                }
            }
        }
    }

    private void confirmDelete(Dialog dialog) {

        dialog.dismiss();

        // Deletion starts before the progress dialog is shown, and the adapter's onProgress
        // callback updates it. The dialog is created once and reset to 0 on reuse.
        adapter.deleteSelected();

        if (deleteDialog == null) {

            deleteDialog = new ProgressDialog(

                    this,

                    getString(R.string.deleting),

                    null,

                    null,

                    new DeleteProgressListener(this));
        } else {

            deleteDialog.setProgress(0);

        }

        deleteDialog.show();

    }

    private void uploadAvatarFile(File file) {

        // Null or missing files are ignored.
        if (file != null && file.exists()) {

            showLoadingDialogWithMessage(getString(R.string.uploading));

            uploadFile(file);

        }

    }

    private void handleNameUpdate(String requestId, long timestamp, String body) {
        // Closes the loading dialog, then saves the returned user info on success or shows the
        // server message.
        dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(body, RespData.class);
        if (resp.isSuccess()) {
            app.saveUserInfo(resp.getRepData(UserInfo.class));
            ToastUtils.showSuccessToast(app, R.string.successfully_modified);
        } else {
            ToastUtils.showErrorToast(app, resp.getRepMsg());
        }
    }

    /**
     * Last step of an avatar upload: saves the user info returned by the set-avatar call,
     * refreshes the drawer, then deletes the cache and temp files if they exist.
     */
    private void onAccountDeleted(RespData uploadResp, String requestId, long timestamp, String body) {
        dismissLoadingDialogOnUiThread();
        RespData resp = (RespData) JsonUtils.fromJson(body, RespData.class);
        if (resp.isSuccess()) {
            UserInfo user = resp.getRepData(UserInfo.class);
            app.saveUserInfo(user);
            refreshUserInfo();
            File cacheFile = FileUtils.getCacheFile();
            if (cacheFile.exists()) cacheFile.delete();
            File tempFile = FileUtils.getTempFile();
            if (tempFile.exists()) tempFile.delete();
        } else {
            ToastUtils.showErrorToast(this, resp.getRepMsg());
        }
    }

    private void handleUploadResult(String requestId, long timestamp, String body) {
        RespData resp = JsonUtils.fromJson(body, RespData.class);
        // Upload is the first of two requests: its file id goes to setAvatar, and the loading
        // dialog stays up until onAccountDeleted closes it. A failed upload closes it here.
        if (resp.isSuccess()) {
            FileData fileData = resp.getRepData(FileData.class);
            UserApi.setAvatar(fileData.getFileId(), (reqId, ts, body1) -> {
                onAccountDeleted(resp, reqId, ts, body1);
            });
        } else {
            dismissLoadingDialogOnUiThread();
            ToastUtils.showErrorToast(this, resp.getRepMsg());
        }
    }

    /**
     * No-op callback for requests whose reply is not needed: logout and transfer cancellation.
     */
    private static void ignoreCallback(String requestId, long timestamp, String body) {
    }

    /**
     * Sends a stop-effect command to one group, ignoring success and failure; posted with
     * staggered delays after a completed transfer.
     */
    private class GroupCommandRunnable implements Runnable {
        private Group group;

        public GroupCommandRunnable(Group group) {
            this.group = group;
        }

        @Override
        public void run() {
            new MeshLightController(group).sendStopEffect(new CommandCallback() {
                @Override
                public void onSuccess(Object... objects) {

                }

                @Override
                public void onError(ErrorType errorType, Object... objects) {

                }
            });
        }
    }
}
