/*
 * Tablet home screen of a Bluetooth mesh lighting app: it shows the user's projects, which are
 * mesh groups, in a six-column grid, and a side drawer with the profile name, avatar, version
 * badge and links. A popup menu on the toolbar puts the grid adapter into default, rename or
 * delete mode, and resetToolbar, enterRenameMode and enterDeleteMode keep the toolbar bars matched
 * to that mode. Network calls go through the API classes with callbacks that parse a RespData; a
 * loading dialog is shown before a request and dismissed in its callback. Importing a project goes
 * from a scanned QR code through a receive dialog to a chain of delayed handler steps, and the
 * transferring flag stays set for that whole chain. EventBus events are received only between
 * onStart and onStop, and onStop also drops every pending handler task.
 */
package cn.fenvovan.light.ui.activity.pad;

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
import light.mesh.CommandCallback;
import light.mesh.MeshLightController;
import app.resources.AppConfig;
import app.resources.AppFlags;
import androidx.activity.result.contract.ActivityResultContracts;
import app.ui.binding.ActivityHomePadBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.addDevice.ImagePicker;
import app.addDevice.KeyboardHeightWatcher;
import app.resources.MeshHelper;
import app.mesh.MeshManager;
import permission.PermissionParser;
import app.popup.ProjectMenuPopup;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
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
import cn.fenvovan.light.ui.activity.mobile.HomeActivity;
import cn.fenvovan.light.ui.dialog.AppUpdateDialog;
import cn.fenvovan.light.ui.dialog.BottomChoiceDialog;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.InputDialog;
import cn.fenvovan.light.ui.dialog.MeshQrDialog;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.ui.dialog.MultiButtonDialog;
import cn.fenvovan.light.ui.dialog.ProgressDialog;
import cn.fenvovan.light.ui.dialog.RemoteConnectDialog;
import cn.fenvovan.light.ui.dialog.RemoteControlDialog;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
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

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

public class HomePadActivity extends BaseActivity {
    /**
     * Assigned only in getViewBinding, so every method that touches a view depends on that call
     * having run first.
     */
    ActivityHomePadBinding binding;

    private RemoteControlDialog remoteDialog;
    private ProjectMenuPopup actionPopup;
    private ProjectDao projectStore;
    private ProjectGridAdapter gridAdapter;
    private InputDialog newProjectDialog;
    ConfirmDialog receiveDialog;
    MeshQrDialog transferDialog;
    /**
     * Transfer offer parsed from a scanned QR code. Its id is sent when the import is confirmed
     * and its mesh UUID when it is cancelled. It is cleared on cancel and by a matching cancel
     * event.
     */
    MeshTransfer pendingTransfer;
    private ImagePicker imageSelector;
    /**
     * Registered from initView, because AndroidX requires registerForActivityResult to be called
     * before the activity reaches the started state.
     */
    private ActivityResultLauncher
            scanLauncher;

    /**
     * Start time and count of the current run of version taps, kept by onVersionTap.
     */
    private long tapStartTime;
    private int tapCount = 0;

    /**
     * Latest published version, read from preferences by refreshUserInfo and passed to
     * AppUpdateDialog.
     */
    private AppVersion appVersion;

    MeshManager meshNetwork;

    /**
     * Permission names parsed from the user info in refreshUserInfo; onTemplateClick picks a role
     * from them.
     */
    private List permissions;

    @Override
    protected void initData() {
        binding.menuDorraNex.setOnClickListener(v -> onDiagramClick(v));

        findViewById(R.id.menuLightPlan).setOnClickListener(v -> onTemplateClick(v));

        binding.toolbar.versionButton.setOnClickListener(v -> onVersionClick(v));

        binding.menuSecurity.setOnClickListener(v -> onAccountSecurityClick(v));

        binding.menuPrivacy.setOnClickListener(v -> onPrivacyClick(v));

        binding.menuAgreement.setOnClickListener(v -> onAgreementClick(v));

        binding.menuAbout.setOnClickListener(v -> onUpdateClick(v));

        binding.menuGuide.setOnClickListener(v -> onTutorialClick(v));

        binding.menuLogout.setOnClickListener(v -> onLogoutClick(v));

        binding.ivAvatar.setOnClickListener(v -> onAvatarChangeClick(v));

        binding.toolbar.menuButton.setOnClickListener(v -> onToolbarMenuClick(v));

        binding.toolbar.moreButton.setOnClickListener(v -> onMoreClick(v));

        binding.doneBar.selectAllButton.setOnClickListener(v -> onSelectAllClick(v));

        binding.checkAll.setOnClickListener(v -> onEditClick(v));

        binding.layoutCheckAll.setOnClickListener(v -> onFabClick(v));

        binding.editBar.deleteButton.setOnClickListener(v -> onDeleteClick(v));

        binding.editBar.cancelButton.setOnClickListener(v -> onCancelClick(v));

        binding.toolbar.createButton.setOnClickListener(v -> onAddProjectClick(v));
    }

    /**
     * Drops the mesh manager's selected group and redraws the grid. It runs on every resume and
     * when the remote control dialog reports back.
     */
    public void clearSelectedGroup() {
        if (meshNetwork != null) {
            meshNetwork.setGroup(null);
            gridAdapter.refresh();
        }
    }

    @Override
    protected void initView() {
        // resetToolbar runs here before initViews has built the grid adapter, which is why it
        // checks gridAdapter for null.
        projectStore = new ProjectDao(this);
        resetToolbar();
        initViews();
        registerScanLauncher();
    }

    private void initViews() {
        // A phone-mode or logged-out session is sent to another screen, and the early return skips
        // all mesh and grid setup.
        if (!app.isPadMode) {
            startActivityNoExtra(HomeActivity.class);
            finish();
            return;
        }

        if (app.getUserInfo() == null) {
            startActivityNoExtra(LoginBasePadActivity.class);
            finish();
            return;
        }

        // A transparent scrim keeps the grid visible while the drawer is open.
        binding.drawerLayout.setScrimColor(Color.TRANSPARENT);
        refreshUserInfo();

        imageSelector = new ImagePicker(this, this::onAvatarFileChosen);

        // meshNetwork must be set before initGrid, because clearSelectedGroup checks meshNetwork
        // and then uses gridAdapter.
        meshNetwork = app.getMeshManager();
        app.resumeMesh();
        initGrid();

        // Lets a tap on the drawer layout close the keyboard of the name field; see onEditTouch.
        binding.drawerLayout.setOnTouchListener((v, e) -> onEditTouch(v, e));

        binding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                super.onDrawerStateChanged(state);
                refreshUserInfo();
            }
        });

        // Name edits go to onNameEdited only when input is marked done.
        binding.etName.setOnInputDoneListener(this, this::onNameEdited);
    }

    private void registerScanLauncher() {
        scanLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onScanResult
        );
    }

    private void initGrid() {
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        gridAdapter = new ProjectGridAdapter(this, binding.recyclerView, gridListener);
        binding.recyclerView.setAdapter(gridAdapter);
        // itemTouchHelper is an instance field built at construction, so it already exists here.
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);
    }

    // --- Lifecycle ---

    @Override
    public void onStart() {
        super.onStart();
        // Checked again on every start, since pad mode can change while the activity sits in the
        // back stack.
        if (!app.isPadMode) {
            startActivityNoExtra(HomeActivity.class);
            finish();
            return;
        }
        // EventBus throws if a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every delayed task of this handler: the reconnect after an error, the transfer
        // steps and the progress close after a delete.
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any group chosen before leaving is cleared, so each return starts with no selection.
        clearSelectedGroup();

        if (checkBluetoothPermission()) {
            if (app.isMeshConnected()) {
                // no node connected as proxy: reset the mesh connection
                Set<Node> nodes = meshNetwork.getSubnet().getNodes();
                boolean isNotProxy = !nodes.stream().anyMatch(n -> n.isConnectedAsProxy());
                if (isNotProxy) {
                    app.clearMeshConnection();
                }
            } else {
                app.resumeMesh();
            }
        }

        // The login token is refreshed on every resume.
        app.tokenLogin();
    }

    // --- Event Handlers ---

    private void onDiagramClick(View v) {
        binding.drawerLayout.closeDrawers();
        startActivityNoExtra(DiagramListPadActivity.class);
    }

    private void onTemplateClick(View v) {
        binding.drawerLayout.closeDrawers();
        // Later names in the array override earlier ones. A user holding both creator and auditor
        // gets the auditor role, and one holding neither keeps the default role.
        String role = "light_plan_user";
        for (String name : new String[]{"light_plan_creator", "light_plan_auditor"}) {
            if (permissions != null && permissions.contains(name)) role = name;
        }
        startActivityWithExtra(DorraNexEditListActivity.class, role);
    }

    private void onVersionClick(View v) {
        onVersionTap();
    }

    private void onAccountSecurityClick(View v) {
        binding.drawerLayout.closeDrawers();
        startActivityNoExtra(AccountSecurityPadActivity.class);
    }

    private void onPrivacyClick(View v) {
        binding.drawerLayout.closeDrawers();
        startActivityWithExtra(WebViewActivity.class,
                new WebViewData(AppConfig.getPrivacyPolicyUrl(), getString(R.string.privacy_policy)));
    }

    private void onAgreementClick(View v) {
        binding.drawerLayout.closeDrawers();
        startActivityWithExtra(WebViewActivity.class,
                new WebViewData(AppConfig.getUserAgreementUrl(), getString(R.string.user_agreement)));
    }

    private void onUpdateClick(View v) {
        // A build flag picks between the store download page and the in-app update dialog.
        if (AppFlags.useAppStore) {
            CommonUtils.openUri(this, AppConfig.getDownloadUrl());
        } else {
            new AppUpdateDialog(this, appVersion).show();
        }
    }

    private void onTutorialClick(View v) {
        binding.drawerLayout.closeDrawers();
        startActivityWithExtra(WebViewActivity.class,
                new WebViewData(AppConfig.getUserGuideUrl(), getString(R.string.tutorials_and_user_guides)));
    }

    private void onLogoutClick(View v) {
        // The confirm action is handled by LogoutListener.
        new ConfirmDialog(this,
                getString(R.string.reminder),
                getString(R.string.logout_warning),
                getString(R.string.cancel),
                getString(R.string.logout),
                new LogoutListener(this)
        ).show();
    }

    private void onAvatarChangeClick(View v) {
        new MultiButtonDialog(this,
                getString(R.string.select_an_image),
                null,
                getString(R.string.camera),
                getString(R.string.photo_album),
                getString(R.string.cancel),
                new AvatarPickListener(this)
        ).show();
    }

    private void onToolbarMenuClick(View v) {
        binding.drawerLayout.openDrawer(Gravity.LEFT);
    }

    private void onMoreClick(View v) {
        showPopupMenu();
    }

    // The done-bar button is the one shown in rename mode: it applies the edited names.
    private void onSelectAllClick(View v) {
        gridAdapter.commitRename();
    }

    // The check-all box of delete mode mirrors onSelectionChanged, so a tap on it checks or
    // unchecks every project.
    private void onEditClick(View v) {
        gridAdapter.toggleSelectAll();
    }

    private void onFabClick(View v) {
        // The row around the check box forwards its tap to the box, so both go through
        // onEditClick.
        binding.checkAll.performClick();
    }

    private void onDeleteClick(View v) {
        // With nothing checked the tap does nothing and no dialog opens.
        if (gridAdapter.getCheckedCount() > 0) {
            new ConfirmDialog(this,
                    getString(R.string.delete_project_warning),
                    null,
                    getString(R.string.cancel),
                    getString(R.string.delete),
                    new DeleteProjectListener(this)
            ).show();
        }
    }

    private void onCancelClick(View v) {
        resetToolbar();
    }

    private void onAddProjectClick(View v) {
        Set<Group> groups = meshNetwork.getSubnet().getGroups();
        // Creation is refused at 64 groups or more; a null group set counts as room to create.
        if (groups != null && groups.size() >= 64) {
            ToastUtils.showError(this, getString(R.string.create_maximum_projects, 64));
        } else {
            showNewProjectDialog();
        }
    }

    // ten taps within five seconds open the package page
    private void onVersionTap() {
        // The first tap starts a five-second window. A tap later than five seconds after the start
        // resets the count to 0, and the next tap starts a new window. The tenth tap inside the
        // window opens the page and resets the count.
        long now = System.currentTimeMillis();
        if (tapCount == 0) {
            tapStartTime = now;
        }
        tapCount++;

        if (now - tapStartTime > 5000) {
            tapCount = 0;
        } else if (tapCount >= 10) {
            tapCount = 0;
            String packageName = getPackageName();
            PackageUtils.openDeveloperPage(this, packageName);
        }
    }

    private void onNameEdited(String txt) {
        String name = txt.trim();
        // The limit counts bytes in the platform charset, which is UTF-8 on Android. A name of 14
        // CJK characters is 42 bytes, so it gets the warning background and is not sent.
        if (name.getBytes().length > 40) {
            binding.etName.setBackground(getDrawable(R.drawable.bg_name_edit_long));
        } else {
            binding.etName.setBackground(getDrawable(R.drawable.selector_name_editor));
            // An unchanged name sends no request.
            if (!name.equals(app.getUserInfo().getUsername())) {
                showLoadingDialog();
                UserApi.setUsername(name, (tag, ts, body) -> onNameUpdated(tag, ts, body));
            }
        }
    }

    private void onQrParsed(String tag, long ts, String body) {
        dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(body, RespData.class);
        if (resp.isSuccess()) {
            ParseQrCode qrCode = resp.getRepData(ParseQrCode.class);
            // Only project-transfer codes lead anywhere; a successful parse of any other type is
            // silently ignored.
            if (qrCode != null && qrCode.getType().equals(QrCodeType.lumin_mesh_transfer)) {
                showTransferDialog(qrCode.getData(MeshTransfer.class));
            }
        } else {
            ToastUtils.showError(app, resp.getRepMsg());
        }
    }

    private void onNameUpdated(String tag, long ts, String body) {
        dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(body, RespData.class);
        if (resp.isSuccess()) {
            app.saveUserInfo(resp.getRepData(UserInfo.class));
            ToastUtils.showSuccess(app, R.string.successfully_modified);
        } else {
            ToastUtils.showError(app, resp.getRepMsg());
        }
    }

    private void onUploadFileResult(String tag, long ts, String body) {
        RespData resp = JsonUtils.fromJson(body, RespData.class);
        if (resp.isSuccess()) {
            FileData fd = resp.getRepData(FileData.class);
            // The avatar is set in a second request using the uploaded file id, and the loading
            // dialog stays up until that request's callback.
            UserApi.setAvatar(fd.getFileId(), (t, ts2, b) -> onAvatarUploaded(resp, t, ts2, b));
        } else {
            dismissLoadingDialogOnUiThread();
            ToastUtils.showError(this, resp.getRepMsg());
        }
    }

    private void onAvatarUploaded(RespData uploadResp, String tag, long ts, String body) {
        dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(body, RespData.class);
        if (resp.isSuccess()) {
            app.saveUserInfo(resp.getRepData(UserInfo.class));
            refreshUserInfo();
            // The capture and crop temp files are deleted only after the avatar is saved, so they
            // remain after a failure.
            File temp = FileUtils.getTempAvatarFile();
            if (temp.exists()) {
                temp.delete();
            }
            File crop = FileUtils.getTempCropFile();
            if (crop.exists()) {
                crop.delete();
            }
        } else {
            ToastUtils.showError(this, resp.getRepMsg());
        }
    }

    private void onScanResult(ActivityResult result) {
        // A cancelled scan or empty content sends no request and shows no loading dialog.
        if (result.getResultCode() == RESULT_OK) {
            String content = getExtraFromIntent(result.getData());
            if (!TextUtils.isEmpty(content)) {
                showLoadingDialog();
                QrcodeApi.scanQrcode(content, (tag, ts, body) -> onQrParsed(tag, ts, body));
            }
        }
    }

    private boolean onEditTouch(View v, MotionEvent e) {
        // The ACTION_UP is consumed only when the drawer is open and the keyboard is shown. Every
        // other event passes through.
        if (binding.drawerLayout.isOpen() &&
                KeyboardHeightWatcher.getInstance().isKeyboardShown() &&
                e.getAction() == MotionEvent.ACTION_UP) {
            CommonUtils.hideKeyboardForView(this, binding.etName);
            binding.etName.clearFocus();
            return true;
        }
        return false;
    }

    private void onAvatarFileChosen(File f) {
        // A null or missing file is ignored, so cancelling the picker does nothing.
        if (f != null && f.exists()) {
            showLoadingDialogWithMessage(getString(R.string.uploading));
            uploadFile(f);
        }
    }

    private void onPopupItemSelected(PopupWindow popup, String item, int pos) {
        // Taps are ignored while a request is loading, and the popup stays open.
        if (isLoadingShowing()) {
            return;
        }
        popup.dismiss();
        // Every menu action, scanning included, needs at least one group in the grid; with none,
        // the popup just closes.
        if (gridAdapter.getGroupCount() > 0) {
            if (item.equals(getString(R.string.rename))) {
                enterRenameMode();
            } else if (item.equals(getString(R.string.delete))) {
                enterDeleteMode();
            } else if (item.equals(getString(R.string.remote_control))) {
                openRemoteControl();
            } else if (item.equals(getString(R.string.transfer))) {
                showTransferProjectDialog();
            } else if (item.equals(getString(R.string.scan))) {
                if (checkCameraPermission()) {
                    // Before scanning, the mesh is resumed if it has nodes but no connection, so
                    // an import can use it.
                    if (checkBluetoothPermission() && meshNetwork.getSubnet().getNodes().size() > 0 && !app.isMeshConnected()) {
                        app.resumeMesh();
                    }
                    launchActivityForResult(scanLauncher, ScanQRCodeActivity.class);
                } else {
                    // For Chinese locales an explanation dialog is shown first, and the system
                    // request comes from ScanPermissionListener.
                    if (AppConfig.language.equals("zh") || AppConfig.language.equals("zh-trad")) {
                        new ConfirmDialog(this,
                                getString(R.string.request_permissions),
                                getString(R.string.request_camera_permission_for_scan),
                                new ScanPermissionListener(this)
                        ).show();
                    } else {
                        requestCameraPermission();
                    }
                }
            }
        }
    }

    // --- Business Logic ---

    private void openAttrPage() {
        // The attribute page is opened only when a group has been selected.
        if (meshNetwork.getGroup() != null) {
            startActivityNoExtra(AttrPadActivity.class);
        }
    }

    private void uploadFile(File f) {
        UploadApi.uploadAvatarAllowDelete(f, (tag, ts, body) -> onUploadFileResult(tag, ts, body));
    }

    private void showNewProjectDialog() {
        // A second tap while the dialog is open does not stack another dialog.
        if (newProjectDialog != null && newProjectDialog.isShowing()) return;
        Set<Group> groups = meshNetwork.getSubnet().getGroups();
        String defaultName = getString(R.string.project);
        // The default name is the project label plus one more than the group count. With 3 groups
        // it ends in 4; with none or a null set it ends in 1.
        if (groups != null && groups.size() > 0) {
            defaultName += (groups.size() + 1);
        } else {
            defaultName += "1";
        }
        newProjectDialog = new InputDialog(this,
                getString(R.string.new_project_title),
                getString(R.string.new_project_content),
                defaultName,
                getString(R.string.cancel),
                getString(R.string.create),
                new InputDialog.InputListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String text) {
                        // Empty text leaves the dialog open.
                        if (!TextUtils.isEmpty(text)) {
                            dialog.dismiss();
                            createGroupNamed(text);
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
        newProjectDialog.show();
    }

    private void showTransferProjectDialog() {
        // Transferring needs at least one provisioned node; otherwise the user is told to add
        // devices.
        if (meshNetwork != null && meshNetwork.getSubnet().getNodes().size() > 0) {
            transferDialog = new MeshQrDialog(this);
            transferDialog.show();
        } else {
            ToastUtils.showWarning(this, R.string.pls_add_devices);
        }
    }

    private void createGroupNamed(String name) {
        try {
            // The new group's address keys its project row in the local store. Status sync is
            // restarted so the grid shows the new group.
            Group g = MeshHelper.getInstance().createGroup(name);
            if (g != null) {
                projectStore.insertProject(g.getAddress(), null);
                gridAdapter.refresh();
                app.startMeshStatusSync();
            }
        } catch (GroupCreationException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void showPopupMenu() {
        // The popup is created once and reused. A showing popup is dismissed before it is anchored
        // again under the more button.
        if (actionPopup == null) {
            actionPopup = new ProjectMenuPopup(this, (p, item, pos) -> onPopupItemSelected(p, item, pos));
        }
        if (actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
        actionPopup.showAsDropDown(binding.toolbar.moreButton, 0, (int) getResources().getDimension(R.dimen.dp_10));
    }

    private void enterRenameMode() {
        if (gridAdapter != null) {
            // Rename mode keeps the normal toolbar and shows the rename bar, whose button commits
            // the names.
            gridAdapter.setMode(ProjectGridAdapter.Mode.RENAME);
        }
        binding.toolbar.normalTools.setVisibility(View.VISIBLE);
        binding.editBar.container.setVisibility(View.GONE);
        binding.doneBar.renameBar.setVisibility(View.VISIBLE);
        binding.layoutCheckAll.setVisibility(View.GONE);
    }

    private void enterDeleteMode() {
        if (checkBluetoothPermission()) {
            // Delete mode first resumes the mesh when nodes exist and no link is up.
            if (!app.isMeshConnected() && meshNetwork.getSubnet().getNodes().size() > 0) {
                app.resumeMesh();
            }
        }
        if (gridAdapter != null) {
            gridAdapter.setMode(ProjectGridAdapter.Mode.DELETE);
        }
        binding.toolbar.normalTools.setVisibility(View.GONE);
        binding.editBar.container.setVisibility(View.VISIBLE);
        binding.doneBar.renameBar.setVisibility(View.GONE);
        binding.editBar.deleteButton.setVisibility(View.VISIBLE);
        binding.editBar.deleteButton.setText(R.string.delete);
        binding.layoutCheckAll.setVisibility(View.VISIBLE);
    }

    private void resetToolbar() {
        // Returns the adapter to default mode, which also turns drag reordering back on, and hides
        // every edit bar.
        if (gridAdapter != null) {
            gridAdapter.setMode(ProjectGridAdapter.Mode.DEFAULT);
        }
        binding.toolbar.normalTools.setVisibility(View.VISIBLE);
        binding.editBar.container.setVisibility(View.GONE);
        binding.doneBar.renameBar.setVisibility(View.GONE);
        binding.doneBar.btnDone.setVisibility(View.GONE);
        binding.layoutCheckAll.setVisibility(View.GONE);

        binding.editBar.deleteButton.setVisibility(View.GONE);
        binding.editBar.deleteButton.setText(R.string.delete);
        binding.editBar.deleteButton.setTextColor(getResources().getColor(R.color.red, null));
    }

    /**
     * Built with the looper of the thread that constructs the activity, so posted tasks run on
     * that thread.
     */
    private Handler handler = new Handler();

    private ProjectGridAdapter.GridListener gridListener = new ProjectGridAdapter.GridListener() {
        @Override
        public void onSelectionChanged(boolean all) {
            // Called by the adapter after a check change, so the check-all box and its label
            // follow the selection.
            binding.tvCheckAll.setText(getString(all ? R.string.deselect : R.string.select_all));
            binding.checkAll.setChecked(all);
        }

        @Override
        public void onGroupClick(Group g) {
            if (isLoadingShowing()) {
                return;
            }
            // The group opens only after three checks in order: Bluetooth permission, mesh ready,
            // location enabled. Each failed check shows its own dialog or request.
            if (checkBluetoothPermission()) {
                if (app.isMeshReady()) {
                    if (CommonUtils.isLocationEnabled()) {
                        meshNetwork.setGroup(g);
                        openAttrPage();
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
        public void onComplete() {
            resetToolbar();
            app.startMeshStatusSync();
        }

        @Override
        public void onFailed(String err) {
            Toast.makeText(HomePadActivity.this, err, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProgress(int p) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(p);
            }
            // At 100 the toolbar resets at once, and the dialog closes 200 ms later through
            // finishProgress.
            if (p == 100) {
                resetToolbar();
                handler.postDelayed(() -> finishProgress(), 200);
            }
        }

        private void finishProgress() {
            // Syncs restart only if the dialog is still showing, so a dialog the user already
            // closed starts no sync.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                app.startMeshStatusSync();
                app.startSequenceSync();
            }
        }
    };

    private ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder vh, int dir) {
        }

        @Override
        public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder vh) {
            // Drag is allowed only in default mode; rename and delete modes return 0, which blocks
            // any drag.
            if (!gridAdapter.getMode().equals(ProjectGridAdapter.Mode.DEFAULT)) {
                return 0;
            }

            int dragFlags;
            if (rv.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT |
                        ItemTouchHelper.RIGHT |
                        ItemTouchHelper.UP |
                        ItemTouchHelper.DOWN;
            } else if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = 0;
            }
            // The swipe flags are 0, so items can be dragged but never swiped away.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder s, RecyclerView.ViewHolder t) {
            // Adjacent swaps move the dragged item one step at a time and keep the rest in order.
            // From 2 to 5 the swaps are (2,3), (3,4), (4,5), which leaves the old items 3 to 5 at
            // 2 to 4.
            int from = s.getBindingAdapterPosition();
            int to = t.getBindingAdapterPosition();
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(gridAdapter.getItems(), i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(gridAdapter.getItems(), i, i - 1);
                }
            }
            gridAdapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder vh, int state) {
            // ItemTouchHelper passes a null holder when a drag goes idle, and super is skipped for
            // that case.
            if (vh != null) {
                super.onSelectedChanged(vh, state);
            }
        }

        @Override
        public void clearView(RecyclerView rv, RecyclerView.ViewHolder vh) {
            super.clearView(rv, vh);
            // Runs once a drag ends: the adapter tidies up, the new order is saved and status sync
            // restarts.
            gridAdapter.onDragFinished();
            gridAdapter.saveOrder();
            app.startMeshStatusSync();
        }
    };

    /**
     * Field initializers run in text order, so the callback above already exists when this helper
     * is built.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);

    private void refreshUserInfo() {
        if (appVersion == null) {
            // The version is read from preferences only while none is cached. Once parsed, the
            // same object stays for the life of the activity.
            String vi = PreferenceUtils.getInstance().getStringOrDefault("APP_VERSION", "");
            if (!TextUtils.isEmpty(vi)) {
                appVersion = JsonUtils.fromJson(vi, AppVersion.class);
            }
        }

        // The badge shows only when the stored version code is higher than the installed one.
        // INVISIBLE keeps its layout space.
        if (appVersion != null && appVersion.getVersionCode() > CommonUtils.getVersionCode()) {
            binding.badge.setVisibility(View.VISIBLE);
        } else {
            binding.badge.setVisibility(View.INVISIBLE);
        }

        binding.tvVersion.setText("V" + CommonUtils.getVersionName());

        if (app.getUserInfo() != null) {
            binding.etName.setText(app.getUserInfo().getUsername());
            Glide.with(this).load(app.getUserInfo().getAvatarSd())
                    .placeholder(getDrawable(R.mipmap.head))
                    .error(R.mipmap.head)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(binding.ivAvatar);
            // The permission list is rebuilt from the current user info on every refresh,
            // including each drawer state change.
            permissions = PermissionParser.parse(app.getUserInfo().getPermissions());
        } else {
            // With no user, the list is emptied but kept.
            if (permissions != null) {
                permissions.clear();
            }
        }
    }

    private void reconnectIfNeeded() {
        // Posted 10 seconds after a connection error; it resumes the mesh only if it is still
        // disconnected.
        if (!app.isMeshConnected()) {
            app.resumeMesh();
        }
    }

    @Override
    protected ViewBinding getViewBinding() {
        // Inflated here and kept, so binding is set when BaseActivity asks for the view.
        binding = ActivityHomePadBinding.inflate(getLayoutInflater());
        return binding;
    }

    // --- EventBus ---

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeshTransferEvent(MeshTransfer t) {
        // A completed transfer matters only when its UUID is the mesh this app builds, that is,
        // the mesh being sent from here. The QR dialog then closes and the expired-token handling
        // runs.
        if (t.getStatus().equals(MeshTransferStatus.completed)) {
            if (app.buildMeshData().getMeshUUID().equals(t.getMeshUUID())) {
                if (transferDialog != null && transferDialog.isShowing()) {
                    transferDialog.dismiss();
                }
                app.handleTokenExpired();
            }
        } else if (t.getStatus().equals(MeshTransferStatus.canceled)) {
            // A cancel affects only the offer this screen holds. The invalid-code message shows
            // only if the receive dialog was still open.
            if (pendingTransfer != null && t.getMeshUUID().equals(pendingTransfer.getMeshUUID())) {
                if (receiveDialog != null && receiveDialog.isShowing()) {
                    receiveDialog.dismiss();
                    new MessageDialog(this,
                            getString(R.string.invalid_qrcode),
                            getString(R.string.invalid_qrcode_try_again),
                            d -> dismissDialog(d)
                    ).show();
                }
                // Cleared even when the dialog was closed, so a later confirm cannot use the
                // cancelled offer.
                pendingTransfer = null;
            }
        }
    }

    private static void dismissDialog(Dialog d) {
        d.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent e) {
        if (e.getStatus().equals(LoginEvent.Status.LOGIN_SUCCESS)) {
            refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent e) {
        if (e.getConnStatus().equals(ConnectionEvent.Status.connected)) {
            // Connected and disconnected events close the loading dialog unless a transfer is
            // running, because the import steps close it themselves.
            if (transferring) return;
        } else if (e.getConnStatus().equals(ConnectionEvent.Status.disconnected)) {
            if (transferring) return;
        } else if (e.getConnStatus().equals(ConnectionEvent.Status.error)) {
            // An error schedules a reconnect check in 10 seconds and leaves the loading dialog as
            // it is; other statuses are ignored.
            handler.postDelayed(() -> reconnectIfNeeded(), 10000);
            return;
        } else {
            return;
        }
        dismissLoadingDialogOnUiThread();
    }

    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open drawer takes the first back press. Otherwise two presses within 2000 ms are
        // needed to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                binding.drawerLayout.closeDrawer(Gravity.START);
            } else {
                long now = System.currentTimeMillis();
                if (now - lastBackPressTime > 2000) {
                    lastBackPressTime = now;
                    ToastUtils.showMessage(this, getString(R.string.press_again_to_exit));
                } else {
                    finish();
                }
            }
            // Returning false after a handled back key keeps the default back action from running
            // as well.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // --- Transfer ---

    private class SendGroupTask implements Runnable {
        /**
         * Sends a stop-effect command to one group; both callbacks ignore the result.
         */
        private Group group;

        public SendGroupTask(Group g) {
            this.group = g;
        }

        @Override
        public void run() {
            new MeshLightController(this.group).sendStopEffect(new CommandCallback() {
                @Override
                public void onSuccess(Object... args) {
                }

                @Override
                public void onFailure(ErrorType err, Object... args) {
                }
            });
        }
    }

    /**
     * True from the confirm of an import until its last step. It also makes onConnectionEvent
     * leave the loading dialog open.
     */
    boolean transferring = false;

    public boolean isOperationPending() {
        return transferring;
    }

    private void showTransferDialog(MeshTransfer t) {
        // Stored before the null check, so a code without data clears any earlier offer.
        pendingTransfer = t;
        if (t != null) {
            receiveDialog = new ConfirmDialog(this,
                    getString(R.string.project_transfer),
                    getString(R.string.transfer_receive_warning),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            showLoadingDialog();
                            transferring = true;
                            // The import request waits 3000 ms when no mesh link is up, and runs
                            // at once when one is up.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // pendingTransfer is read when the task runs, not when confirm
                                    // is tapped.
                                    MeshApi.confirmImportTransfer(pendingTransfer.getId(),
                                            (tag, ts, body) -> onTransferStatus(tag, ts, body));
                                }

                                private void onTransferStatus(String tag, long ts, String body) {
                                    dismissLoadingDialogOnUiThread();
                                    RespData resp = JsonUtils.fromJson(body, RespData.class);
                                    if (resp.isSuccess()) {
                                        MeshTransfer transfer = resp.getRepData(MeshTransfer.class);
                                        // Only a completed status moves on; any other status just
                                        // clears the flag, since the loading dialog is already
                                        // closed above.
                                        if (transfer.getStatus().equals(MeshTransferStatus.completed)) {
                                            if (app.isMeshConnected()) {
                                                int index = 0;
                                                Set<Group> groups = meshNetwork.getSubnet().getGroups();
                                                // Stop commands are spaced 200 ms apart and index
                                                // counts only groups with nodes. With 3 such groups
                                                // they go at 0, 200 and 400 ms, the link is cleared
                                                // at 500 + 3×150 = 950 ms and refreshTask runs at
                                                // 3×150 + 1500 = 1950 ms.
                                                for (Group g : groups) {
                                                    if (g.getNodes().size() > 0) {
                                                        handler.postDelayed(new SendGroupTask(g), (long) index++ * 200);
                                                    }
                                                }

                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        clearMeshIfConnected();
                                                    }
                                                }, 500 + (long) index * 150);

                                                handler.postDelayed(refreshTask, index * 150 + 1500);
                                            } else {
                                                // Without a link there is nothing to stop, so the
                                                // refresh runs on the next loop pass.
                                                handler.post(refreshTask);
                                            }
                                        } else {
                                            transferring = false;
                                        }
                                    } else {
                                        // On a failed response the dialog is dismissed again and
                                        // the flag cleared, so the user can retry.
                                        dismissLoadingDialogOnUiThread();
                                        transferring = false;
                                        ToastUtils.showError(app, resp.getRepMsg());
                                    }
                                }

                                private void clearMeshIfConnected() {
                                    if (app.isMeshConnected()) {
                                        app.clearMeshConnection();
                                    }
                                }

                            }, app.isMeshConnected() ? 0 : 3000);
                        }

                        @Override
                        public void onCancel() {
                            // The cancel response is ignored, and the offer is dropped locally at
                            // once.
                            MeshApi.cancelTransfer(pendingTransfer.getMeshUUID(),
                                    (tag, ts, b) -> ignoreResponse(tag, ts, b));
                            pendingTransfer = null;
                        }

                        @Override
                        public void onDismiss() {
                        }

                        private void ignoreResponse(String tag, long ts, String body) {
                        }

                    });
            receiveDialog.show();
        }
    }

    /**
     * This is the last step of an import. It closes the receive dialog, downloads the user's mesh,
     * uploads the mesh sequence, and one second later clears the loading state and the transferring
     * flag.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (receiveDialog != null && receiveDialog.isShowing()) {
                receiveDialog.dismiss();
            }
            app.downloadUserMesh();
            app.startMeshStatusSync();
            // transferring stays true during this last second, so connection events from the
            // reload leave the loading dialog up.
            handler.postDelayed(() -> finishTransfer(), 1000);
        }

        private void finishTransfer() {
            dismissLoadingDialogOnUiThread();
            transferring = false;
        }
    };

    private void openRemoteControl() {
        // Any rename or delete mode is left before remote control starts.
        resetToolbar();
        if (checkBluetoothPermission()) {
            if (app.isMeshReady()) {
                if (CommonUtils.isLocationEnabled()) {
                    new BottomChoiceDialog(this, new BottomChoiceDialog.ChoiceListener() {
                        @Override
                        public void onRightClick() {
                            // Local control first resumes the mesh when nodes exist and no link is
                            // up.
                            if (!app.isMeshConnected() && meshNetwork.getSubnet().getNodes().size() > 0) {
                                app.resumeMesh();
                            }
                            // When the remote dialog reports back, the selected group is cleared.
                            remoteDialog = new RemoteControlDialog(HomePadActivity.this, () -> clearSelection());
                            remoteDialog.show();
                        }

                        @Override
                        public void onLeftClick() {
                            // The other choice opens the remote connect dialog, which then opens
                            // the remote home screen.
                            new RemoteConnectDialog(HomePadActivity.this, () -> openRemoteHome()).show();
                        }

                        private void openRemoteHome() {
                            startActivityNoExtra(RemoteHomePadActivity.class);
                        }

                        private void clearSelection() {
                            clearSelectedGroup();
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

    /**
     * Created on the first delete confirm and reused after that. gridListener.onProgress updates
     * it and closes it.
     */
    private ProgressDialog progressDialog;

    public void dismissDialogs() {
        // Closes only the remote control dialog; other open dialogs are left as they are.
        if (remoteDialog != null && remoteDialog.isShowing()) {
            remoteDialog.dismiss();
        }
    }

    static class LogoutListener implements ConfirmDialog.ConfirmListener {
        final HomePadActivity activity;

        LogoutListener(HomePadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm(Dialog dialog) {
            // The session is dropped locally without waiting for the logout response, whose result
            // is ignored.
            dialog.dismiss();
            UserApi.logout((t, ts, b) -> onLogoutResult(t, ts, b));
            activity.app.saveUserInfo(null);
            activity.startActivityNoExtra(LoginBasePadActivity.class);
            activity.finish();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss() {
        }

        private static void onLogoutResult(String tag, long ts, String body) {
        }
    }

    static class AvatarPickListener implements MultiButtonDialog.ButtonListener {
        final HomePadActivity activity;

        AvatarPickListener(HomePadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onButtonClick(Dialog dialog, int index) {
            dialog.dismiss();
            // Index 0 is the camera, 1 the album; any other button, such as cancel, only closes
            // the dialog.
            if (index == 0) {
                if (activity.checkCameraStoragePermission()) {
                    // The image is cropped to 800 by 800 and arrives through onAvatarFileChosen.
                    activity.imageSelector.captureCroppedImage(800, 800);
                } else {
                    if (AppConfig.language.equals("zh") || AppConfig.language.equals("zh-trad")) {
                        new ConfirmDialog(activity,
                                activity.getString(R.string.request_permissions),
                                activity.getString(R.string.request_camera_storage_permission_for_avatar),
                                new CameraPermissionListener(this)
                        ).show();
                    } else {
                        activity.requestCameraStoragePermission();
                    }
                }
            } else if (index == 1) {
                if (activity.checkStoragePermission()) {
                    activity.imageSelector.pickCroppedImage(800, 800);
                } else {
                    if (AppConfig.language.equals("zh") || AppConfig.language.equals("zh-trad")) {
                        new ConfirmDialog(activity,
                                activity.getString(R.string.request_permissions),
                                activity.getString(R.string.request_storage_permission_for_avatar),
                                new StoragePermissionListener(this)
                        ).show();
                    } else {
                        activity.requestStoragePermission();
                    }
                }
            }
        }

        @Override
        public void onDismiss() {
        }
    }

    static class CameraPermissionListener implements ConfirmDialog.ConfirmListener {
        /**
         * Holds the pick listener only to reach its activity for the permission request;
         * StoragePermissionListener does the same.
         */
        final AvatarPickListener pickListener;

        CameraPermissionListener(AvatarPickListener pickListener) {
            this.pickListener = pickListener;
        }

        @Override
        public void onConfirm(Dialog dialog) {
            dialog.dismiss();
            pickListener.activity.requestCameraStoragePermission();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss() {
        }
    }

    static class StoragePermissionListener implements ConfirmDialog.ConfirmListener {
        final AvatarPickListener pickListener;

        StoragePermissionListener(AvatarPickListener pickListener) {
            this.pickListener = pickListener;
        }

        @Override
        public void onConfirm(Dialog dialog) {
            dialog.dismiss();
            pickListener.activity.requestStoragePermission();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss() {
        }
    }

    static class DeleteProjectListener implements ConfirmDialog.ConfirmListener {
        final HomePadActivity activity;

        DeleteProjectListener(HomePadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm(Dialog dialog) {
            dialog.dismiss();
            // Deletion starts before the dialog shows. The adapter reports progress through
            // gridListener, and 100 closes the dialog.
            activity.gridAdapter.deleteSelected();
            // A reused dialog is set back to 0 so an earlier run's value is not shown.
            if (activity.progressDialog == null) {
                activity.progressDialog = new ProgressDialog(activity,
                        activity.getString(R.string.deleting),
                        null, null,
                        new DeleteProgressListener(this)
                );
            } else {
                activity.progressDialog.setProgress(0);
            }
            activity.progressDialog.show();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss() {
        }
    }

    static class DeleteProgressListener implements ProgressDialog.ProgressListener {
        final DeleteProjectListener deleteListener;

        DeleteProgressListener(DeleteProjectListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public void onProgressChanged(Dialog dialog, int progress) {
        }

        /**
         * Cancelling only closes the dialog.
         */
        @Override
        public void onCancelled(Dialog dialog) {
            dialog.dismiss();
        }
    }

    static class ScanPermissionListener implements ConfirmDialog.ConfirmListener {
        final HomePadActivity activity;

        ScanPermissionListener(HomePadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm(Dialog dialog) {
            dialog.dismiss();
            // Reached only after the explanation dialog shown for Chinese locales.
            activity.requestCameraPermission();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss() {
        }
    }
}
