/*
 * Lets the user tap a point on a local image to pick a color, send it to a mesh light or group as
 * hue, saturation and intensity, and return the edited values to the caller. initView reads a JSON
 * request from the caller extra into keyDetail, isGroup, the image path and the switch state, then
 * loads the image 200 ms later. Tapping the image only stores and previews the color. The pick
 * button converts it into keyDetail and sends it, and confirm returns keyDetail's values together
 * with the switch state. The activity finishes when the extra is empty, the path is blank or the
 * file is missing.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import app.ui.base.MeshRefreshActivity;

import app.ui.binding.ActivityPictureTargetPickerBinding;

import app.mesh.MeshManager;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.CameraPickerReq;
import cn.fenvovan.light.bean.CameraPickerResp;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.JsonUtils;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.io.File;
import java.util.Optional;
import java.util.Set;

import androidx.viewbinding.ViewBinding;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

public class PictureTargetPickerActivity extends MeshRefreshActivity {
    ActivityPictureTargetPickerBinding binding;
    private KFKeyDetail keyDetail;
    private String imagePath;
    private boolean isGroup;
    private int color;

    /**
     * Both controllers are null until their getters first build them, and are then reused.
     */
    private MeshLightController singleCtrl, groupCtrl;
    /**
     * Schedules the second send of the two-step "hsi" sequence in sendKeyDetail.
     */
    private Handler handler13 = new Handler();
    /**
     * Shared by every command sent here, so command results and errors are ignored.
     */
    private CommandCallback emptyCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... objects) {

        }

        @Override
        public void onError(ErrorType errorType, Object... objects) {

        }
    };

    @Override
    protected ViewBinding getViewBinding() {
        binding = ActivityPictureTargetPickerBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initData() {
        binding.toolbar.confirmButton.setOnClickListener(this::onConfirmClick);
        binding.toolbar.confirmButton.setText(R.string.confirm_queren);
        binding.btnPick.setOnClickListener(this::onApplyColorClick);
    }

    @Override
    protected void initView() {
        binding.toolbar.titleText.setText(R.string.picker);

        binding.toolbar.lightSwitch.setOnCheckedChangeListener(this::onLightSwitchChanged);
        binding.pickerImageView.setColorPickListener(this::onColorPicked);

        String extra = getCallerExtra();
        if(!TextUtils.isEmpty(extra)){
            CameraPickerReq req = JsonUtils.fromJson(extra, CameraPickerReq.class);
            keyDetail = req.getKfKeyDetail();
            isGroup = req.isGroup();
            imagePath = req.getExtra();

            binding.toolbar.lightSwitch.setChecked(req.isLightOn());
            binding.coverView.setVisibility(req.isLightOn() ? View.GONE : View.VISIBLE);

        }else{
            finish();
        }

        // When the extra was empty, imagePath is still null here, so loadPicture just calls finish
        // again.
        new Handler().postDelayed(() -> {
            loadPicture();
        }, 200);
    }


    private void sendGroupKeyDetail() {
        getGroupCtrl().sendDetail(keyDetail, emptyCallback);
    }

    private void sendSingleKeyDetail() {
        getSingleCtrl().sendDetail(keyDetail, emptyCallback);
    }

    /**
     * keyDetail changes only when the pick button is pressed, so without that the response carries
     * the request's original values.
     */
    private void returnResult(){
        CameraPickerResp resp = new CameraPickerResp(keyDetail.getIntensity(), keyDetail.getHue(), keyDetail.getSat(), binding.toolbar.lightSwitch.isChecked());
        finishWithResult(resp);
    }

    private void onConfirmClick(View btn){
        returnResult();
    }

    /**
     * colorToHSV gives hue 0–360 and saturation and value 0–1, and the last two are scaled to
     * 0–100. For example, 0xFF808080 gives hue 0, sat 0 and intensity round(128/255*100) = 50. If
     * nothing was picked yet, color is 0, which gives 0, 0, 0.
     */
    private void onApplyColorClick(View btn){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        keyDetail.setHue(Math.round(hsv[0]));
        keyDetail.setSat(Math.round(hsv[1]*100));
        keyDetail.setIntensity(Math.round(hsv[2]*100));
        sendKeyDetail();
    }

    /**
     * Acts only when isUser is true. The cover view hides the image while the switch is off.
     */
    private void onLightSwitchChanged(CompoundButton buttonView, boolean isChecked, boolean isUser) {
        if(isUser){
            binding.coverView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            // getSingleCtrl can return null after it calls finish, hence the check. getGroupCtrl
            // never returns null here.
            MeshLightController ctrl = isGroup ? getGroupCtrl() : getSingleCtrl();
            if(ctrl != null){
                ctrl.sendSettingCurveToggle(isChecked, emptyCallback);
            }
        }
    }

    /**
     * Sends nothing. Hue and saturation are shown as text, while intensity appears only through
     * the color preview.
     */
    private void onColorPicked(int pickedColor){
        color = pickedColor;
        int[] rgb = ColorUtils.toRgbArray(pickedColor);
        binding.colorPool.setRgb(rgb[0], rgb[1], rgb[2], 100f);
        float[] hsv = new float[3];
        Color.colorToHSV(pickedColor, hsv);
        binding.tvHue.setText("H:" + Math.round(hsv[0]) + "°");
        binding.tvSat.setText("S:" + Math.round(hsv[1]*100));
    }

    private void loadPicture() {

        if(null != imagePath && imagePath.trim().length() > 0){
            File imageFile = new File(imagePath);
            if(imageFile.exists()){
                binding.pickerImageView.setImageURI(Uri.fromFile(imageFile));
            }else{
                finish();
            }
        }else{
            finish();
        }
    }


    /**
     * For the "hsi" key type, this first switches the target into hsi mode with the intensity and
     * then sends the full detail 50 ms later. Other types send the detail at once. keyType must be
     * non-null because equals is called on it.
     */
    public void sendKeyDetail(){
        if(isGroup){
            if(keyDetail.getKeyType().equals("hsi")){
                getGroupCtrl().sendModeByName(keyDetail.getIntensity(), "hsi", emptyCallback);
                handler13.postDelayed(this::sendGroupKeyDetail, 50);
            }else{
                getGroupCtrl().sendDetail(keyDetail, emptyCallback);
            }
        }else{
            // The single path stops when no controller could be built, which happens only when
            // there is no node and no group.
            if(getSingleCtrl() == null){
                return;
            }
            if(keyDetail.getKeyType().equals("hsi")){
                getSingleCtrl().sendModeByName(keyDetail.getIntensity(), "hsi", emptyCallback);
                handler13.postDelayed(this::sendSingleKeyDetail, 50);
            }else{
                getSingleCtrl().sendDetail(keyDetail, emptyCallback);
            }
        }
    }


    /**
     * Uses the mesh manager's current node. If there is none, it stores the group's first node (in
     * Set iteration order) as the current node. With no group at all, it finishes and returns
     * null. A group with no nodes still gets a controller, built from whatever getNode then
     * returns.
     */
    public MeshLightController getSingleCtrl(){
        if(singleCtrl == null){
            MeshManager meshManager = app.getMeshManager();
            Node node = meshManager.getNode();
            if(node==null){
                Group g = meshManager.getGroup();
                if(g==null){
                    finish();
                    return null;
                }
                Set<Node> nodes = g.getNodes();
                if(nodes!=null && nodes.size() > 0){
                    Optional<Node> firstNode = nodes.stream().findFirst();
                    meshManager.setNode(firstNode.get());
                }
            }
            singleCtrl = new MeshLightController(app.getMeshManager().getNode(), app.getMeshManager().getGroup());
        }
        return singleCtrl;
    }

    /**
     * Built from the group current at the first call and cached, so a later group change is not
     * picked up.
     */
    public MeshLightController getGroupCtrl() {
        if(null == groupCtrl){
            groupCtrl = new MeshLightController(app.getMeshManager().getGroup());
        }
        return groupCtrl;
    }

}
