/*
 * Edits an HSI keyframe, with hue 0–360, saturation 0–100 and intensity, from a colour wheel, hue
 * and saturation bars, a colour card grid, or a camera or picture picker result. Every edit goes
 * through setupColorInfo, whose source code chooses which widgets to repaint and how setHSIData
 * sends. SOURCE_REFRESH repaints without sending, SOURCE_SHOW_DATA sends as JUST_SHOW_DATA,
 * SOURCE_INTENSITY as JUST_INTENSITY, and the rest as DEFAULT. setupViews creates keyFrameDetail
 * and colorAdapter, which the other methods dereference.
 */
package app.light.attr;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.bean.CameraPickerReq;
import cn.fenvovan.light.bean.CameraPickerResp;
import cn.fenvovan.light.bean.ColorCard;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.ui.activity.mobile.CameraPickerActivity;
import cn.fenvovan.light.ui.activity.mobile.PicturePickerActivity;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.widget.ColorBar;

import app.ui.binding.HsiFragmentBinding;
import app.light.adapter.ColorCardAdapter;

public class HsiController extends AttrPageBase {
    HsiFragmentBinding binding;





    private KFKeyDetail keyFrameDetail;


    /**
     * Source codes for setupColorInfo. As used, SOURCE_HUE comes from the bars and skips
     * repainting them, while SOURCE_SAT comes from the wheel and skips repainting it. SOURCE_ALL,
     * SOURCE_REFRESH and SOURCE_SHOW_DATA repaint both.
     */
    private final int SOURCE_ALL=0,SOURCE_HUE=1,SOURCE_SAT=2,SOURCE_INTENSITY=3,SOURCE_SHOW_DATA=4,SOURCE_REFRESH=5;



    private ColorCardAdapter colorAdapter;

    public HsiController(Activity activity) {
        super(activity);
    }

    @Override
    protected ViewBinding createBinding() {
        return binding=HsiFragmentBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onInitialized() {
        binding.toAlbum.setOnClickListener(this::onPictureClick);
        binding.toPicker.setOnClickListener(this::onCameraClick);
        binding.switchMode.setOnClickListener(this::onHsiToggleClick);
    }

    @Override
    public void onAudioPermissionGranted() {
        // Reached once audio permission is granted. It opens the camera picker with the power
        // state, group mode, current detail and light colour.
        attrActivity.startPickerActivity(attrActivity.pickerRequestCode,CameraPickerActivity.class,new CameraPickerReq(attrActivity.isPowerOn(),attrActivity.isGroupMode(),keyFrameDetail,attrActivity.lightStatus.getLightColor()));

    }

    @Override
    public KFKeyDetail getKeyFrameDetail(){
        return keyFrameDetail;
    }

    @Override
    public void onCameraPermissionGranted() {
        // The camera picker also needs audio permission. Without it, permission is requested and
        // nothing is opened.
        if (attrActivity.checkAudioPermission()){
            attrActivity.startPickerActivity(attrActivity.pickerRequestCode,CameraPickerActivity.class,new CameraPickerReq(attrActivity.isPowerOn(),attrActivity.isGroupMode(),keyFrameDetail,attrActivity.lightStatus.getLightColor()));
        }else {
            attrActivity.requestAudioPermission();
        }
    }

    @Override
    protected void setupViews() {
        // If the node has no saved HSI detail, a default is built with hue 0, saturation 100 and
        // intensity 100.
        keyFrameDetail= DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), "hsi");
        if (keyFrameDetail==null){
            keyFrameDetail=new KFKeyDetail();
            keyFrameDetail.setKeyType("hsi");
            keyFrameDetail.setIntensity(100);
            keyFrameDetail.setHue(0);
            keyFrameDetail.setSat(100);
        }

        //模式切换按钮选中时显示数值面板，否则显示取色盘
        if (binding.switchMode.isSelected()){
            binding.llValue.setVisibility(View.VISIBLE);
            binding.colorPickerView.setVisibility(View.GONE);
        }else {
            binding.llValue.setVisibility(View.GONE);
            binding.colorPickerView.setVisibility(View.VISIBLE);
        }

        // Six-column grid of colour cards; a tap goes to applyColorCard.
        colorAdapter =new ColorCardAdapter(attrActivity,binding.rvColorCard, this::applyColorCard);
        binding.rvColorCard.setLayoutManager(new GridLayoutManager(attrActivity,6));
        binding.rvColorCard.setAdapter(colorAdapter);


        //监听取色盘与色条的HSI值改变事件
        binding.colorPickerView.setOnColorPickedListener(this::onColorPicked);
        binding.barHUE.bindDefaults(binding.etHUE, ColorBar.ColorType.HUE, this::onHueChanged);
        binding.barSAT.bindDefaults(binding.etSAT, ColorBar.ColorType.SAT, this::onSaturationChanged);


        binding.colorPickerView.setOnTouchListener(touchListener);
        binding.barSAT.setOnTouchListener(touchListener);
        binding.barHUE.setOnTouchListener(touchListener);

    }


    private void onHsiToggleClick(View view) {
        // Switching to the value panel triggers a full repaint and a DEFAULT send 100 ms later
        // through handler. Switching back to the wheel only changes visibility.
        binding.switchMode.setSelected(!binding.switchMode.isSelected());
        if (binding.switchMode.isSelected()){
            binding.llValue.setVisibility(View.VISIBLE);
            binding.colorPickerView.setVisibility(View.GONE);
            handler.postDelayed( this::applyAllColors,100);
        }else {
            binding.llValue.setVisibility(View.GONE);
            binding.colorPickerView.setVisibility(View.VISIBLE);
        }
    }

    private void applyAllColors() {
        setupColorInfo(SOURCE_ALL);
    }

    private void applyColorCard(ColorCard color) {
        // All RGBW and HSI values are copied from the card, but only hue and saturation drive the
        // repaint.
        keyFrameDetail.setRed(color.getRed());
        keyFrameDetail.setGreen(color.getGreen());
        keyFrameDetail.setBlue(color.getBlue());
        keyFrameDetail.setWhite(color.getWhite());
        keyFrameDetail.setHue(color.getHue());
        keyFrameDetail.setSat(color.getSat());
        // Chooses the source so that the visible widget is repainted. With the value panel shown,
        // SOURCE_SAT updates the bars; with the wheel shown, SOURCE_HUE updates the wheel.
        setupColorInfo(binding.switchMode.isSelected() ? SOURCE_SAT : SOURCE_HUE);
    }

    private void onColorPicked(int color, boolean startTracking, boolean stopTracking) {
        // Only colours picked by a touch are handled. HSV saturation 0–1 is scaled to 0–100, for
        // example 0.456 becomes 46.
        if (startTracking) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // The cast truncates the hue, for example 123.9 becomes 123.
            keyFrameDetail.setHue((int) hsv[0]);
            keyFrameDetail.setSat(Math.round(hsv[1] * 100));
            // SOURCE_SAT leaves the wheel that produced the colour alone and moves the bars to
            // match.
            setupColorInfo(SOURCE_SAT);
            colorAdapter.selectByHueSat(keyFrameDetail.getHue(),keyFrameDetail.getSat());
        }
    }

    private void onHueChanged(float progress, boolean fromUser, boolean startTouch, float minProgress, float maxProgress) {
        // Bar progress 0–1 maps to 0–360 degrees, for example 0.25 becomes 90.
        keyFrameDetail.setHue(Math.round(progress * 360));
        setupColorInfo(SOURCE_HUE);
        colorAdapter.selectByHueSat(keyFrameDetail.getHue(),keyFrameDetail.getSat());

    }

    private void onSaturationChanged(float progress, boolean fromUser, boolean startTouch, float minProgress, float maxProgress) {
        keyFrameDetail.setSat(Math.round(progress * 100));
        // SOURCE_HUE is used here too, so neither bar is set back while it is being dragged; only
        // the wheel follows.
        setupColorInfo(SOURCE_HUE);
        colorAdapter.selectByHueSat(keyFrameDetail.getHue(),keyFrameDetail.getSat());
    }



    private void setupColorInfo(int source) {
        // The colour preview is always refreshed, whatever the source.
        binding.colorPool.setHsv(keyFrameDetail.getHue(),keyFrameDetail.getSat(),keyFrameDetail. getIntensity());
        if (source == SOURCE_REFRESH|| source == SOURCE_SHOW_DATA ||source==SOURCE_ALL || source == SOURCE_HUE) {
            binding.colorPickerView.setHsi(keyFrameDetail.getHue(), keyFrameDetail.getSat(), keyFrameDetail. getIntensity());
        }
        binding.tvH.setText("H:" + keyFrameDetail.getHue() + "°");
        binding.tvS.setText("S:" + keyFrameDetail.getSat());
        binding.tvI.setText("I:" + MathUtils.format( keyFrameDetail. getIntensity(),1) + "%");

        if (source == SOURCE_REFRESH|| source == SOURCE_SHOW_DATA ||source==SOURCE_ALL || source == SOURCE_SAT) {
            // Hue is turned back into a percentage, for example 90 becomes 25. Saturation is
            // already on a 0–100 scale and is used as the percentage directly.
            binding.barHUE.setPercent(keyFrameDetail.getHue() * 100f / 360);
            binding.barSAT.setPercent(Math.round(keyFrameDetail.getSat()));
        }
        // The saturation bar gradient runs from white to the fully saturated colour of the current
        // hue.
        binding.barSAT.setCurColorArr(new int[]{Color.WHITE, ColorUtils.hueSatToColor(keyFrameDetail.getHue(), 1)});
        SetDataMode mode= SetDataMode.DEFAULT;
        if (source== SOURCE_SHOW_DATA){
            mode=SetDataMode.JUST_SHOW_DATA;
        }else {
            if (source==SOURCE_REFRESH){
                // A refresh repaints only and never reaches setHSIData.
                return;
            }
            if (source== SOURCE_INTENSITY){
                mode=SetDataMode.JUST_INTENSITY;
            }else {
                mode= SetDataMode.DEFAULT;
            }
        }
        setHSIData(mode);

    }


    private void onPictureClick(View view) {
        // The picture picker is opened directly, without permission checks.
        attrActivity.startPickerActivity(attrActivity.pickerRequestCode, PicturePickerActivity.class,new CameraPickerReq(attrActivity.isPowerOn(),attrActivity.isGroupMode(),keyFrameDetail,attrActivity.lightStatus.getLightColor()));
    }

    private void onCameraClick(View view) {
        // The camera picker needs both camera and audio permission; camera permission is requested
        // first. onCameraPermissionGranted and onAudioPermissionGranted continue this chain.
        if (attrActivity.checkCameraPermission()) {
            if (attrActivity.checkAudioPermission()) {
                attrActivity.startPickerActivity(attrActivity.pickerRequestCode, CameraPickerActivity.class, new CameraPickerReq(attrActivity.isPowerOn(), attrActivity.isGroupMode(), keyFrameDetail,attrActivity.lightStatus.getLightColor()));
            } else {
                attrActivity.requestAudioPermission();
            }
        } else {
            attrActivity.requestCameraPermission();
        }
    }

    public void onCameraResult(String data) {
        // An empty result, or one that JsonUtils does not parse into a response, is ignored.
        // Otherwise the values are applied only when hue, saturation, intensity or power differ
        // from the current state.
        if (!TextUtils.isEmpty(data)) {
            CameraPickerResp resp = JsonUtils.fromJson(data, CameraPickerResp.class);
            if (resp != null) {
                if (keyFrameDetail.getHue() != resp.getHue() ||
                        keyFrameDetail.getSat() != resp.getSat() ||
                        keyFrameDetail.getIntensity() != resp.getIntensity()||
                         attrActivity.isPowerOn() != resp.isLightOn()) {
                    keyFrameDetail.setHue(resp.getHue());
                    keyFrameDetail.setSat(resp.getSat());
                    keyFrameDetail.setIntensity(resp.getIntensity());
                    // With the light on, everything is repainted and sent. With it off, the
                    // widgets are repainted without sending and the selection is powered off.
                    if(resp.isLightOn()){
                        setupColorInfo(SOURCE_ALL);
                    }else {
                        setupColorInfo(SOURCE_REFRESH);
                        attrActivity.setPowerForSelected(false);
                    }
                    colorAdapter.selectByHueSat(keyFrameDetail.getHue(),keyFrameDetail.getSat());
                }
            }
        }

    }



    @Override
    public void setProgress(float i) {
        if (keyFrameDetail==null){
            return;
        }
        keyFrameDetail.setIntensity(i);

        // SOURCE_INTENSITY repaints the wheel and labels but not the bars, and it sends through
        // sendDetailWithFlags.
        setupColorInfo(SOURCE_INTENSITY);

    }
    @Override
    public void setAttrDetail(AttrDetail attrDetail) {
        // Only hue and saturation are compared and copied; intensity is left alone. A change
        // triggers a repaint without sending.
        if (keyFrameDetail != null &&attrDetail!= null) {
            boolean flag=false;
            if (keyFrameDetail.getHue() != attrDetail.getHue()) {
                keyFrameDetail.setHue(attrDetail.getHue());
                flag=true;
            }
            if (keyFrameDetail.getSat() != attrDetail.getSat()) {
                flag=true;
                keyFrameDetail.setSat(attrDetail.getSat());
            }
            if (flag){
                setupColorInfo(SOURCE_REFRESH);
            }
        }
    }

    @Override
    public void refresh() {
        if (attrActivity==null){
            return;
        }
        // The first call only sets initialized. Later calls set light mode 2 and take the
        // intensity from the light status.
        if (attrActivity.initialized){
            attrActivity.lightStatus.setLightMode(2);
            keyFrameDetail.setIntensity(attrActivity.lightStatus.getIntensity());
            if (!attrActivity.consumeFirstFlag()){

                // When consumeFirstFlag returns false, the current values are shown; they are also
                // sent as JUST_SHOW_DATA if showData is set.
                if (attrActivity.showData){
                    setupColorInfo(SOURCE_SHOW_DATA);
                }else {
                    setupColorInfo(SOURCE_REFRESH);
                }

            }else {
                // Saved values for the node are loaded when present (group mode keeps the
                // activity's intensity). The widgets are repainted without sending either way.
                if (attrActivity.getCurrentNodeUuid()!=null){

                    // 预先将已保存的attr信息显示
                    AttrDetail attrDetail=DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(),keyFrameDetail.getKeyType());
                    if (attrDetail!=null){
                        keyFrameDetail.setIntensity(attrActivity.isGroupMode()?attrActivity.lightStatus.getIntensity():attrDetail. getIntensity());
                        keyFrameDetail.setHue(attrDetail.getHue());
                        keyFrameDetail.setSat(attrDetail.getSat());
                    }
                    setupColorInfo(SOURCE_REFRESH);
                }

            }
            attrActivity.updateIntensityFromDevice(keyFrameDetail.getIntensity());
        }else {
            attrActivity.initialized=true;
        }

    }




    /**
     * On a ready device, intensity-only changes use sendDetailWithFlags and everything else uses
     * sendDetail. If the device is not ready, keyframe playback is scheduled instead.
     */
    public void setHSIData(SetDataMode mode) {
        if (attrActivity.deviceReady){
            if (mode.equals(SetDataMode.JUST_INTENSITY)){
                attrActivity.sendDetailWithFlags(getKeyFrameDetail());
            }else {
                attrActivity.sendDetail(getKeyFrameDetail());
            }
        }else {
            attrActivity.scheduleKeyframePlayback();
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail detail) {
        // The passed detail becomes the live object. It is repainted without sending, and the
        // matching colour card is selected by hue and saturation.
        this.keyFrameDetail=detail;
        setupColorInfo(SOURCE_REFRESH);
        colorAdapter.selectByHueSat(keyFrameDetail.getHue(),keyFrameDetail.getSat());
    }


}
