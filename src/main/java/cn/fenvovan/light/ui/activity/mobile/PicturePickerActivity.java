/*
 * Lets the user choose a light color, from a grid of colors or from a photo, and sends it to a
 * mesh light group or a single node. The caller passes a JSON CameraPickerReq extra that sets
 * keyDetail, the group flag, the color and the switch state; without it the screen closes. A grid
 * tap turns the color into hue, saturation and intensity in keyDetail and sends them. A photo is
 * handed with the same request to a target-picker screen, whose CameraPickerResp updates
 * keyDetail. Confirm and back both return the current values as a CameraPickerResp.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.CameraPickerReq;
import cn.fenvovan.light.bean.CameraPickerResp;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.remote.RemoteNodeData;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.ui.activity.pad.PictureTargetPickerPadActivity;
import cn.fenvovan.light.utils.JsonUtils;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.io.File;
import java.util.List;
import java.util.Set;

import app.light.adapter.SceneAdapter2;
import app.ui.base.MeshRefreshActivity;
import app.ui.binding.PicturePickerBinding;
import light.mesh.CommandCallback;
import light.mesh.MeshLightController;
import app.mesh.MeshManager;
import app.provision.RemoteController;
import androidx.viewbinding.ViewBinding;

public class PicturePickerActivity extends MeshRefreshActivity {
    PicturePickerBinding b;
    /**
     * Chooses whether applyLightChange sends through the group controller or the node controller.
     */
    private boolean isGroup = false;
    private SceneAdapter2 colorAdapter;
    private LightColor color;
    /**
     * Current hue, saturation and intensity: filled from the request, changed by grid taps and by
     * the photo result, and read by sendPickerResult.
     */
    private KFKeyDetail keyDetail;
    private Handler handler12 = new Handler();
    /**
     * lightController2 targets one node and lightController the whole group; both are built lazily
     * on first use and then reused.
     */
    private MeshLightController lightController2, lightController;
    /**
     * Set only in remote-controller mode; when it is non-null, both controllers are built from its
     * addresses instead of from the mesh manager.
     */
    public RemoteGroupData group;
    ActivityResultLauncher<Intent> imagePickerLb, cameraPickerLb;

    @Override
    protected ViewBinding getViewBinding() {
        b = PicturePickerBinding.inflate(getLayoutInflater());
        return b;
    }

    @Override
    protected void initData() {
        b.toolbar.confirmButton.setOnClickListener(this::onConfirmClick);
        b.toolbar.confirmButton.setText(R.string.confirm_queren);
        b.photoSelect.setOnClickListener(this::onPickImageClick);
    }

    @Override
    protected void initView() {
        // The light target comes either from the remote controller's current group, which must
        // hold nodes, or from the mesh manager's group; if neither is usable, the screen closes
        // before any view setup.
        if (RemoteController.getInstance().isController()) {
            group = RemoteController.getInstance().getCurrentGroup();

            if (group.getNodes() == null || group.getNodes().size() == 0) {
                finish();
                return;
            }
        } else {
            if (app.getMeshManager().getGroup() == null) {
                finish();
                return;
            }
        }

        b.toolbar.titleLabel.setText(R.string.picker);
        b.toolbar.lightSwitch.setOnCheckedChangeListener(this::onLightSwitchChanged);

        colorAdapter = new SceneAdapter2(this, b.recyclerView, this::onHueChanged);
        // The color grid shows 6 columns on pads and 2 on phones.
        b.recyclerView.setLayoutManager(new GridLayoutManager(this, app.isPadMode ? 6 : 2));
        b.recyclerView.setAdapter(colorAdapter);

        imagePickerLb = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onImagePicked);

        cameraPickerLb = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onCameraResult);

        // Runs last, after both launchers are registered; it sets the switch and cover from the
        // request, or closes the screen if no request was passed.
        loadRequestArgs();
    }

    private void onImagePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent it = result.getData();

            // The chosen image's file path is read from the DATA column of the first row returned
            // for the picked content Uri.
            Uri uri = it.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();

            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String url = cursor.getString(idx);

            File file = new File(url);
            // Only a path that exists on disk is forwarded; otherwise the pick is dropped without
            // notice.
            if (file.exists()) {
                // The request carries the current switch state, group flag, keyDetail and color,
                // with the image path as its extra.
                CameraPickerReq req = new CameraPickerReq(b.toolbar.lightSwitch.isChecked(), isGroup, keyDetail, color);
                req.setExtra(url);
                launchActivityForResult(cameraPickerLb, app.isPadMode ? PictureTargetPickerPadActivity.class : PictureTargetPickerActivity.class, req);
            }
        }
    }

    private void onCameraResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // The response only updates keyDetail and the switch; no light command is sent from
            // here.
            String raw = getExtraFromIntent(result.getData());
            if (!TextUtils.isEmpty(raw)) {
                CameraPickerResp resp = JsonUtils.fromJson(raw, CameraPickerResp.class);
                if (resp != null) {
                    keyDetail.setHue(resp.getHue());
                    keyDetail.setSat(resp.getSat());
                    keyDetail.setIntensity(resp.getIntensity());

                    b.toolbar.lightSwitch.setChecked(resp.isLightOn());
                }
            }
        }
    }

    /**
     * Acts only when the third argument is true. The cover is hidden while the light is on and
     * shown while it is off, and the curve toggle always goes to the group controller, even when
     * isGroup is false.
     */
    private void onLightSwitchChanged(CompoundButton btn, boolean checked, boolean user) {
        if (user) {
            b.coverView.setVisibility(checked ? View.GONE : View.VISIBLE);
            getGroupController().sendSettingCurveToggle(checked, controlCallback);
        }
    }

    private void onHueChanged(int color) {
        applyColorToHsi(color);
    }

    private void sendGroupHsi() {
        getGroupController().sendDetail(keyDetail, controlCallback);
    }

    private void sendNodeHsi() {
        getNodeController().sendDetail(keyDetail, controlCallback);
    }

    /**
     * Color.colorToHSV gives hue in 0–360 and saturation and value in 0–1; the last two are scaled
     * to 0–100. For example, pure red 0xFFFF0000 gives {0, 1, 1}, so hue 0, sat 100, intensity
     * 100. Pure blue gives hue 240, and a fractional hue is cut down by the int cast.
     */
    private void applyColorToHsi(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        keyDetail.setHue((int) hsv[0]);
        keyDetail.setSat(Math.round(hsv[1] * 100));
        keyDetail.setIntensity(Math.round(hsv[2] * 100));
        applyLightChange();
    }

    private void onConfirmClick(View v) {
        sendPickerResult();
    }

    private void openImagePicker() {
        // The system image picker returns a content Uri that onImagePicked resolves to a file
        // path.
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        imagePickerLb.launch(intent);
    }

    private void onPickImageClick(View v) {
        // Without storage permission it is requested first; onStoragePermissionGranted then opens
        // the picker.
        if (checkStoragePermission()) openImagePicker();
        else requestStoragePermission();
    }

    @Override
    public void onStoragePermissionGranted() {
        openImagePicker();
    }

    private void sendPickerResult() {
        // The constructor takes intensity first, then hue, saturation and the switch state.
        CameraPickerResp resp = new CameraPickerResp(keyDetail.getIntensity(), keyDetail.getHue(), keyDetail.getSat(), b.toolbar.lightSwitch.isChecked());
        finishWithResult(resp);
    }

    private void loadRequestArgs() {
        String raw = getCallerExtra();
        if (!TextUtils.isEmpty(raw)) {
            CameraPickerReq req = JsonUtils.fromJson(raw, CameraPickerReq.class);
            keyDetail = req.getKfKeyDetail();
            isGroup = req.isGroup();
            color = req.getLightColor();
            b.toolbar.lightSwitch.setChecked(req.isLightOn());
            b.coverView.setVisibility(req.isLightOn() ? View.GONE : View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any detail send still queued by applyLightChange so it cannot run after the screen
        // is gone.
        handler12.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the current values as the result, the same as confirm, instead of passing
        // the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendPickerResult();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void applyLightChange() {
        // The "hsi" mode command with the intensity goes out first, and the full detail is posted
        // 50 ms later on handler12, so the detail always follows the mode switch.
        if (isGroup) {
            getGroupController().sendModeByName(keyDetail.getIntensity(), "hsi", controlCallback);
            handler12.postDelayed(this::sendGroupHsi, 50);
        } else {
            getNodeController().sendModeByName(keyDetail.getIntensity(), "hsi", controlCallback);
            handler12.postDelayed(this::sendNodeHsi, 50);
        }
    }

    /**
     * In remote mode, if no current node UUID is set, the group's first node becomes current
     * before the controller is built from that UUID and the group address. Otherwise the mesh
     * manager's node is used, falling back to the first node of its group's set. With no node and
     * no group the screen closes and null is returned.
     */
    public MeshLightController getNodeController() {
        if (lightController2 == null) {
            if (group != null) {
                if (TextUtils.isEmpty(group.getCurrNodeUUID())) {
                    List<RemoteNodeData> nodes = group.getNodes();

                    if (nodes != null && nodes.size() > 0) {
                        RemoteNodeData node = nodes.get(0);
                        group.setCurrNodeUUID(node.getUuid());
                    }
                }

                lightController2 = new MeshLightController(group.getCurrNodeUUID(), group.getGroupAddress());
            } else {
                MeshManager mgr = app.getMeshManager();

                if (mgr.getNode() == null) {
                    if (mgr.getGroup() == null) {
                        finish();
                        return null;
                    }

                    Set<Node> nodes = mgr.getGroup().getNodes();
                    if (nodes != null && nodes.size() > 0) {
                        mgr.setNode(nodes.stream().findFirst().get());
                    }
                }

                lightController2 = new MeshLightController(app.getMeshManager().getNode(), app.getMeshManager().getGroup());
            }
        }
        return lightController2;
    }

    /**
     * Built once, from the remote group's address in remote mode, or else from the mesh manager's
     * group.
     */
    public MeshLightController getGroupController() {
        if (lightController == null) {
            if (group != null) {
                lightController = new MeshLightController(group.getGroupAddress());
            } else {
                lightController = new MeshLightController(app.getMeshManager().getGroup());
            }
        }

        return lightController;
    }

    /**
     * Every command on this screen uses this callback, and both methods are empty, so success and
     * errors produce no reaction.
     */
    CommandCallback controlCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... args) {

        }

        @Override
        public void onError(ErrorType et, Object... args) {

        }
    };
}
