/*
 * Runs a gel colour page where the user picks a swatch from the Lee or Rosco catalogue at a 3200
 * or 5600 reference point, keeps the choice in a KFKeyDetail, and passes it to the device through
 * attrActivity. The four toggle buttons change isLee or is3200 and call refreshGelViews, which
 * redraws the selection and then may hand off to notifyDetailChanged. Swatch taps arrive in
 * applyGelSelection. Stored card numbers and points are turned back into swatches by
 * adapter.findAndSelectGel, which takes one of four callbacks that differ in whether they redraw,
 * send or fill defaults. Most methods dereference keyFrameDetail and adapter, and setupViews
 * assigns both of them; setupViews also registers on EventBus, and cancelPending undoes that.
 */
package app.light.attr;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.event.GelDataRefreshEvent;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.type.GelData;
import cn.fenvovan.light.utils.DeviceLightUtils;

import app.light.adapter.GelAdapter;
import app.ui.binding.FragmentGelBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GelController extends AttrPageBase {


    /**
     * The gel keyframe record that is edited here and sent to the device; setKeyFrameValue can
     * replace the whole object.
     */
    private KFKeyDetail keyFrameDetail;

    FragmentGelBinding binding;
    GelAdapter adapter;



    public GelController(Activity activity) {
        super(activity);
    }

    /**
     * The last swatch reported by the adapter; it stays null until a tap or a lookup callback sets
     * it.
     */
    private GelData gelData;
    /**
     * Both toggles start true, so a freshly built detail in setupViews gets GelLeeRos 0 (Lee) and
     * GelKMode 0 (3200).
     */
    private boolean isLee = true;
    private boolean is3200 = true;

    /**
     * 选择lee色彩
     *
     * @param view view
     */
    private void onLeeSelected(View view) {
        // A repeat tap on the toggle that is already active does nothing, so no redraw or send
        // happens.
        if (isLee) {
            return;
        }
        isLee = true;
        refreshGelViews(SetDataMode.DEFAULT);
    }

    /**
     * 选择Rosco色彩
     *
     * @param view view
     */
    private void onRoscoSelected(View view) {
        if (!isLee) {
            return;
        }
        isLee = false;
        refreshGelViews(SetDataMode.DEFAULT);
    }


    /**
     * 选择3200色温代表的色彩
     *
     * @param view view
     */
    private void onPoint3200Selected(View view) {
        if (is3200) {
            return;
        }
        is3200 = true;
        // The point is rewritten only when the stored catalogue (0 Lee, 1 Rosco) matches the shown
        // one and gelData comes from that catalogue. Otherwise only the toggle moves and the
        // stored point stays as it was.
        if (keyFrameDetail.getGelLeeRos() == 0 && isLee) {
            if (gelData != null && gelData.getType().equalsIgnoreCase("lee")) {
                keyFrameDetail.setPointX( gelData.getPoint3200().x);
                keyFrameDetail.setPointY( gelData.getPoint3200().y);
                keyFrameDetail.setGelKMode((short) 0);
            }
        }else if (keyFrameDetail.getGelLeeRos() == 1 && !isLee) {
            if (gelData != null && gelData.getType().equalsIgnoreCase("rosco")) {
                keyFrameDetail.setPointX( gelData.getPoint3200().x);
                keyFrameDetail.setPointY( gelData.getPoint3200().y);
                keyFrameDetail.setGelKMode((short) 0);
            }
        }
        refreshGelViews(SetDataMode.DEFAULT);
    }

    /**
     * 选择5600色温代表的色彩
     *
     * @param view view
     */
    private void onPoint5600Selected(View view) {
        if (!is3200) {
            return;
        }
        is3200 = false;
        // Mirrors the 3200 case, but takes the 5600 point and GelKMode 1.
        if (keyFrameDetail.getGelLeeRos() == 0 && isLee) {
            if (gelData != null && gelData.getType().equalsIgnoreCase("lee")) {
                keyFrameDetail.setPointX( gelData.getPoint5600().x);
                keyFrameDetail.setPointY( gelData.getPoint5600().y);
                keyFrameDetail.setGelKMode((short) 1);
            }
        }else if (keyFrameDetail.getGelLeeRos() == 1 && !isLee) {
            if (gelData != null && gelData.getType().equalsIgnoreCase("rosco")) {
                keyFrameDetail.setPointX( gelData.getPoint5600().x);
                keyFrameDetail.setPointY( gelData.getPoint5600().y);
                keyFrameDetail.setGelKMode((short) 1);
            }
        }

        refreshGelViews(SetDataMode.DEFAULT);
    }

    /**
     * 色彩适配器，回调色卡选中事件
     *
     * @param isLee 是否lee
     * @param is3200 是否3200
     * @param data 选中色卡的数据
     */
    private void applyGelSelection(boolean isLee, boolean is3200, GelData data) {
        // The adapter calls this when a swatch is tapped. The parameters shadow the fields, so the
        // fields isLee and is3200 are left unchanged here. Example: a Rosco swatch at 5600 writes
        // its 5600 x/y, GelLeeRos 1, GelKMode 1 and its code. The detail is sent directly without
        // redrawing the toggles.
        gelData = data;
        keyFrameDetail.setPointX((is3200 ? data.getPoint3200() : data.getPoint5600()).x);
        keyFrameDetail.setPointY((is3200 ? data.getPoint3200() : data.getPoint5600()).y);
        keyFrameDetail.setGelLeeRos((short) (isLee ? 0 : 1));
        keyFrameDetail.setGelKMode((short) (is3200 ? 0 : 1));
        keyFrameDetail.setCardNumber(data.getCode());
        notifyDetailChanged(SetDataMode.DEFAULT);
    }

    /**
     * 恢复色彩选中状态，并刷新UI
     *
     * @param isLee 是否Lee
     * @param is3200 是否是3200
     * @param data 选中数据
     */
    private void restoreGelFromServer(boolean isLee, boolean is3200, GelData data) {
        // Lookup callback used by setKeyFrameValue: it adopts the adapter's resolved swatch and
        // toggles, then only redraws, so nothing is sent.
        this.gelData = data;
        this.isLee = isLee;
        this.is3200 = is3200;
        refreshGelViews(SetDataMode.JUST_SHOW_VIEW);
    }


    /**
     * Lookup callback used by setAttrDetail; like restoreGelFromServer, it redraws without
     * sending.
     */
    private void restoreGelState(boolean isLee, boolean is3200, GelData data) {
        gelData=data;
        this.isLee=isLee;
        this.is3200=is3200;
        refreshGelViews(SetDataMode.JUST_SHOW_VIEW);
    }

    /**
     * 若尚未选择色卡，将选中的色卡作为默认选中数据
     *
     * @param isLee 是否Lee
     * @param is3200 是否3200
     * @param data 色卡数据
     */
    private void initGelFromPicker(boolean isLee, boolean is3200, GelData data) {
        // Lookup callback used by refresh when consumeFirstFlag returns false.
        gelData = data;
        this.isLee = isLee;
        this.is3200 = is3200;

        // Card number 0 marks "no swatch chosen", which is the value setupViews gives a new
        // detail. Only in that case does the found swatch become the default, at its 3200 point
        // with CCT 3200.
        if (keyFrameDetail.getCardNumber() == 0) {
            if (gelData != null) {
                keyFrameDetail.setCardNumber(gelData.getCode());
                keyFrameDetail.setPointX( data.getPoint3200().x);
                keyFrameDetail.setPointY( data.getPoint3200().y);
                keyFrameDetail.setGelKMode((short) (0));
                keyFrameDetail.setCct(3200);
            }
        }
        // JUST_SHOW_DATA passes the guards in refreshGelViews and is sent with sendDetail.
        // JUST_SHOW_VIEW only redraws.
        refreshGelViews(attrActivity.showData ? SetDataMode.JUST_SHOW_DATA : SetDataMode.JUST_SHOW_VIEW);
    }


    /**
     * Lookup callback used by refresh after it loads saved data. It only stores state, and refresh
     * follows it with its own refreshGelViews(JUST_SHOW_VIEW).
     */
    private void syncGelState(boolean isLee, boolean is3200, GelData data) {
        gelData = data;
        this.isLee = isLee;
        this.is3200 = is3200;
    }

    /**
     * 刷新界面选中
     */
    private void refreshGelViews(SetDataMode mode) {
        // Redrawing happens in every mode; the mode only decides whether anything is sent
        // afterwards.
        binding.typeText.setText(isLee ? R.string.lee : R.string.rosco);
        binding.leeText.setSelected(isLee);
        binding.roscoText.setSelected(!isLee);
        binding.cct3200Text.setSelected(is3200);
        binding.cct5600Text.setSelected(!is3200);
        adapter.setSelection(isLee, is3200, gelData);
        if (mode.equals(SetDataMode.JUST_SHOW_VIEW)) {
            return;
        }
        // If the catalogue on screen differs from the stored GelLeeRos, nothing is sent. Switching
        // Lee/Rosco therefore only browses until a swatch from that catalogue is tapped.
        if(keyFrameDetail.getGelLeeRos() == 0 && !isLee) {
            return;
        }else if(keyFrameDetail.getGelLeeRos() == 1 && isLee) {
            return;
        }
        notifyDetailChanged(mode); // 发送命令
    }

    /**
     * On a ready device, nothing is sent until gelData is known. JUST_INTENSITY goes through
     * sendDetailWithFlags, and every other mode except JUST_SHOW_VIEW goes through sendDetail. On
     * a device that is not ready, keyframe playback is scheduled whatever the mode or gelData.
     */
    private void notifyDetailChanged(SetDataMode mode) {
        if (attrActivity.deviceReady){
            if (gelData!=null){
                if (mode.equals(SetDataMode.JUST_INTENSITY)){
                    attrActivity.sendDetailWithFlags(getKeyFrameDetail());
                }else if (!mode.equals(SetDataMode.JUST_SHOW_VIEW)){
                    attrActivity.sendDetail(getKeyFrameDetail());
                }
            }
        }else {
            attrActivity.scheduleKeyframePlayback();
        }
    }


    private void setupRecycler() {
        // Swatch taps in the two-column grid are passed to applyGelSelection.
        adapter=new GelAdapter(attrActivity,binding.recyclerView, this::applyGelSelection);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(attrActivity,2));
        // If gelData is still null at this point, a ready device receives nothing from this call.
        refreshGelViews(SetDataMode.DEFAULT);


    }

    @Override
    protected ViewBinding createBinding() {
        // The assignment inside the return keeps the binding in the field for the other methods.
        return binding = FragmentGelBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onInitialized() {
        binding.leeText.setOnClickListener(this::onLeeSelected);
        binding.roscoText.setOnClickListener(this::onRoscoSelected);
        binding.cct3200Text.setOnClickListener(this::onPoint3200Selected);
        binding.cct5600Text.setOnClickListener(this::onPoint5600Selected);
    }




    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return keyFrameDetail;
    }


    @Override
    protected void setupViews() {
        // Loads the saved gel detail for the current node. If there is none, a default is built
        // with intensity 100, point (0,0) and card 0.
        keyFrameDetail= DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), "gel");
        if (keyFrameDetail==null){
            keyFrameDetail=new KFKeyDetail();
            keyFrameDetail.setKeyType("gel");
            keyFrameDetail.setIntensity(100);
            keyFrameDetail.setPointX(0);
            keyFrameDetail.setPointY(0);
            keyFrameDetail.setGelLeeRos((short) (isLee ? 0 : 1));
            keyFrameDetail.setGelKMode((short) (is3200 ? 0 : 1));
            keyFrameDetail.setCardNumber(0);
        }
        setupRecycler();
        // Paired with the unregister in cancelPending; onGelDataRefresh receives events only while
        // registered.
        EventBus.getDefault().register(this);
    }


    @Override
    public void cancelPending() {
        EventBus.getDefault().unregister(this);
        super.cancelPending();
    }
    @Override
    public void setProgress(float i) {
        if (keyFrameDetail==null){
            return;
        }
        // Only the intensity changes, and it goes out through the JUST_INTENSITY path, which uses
        // sendDetailWithFlags.
        keyFrameDetail.setIntensity(i);
        notifyDetailChanged(SetDataMode.JUST_INTENSITY);

    }
    @Override
    public void setAttrDetail(AttrDetail attrDetail) {
        if (keyFrameDetail != null &&attrDetail!= null){
            // Only a different card number triggers the copy. The same card with a new point or
            // intensity is ignored. After copying, the adapter resolves the swatch and
            // restoreGelState redraws it.
            if (keyFrameDetail.getCardNumber()!=attrDetail.getCardNumber()){
                keyFrameDetail.setPointX(attrDetail.getPointX());
                keyFrameDetail.setPointY(attrDetail.getPointY());
                keyFrameDetail.setIntensity(attrDetail.getIntensity());
                keyFrameDetail.setGelLeeRos(attrDetail.getGelLeeRos());
                keyFrameDetail.setGelKMode(attrDetail.getGelKMode());
                keyFrameDetail.setCardNumber(attrDetail.getCardNumber());
                adapter.findAndSelectGel(keyFrameDetail.getCardNumber(), keyFrameDetail.getPointX(), keyFrameDetail.getPointY(),this::restoreGelState);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGelDataRefresh(GelDataRefreshEvent event) {
        // Catalogue lists arrive on the main thread. The adapter null check covers events that
        // arrive before setupRecycler.
        if (event != null && adapter != null) {
            adapter.setLists(event.getLeeData(),event.getRoscoData());
        }
    }

    @Override
    public void refresh() {
        if (attrActivity==null){
            return;
        }
        // The first call only sets initialized. Later calls put the light status into mode 6 and
        // take the intensity from it.
        if (attrActivity.initialized){
            attrActivity.lightStatus.setLightMode(6);
            keyFrameDetail.setIntensity(attrActivity.lightStatus.getIntensity());
            // If consumeFirstFlag returns false, the current detail is matched as it is, and
            // initGelFromPicker may fill defaults and send. If it returns true, the node's saved
            // detail is loaded first (group mode keeps the activity's intensity) and the views are
            // only redrawn.
            if (!attrActivity.consumeFirstFlag()){
                adapter.findAndSelectGel(keyFrameDetail.getCardNumber(), keyFrameDetail.getPointX(), keyFrameDetail.getPointY(),this::initGelFromPicker);

            }else if (attrActivity.getCurrentNodeUuid()!=null){
                // 预先将已保存的attr信息显示
                AttrDetail attrDetail=DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(),keyFrameDetail.getKeyType());
                if (attrDetail!=null){
                    keyFrameDetail.setIntensity(attrActivity.isGroupMode()?attrActivity.lightStatus.getIntensity(): attrDetail.getIntensity());
                    keyFrameDetail.setPointX(attrDetail.getPointX());
                    keyFrameDetail.setPointY(attrDetail.getPointY());
                    keyFrameDetail.setGelLeeRos(attrDetail.getGelLeeRos());
                    keyFrameDetail.setGelKMode(attrDetail.getGelKMode());
                    keyFrameDetail.setCardNumber(attrDetail.getCardNumber());
                    adapter.findAndSelectGel(keyFrameDetail.getCardNumber(), keyFrameDetail.getPointX(), keyFrameDetail.getPointY(),this::syncGelState);
                }
                refreshGelViews(SetDataMode.JUST_SHOW_VIEW);
            }
            // Reports the final intensity back to the activity in both branches.
            attrActivity.updateIntensityFromDevice(keyFrameDetail.getIntensity());
        }else {
            attrActivity.initialized=true;
        }
    }


    @Override
    public void setKeyFrameValue(KFKeyDetail detail) {
        // Later edits go to the passed object itself. The adapter resolves its card and point, and
        // restoreGelFromServer redraws without sending.
        this.keyFrameDetail=detail;
        adapter.findAndSelectGel(keyFrameDetail.getCardNumber(),detail.getPointX(),detail.getPointY(),this::restoreGelFromServer);
    }
}
